/*
 * Modal font chooser: the constructor preselects the family, style and size from a starting font.
 * showDialog lays out a family list, style and size boxes and a live preview, and every change
 * rebuilds m_selectedFont through updateFont. The OK button rebuilds it once more and returns
 * OK_OPTION. Cancelling or closing returns CANCEL_OPTION without restoring the font, so callers
 * should read getSelectedFont only after OK.
 */
package com.fenronor.swing.printdesign;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JList;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * 字体选择对话框：选字体、字形和字号，showDialog 返回 0 表示确认。
 */
public class JFontChooserDialog {

	public static final int OK_OPTION = 0;

	public static final int CANCEL_OPTION = 1;

	private static final String[] STYLE_NAMES = { "常规", "粗体", "斜体", "粗斜体" };

	/**
	 * Parallel to STYLE_NAMES: index i of the style box maps to STYLES[i], so index 3 gives bold
	 * plus italic.
	 */
	private static final int[] STYLES = { Font.PLAIN, Font.BOLD, Font.ITALIC, Font.BOLD | Font.ITALIC };

	private static final Integer[] SIZES = { new Integer(8), new Integer(9), new Integer(10),
			new Integer(11), new Integer(12), new Integer(14), new Integer(16), new Integer(18),
			new Integer(20), new Integer(22), new Integer(24), new Integer(26), new Integer(28),
			new Integer(36), new Integer(48), new Integer(72) };

	private Font m_selectedFont;

	private int m_result = CANCEL_OPTION;

	/**
	 * Holds every font family name the local graphics environment reports.
	 */
	private JList m_nameList = new JList(GraphicsEnvironment.getLocalGraphicsEnvironment()
			.getAvailableFontFamilyNames());

	private JComboBox m_styleCombo = new JComboBox(STYLE_NAMES);

	private JComboBox m_sizeCombo = new JComboBox(SIZES);

	private JLabel m_preview = new JLabel("字体 AaBbCc 123", SwingConstants.CENTER);

	/**
	 * @param initFont 初始选中的字体，可以为 null
	 */
	public JFontChooserDialog(Font initFont) {
		m_selectedFont = initFont != null ? initFont : new Font("Dialog", Font.PLAIN, 12);
		// If the family is not in the list, nothing is selected, and updateFont then keeps this
		// family.
		m_nameList.setSelectedValue(m_selectedFont.getFamily(), true);
		for (int i = 0; i < STYLES.length; i++) {
			// A style with no match leaves the style box at its first entry, plain.
			if (STYLES[i] == m_selectedFont.getStyle()) {
				m_styleCombo.setSelectedIndex(i);
			}
		}
		// The box is editable so that any typed size is accepted, and so that a starting size not
		// in SIZES, such as 13, still shows.
		m_sizeCombo.setEditable(true);
		m_sizeCombo.setSelectedItem(new Integer(m_selectedFont.getSize()));
		m_preview.setFont(m_selectedFont);
	}

	/**
	 * 显示模态对话框，返回 OK_OPTION（0）或 CANCEL_OPTION。
	 */
	public int showDialog(Component parent) {
		// getAncestorOfClass does not return the component itself, hence the separate Frame check
		// below; if neither applies, the dialog has no owner.
		Frame owner = parent == null ? null : (Frame) SwingUtilities.getAncestorOfClass(Frame.class, parent);
		if (parent instanceof Frame) {
			owner = (Frame) parent;
		}
		final JDialog dlg = new JDialog(owner, "字体", true);

		ActionListener update = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateFont();
			}
		};
		m_styleCombo.addActionListener(update);
		m_sizeCombo.addActionListener(update);
		m_nameList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				updateFont();
			}
		});

		JPanel choosePanel = new JPanel(new BorderLayout(5, 5));
		JScrollPane sp = new JScrollPane(m_nameList);
		sp.setPreferredSize(new Dimension(220, 200));
		choosePanel.add(sp, BorderLayout.CENTER);
		JPanel right = new JPanel(new GridLayout(4, 1, 5, 5));
		right.add(new JLabel("字形:"));
		right.add(m_styleCombo);
		right.add(new JLabel("字号:"));
		right.add(m_sizeCombo);
		JPanel rightTop = new JPanel(new BorderLayout());
		rightTop.add(right, BorderLayout.NORTH);
		choosePanel.add(rightTop, BorderLayout.EAST);
		m_preview.setPreferredSize(new Dimension(300, 60));
		choosePanel.add(m_preview, BorderLayout.SOUTH);

		JButton okBtn = new JButton("确定");
		JButton cancelBtn = new JButton("取消");
		okBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateFont();
				m_result = OK_OPTION;
				dlg.dispose();
			}
		});
		cancelBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				m_result = CANCEL_OPTION;
				dlg.dispose();
			}
		});
		JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		btnPanel.add(okBtn);
		btnPanel.add(cancelBtn);

		JPanel cp = new JPanel(new BorderLayout(5, 5));
		cp.add(choosePanel, BorderLayout.CENTER);
		cp.add(btnPanel, BorderLayout.SOUTH);
		dlg.setContentPane(cp);
		dlg.pack();
		dlg.setLocationRelativeTo(parent);
		// The result is reset before showing so that closing the window by its frame returns
		// CANCEL_OPTION; setVisible blocks until a button disposes the modal dialog.
		m_result = CANCEL_OPTION;
		dlg.setVisible(true);
		return m_result;
	}

	public Font getSelectedFont() {
		return m_selectedFont;
	}

	private void updateFont() {
		String name = (String) m_nameList.getSelectedValue();
		if (name == null) {
			name = m_selectedFont.getFamily();
		}
		// With no style selected (index -1), the style falls back to plain.
		int style = STYLES[Math.max(m_styleCombo.getSelectedIndex(), 0)];
		int size = m_selectedFont.getSize();
		try {
			// Typed text is trimmed and parsed, so " 15 " gives 15; text that is not a number
			// keeps the previous size.
			size = Integer.parseInt(String.valueOf(m_sizeCombo.getSelectedItem()).trim());
		} catch (NumberFormatException ex) {
		}
		m_selectedFont = new Font(name, style, size);
		m_preview.setFont(m_selectedFont);
	}
}
