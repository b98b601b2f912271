/*
 * Lock screen that stays up until the current user's password checks out. showDialog sets the
 * title and runs the base modal flow, and initDynamic disables the window close button. It also
 * shows the user name taken from initObj.toString() and keeps the password control. processButton
 * disposes only when the name and password query returns a user; a blank password just refocuses
 * the field, and commands other than confirm leave the dialog open.
 */
package com.evviza.ui;

import com.evviza.util.UIService;
import com.fenronor.swing.common.ui.control.AbstractDynamicComponent;
import com.fenronor.swing.common.ui.control.IDynamicComponent;
import com.fenronor.swing.core.datasource.model.SystemUser;

import javax.swing.JOptionPane;

/**
 * 锁屏对话框
 * 
 * 
 */
public class FrontLockDialog extends FrontInputDialog {
	private static final long serialVersionUID = 1L;

	private String currentUser;

	private IDynamicComponent passwordComp;

	@Override
	public void showDialog(Object initObj) {
		setTitle("锁屏");
		super.showDialog(initObj);
	}

	@Override
	protected String getPanelConfigID() {
		return "FRONT-USER_PANEL_RESOURCE_ID";
	}

	@Override
	protected void initDynamic(Object initObj) {
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		IDynamicComponent userNameComp = m_dynamicPanel.getControlByName("userName");
		currentUser = initObj.toString();
		passwordComp = m_dynamicPanel.getControlByName("password");
		if (userNameComp != null) {
			userNameComp.setControlValue(currentUser);
		}
	}

	protected void processButton(String command) {
		if (command.equals("确定(F3)")) {
			Object obj = passwordComp.getControlInputValue();
			if (obj == null || "".equals(obj.toString().trim())) {
				AbstractDynamicComponent.setTempTransferFocus(false);
				passwordComp.getFocusGrabber(false).requestFocus();
				return;
			}
			SystemUser user = null;
			try {
				user = UIService.queryUserByUsernameAndPassword(currentUser, obj
						.toString());
			} catch (Exception e) {
				// A failed query leaves user null, so the operator sees it as a wrong password.
				logger.error("锁屏时,查询用户异常", e);
			}
			if (user == null) {
				JOptionPane.showMessageDialog(this, "密码错误,请重新输入");
				AbstractDynamicComponent.setTempTransferFocus(false);
				passwordComp.getFocusGrabber(false).requestFocus();
				return;
			} else {
				dispose();
			}
		}
	}

}
