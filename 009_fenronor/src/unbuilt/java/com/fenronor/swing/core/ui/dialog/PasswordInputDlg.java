/*
 * Shows a small dialog with a message label and a masked password field, built and made visible
 * inside the constructor. Confirming, by the confirm button or by Enter in the field, copies the
 * typed characters into password and disposes the dialog. Any other button only disposes, so
 * getPassword then returns null.
 */
package com.fenronor.swing.core.ui.dialog;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.common.util.ResourceUtil;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.KeyStroke;

/**
 * 密码输入对话框
 * 
 */
public class PasswordInputDlg extends SizeSavedDlg {

	private static final long serialVersionUID = 1L;

	private JPasswordField passwordField = new JPasswordField();
	private JLabel messageLabel = new JLabel();
	/**
	 * Stays null until the confirm branch of processButton runs, so a cancelled or closed dialog
	 * yields null.
	 */
	private String password = null;

	public String getPassword() {
		return this.password;
	}

	public PasswordInputDlg(String message) {
		super();
		this.setTitle("密码对话框");
		this.m_initWidth = 280;
		this.m_initHeight = 150;
		this.autoSaveSize = false;
		messageLabel.setFont(ResourceUtil.getFont());
		passwordField.setFont(ResourceUtil.getFont());
		passwordField.setEchoChar('*');
		if (null == message) {
			message = "请输入密码：";
		}
		messageLabel.setText(message);
		// Three columns with 10dlu margins; rows 2, 4 and 6 hold the label, the field and the
		// button panel, with 5dlu gaps between them.
		FormLayout fl = new FormLayout("10dlu,fill:p:grow,10dlu",
				"10dlu,p,5dlu,p,5dlu,p,10dlu");
		JPanel basePanel = new JPanel();
		basePanel.setLayout(fl);
		CellConstraints cc = new CellConstraints();
		basePanel.add(messageLabel, cc.xy(2, 2));
		basePanel.add(passwordField, cc.xy(2, 4));
		basePanel.add(this.buildBtnPanel(), cc.xy(2, 6));
		this.setContentPane(basePanel);
		this.registerShortCut();
		// 回车等同于点击确定
		passwordField.getInputMap().put(
				KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "transfer");
		// The action key "transfer" must match the input-map entry above, or Enter would do
		// nothing.
		passwordField.getActionMap().put("transfer", new ConfirmKeyAction());
		ResourceUtil.moveWindowToCenter(this);
		this.setVisible(true);
	}

	@Override
	protected void processButton(String cmdStr) {
		// This literal must stay identical to the one ConfirmKeyAction passes, or Enter would fall
		// into the dispose-only branch and leave password null.
		if ("确定(F3)".equals(cmdStr)) {
			password = new String(passwordField.getPassword());
			this.dispose();
		} else {
			this.dispose();
		}
	}

	@Override
	protected void onWindowActivated() {
		// Focus is requested on every activation so typing can start at once.
		passwordField.grabFocus();
	}

	private class ConfirmKeyAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		public void actionPerformed(ActionEvent e) {
			PasswordInputDlg.this.processButton("确定(F3)");
		}
	}
}
