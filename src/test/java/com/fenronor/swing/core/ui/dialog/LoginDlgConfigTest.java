package com.fenronor.swing.core.ui.dialog;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import javax.swing.JPasswordField;

import org.junit.Test;

import com.fenronor.swing.common.ui.DynamicPanel;
import com.fenronor.swing.common.ui.IDynamicPanel;
import com.fenronor.swing.common.ui.control.simple.BasicCombox;
import com.fenronor.swing.common.util.ResourceUtil;

/**
 * LoginDlg.xml gives LoginDialog the panel it reads: the password control is the JPasswordField
 * LoginDialog casts to, and the user and the typed password (123456 for the first administrator)
 * reach the bean whose values DBUtil.getSyserUser compares.
 */
public class LoginDlgConfigTest {

	/**
	 * saveToBeanClass fills this bean by the control names userID and password.
	 */
	public static class Login {
		private String userID = null;
		private String password = null;

		public String getUserID() {
			return userID;
		}

		public void setUserID(String userID) {
			this.userID = userID;
		}

		public String getPassword() {
			return password;
		}

		public void setPassword(String password) {
			this.password = password;
		}
	}

	@Test
	public void userAndPasswordReachTheLoginBean() throws Exception {
		IDynamicPanel panel = DynamicPanel.createDynamicPanel(ResourceUtil.readStream(LoginDialog.class
				.getResourceAsStream("LoginDlg.xml")));
		panel.buildPanel();
		((BasicCombox) panel.getControlByName("userID")).populateChoice(Arrays.asList(new Object[] { "管理员" }));
		// This cast fails, as LoginDialog's would, if LoginDlg.xml gives password another control
		// type.
		JPasswordField password = (JPasswordField) panel.getControlByName("password").getJComponent();

		Login bean = new Login();
		panel.saveToBeanClass(bean);
		assertEquals("管理员", bean.getUserID());
		// An untyped password is saved as "", not null.
		assertEquals("", bean.getPassword());

		password.setText("123456");
		panel.saveToBeanClass(bean);
		assertEquals("123456", bean.getPassword());
	}
}
