/*
 * Runs at start-up: loads libraries, applies the look and feel class named by UserInfo, then fills
 * a table dialog with one DataSourceBean per readable properties file in ./data_config. The row
 * the user picks is kept in m_choiceBean, its host names are converted and its properties passed
 * to DataSourceFactory; with no pick, or no user source manager afterwards, the process exits. The
 * dialog's F3 button opens the data source manager and then rereads the directory.
 */
package com.fenronor.swing.core;

import com.fenronor.swing.norviro.ClassPathChecker;
import com.fenronor.swing.common.ui.IFeelLookConfig;
import com.fenronor.swing.common.ui.LookFeelPreference;
import com.fenronor.swing.common.ui.OptionPane;
import test.OpenBrowser;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.DataSourceFactory;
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

/**
 * 选择帐套: lists the data source files under ./data_config, lets the user choose one and opens
 * the user data source on it. Cancelling, or a connection that fails, ends the program.
 */
public class DataSourceChooser {
	private static DataSourceBean m_choiceBean = null;
	private static Logger m_logger = Logger.getLogger(DataSourceChooser.class);

	private static class MyDataSourceFilter implements FilenameFilter {
		public boolean accept(File dir, String name) {
			// indexOf > 0 needs at least one character before ".properties", so a file named just
			// ".properties" is skipped while "a.properties.bak" is accepted.
			if (name.indexOf(".properties") > 0)
				return true;
			return false;
		}
	}

	public static DataSourceBean chooseDataSource() {
		ClassPathChecker.loadLibary();
		try {
			// A failure here is only logged; the chooser then appears with whatever look and feel
			// was already in place.
			Class clazz = Class.forName(UserInfo.getFeelLookConfigClass());
			IFeelLookConfig fc = (IFeelLookConfig) clazz.newInstance();
			fc.config();
			LookFeelPreference.setFeelLook(fc);
		} catch (Exception ex) {
			m_logger.error(ResourceUtil.printExceptionStack(ex));
		}

		String config = ResourceUtil.readStream(DataSourceChooser.class.getResourceAsStream("DataSourceChooser.xml"));
		DataSourceChooserDlg dlg = new DataSourceChooserDlg();
		dlg.showDataSourceDlg(config, "请选择一个帐套。", findAllLinks());
		// Read as soon as showDataSourceDlg returns; it is null unless doApply took a selected
		// row.
		m_choiceBean = (DataSourceBean) dlg.getSelection();
		if (m_choiceBean == null) {
			OptionPane.showMessageDialog(dlg, "您没有选择帐套，程序退出。");
			System.exit(0);
		}
		m_choiceBean.convertDNS2IP();
		DataSourceFactory.setDataSource(m_choiceBean.getProp());
		// A null user source manager after setDataSource is treated as a failed connection.
		if (DataSourceFactory.getUserSourceManager() == null) {
			int ret = OptionPane.showConfirmDialog(dlg, "数据库连接失败，要检查未启动原因吗？", "数据库连接失败", JOptionPane.YES_NO_OPTION);
			if (ret == JOptionPane.YES_OPTION) {
				String path = System.getProperty("user.dir");
				File f = new File(path + "/help.files/start/logonfq.htm");
				if (f.exists() == false) {
					f = new File(path + "/示例在线帮助.files/start/logonfq.htm");
				}
				try {
					new OpenBrowser(f);
				} catch (Exception ex) {
					m_logger.error(ResourceUtil.printExceptionStack(ex));
				}
			}
			// Exits whether or not the help page could be opened.
			System.exit(0);
		}
		return m_choiceBean;
	}

	private static List findAllLinks() {
		List list = new ArrayList();
		// Relative to the working directory; listFiles gives null when the directory is missing,
		// hence the empty list below.
		File[] files = new File("./data_config").listFiles(new MyDataSourceFilter());
		if (files == null) {
			return list;
		}
		for (int i = 0; i < files.length; i++) {
			Properties prop = new Properties();
			try {
				FileInputStream fi = new FileInputStream(files[i]);
				prop.load(fi);
				fi.close();
				String name = prop.getProperty("isale.data.name");
				// Files without a non-blank isale.data.name are skipped; a file that fails to load
				// is logged and skipped while the rest are still read.
				if (name == null || name.trim().length() <= 0) {
					continue;
				}
				DataSourceBean bean = new DataSourceBean();
				bean.setDataSourceName(name);
				bean.setFile(files[i]);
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
				setTitle(msg != null ? msg : "选择框");
				buildTableType(config, false, null);
				m_storeTable.setMouseListener(new MouseAdapter() {
					public void mouseClicked(MouseEvent e) {
						if (e.getClickCount() == 2) {
							doApply();
						}
					}
				});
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

		/**
		 * Preselects the first row so Enter or F4 works without a click.
		 */
		protected void onWindowActivated() {
			m_storeTable.setSelectionRow(0);
		}

		protected void processButton(String id) {
			// Compared against the ButtonBean labels set in the constructor; after
			// showInstallDialog returns, the table is rebuilt from ./data_config so added or
			// removed files show.
			if ("帐套管理(F3)".equals(id)) {
				new DataSourceDialog().showInstallDialog();
				m_storeTable.clearTable();
				m_storeTable.insertList(findAllLinks(), true);
			} else if ("选中(F4)".equals(id)) {
				doApply();
			} else {
				// Any other id, such as the cancel button, closes with m_sel still null, which
				// makes chooseDataSource exit.
				dispose();
			}
		}

		protected void processShortCut(String key) {
			if ("ENTER".equals(key)) {
				doApply();
				// Disposed even when doApply found no selected row, so Enter on an empty table
				// acts as cancel.
				dispose();
			}
		}

		private void doApply() {
			if (m_storeTable != null && m_storeTable.getSelectedRowList().size() > 0) {
				m_sel = m_storeTable.getSelectedRowList().get(0);
				dispose();
			}
		}
	}
}
