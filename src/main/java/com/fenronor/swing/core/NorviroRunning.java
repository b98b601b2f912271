package com.fenronor.swing.core;

import com.fenronor.swing.common.ui.AbstractStoreTable;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.resource.IResourceLoader;
import com.fenronor.swing.core.resource.ResourceLoader;
import com.fenronor.swing.core.ui.MainFrame;
import com.fenronor.swing.core.ui.beans.AppConfigParser;
import com.fenronor.swing.core.ui.dialog.DataSourceBean;
import com.fenronor.swing.core.ui.dialog.LoginDialog;
import com.fenronor.swing.core.ui.dialog.NativeSplashScreen;
import com.fenronor.swing.core.ui.dialog.SizeSavedDlg;
import com.fenronor.swing.core.util.UserRightConfigFactory;

/**
 * 后台主程序入口: started by com.fenronor.swing.norviro.Startup. Sets up logging and the splash,
 * lets the user choose the data source, logs in, loads the user's rights and shows the main
 * frame.
 */
public class NorviroRunning extends NorviroAbstract {
	private static DataSourceBean m_dataChoice = null;

	public NorviroRunning() throws Exception {
		super();
	}

	/**
	 * The name of the chosen data source, shown at login and in the title.
	 */
	public static String getDataSourceName() {
		return m_dataChoice == null ? null : m_dataChoice.getDataSourceName();
	}

	public void run(Object obj) throws Exception {
		super.run(obj);
		RUNNING_MODE = USER_RUNNING_MODE;
		m_logger.info("Entering application,running in user mode");
		try {
			m_dataChoice = DataSourceChooser.chooseDataSource();

			// the login dialog closes the start splash when it is shown
			LoginDialog login = new LoginDialog();
			login.showLoginDlg(m_dataChoice.getDataSourceName());
			if (login.getDialogOption() == LoginDialog.CANCEL_OPTION) {
				System.exit(0);
			}

			m_splash = new NativeSplashScreen(ResourceUtil.getIcon("system/Login.png"));
			m_splash.setVisible(true);
			UserRightConfigFactory.getUserRightConfig(true);

			// the main frame configuration saved in the database, else the one in the core jar
			IResourceLoader coreLoader = ResourceLoader.getCoreLoader();
			String in = coreLoader.getConfigResourceFrmDB("APPLCATION_CONFIG_RESOURCE_ID");
			if (in == null) {
				in = coreLoader.getConfigResourceFrmJar("APPLCATION_CONFIG_RESOURCE_ID");
			}
			m_mainFrmBean = AppConfigParser.mainFrameParse(in);

			MainFrame frm = MainFrame.getMainFrame();
			SizeSavedDlg.setMainFrame(frm);
			frm.init(m_mainFrmBean);
			AbstractStoreTable.enableRightChangeTableConfig(UserRightConfigFactory.getUserRightConfig().isAllowed("调整表格栏目"));

			m_splash.setVisible(false);
			m_splash.dispose();
			frm.setVisible(true);
		} catch (Exception ex) {
			m_logger.error(ResourceUtil.printExceptionStack(ex));
			System.exit(0);
		}
	}
}
