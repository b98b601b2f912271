/*
 * Starts the front-end client. It sets up log4j from a classpath file and the system look and
 * feel, then shows a splash screen while the user picks a data source and logs in. Next it checks
 * the user's panel right, loads size and resource mappings and shows the main frame. After the
 * frame is shown, the class path setup is checked against values stored in the database, and on
 * Windows XP a disk warning can follow. An exception in the main sequence is logged and ends the
 * process.
 */
package com.evviza.ui;

import com.evviza.service.UIService;
import com.fenronor.swing.norviro.ClassPathChecker;
import test.OpenBrowser;
import com.fenronor.swing.common.ui.table.render.DoubleCurrencyCellRenderer3;
import com.fenronor.swing.common.ui.table.render.PercentCellRenderer2;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.DataSourceChooser;
import com.fenronor.swing.core.UserInfo;
import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.resource.ResourceLoader;
import com.fenronor.swing.core.ui.dialog.DataSourceBean;
import com.fenronor.swing.core.ui.dialog.LoginDialog;
import com.fenronor.swing.core.ui.dialog.NativeSplashScreen;
import com.fenronor.swing.core.ui.dialog.SizeSavedDlg;
import com.fenronor.swing.core.ui.dialog.setup.SelfDefineSetup;
import com.fenronor.swing.core.ui.productdlg.SizeGroupUtil;
import com.fenronor.swing.core.util.IUserRightConfig;
import com.fenronor.swing.core.util.UserRightConfigFactory;

import java.awt.Cursor;
import java.io.File;
import java.util.Properties;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class NorviroRunning
{
	private static DataSourceBean m_dataChoice = null;
	private static final Logger logger = Logger.getLogger(NorviroRunning.class);
	public NativeSplashScreen m_splash = null;

	public void run(Object obj) throws Exception
	{
		ClassLoader loader = (Thread.currentThread().getContextClassLoader());
        Properties log4jProperties = new Properties();
        // The file is found through the thread's context class loader, so the caller must first
        // set a loader that can see it; a missing file gives a null stream and load throws.
        log4jProperties.load(loader.getResourceAsStream("log4j_front.properties"));
        PropertyConfigurator.configure(log4jProperties);
        ClassPathChecker.startGetaroudClock();
        ClassPathChecker.loadLibary();
		logger.info("start running....");
		try 
		{
			// A failure here is only logged, and start-up goes on with the default look and feel.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) 
		{
			logger.error("lookAndFeel \u6ca1\u627e\u5230",e);
		}   
		
		try
		{					
			
			m_splash = new NativeSplashScreen(ResourceUtil.getIcon("system/Start.png"));
			m_splash.setVisible(true);
			Cursor hourglassCursor = new Cursor(Cursor.WAIT_CURSOR);
			m_splash.setCursor(hourglassCursor);
	
			// Cancelling the choice of data source ends the JVM while the splash screen is still
			// showing.
			m_dataChoice =  DataSourceChooser.chooseDataSource();	
			if(m_dataChoice == null)
				System.exit(0);		
			
			UIService.getInstaService().excuteBackgroundTask();

			LoginDialog login = new LoginDialog(true);
			// The first splash screen is closed before the modal login dialog opens, so it never
			// covers the dialog.
			m_splash.setVisible(false);
			m_splash.dispose();
			login.showLoginDlg(m_dataChoice.getDataSourceName()); 
			// Cancelling the login returns without building the main frame.
			if(login.getDialogOption() == LoginDialog.CANCEL_OPTION)
				return;				
			
			// A second splash screen, with the same wait cursor, covers the loading of size data
			// and the rights lookup.
			m_splash = new NativeSplashScreen(ResourceUtil.getIcon("system/Login.png"));
			m_splash.setVisible(true);
			m_splash.setCursor(hourglassCursor);
			SizeGroupUtil.loadAttrMap();
			SizeGroupUtil.loadSizeMappingInfo();
			IUserRightConfig config = UserRightConfigFactory.getUserRightConfig();
			// A user without this panel right gets a silent return, and the login splash screen
			// is closed before it.
			if (!config.isPanelAddable("\u9500\u552e\u4e1a\u52a1", "\u524d\u53f0\u96f6\u552e"))
			{
				m_splash.setVisible(false);
				m_splash.dispose();
				return;
			}
				
			m_splash.setVisible(false);
			m_splash.dispose();
			// The result of this right check sets a static flag on both table renderers, so it
			// applies to every table they draw afterwards.
			if(UserRightConfigFactory.getUserRightConfig().isAllowed("\u770b\u6210\u672c\u4ef7"))
			{
				DoubleCurrencyCellRenderer3.setRightToSee(true);
				PercentCellRenderer2.setRightToSee(true);
			}
			else
			{
				DoubleCurrencyCellRenderer3.setRightToSee(false);
				PercentCellRenderer2.setRightToSee(false);
			}

			// The resource and mapping values are loaded before the main frame is built.
			ResourceLoader.getCoreLoader(); 
			ResourceLoader.initMsapping();
			SelfDefineSetup.registerMappingValues();
			
			FrontMainFrame frame = new FrontMainFrame();
			// The frame is registered as the owner for later dialogs before it is shown.
			SizeSavedDlg.setMainFrame(frame);
			ResourceUtil.setDialogOwner(frame);
			frame.showMainFrame();//show the main frame
			//validate the class path setup
			
			String classPath = UnitInfoUtil.getConfigResourceFrmDB("CLASS_PATH_RESOURCE_ID");
			String pathResource = UnitInfoUtil.getConfigResourceFrmDB("PATH_RESOURCE_ID");
		
			ClassPathChecker.setFrame(frame);
			// The checker gets the frame first, and the check runs only after the frame is
			// visible.
			boolean result = ClassPathChecker.checkPathOK(classPath, pathResource, m_dataChoice.getFile());
			String pathSetting = ClassPathChecker.pathIsSet();
			// A non-null path setting from the checker is written back to the database under
			// PATH_RESOURCE_ID.
			if (pathSetting != null)
				UnitInfoUtil.setResourceToDBbyID(pathSetting, "PATH_RESOURCE_ID");
			if (!result)
			{
				String osName = System.getProperty("os.name");
				// This branch runs only when the path check failed and the OS name is missing,
				// blank or starts with Windows XP.
				if (osName == null || "".equals(osName.trim()) || osName.startsWith("Windows XP")) 
				{
					if (!UserInfo.isNTFSDisk())
					{
						JOptionPane.showMessageDialog(null,"\u60a8\u7684\u8f6f\u4ef6\u6ca1\u6709\u5b89\u88c5\u5728\u6587\u4ef6\u7cfb\u7edf\u4e3aNTFS\u7684\u78c1\u76d8\u4e0b\uff0c\u793a\u4f8b\u7a0b\u5e8f\u5fc5\u987b\u5b89\u88c5\u5728\u6587\u4ef6\u7cfb\u7edf\u4e3aNTFS\u7684\u78c1\u76d8\u4e0b\u3002");
						 String path = System.getProperty("user.dir");
						 File file  = new File(path+"/NTFS.htm");
						 try 
						 {    
							  // The page NTFS.htm from the working directory is passed to
							  // OpenBrowser; any Throwable it raises is printed and ignored.
							  OpenBrowser browser = new OpenBrowser(file);
						 }
						 catch (Throwable ex) 
						 {
						   ex.printStackTrace();
						 }   					
					}				
				} 

			}
		 }
		 catch (Exception ex) 
		 {
			// The class name is the log message, and the process exits with status 0 even on
			// error.
			logger.error(NorviroRunning.class.getName(), ex);
			System.exit(0);
		 }
		 
	 }//run
}
