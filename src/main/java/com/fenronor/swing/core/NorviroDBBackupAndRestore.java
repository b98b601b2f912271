/*
 * Starts the database backup and restore dialog on the Swing event thread; if the dialog throws,
 * the error is logged and the process exits with status -1.
 */
package com.fenronor.swing.core;

import com.fenronor.swing.common.util.ResourceUtil;

import javax.swing.SwingUtilities;

/**
 * 数据库备份恢复的启动类
 */
public class NorviroDBBackupAndRestore extends NorviroAbstract {
	public NorviroDBBackupAndRestore() throws Exception {
		super();
	}

	public void run(Object obj) throws Exception {
		super.run(obj);

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				BackRestoreDbDlg dlg = new BackRestoreDbDlg();
				try {
					dlg.run(true);
				} catch (Exception ex) {
					m_logger.error(ResourceUtil.printExceptionStack(ex));
					System.exit(-1);
				}
			}
		});

	}
}
