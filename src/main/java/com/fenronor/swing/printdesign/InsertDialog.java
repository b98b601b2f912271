/*
 * A reusable panel that collects a row count (1–1000), a column count (1–100) and a show-grid
 * flag, and shows itself inside a modal dialog. showDialog builds a new JDialog around this
 * component, with OK and Cancel buttons in an east column, then blocks on setVisible(true) until
 * something hides or closes the dialog. The two inner actions and the window listener all write
 * the shared dialogResultValue field, and showDialog returns that field. Callers read the getters
 * after showDialog returns, because the spinners keep their values after the dialog is disposed.
 */
package com.fenronor.swing.printdesign;

import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

public class InsertDialog extends JComponent {
	private static final long serialVersionUID = 1L;

	/**
	 * Manual test entry: showDialog is modal and runs before the frame is packed or shown, so the
	 * test frame only appears after the dialog is dismissed.
	 */
	public static void main(String[] args) {
		try {
			JFrame window = new JFrame("Test");
			new InsertDialog().showDialog(window);
			window.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			window.setLocationRelativeTo(null);
			window.pack();
			window.setVisible(true);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static final int OK_OPTION = 0;
	public static final int CANCEL_OPTION = 1;
	public static final int ERROR_OPTION = -1;

	/**
	 * Result slot shared by showDialog, its window listener and both inner actions; each
	 * showDialog call resets it to ERROR_OPTION.
	 */
	protected int dialogResultValue = ERROR_OPTION;
	private JSpinner m_columnSpinner = null;

	private JSpinner m_rowSpinner = null;
	/**
	 * Caches of the last values read, updated only when the getters run.
	 */
	private int m_rowNumber;
	private int m_columnNumber;

	private JCheckBox m_showGrid = null;

	public InsertDialog() {
		JLabel rowLabel = new JLabel("行数");
		rowLabel.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
		// Initial 1, minimum 1, maximum 1000, step 1; the model holds Integer values, which the
		// getters parse back through toString.
		SpinnerModel rowspinnerModel = new SpinnerNumberModel(1, 1, 1000, 1);
		m_rowSpinner = new JSpinner(rowspinnerModel);
		m_rowSpinner.setPreferredSize(new Dimension(100, 20));

		JLabel columnLabel = new JLabel("列数");
		columnLabel.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
		SpinnerModel columnspinnerModel = new SpinnerNumberModel(1, 1, 100, 1);
		m_columnSpinner = new JSpinner(columnspinnerModel);
		m_columnSpinner.setPreferredSize(new Dimension(100, 20));

		m_showGrid = new JCheckBox("显示边框");
		m_showGrid.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));

		// Columns are label, 3dlu gap, 50dlu field, 7dlu gap, label, gap, field; rows are row 1, a
		// 5dlu gap, then row 3. Cell (3,3) therefore puts the checkbox under the row spinner.
		FormLayout layout = new FormLayout(
				"right:max(10dlu;pref), 3dlu, 50dlu, 7dlu, right:max(10dlu;pref), 3dlu, 50dlu",
				"p, 5dlu, p");
		JPanel contentsPanel = new JPanel(layout);
		contentsPanel.setBorder(Borders.DIALOG_BORDER);

		CellConstraints cc = new CellConstraints();
		contentsPanel.add(rowLabel, cc.xy(1, 1));
		contentsPanel.add(m_rowSpinner, cc.xy(3, 1));
		contentsPanel.add(columnLabel, cc.xy(5, 1));
		contentsPanel.add(m_columnSpinner, cc.xy(7, 1));
		contentsPanel.add(m_showGrid, cc.xy(3, 3));
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		add(contentsPanel);

		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	}

	/**
	 * Can be called again: each call builds a fresh dialog and moves this component into it, so
	 * earlier spinner values carry over.
	 */
	public int showDialog(Component parent) {
		dialogResultValue = ERROR_OPTION;
		JDialog dialog = createDialog(parent);
		dialog.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// Closing from the window frame counts as cancel, not as an error.
				dialogResultValue = CANCEL_OPTION;
			}
		});
		// The dialog is modal, so this call blocks until an action hides it or the window is
		// closed.
		dialog.setVisible(true);
		dialog.dispose();
		dialog = null;
		return dialogResultValue;
	}

	/**
	 * Records OK_OPTION and then hides the dialog, which lets the blocked setVisible(true) in
	 * showDialog return.
	 */
	private class DialogOKAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		private JDialog dialog;

		protected DialogOKAction(JDialog dialog) {
			this.dialog = dialog;
			// The DEFAULT value is used as this action's key in the buttons panel's ActionMap;
			// NAME supplies the button text.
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
		// The owner is the parent itself if it is a Frame, otherwise its nearest Frame ancestor;
		// if there is none, frame is null and setLocationRelativeTo(null) centres the dialog on
		// screen.
		Frame frame = (parent instanceof Frame) ? (Frame) parent
				: (Frame) SwingUtilities.getAncestorOfClass(Frame.class, parent);
		JDialog dialog = new JDialog(frame, "插入控件对话框", true);

		Action okAction = new DialogOKAction(dialog);
		Action cancelAction = new DialogCancelAction(dialog);

		JButton okButton = new JButton(okAction);
		okButton.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
		JButton cancelButton = new JButton(cancelAction);
		cancelButton.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));

		JPanel buttonsPanel = new JPanel();
		// Two rows and one column, so OK sits above Cancel and both get the same size.
		buttonsPanel.setLayout(new GridLayout(2, 1));
		buttonsPanel.add(okButton);
		buttonsPanel.add(cancelButton);
		buttonsPanel.setBorder(BorderFactory.createEmptyBorder(25, 0, 10, 10));
		ActionMap actionMap = buttonsPanel.getActionMap();
		actionMap.put(cancelAction.getValue(Action.DEFAULT), cancelAction);
		actionMap.put(okAction.getValue(Action.DEFAULT), okAction);

		JPanel dialogEastPanel = new JPanel();
		dialogEastPanel.setLayout(new BorderLayout());
		// NORTH keeps the buttons at the top of the east column instead of stretching them to the
		// dialog's height.
		dialogEastPanel.add(buttonsPanel, BorderLayout.NORTH);
		dialog.getContentPane().add(this, BorderLayout.CENTER);
		dialog.getContentPane().add(dialogEastPanel, BorderLayout.EAST);
		dialog.pack();
		dialog.setLocationRelativeTo(frame);
		return dialog;
	}

	public int getRowNumber() {
		// For example, a spinner value of Integer 12 becomes "12" and then 12.
		if (m_rowSpinner != null)
			m_rowNumber = Integer.parseInt(m_rowSpinner.getValue().toString());

		return m_rowNumber;
	}

	public int getColumnNumber() {
		if (m_rowSpinner != null)
			m_columnNumber = Integer.parseInt(m_columnSpinner.getValue()
					.toString());

		return m_columnNumber;
	}

	public boolean getShowGridBoolean() {
		if (m_showGrid.isSelected())
			return true;
		else
			return false;
	}

}
