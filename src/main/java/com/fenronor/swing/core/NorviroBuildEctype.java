/*
 * Runs the ectype-building entry point. After the base run, it asks two yes/no confirmations and
 * exits on No. It then chooses a data source and loads the system group list. Next it repeats an
 * administrator password prompt until a matching user is found, at which point the splash is
 * closed and BuildEctypeDlg is opened. A null password from the prompt exits the process instead.
 */
package com.fenronor.swing.core;

import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.datasource.util.DBUtil;
import com.fenronor.swing.core.ectype.BuildEctypeDlg;
import com.fenronor.swing.core.ui.dialog.PasswordInputDlg;

import java.util.List;

import javax.swing.JOptionPane;

/**
 * 副本制作程序入口.
 * 
 */
public class NorviroBuildEctype extends NorviroAbstract {

	public NorviroBuildEctype() throws Exception {
		super();
		m_loggerFile = "log4j_build.properties";
	}

	/**
	 * 程序入口
	 * 
	 * @param obj
	 *            命令参数
	 * @throws Exception
	 */
	@Override
	public void run(Object obj) throws Exception {
		super.run(obj);
		// The mode is assigned only after super.run(obj) returns, so the base run executes before
		// this value is set.
		RUNNING_MODE = USER_CONFIG_MODE;
		int result;
		result = JOptionPane.showConfirmDialog(null,
				"您做好备份了吗？您一定要在修改之前做好备份以防止中途失败。", "温馨提示",
				JOptionPane.YES_NO_OPTION);
		// Only an explicit No exits; closing the dialog returns a different option, and execution
		// continues.
		if (result == JOptionPane.NO_OPTION) {
			JOptionPane.showMessageDialog(null, "为了保证数据安全，请您做好备份。");
			System.exit(0);
		}
		result = JOptionPane.showConfirmDialog(null, "开始副本处理,您关闭其它程序了吗？", "温馨提示",
				JOptionPane.YES_NO_OPTION);
		if (result == JOptionPane.NO_OPTION) {
			JOptionPane.showMessageDialog(null, "为了保证更新顺利，请关闭其它程序后再运行此程序。");
			System.exit(0);
		}
		DataSourceChooser.chooseDataSource();
		m_logger.info("Entering application,begin to build headcopy");
		List groupList = DBUtil.getSysteGroupFrmDB();
		// A null or empty group list aborts with an exception before any password prompt is shown.
		if(groupList == null || groupList.size() == 0)
			throw new RuntimeException("System database need to initialized");
		UserInfo.setSystemGroupList(groupList);
		boolean isAdmin = false;
		// A wrong password or any exception keeps the loop going; only a matching user or a null
		// password ends it.
		while (!isAdmin) {
			try {

				PasswordInputDlg dlg = new PasswordInputDlg("请输入管理员密码:");
				String pwd = dlg.getPassword();

				if (pwd != null) {
					List list = DBUtil.getSyserUser("管理员", pwd);
					if (list != null && list.size() > 0) {
						isAdmin = true;
						m_splash.setVisible(false);
						m_splash.dispose();
						UnitInfoUtil.getThisUnitName();
						new BuildEctypeDlg();
					} else {
						JOptionPane.showMessageDialog(null, "密码不正确。");
					}
				} else {
					isAdmin = true;
					JOptionPane.showMessageDialog(null,"退出系统。");
					System.exit(0);
				}
			} catch (Exception ex) {
				m_logger.error(ResourceUtil.printExceptionStack(ex));
			}
		}

	}

}
