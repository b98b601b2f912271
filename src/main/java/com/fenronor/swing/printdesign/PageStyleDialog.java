/*
 * A panel for editing page margins (top, bottom, left and right, in mm) and paper size, seeded
 * from a PanelListBean and shown in a modal dialog with OK and Cancel along the bottom. Paper
 * names and sizes come from a paper.properties resource loaded next to the class. The combo box
 * lists that resource's keys, and choosing an entry writes the entry's "width,height" value into
 * the width and height spinners. Those spinners can be edited only when the 自定义 entry is chosen.
 * showDialog returns a result code set by the actions or the window listener, and callers then
 * read the getters; this class never writes back to the bean.
 */
package com.fenronor.swing.printdesign;

import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.DefaultComponentFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.printdesign.model.PanelListBean;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

public class PageStyleDialog extends JComponent {
	private static final long serialVersionUID = 1L;
	public static final int OK_OPTION = 0;
	public static final int CANCEL_OPTION = 1;
	public static final int ERROR_OPTION = -1;

	/**
	 * Shared by showDialog, its window listener and both inner actions; each showDialog call
	 * resets it to ERROR_OPTION.
	 */
	protected int dialogResultValue = ERROR_OPTION;

	private JSpinner m_topMargin = null;
	private JSpinner m_bottomMargin = null;
	private JSpinner m_rightMargin = null;
	private JSpinner m_leftMargin = null;

	private JComboBox m_paperComboBox = null;
	private JSpinner m_paperHight = null;
	private JSpinner m_paperWidth = null;

	/**
	 * Keys are the paper names shown in the combo box, and values are "width,height". It must be
	 * filled before createPaperComboBox reads it.
	 */
	private Properties m_properties = null;
	/**
	 * Used only to seed the controls with initial values.
	 */
	private PanelListBean m_pListBean = null;

	public PageStyleDialog(PanelListBean pListBean) {
		m_pListBean = pListBean;
		JLabel upLabel = new JLabel("上(mm)：");
		upLabel.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
		// The model default of 10 is replaced immediately by the bean's margin through setValue.
		SpinnerModel upspinnerModel = new SpinnerNumberModel(10, 0, 1000, 1);
		m_topMargin = new JSpinner(upspinnerModel);
		m_topMargin.setPreferredSize(new Dimension(100, 20));
		m_topMargin.setValue(new Integer(m_pListBean.getTopMargin()));

		JLabel downLabel = new JLabel("下(mm)：");
		downLabel.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
		SpinnerModel downSpinnerModel = new SpinnerNumberModel(10, 0, 1000, 1);
		m_bottomMargin = new JSpinner(downSpinnerModel);
		m_bottomMargin.setPreferredSize(new Dimension(100, 20));
		m_bottomMargin.setValue(new Integer(m_pListBean.getBottomMargin()));

		JLabel leftLabel = new JLabel("左(mm)：");
		leftLabel.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
		SpinnerModel leftSpinnerModel = new SpinnerNumberModel(10, 0, 1000, 1);
		m_leftMargin = new JSpinner(leftSpinnerModel);
		m_leftMargin.setPreferredSize(new Dimension(100, 20));
		m_leftMargin.setValue(new Integer(m_pListBean.getLeftMargin()));

		JLabel rightLabel = new JLabel("右(mm)：");
		rightLabel.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
		SpinnerModel rightSpinnerModel = new SpinnerNumberModel(10, 0, 1000, 1);
		m_rightMargin = new JSpinner(rightSpinnerModel);
		m_rightMargin.setPreferredSize(new Dimension(100, 20));
		m_rightMargin.setValue(new Integer(m_pListBean.getRightMargin()));

		// This load must run before createPaperComboBox; if it fails, the stack trace is printed
		// and the properties stay empty.
		m_properties = new Properties();
		try {
			m_properties.load(PageStyleDialog.class
					.getResourceAsStream("paper.properties"));
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		JLabel paperWidthLabel = new JLabel("宽度(mm)：");
		paperWidthLabel.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
		SpinnerModel paperWidthSpinnerModel = new SpinnerNumberModel(210, 0,
				1000, 1);
		m_paperWidth = new JSpinner(paperWidthSpinnerModel);
		m_paperWidth.setPreferredSize(new Dimension(100, 20));
		// Width and height start read-only; only the combo listener enables them, and only for the
		// 自定义 entry.
		m_paperWidth.setEnabled(false);
		m_paperWidth.setValue(new Integer(m_pListBean.getPaperWidth()));

		JLabel paperHightLabel = new JLabel("高度(mm)：");
		paperHightLabel.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
		SpinnerModel paperHightSpinnerModel = new SpinnerNumberModel(297, 0,
				1000, 1);
		m_paperHight = new JSpinner(paperHightSpinnerModel);
		m_paperHight.setPreferredSize(new Dimension(100, 20));
		m_paperHight.setEnabled(false);
		m_paperHight.setValue(new Integer(m_pListBean.getPaperHight()));

		// Created after the properties are loaded and after both size spinners exist, because the
		// listener below writes into those spinners.
		m_paperComboBox = createPaperComboBox();
		m_paperComboBox.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
		if (m_pListBean.getPaperType() != null) {
			String type = ResourceUtil
					.convertString(m_pListBean.getPaperType());
			// For a non-editable combo box, an item that is not in the list leaves the current
			// selection unchanged.
			m_paperComboBox.setSelectedItem(type);

		} else
			m_paperComboBox.setSelectedIndex(0);

		// The listener is attached after the initial selection, so that selection does not
		// overwrite the bean's width and height.
		m_paperComboBox.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				Object propertyName = m_paperComboBox.getSelectedItem();
				// paper sizes are stored as "width,height" in mm
				String propertyValue = m_properties.getProperty(propertyName
						.toString());
				// For example, the value "210,297" gives the width "210" and the height "297".
				String width = propertyValue.substring(0, propertyValue
						.indexOf(","));
				String hight = propertyValue.substring(propertyValue
						.indexOf(",") + 1);
				// Both spinners are disabled first and re-enabled only for the custom entry; the
				// property's values are written in every case.
				m_paperWidth.setEnabled(false);
				m_paperHight.setEnabled(false);
				if (propertyName.equals("自定义")) {
					m_paperWidth.setEnabled(true);
					m_paperHight.setEnabled(true);
				}
				m_paperWidth.setValue(Integer.valueOf(width));
				m_paperHight.setValue(Integer.valueOf(hight));

			}

		});
		// Row 1 holds the margin separator, rows 3 and 5 the margins, then a 12dlu gap. Row 7
		// holds the paper separator, row 9 the combo box, and rows 11 and 13 the width and height.
		FormLayout layout = new FormLayout(
				"right:max(10dlu;pref), 3dlu, 50dlu,  7dlu, right:max(10dlu;pref), 3dlu, 50dlu",
				"p, 3dlu, p, 3dlu, p, 12dlu, p, 3dlu, p, 3dlu, p, 3dlu, p");

		JPanel panel = new JPanel(layout);
		panel.setBorder(Borders.DIALOG_BORDER);

		CellConstraints cc = new CellConstraints();

		panel.add(createSeparator("页边距 "), cc.xyw(1, 1, 7));

		panel.add(upLabel, cc.xy(1, 3));
		panel.add(m_topMargin, cc.xy(3, 3));

		panel.add(downLabel, cc.xy(5, 3));
		panel.add(m_bottomMargin, cc.xy(7, 3));

		panel.add(leftLabel, cc.xy(1, 5));
		panel.add(m_leftMargin, cc.xy(3, 5));

		panel.add(rightLabel, cc.xy(5, 5));
		panel.add(m_rightMargin, cc.xy(7, 5));

		panel.add(createSeparator("纸张大小(R):"), cc.xyw(1, 7, 7));

		// Spans three columns (label, gap and field), so the combo box lines up with the spinners
		// below it.
		panel.add(m_paperComboBox, cc.xyw(1, 9, 3));

		panel.add(paperWidthLabel, cc.xy(1, 11));
		panel.add(m_paperWidth, cc.xy(3, 11));

		panel.add(paperHightLabel, cc.xy(1, 13));
		panel.add(m_paperHight, cc.xy(3, 13));

		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		add(panel);
		setBorder(BorderFactory.createTitledBorder(" "));

	}

	private JComponent createSeparator(String text) {
		JComponent c = DefaultComponentFactory.getInstance().createSeparator(
				text);
		c.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
		return c;
	}

	private JComboBox createPaperComboBox() {
		// The order follows the Properties key set, not the order of lines in the file.
		List list = new ArrayList(m_properties.keySet());
		Object[] obj = new Object[list.size()];

		for (int i = 0; i < list.size(); i++) {
			obj[i] = list.get(i);
		}
		return new JComboBox(obj);

	}

	/**
	 * Same flow as in the insert dialog: build, block while modal, dispose, then return the
	 * recorded result.
	 */
	public int showDialog(Component parent) {
		dialogResultValue = ERROR_OPTION;
		JDialog dialog = createDialog(parent);
		dialog.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dialogResultValue = CANCEL_OPTION;
			}
		});
		dialog.setVisible(true);
		dialog.dispose();
		dialog = null;
		return dialogResultValue;
	}

	private class DialogOKAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		private JDialog dialog;

		protected DialogOKAction(JDialog dialog) {
			this.dialog = dialog;
			putValue(Action.DEFAULT, "OK");
			putValue(Action.NAME, "确定");
		}

		public void actionPerformed(ActionEvent e) {
			dialogResultValue = OK_OPTION;
			dialog.setVisible(false);
		}
	}

	private class DialogCancelAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		private JDialog dialog;

		protected DialogCancelAction(JDialog dialog) {
			this.dialog = dialog;
			putValue(Action.DEFAULT, "Cancel");
			putValue(Action.NAME, "取消");
		}

		public void actionPerformed(ActionEvent e) {
			dialogResultValue = CANCEL_OPTION;
			dialog.setVisible(false);
		}
	}

	private JDialog createDialog(Component parent) {
		Frame frame = (parent instanceof Frame) ? (Frame) parent
				: (Frame) SwingUtilities.getAncestorOfClass(Frame.class, parent);
		JDialog dialog = new JDialog(frame, "纸张设置对话框", true);

		Action okAction = new DialogOKAction(dialog);
		Action cancelAction = new DialogCancelAction(dialog);

		JButton okButton = new JButton(okAction);
		okButton.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
		JButton cancelButton = new JButton(cancelAction);
		cancelButton.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));

		JPanel buttonsPanel = new JPanel();
		// Right-aligned flow, so OK and then Cancel sit at the dialog's bottom-right corner at
		// their preferred sizes.
		buttonsPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

		buttonsPanel.add(okButton);
		buttonsPanel.add(cancelButton);
		ActionMap actionMap = buttonsPanel.getActionMap();
		actionMap.put(cancelAction.getValue(Action.DEFAULT), cancelAction);
		actionMap.put(okAction.getValue(Action.DEFAULT), okAction);

		// Adds this component itself, which moves it into this dialog's content pane.
		dialog.getContentPane().add(this, BorderLayout.CENTER);
		dialog.getContentPane().add(buttonsPanel, BorderLayout.SOUTH);
		dialog.pack();
		dialog.setLocationRelativeTo(frame);
		return dialog;
	}

	/**
	 * The cast holds because every model here is built from ints and setValue is given Integer
	 * values.
	 */
	public int getWidthSpinnerValue() {
		Object width = m_paperWidth.getValue();
		Integer w = (Integer) width;
		return w.intValue();
	}

	public int getHightSpinnerValue() {
		Object hight = m_paperHight.getValue();
		Integer h = (Integer) hight;

		return h.intValue();
	}

	public int getTopMargin() {
		Object margin = m_topMargin.getValue();
		Integer h = (Integer) margin;
		return h.intValue();
	}

	public int getbottomMargin() {
		Object margin = m_bottomMargin.getValue();
		Integer h = (Integer) margin;
		return h.intValue();
	}

	public int getLeftMargin() {
		Object margin = m_leftMargin.getValue();
		Integer h = (Integer) margin;
		return h.intValue();
	}

	public int getRightMargin() {
		Object margin = m_rightMargin.getValue();
		Integer h = (Integer) margin;
		return h.intValue();
	}

	/**
	 * The items are Properties keys loaded from the resource, so each is a String.
	 */
	public String getPaperType() {
		return (String) m_paperComboBox.getSelectedItem();

	}

}
