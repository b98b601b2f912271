/*
 * Runs the cleanup-tool entry point. It shows backup and closed-programs confirmations that exit
 * on No, selects a data source, requires a non-empty system group list, and then loops on an
 * administrator password prompt. On a match it loads core resources and mappings, closes the
 * splash, and opens a non-modal tabbed dialog. The dialog holds stock-record merge, old-order
 * cleanup and duplicate-stock-record panels. A null password exits the process.
 */
package com.fenronor.swing.core;

import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.clean.PanelOrderClean;
import com.fenronor.swing.core.clean.PanelStockDuplicate;
import com.fenronor.swing.core.clean.PanelStockRecord;
import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.datasource.util.DBUtil;
import com.fenronor.swing.core.resource.ResourceLoader;
import com.fenronor.swing.core.ui.dialog.PasswordInputDlg;

import java.awt.Dimension;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

public class NorviroCleanTool extends NorviroAbstract {

	/**
	 * With no explicit super() call, the implicit no-argument base constructor runs before the
	 * logger file name is set.
	 */
	public NorviroCleanTool() throws Exception {
		m_loggerFile = "log4j_clean.properties";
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
		int result = JOptionPane.showConfirmDialog(null,
				"您做好备份了吗？您一定要在清理之前做好备份以防止清理中途失败。", "温馨提示",
				JOptionPane.YES_NO_OPTION);
		if (result == JOptionPane.NO_OPTION) {
			JOptionPane.showMessageDialog(null, "为了保证数据安全，请您做好备份。");
			System.exit(0);
		}
		result = JOptionPane.showConfirmDialog(null, "开始系统清理,您关闭其它程序了吗？",
				"温馨提示", JOptionPane.YES_NO_OPTION);
		if (result == JOptionPane.NO_OPTION) {
			JOptionPane.showMessageDialog(null, "为了保证更新顺利，请关闭其它程序后再更新系统。");
			System.exit(0);
		}
		DataSourceChooser.chooseDataSource();
		m_logger.info("Entering application,running in backgroud mode");

		// The same variable first holds the group list and is later overwritten by the user lookup
		// result; by then the group list has already been handed to UserInfo.
		List list = null;
		list = DBUtil.getSysteGroupFrmDB();
		if (list == null || list.size() == 0)
			throw new RuntimeException("System database need to initialized");
		UserInfo.setSystemGroupList(list);
		boolean isAdmin = false;
		while (!isAdmin) {
			try {

				PasswordInputDlg dlg = new PasswordInputDlg("请输入管理员密码:");
				String pwd = dlg.getPassword();

				if (pwd != null) {
					list = DBUtil.getSyserUser("管理员", pwd);
					if (list != null && list.size() > 0) {
						isAdmin = true;
						// Resources and mappings are loaded only after a successful login, and
						// before the dialog and its panels are built.
						ResourceLoader.getCoreLoader();
						ResourceLoader.initMsapping();
						m_splash.setVisible(false);
						m_splash.dispose();
						UnitInfoUtil.getThisUnitName();
						new CleanupToolDlg();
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

	private class CleanupToolDlg extends JDialog {
		private static final long serialVersionUID = 1L;
		public CleanupToolDlg() {
			// The title-bar close button does nothing for this dialog.
			this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
			this.setSize(new Dimension(867, 570));
			// Because the dialog is non-modal, setVisible(true) returns right away, and so does
			// run.
			this.setModal(false);
			this.setTitle("系统清理");
			JTabbedPane tab = new JTabbedPane();
			tab.setFont(ResourceUtil.getBoldFont(16));
			tab.addTab("库存记录清理", null, new PanelStockRecord(), "清理合并库存记录,可以加快库存的查询速度");
			tab.addTab("系统单据清理", null, new PanelOrderClean(), "清理以前的旧的单据，可以加快单据查询速度");
			tab.addTab("库存记录重复", null, new PanelStockDuplicate(), "检测并修正库存记录重复。");
			this.getContentPane().add(tab);
			// Centering runs after setSize, so it places the 867x570 window.
			ResourceUtil.moveWindowToCenter(this);
			this.setVisible(true);
		}
	}

}
