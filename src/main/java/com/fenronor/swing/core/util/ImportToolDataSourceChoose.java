/*
 * Runs the startup step that picks a data source. It loads a library, applies the look-and-feel
 * class named by UserInfo, and builds one DataSourceBean for each named property file in
 * ./data_config. It then lists those beans in a dialog and reads the selection once the dialog's
 * setVisible call returns. The chosen bean's properties are turned into an
 * ImportToolDataSourceManager. If nothing is chosen or no manager comes back, the process exits.
 */
package com.fenronor.swing.core.util;

import com.fenronor.swing.norviro.ClassPathChecker;
import com.fenronor.swing.common.ui.IFeelLookConfig;
import com.fenronor.swing.common.ui.LookFeelPreference;
import com.fenronor.swing.common.ui.OptionPane;
import test.OpenBrowser;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.DataSourceChooser;
import com.fenronor.swing.core.UserInfo;
import com.fenronor.swing.core.ui.dialog.DataSourceBean;
import com.fenronor.swing.core.ui.dialog.DataSourceDialog;
import com.fenronor.swing.core.ui.dialog.SizeSavedDlg;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class ImportToolDataSourceChoose {
	/**
	 * Static holder for the last chosen bean; it is overwritten on every call to chooseDataSource.
	 */
	private static DataSourceBean m_choiceBean = null;
	private static Logger m_logger = Logger.getLogger(DataSourceChooser.class);
	
	private static class MyDataSourceFilter implements FilenameFilter {

		public boolean accept(File dir, String name) {
			// Matches ".properties" anywhere after the first character, so "a.properties.bak"
			// passes but a file named just ".properties" (index 0) does not.
			if ( name.indexOf(".properties") > 0 )
				return true;
			return false;
		}	
	}
	
	
	/**
	 * Either returns a non-null manager or ends the JVM, because both null paths reach
	 * System.exit(0).
	 */
	public static ImportToolDataSourceManager chooseDataSource() {
		ImportToolDataSourceManager dsManager = null;
		ClassPathChecker.loadLibary();
		try {
			Class clazz = Class.forName(UserInfo.getFeelLookConfigClass());
			IFeelLookConfig fc = (IFeelLookConfig) clazz.newInstance();
			fc.config();
			LookFeelPreference.setFeelLook(fc);
		} catch (Exception ex) {
			// A failed look-and-feel setup is only logged, and the chooser still opens with the
			// default look.
			m_logger.error(ResourceUtil.printExceptionStack(ex));
		}
		
		List nameList = findAllLinks();
		String config = ResourceUtil.readStream(DataSourceChooser.class.getResourceAsStream("DataSourceChooser.xml"));
		DataSourceChooserDlg dlg = new DataSourceChooserDlg();
		dlg.showDataSourceDlg(config, "请选择一个帐套。", nameList);
		// Stays null if the dialog was closed by cancel, by the window close, or by Enter with no
		// row selected.
		m_choiceBean = (DataSourceBean)dlg.getSelection();
		if ( m_choiceBean == null ) {
			OptionPane.showMessageDialog(dlg, "您没有选择帐套，程序退出。");
			System.exit(0);
		} else {
			// Runs before getProp() is handed to the manager, so the manager gets the bean's
			// properties after this conversion.
			m_choiceBean.convertDNS2IP();
			dsManager = ImportToolDataSourceManager.getInstance(m_choiceBean.getProp());
			if ( dsManager == null ) {
				int ret = OptionPane.showConfirmDialog(dlg, "数据库连接失败，要检查未启动原因吗？", "数据库连接失败", JOptionPane.YES_NO_OPTION);
				if ( ret == JOptionPane.YES_OPTION ) {
                    String path = System.getProperty("user.dir");
                    File f = new File(path+"/help.files/start/logonfq.htm");
                    // fall back to the alternative help folder
                    if ( f.exists() == false ) {
                    	f = new File(path+"/示例在线帮助.files/start/logonfq.htm");
                    }
                    try {
                        new OpenBrowser(f);
                    } catch ( Exception ex ) {
                        m_logger.error(ResourceUtil.printExceptionStack(ex));
                    }
				}
				System.exit(0);
			}
		}
			
		return dsManager;
	}
	
	/**
	 * Scans the working directory's data_config folder. A missing folder or no matching files
	 * gives an empty list. Files whose isale.data.name is blank are skipped, and a file that fails
	 * to load is logged and skipped. The list follows listFiles order.
	 */
	private static List findAllLinks() {
		List list = new ArrayList();
		File cfgDir = new File("./data_config");
		File []files = cfgDir.listFiles(new MyDataSourceFilter());
		if ( files != null && files.length > 0 ) {
			
		} else {
			return list;
		}
		for(int i=0; i < files.length; i++) {
			File f = files[i];
			Properties prop = new Properties();
	        try {
	        	FileInputStream fi = new FileInputStream(f);
	        	prop.load(fi);
	        	fi.close();
            	DataSourceBean bean = new DataSourceBean();
            	
            	String name = prop.getProperty("isale.data.name");
            	if ( name == null || name.trim().length() <= 0 ) {
            		continue;
            	}
            	
            	bean.setDataSourceName(name);
            	bean.setFile(f);
            	bean.setDescription(prop.getProperty("isale.data.desc"));
            	bean.setProp(prop);
            	list.add(bean);
            } catch (Exception ex) {
                m_logger.error(ResourceUtil.printExceptionStack(ex));
            }
		}
		return list;
	}
	
	
	private static class DataSourceChooserDlg extends SizeSavedDlg {
		private static final long serialVersionUID = 1L;
		private Object m_sel = null;

		public DataSourceChooserDlg() {
			// Drops any buttons the base dialog added, so only these three show.
			m_buttonList.clear();
			m_buttonList.add(new ButtonBean("选中(F4)", "F4"));
			m_buttonList.add(new ButtonBean("取消(ESC)", "ESC"));
			m_buttonList.add(new ButtonBean("帐套管理(F3)", "F3"));
			m_initWidth = 600;
			m_initHeight = 400;
			autoSaveSize = false;
		}

		public void showDataSourceDlg(String config, String msg, List dataList) {
			try {
				if ( msg != null ) {
					setTitle(msg);
				} else {
					setTitle("选择框");
				}
				// Must run first because it sets up m_storeTable, which the following lines use.
				buildTableType(config, false, null);
				m_storeTable.setMouseListener(new TableMouseListener());
				if (dataList != null && m_storeTable != null) {
					m_storeTable.insertList(dataList, true);
				}
				getContentPane().setBackground(Color.WHITE);
				ResourceUtil.moveWindowToCenter(this);
				setVisible(true);
			} catch (Exception ex) {
				m_logger.error(ResourceUtil.printExceptionStack(ex));
			}
		}

		public Object getSelection() {
			return m_sel;
		}

		private class TableMouseListener extends MouseAdapter {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					doApply();
				}
			}
		}

		protected void onWindowActivated() {
			// Each activation reselects the first row, so returning from the management dialog
			// resets the selection.
			m_storeTable.setSelectionRow(0);
		}

		protected void processButton(String id) {
			if ("帐套管理(F3)".equals(id)) {
				createLink();
			} else if ("选中(F4)".equals(id)) {
				doApply();
			} else {
				dispose();
			}
		}

		protected void processShortCut(String key) {
			if ("ENTER".equals(key)) {
				// Closes even when doApply found no selection, which leaves m_sel null and makes
				// the caller exit.
				doApply();
				dispose();
			}
		}

		private void doApply() {
			// Only the first selected row is used; with no selection the dialog stays open.
			if (m_storeTable != null && m_storeTable.getSelectedRowList().size() > 0) {
				List al = m_storeTable.getSelectedRowList();
				m_sel = al.get(0);
				dispose();
			}
		}

		private void createLink() {
			DataSourceDialog dlg = new DataSourceDialog();
			dlg.showInstallDialog();
			
			// The table is rebuilt by rescanning the folder, so files created or edited in the
			// management dialog show up.
			m_storeTable.clearTable();
			List dataList = findAllLinks();
			if (dataList != null && m_storeTable != null) {
				m_storeTable.insertList(dataList, true);
			}
		}
	}

}
