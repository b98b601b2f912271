/*
 * Dialog that lists data source config files, lets the user pick one, and connects to it on a
 * worker thread while a welcome window is shown. prepareUI fills the table from ./data_config
 * property files that pass the dialect check and carry a data name. Enter, by key, button or
 * double-click, takes the first selected row, and Esc only closes the dialog. The chosen bean's
 * properties go to DataSourceFactory, and a failed connection ends the program. Callers read
 * getDlgStatus and getDlgResult after showDlg.
 */
package com.evviza.ui;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.evviza.util.ResourceUtils;
import com.fenronor.swing.common.ui.AbstractKeylListener;
import com.fenronor.swing.common.ui.IStoreTable;
import com.fenronor.swing.common.ui.OptionPane;
import com.fenronor.swing.common.ui.StoreTable;
import test.OpenBrowser;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.ui.dialog.DataSourceBean;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.model.DialogConfiguration;
import com.fenronor.swing.core.util.DBDialectUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

public class FrontDataSourceDialog extends FrontDialog {

	private static final long serialVersionUID = 5768241828223985870L;
	
	// center table UI
	private IStoreTable m_table = null;
	// 按钮
	private static final String CONFIRM_BTN_TEXT = "确定(Enter)";
	private static final String CANCEL_BTN_TEXT = "取消(Esc)";
	
	private DialogConfiguration m_config = null;
	/**
	 * Set on Enter to the first selected row; it stays null after Esc, and that null is what
	 * getDlgResult returns.
	 */
	private DataSourceBean m_choiceBean;
	
	/**
	 * Table config, loaded either from the database or from this class's "resource/" folder.
	 */
	private static final String PANEL_RESOURCE_ID = "Panel_DataSource_Table.xml"; // 账套选择面板
	
	/*
	 * 构造函数
	 */
	public FrontDataSourceDialog(String title, JFrame parent) {
		super(title, parent);
	}
	
	/**
	 * 取得对话框结果
	 */
	public Object getDlgResult() {
		return m_choiceBean;
	}

	/**
	 * 初始化UI后的准备工作，例如数据填充
	 */
	protected void prepareUI(Object initObject) {
		// A missing or empty config folder leaves the table empty, with no message.
		List list = findAllDatasource(); // 查找全部账套
		if (null == list || list.isEmpty())
			return;
		m_table.insertList(list, true);
	}
	
	/*
	 * 内容：建立账套选择表格面板
	 * 
	 * */
	protected JComponent buildCenterDynPanel() {
		JPanel centerPanel = new JPanel();
		String resourceID = getCenterDynPanelResourceID();
		// With no resource ID an empty panel is returned and m_table stays null.
		if (null != resourceID && !"".equals(resourceID)) {
			String leftConfig = null;
			try {
				if (isLoadFromDB()) {
					leftConfig = ResourceUtils.getConfigResourceFrmDB(resourceID);
				} else {
					leftConfig = ResourceUtils.getResourceStringByName(
							this.getClass(), "resource/" + resourceID);
				}
				m_table = new StoreTable();
				m_table.init(leftConfig);
			} catch (RuntimeException e) {
				String msg = "查找配置文件出现异常";
				ResourceUtils.logException(e, msg);
				JOptionPane.showMessageDialog(this, msg);
				closeDlg();
				return centerPanel;
			} catch (Exception e) {
				ResourceUtils.logException(e, resourceID);
				e.printStackTrace();
				closeDlg();
				return centerPanel;
			}
			// Listeners are attached only after init succeeds, and then the table is wrapped in a
			// scroll pane.
			m_table.setKeyListener(new ControlKeyListener());
			m_table.setMouseListener(new TableMouseListener());
			return packageTable(m_table);

		}
		return centerPanel;
	}
	
	protected JPanel buildBottomDynPanel() {
		JPanel bottomPanel = new JPanel();
		// The buttons sit in columns 4 and 6, between the growing columns 2 and 8, with row 2 as
		// the only content row.
		FormLayout layout = new FormLayout("10dlu,fill:50dlu:grow,10dlu,p,10dlu,p,10dlu:grow", "5dlu,p:grow,2dlu");
		bottomPanel.setLayout(layout);
		CellConstraints cc = new CellConstraints();

		// Both buttons share one action instance and differ only by their action command.
		Action action = new FunctionKeyAction();
		JButton confirmBtn = new JButton(action);

		confirmBtn.setText(ResourceUtil.convertButtonText(CONFIRM_BTN_TEXT));
		confirmBtn.setActionCommand("Enter");
		JButton cancelBtn = new JButton(action);
		cancelBtn.setActionCommand("Esc");
		cancelBtn.setText(ResourceUtil.convertButtonText(CANCEL_BTN_TEXT));
		confirmBtn.setFont(ResourceUtil.getFont());
		cancelBtn.setFont(ResourceUtil.getFont());
		bottomPanel.add(confirmBtn, cc.xy(4, 2));
		bottomPanel.add(cancelBtn, cc.xy(6, 2));
		bottomPanel.setOpaque(true);
		bottomPanel.setBackground(new Color(240, 248, 255));
		return bottomPanel;
	}
	
	/*
	 * 内容：显示选择面板
	 * 
	 * */
	public void showItemSelectionDlg(List itemList) {
		// Rows are added only when both the list and the table exist, and a stored size is applied
		// only when its width and height are both positive.
		if (null != itemList && null != m_table) {
			m_table.insertList(itemList, true);
		}
		if (null != m_config && null != m_config.getWidth() && null != m_config.getHeight()) {
			int width = m_config.getWidth().intValue();
			int height = m_config.getHeight().intValue();
			if (width > 0 && height > 0)
				setSize(new Dimension(width, height));
		}
	}
	
	
	private JComponent packageTable(IStoreTable table) {
		JTable jTable = table.getJTable();
		JTableHeader header = jTable.getTableHeader();
		header.setOpaque(true);
		header.setBackground(Color.white);
		// The preferred viewport height is fixed at 150 pixels, and the width is taken from the
		// table's current width.
		jTable.setPreferredScrollableViewportSize(new Dimension(jTable
				.getWidth(), 150));
		JScrollPane tableScroll = new JScrollPane(jTable);
		tableScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		tableScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		tableScroll.getViewport().setOpaque(false);
		tableScroll.setBackground(Color.white);
		return tableScroll;
	} // packageTable

	private class TableMouseListener extends MouseAdapter{
		public void mouseClicked(MouseEvent evt) {
			// A double click acts like Enter and confirms the selected row.
			if (evt.getClickCount() == 2) {
				dispatchEvent("Enter");
			}
		}
	}

	private class ControlKeyListener extends AbstractKeylListener {
		public void keyReleased(String name, KeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_ENTER) {
				dispatchEvent("Enter");
			} else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
				dispatchEvent("Esc");
			}
		}
	}
	
	protected String getCenterDynPanelResourceID() {
		return PANEL_RESOURCE_ID;
	}
	
	protected void dispatchEvent(String command) {
		if (null == command || "".equals(command))
			return;
		if ("Enter".equals(command)) {
			// The status is set before the selection check, so an Enter with no row selected
			// leaves the status "Enter" and m_choiceBean unchanged; NorviroRunning checks the bean
			// for null as well.
			dlgStatus = "Enter"; // 用于判定用户点击是Enter
			List list = m_table.getSelectedRowList();
			if (null == list || list.isEmpty()) {
				JOptionPane.showMessageDialog(this, "请选择账套 ");
				return;
			}
			// The dialog is hidden rather than closed so the welcome window can show; closeDlg
			// runs later, on the event thread, once initDatasource returns.
			setVisible(false);
			m_choiceBean = (DataSourceBean) list.get(0);
			final WelcomeWindow window = new WelcomeWindow("system/Start.png", null);
			// Connection setup runs off the event thread while the welcome window is shown, and
			// closing both windows is posted back with invokeLater.
			Thread thread = new Thread() {
				public void run() {
					initDatasource();
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							closeDlg();
							window.closeWindow();
						}
					});
				}
			};
			thread.setPriority(Thread.MAX_PRIORITY);
			thread.start(); // 启动初始化任务线程
			window.showWindow(); // 启动Start界面
		} else if ("Esc".equals(command)) { // 用于判定用户点击是Esc
			dlgStatus = "Esc";
			closeDlg();
		}
	} // dispatchEvent
	
	
	private List findAllDatasource() {
		List list = new ArrayList();
		// Resolved against the working directory, and listFiles returns null when the folder is
		// missing.
		File configDir = new File("./data_config");
		File[] files = configDir.listFiles(new DataSourceFileFilter());
		if (null != files && files.length > 0) {
			for (int i = 0; i < files.length; i++) {
				File configFile = files[i];
				Properties configProp = new Properties();
				try {
					InputStream is = new FileInputStream(configFile);
					configProp.load(is);
					ResourceUtils.closeStream(is, configFile.getName());
					String url = configProp.getProperty("hibernate.connection.url");
					// Files whose connection URL fails the dialect check, or whose isale.data.name
					// is blank, are left out.
					if (!DBDialectUtil.isCorrectDialect(url))
						continue;
					DataSourceBean bean = new DataSourceBean();
					String name = configProp.getProperty("isale.data.name");
					if (null == name || name.trim().length() <= 0)
						continue;
					bean.setDataSourceName(name);
					bean.setFile(configFile);
					bean.setDescription(configProp.getProperty("isale.data.desc"));
					bean.setProp(configProp);
					list.add(bean);
				} catch (Exception ex) {
					ResourceUtils.logException(ex, "FrontDataSourceDialog findAllDatasource 异常");
					ex.printStackTrace();
				}
			}
		}
		return list;
	}
	
	private void initDatasource() {
		m_choiceBean.convertDNS2IP();
		DataSourceFactory.setDataSource(m_choiceBean.getProp());
		// A null manager after setDataSource means the connection failed. The user may open a
		// local help page, with a second path tried when the first is absent, and the program
		// exits either way.
		if (DataSourceFactory.getUserSourceManager() == null) {
			int choice = OptionPane.showConfirmDialog(this,
					"数据库连接失败，要检查未启动原因吗？", "数据库连接失败", JOptionPane.YES_NO_OPTION);
			if (choice == JOptionPane.YES_OPTION) {
				String path = System.getProperty("user.dir");
				File file = new File(path + "/help.files/start/logonfq.htm");
				if (!file.exists()) {
					file = new File(path + "/示例在线帮助.files/start/logonfq.htm");
				}
				try {
					new OpenBrowser(file);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			System.exit(0);
		}
	}

	private class DataSourceFileFilter implements FilenameFilter {
		public boolean accept(File dir, String name) {
			// Accepts any name containing ".properties" after the first character, such as
			// "shop.properties" or "a.properties.bak", but not ".properties" alone, whose index is
			// 0.
			if (name.indexOf(".properties") > 0)
				return true;
			return false;
		}
	} // DataSourceFileFilter
	
}
