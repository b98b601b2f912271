/*
 * Entry point for the barcode designer. After the base setup it picks the running mode from the
 * argument and checks that the system database has groups. It then asks for the administrator
 * password until it matches or the prompt is cancelled, and on a match opens BarcodeDesignDlg.
 */
package com.fenronor.swing.core;

import com.fenronor.swing.barcode.BarcodeDesignDlg;
import com.fenronor.swing.core.datasource.util.DBUtil;
import com.fenronor.swing.core.ui.dialog.PasswordInputDlg;

import java.util.List;

import javax.swing.JOptionPane;

public class NorviroBarcode extends NorviroAbstract {

	public NorviroBarcode() throws Exception {
		super();
	}

	public void run(Object obj) throws Exception {

		super.run(obj);
		boolean configMode = false;
		// Any Boolean, true or false, means running mode; anything else, null included, switches
		// to config mode and lets the user choose the data source first.
		if (!(obj instanceof Boolean)) {
			RUNNING_MODE = USER_CONFIG_MODE;
			DataSourceChooser.chooseDataSource();
			configMode  = true;
		}
		else
		{
			RUNNING_MODE = USER_RUNNING_MODE;
		}
		m_logger.info("Entering application,running in barcode editing mode");
		// A null or empty group list stops startup with an exception.
		List list = DBUtil.getSysteGroupFrmDB();
		if (list != null && list.size() != 0) {
			UserInfo.setSystemGroupList(list);
		} else {
			throw new RuntimeException("System database need to initialized");
		}

		boolean exitProgram = false;
		while (exitProgram == false) {
			String pass = null;
			try {
				pass = new PasswordInputDlg("请输入管理员密码:").getPassword();
				// A null password means the prompt was cancelled: config mode exits the JVM, while
				// running mode just closes the splash and returns.
				if (pass != null) {
					List resultList = DBUtil.getSyserUser("管理员", pass);
					if (resultList != null && resultList.size() > 0) {
						m_logger.info("barcode editor start to work");
						exitProgram = true;
						m_splash.setVisible(false);
						m_splash.dispose();
						if (configMode) {
							new BarcodeDesignDlg(true);
						}else
						{
							new BarcodeDesignDlg(true,false);
						}
					} else {
						JOptionPane.showMessageDialog(null, "密码不正确。");
					}
				} else {
					exitProgram = true;
					if (configMode) {
						JOptionPane.showMessageDialog(null, "退出系统。");
						System.exit(0);
					}
					else
					{
						m_splash.setVisible(false);
						m_splash.dispose();
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

}
