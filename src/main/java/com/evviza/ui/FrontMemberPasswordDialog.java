/*
 * Asks for a member's password and closes on Enter only when the typed text equals the expected
 * password passed in as initObject, or when no password is expected; Esc closes with Esc status.
 */
package com.evviza.ui;

import com.fenronor.swing.common.ui.control.AbstractDynamicComponent;
import com.fenronor.swing.common.ui.control.IDynamicComponent;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class FrontMemberPasswordDialog extends FrontDialog {
	private static final long serialVersionUID = 1L;
	private static final String PASSWORD = "password";
	private static final String CONFIRM_COMMAND = "confirm";
	private static final String PANEL_RESOURCE_ID = "Panel_Member_Password.xml";
	private IDynamicComponent comp;
	/**
	 * The expected password; it stays null when initObject is null, and a null or blank value
	 * skips the check.
	 */
	private String passwordVal;

	public FrontMemberPasswordDialog(String title, JFrame parent) {
		super(title, parent);
	}

	/**
	 * Returns the typed value after an Enter close and the empty string in every other case.
	 */
	public Object getDlgResult() {
		if (Enter.equals(dlgStatus)) {
			return comp.getControlInputValue();
		} else {
			return "";
		}
	}

	protected void dispatchControlEvent(String name, String suffix) {
		// Enter reaches dispatchEvent once, through the dialog's Enter key binding.
		if (PASSWORD.equals(name) && Esc.equals(suffix)) {
			dispatchEvent(Esc);
		}
	}

	protected void prepareUI(Object initObject) {
		if (null == panel)
			return;
		comp = panel.getControlByName(PASSWORD);
		if (null != initObject) {
			passwordVal = initObject.toString();
		}
	}

	protected String getCenterDynPanelResourceID() {
		return PANEL_RESOURCE_ID;
	}

	// 发送事件
	protected void dispatchEvent(String command) {
		if (null == command || "".equals(command)) {
			return;
		}
		if (Enter.equals(command)) {
			dlgStatus = Enter;
			if (null != passwordVal && !"".equals(passwordVal.trim())) {
				Object val = comp.getControlInputValue();
				String password = null;
				if (null == val) {
					password = "";
				} else {
					password = val.toString();
				}
				// The comparison is exact, with no trimming, and a null input counts as empty, so
				// "abc " does not match "abc"; on a mismatch the dialog stays open and refocuses
				// the field.
				if (!passwordVal.equals(password)) {
					JOptionPane.showMessageDialog(this, "对不起，会员密码输入错误。");
					AbstractDynamicComponent.setTempTransferFocus(false);
					comp.getFocusGrabber(false).requestFocus();
					return;
				}
			}
			this.closeDlg();
		} else if (Esc.equals(command)) {
			dlgStatus = Esc;
			this.closeDlg();
		}

	}
}
