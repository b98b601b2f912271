/*
 * Starts the retail client by making two ClassPathChecker calls and then queuing the rest of
 * startup on the Swing event thread. On that thread the user picks a data source and UIService
 * runs its background task. The user then logs in, the user's rights are checked, the main frame
 * opens, and the stored path settings are checked against the chosen data source's config file and
 * written back.
 */
package com.evviza.ui;

import com.evviza.service.UIService;
import com.evviza.util.ResourceUtils;
import com.fenronor.swing.norviro.ClassPathChecker;
import com.fenronor.swing.common.ui.table.render.DoubleCurrencyCellRenderer3;
import com.fenronor.swing.common.ui.table.render.PercentCellRenderer2;
import com.fenronor.swing.core.DataSourceBean;
import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.resource.ResourceLoader;
import com.fenronor.swing.core.util.IUserRightConfig;
import com.fenronor.swing.core.util.UserRightConfigFactory;

import java.awt.Dimension;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class NorviroRunning {
	
	public NorviroRunning() {
		super();
	}
	
	/**
	 * Returns as soon as the startup task is queued, so exceptions thrown inside that task never
	 * reach this caller.
	 */
	public void run(Object object) throws Exception {
		ClassPathChecker.startGetaroudClock();
		ClassPathChecker.loadLibary();
		
		// 在AWT事件调度线程上显示GUI 
		SwingUtilities.invokeLater(new Runnable() {
			
			public void run() {
				try {
					// A look-and-feel failure is only logged, and startup goes on with the default
					// look.
					UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
				} catch (Exception e) {
					ResourceUtils.logException(e, "lookAndFeel 没找到");
				}
				try {
					FrontDataSourceDialog fdsd = new FrontDataSourceDialog("请选择一个帐套", null);
					fdsd.showDlg(null, new Dimension(540, 260));
					DataSourceBean dataBean = (DataSourceBean) fdsd.getDlgResult();
					// Ends the program when the dialog was not confirmed or no bean came back,
					// because every later step works against the chosen data source.
					if (!"Enter".equals(fdsd.getDlgStatus()) || dataBean == null) 
						System.exit(0);
					
					UIService service = UIService.getInstaService();
					// Runs after the data source is chosen, because its queries go through the
					// manager that the dialog's selection sets up.
					service.excuteBackgroundTask();
					FrontLoginDialog login = new FrontLoginDialog("用户登录", null);
					login.showDlg(null);
					// A cancelled login returns without exiting, so no frame is shown.
					if (!"Enter".equals(login.getDlgStatus()))
						return;
					
					IUserRightConfig config = UserRightConfigFactory.getUserRightConfig();
					// Without the right to add this panel, startup stops just as silently.
					if (!config.isPanelAddable("销售业务", "前台零售")) 
						return;
					
					// The cost-price right sets a static flag on both renderers, and it is set
					// both ways so each run decides it explicitly.
					if (UserRightConfigFactory.getUserRightConfig().isAllowed("看成本价")) {
						DoubleCurrencyCellRenderer3.setRightToSee(true);
						PercentCellRenderer2.setRightToSee(true);
					} else {
						DoubleCurrencyCellRenderer3.setRightToSee(false);
						PercentCellRenderer2.setRightToSee(false);
					}
					
					ResourceLoader.getCoreLoader();
					ResourceLoader.initMsapping();
					
					FrontMainFrame frame = new FrontMainFrame();
					frame.showMainFrame();
					
					// Both path settings are read from the database only after the frame is
					// visible and has been handed to the checker.
					String classPath = UnitInfoUtil.getConfigResourceFrmDB("CLASS_PATH_RESOURCE_ID");
					String pathResource = UnitInfoUtil.getConfigResourceFrmDB("PATH_RESOURCE_ID");
					
					ClassPathChecker.setFrame(frame);
					ClassPathChecker.checkPathOK(classPath, pathResource, dataBean.getFile());
					
					String pathSetting = ClassPathChecker.pathIsSet();
					// A non-null result is stored under PATH_RESOURCE_ID, and null leaves the
					// database untouched.
					if (null != pathSetting)
						UnitInfoUtil.setResourceToDBbyID(pathSetting, "PATH_RESOURCE_ID");
				} catch (Exception ex) {
					// Any other startup failure is logged and ends the program.
					ResourceUtils.logException(ex, NorviroRunning.class.getName());
					System.exit(0);
				}
			}
		});
	}

}
