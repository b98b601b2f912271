/*
 * Unlock prompt that shows the user name given to showDlg and closes only when UIService finds a
 * user for that name and the typed password. dispatchEvent handles only Enter, so Esc and the
 * function keys leave the dialog open. A blank password just refocuses the field, while a wrong
 * password or a failed query shows a message and refocuses it.
 */
package com.evviza.ui;

import com.evviza.service.UIService;
import com.evviza.util.ResourceUtils;
import com.fenronor.swing.common.ui.control.AbstractDynamicComponent;
import com.fenronor.swing.common.ui.control.IDynamicComponent;
import com.fenronor.swing.core.datasource.model.SystemUser;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

/**
 * 锁屏对话框
 */
public class FrontLockDialog extends FrontDialog {
	private static final long serialVersionUID = -6446546681903612940L;

	private static final String UN_LOCK_TEXT = "解锁";

	private static final String PANEL_RESOURCE_ID = "Panel_User.xml";

	private String currentUser;

	private IDynamicComponent passwordComp;

	public FrontLockDialog(String title, JFrame parent) {
		super(title, parent);
	}

	// Enter in the password field reaches dispatchEvent once, through the dialog's Enter key binding.

	protected void prepareUI(Object initObject) {
		if (null == panel)
			return;
		// initObject must be non-null; its string form is the user name used for the query.
		currentUser = initObject.toString();
		IDynamicComponent userNameComp = panel.getControlByName("userName");
		passwordComp = panel.getControlByName("password");
		((JPasswordField) passwordComp.getJComponent()).setEchoChar('*');
		if (null != userNameComp)
			userNameComp.setControlValue(initObject);
	}

	protected String getCenterDynPanelResourceID() {
		return PANEL_RESOURCE_ID;
	}

	protected void dispatchEvent(String command) {
		if (null == command || "".equals(command)) {
			return;
		}
		// The command is trimmed before it is compared with Enter.
		if (ENTER_SHORTCUT.equals(command.trim())) {
			Object value = passwordComp.getControlInputValue();
			if (null == value || "".equals(value.toString().trim())) {
				AbstractDynamicComponent.setTempTransferFocus(false);
				passwordComp.getFocusGrabber(false).requestFocus();
				return;
			}
			UIService service = UIService.getInstaService();
			SystemUser user = null;
			try {
				user = service.queryUserByUsernameAndPassword(currentUser,
						value.toString());
			} catch (Exception e) {
				ResourceUtils.logException(e, "锁屏时,查询用户异常");
				e.printStackTrace();
			}
			if (null == user) {
				JOptionPane.showMessageDialog(this, "密码错误,请重新输入");
				AbstractDynamicComponent.setTempTransferFocus(false);
				passwordComp.getFocusGrabber(false).requestFocus();
			} else
				closeDlg();
		}
	}
}
