/*
 * Shows a login dialog whose combo box lists this unit's users plus the fixed ID "管理员". It checks
 * the entered password with DBUtil. On a match it stores that user as current in UserInfo and
 * DataSourceFactory and closes. Esc shuts down the JVM. prepareUI fills both component fields, so
 * it must run before dispatchEvent. getDlgResult hands back the chosen entry only after a
 * successful check.
 */
package com.evviza.ui;

import com.evviza.util.ResourceUtils;
import com.fenronor.swing.common.ui.control.IDynamicComponent;
import com.fenronor.swing.common.ui.control.simple.BasicCombox;
import com.fenronor.swing.core.UserInfo;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.datasource.model.SystemUser;
import com.fenronor.swing.core.datasource.util.DBUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

public class FrontLoginDialog extends FrontDialog {
	private static final long serialVersionUID = -6446546681903612940L;

	private static final String USER_NAME = "userName";

	private BasicCombox userNameComp;

	private IDynamicComponent passwordComp;

	private static final String LOGIN = "登录";

	private static final String PANEL_RESOURCE_ID = "Panel_Login.xml";

	public FrontLoginDialog(String title, JFrame parent) {
		super(title, parent);
	}

	/**
	 * Only Enter from the "password" control is forwarded, so pressing Enter in the password field
	 * runs the same check as the Enter command; other controls' events are ignored.
	 */
	protected void dispatchControlEvent(String name, String suffix) {
		if (Enter.equals(suffix) && "password".equals(name)) {
			dispatchEvent(Enter);
		}
	}

	/**
	 * The result is the selected UserDetail, not a String, and only once dispatchEvent has set
	 * dlgStatus to Enter after a password match; otherwise null.
	 */
	public Object getDlgResult() {
		if (Enter.equals(dlgStatus)) {
			return userNameComp.getControlInputValue();
		} else {
			return null;
		}
	}

	/**
	 * Both component fields are looked up by name in the panel loaded from PANEL_RESOURCE_ID.
	 */
	protected void prepareUI(Object initObject) {
		if (null == panel)
			return;
		userNameComp = (BasicCombox) panel.getControlByName(USER_NAME);
		userNameComp.setControlEditable(false);
		if (userNameComp != null) {
			userNameComp.populateChoice(queryUserList());
			JComponent userNameJComp = userNameComp.getJComponent();
			userNameJComp.setToolTipText(null);
		}

		passwordComp = panel.getControlByName("password");
		((JPasswordField) passwordComp.getJComponent()).setEchoChar('*');
	}

	protected String getCenterDynPanelResourceID() {
		return PANEL_RESOURCE_ID;
	}

	protected void dispatchEvent(String command) {
		if (null == command || "".equals(command)) {
			return;
		}
		// Trimming lets a command such as " Enter " still match.
		command = command.trim();
		if (Enter.equals(command)) {
			UserDetail user = (UserDetail) userNameComp.getControlInputValue();
			if (null == user)
				return;
			Object value = passwordComp.getControlInputValue();
			// A blank or whitespace-only password keeps the dialog open and moves focus back to
			// the field, without querying the database.
			if (null == value || "".equals(value.toString().trim())) {
				passwordComp.getFocusGrabber(false).requestFocus();
				return;
			}

			// The database is asked for the chosen user with this password, as the back office's
			// login does.
			List result = DBUtil.getSyserUser(user.getUserID(), value.toString());
			if (null != result && !result.isEmpty()) {
				dlgStatus = Enter;
				// Only the first matching row is used, and it is set as current in both places
				// before the dialog closes.
				SystemUser systemUser = (SystemUser) result.get(0);
				UserInfo.setCurrentUser(systemUser);
				DataSourceFactory.setCurrentUser(systemUser);
				this.closeDlg();
			} else {
				JOptionPane.showMessageDialog(this, "密码错误,请重新输入");
				passwordComp.getFocusGrabber(false).requestFocus();
			}
		} else if (Esc.equals(command)) {
			// Esc closes the dialog and then ends the process with status 0.
			dlgStatus = Esc;
			this.closeDlg();
			System.exit(0);
		}

	}

	private List queryUserList() {
		List list = null;

		try {
			// Only the users' IDs and names are loaded for the list, never their passwords: users
			// of this unit plus the one whose userID is "管理员".
			Map params = new HashMap(2);
			params.put("branchIn", UnitInfoUtil.getThisUnitCode());
			params.put("userID", "管理员");
			list = DataSourceFactory.getUserSourceManager().universalQuery(
					"select s.userID, s.userName from SystemUser s where s.branchIn= :branchIn OR s.userID= :userID",
					params);
		} catch (RuntimeException e) {
			String msg = "查询用户数据异常";
			JOptionPane.showMessageDialog(this, msg);
			ResourceUtils.logException(e, msg);
			// A failed query is shown, logged and ends the process with status -1, so the code
			// below only sees a successful result.
			System.exit(-1);
		}

		if (null == list || list.isEmpty())
			return Collections.EMPTY_LIST;
		List udlist = new ArrayList(list.size());
		for (int i = 0; i < list.size(); i++) {
			// Rows come back as Object arrays in select order: index 0 is userID, index 1 is
			// userName.
			Object[] user = (Object[]) list.get(i);
			UserDetail ud = new UserDetail();
			ud.setUsername((String) user[1]);
			ud.setUserID((String) user[0]);
			udlist.add(ud);
		}
		return udlist;
	}

	/**
	 * Holds one row's ID and name; toString returns the name, so each entry's string form is the
	 * user's name, while getUserID supplies the key for the password check.
	 */
	private class UserDetail {
		private String username;

		public void setUsername(String username) {
			this.username = username;
		}


		public String getUserID() {
			return userID;
		}

		public void setUserID(String userID) {
			this.userID = userID;
		}

		private String userID;

		public String toString() {
			return username;

		}

	}
}
