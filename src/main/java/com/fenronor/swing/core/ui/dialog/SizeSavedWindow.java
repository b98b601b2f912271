/*
 * Builds an undecorated, resizable window owned by the main frame, with a draggable title label, a
 * close icon and a main panel that subclasses fill, optionally with a configured table above a row
 * of buttons. When autoSaveSize is on, showWindow loads per-user size and location records named
 * by a prefix plus the runtime class's simple name, and closeWindow writes them back, so
 * showWindow must run before closeWindow for those records to exist. Button clicks and table row
 * selection go through inner listeners to the overridable hooks processButton and
 * processTableSelection. The closed flag stops the same instance from being opened twice.
 */
package com.fenronor.swing.core.ui.dialog;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.common.ui.IStoreTable;
import com.fenronor.swing.common.ui.IStoreTableRowSelectionListener;
import com.fenronor.swing.common.ui.ResizableJWindow;
import com.fenronor.swing.common.ui.StoreTable;
import com.fenronor.swing.common.ui.StoreTable2D;
import com.fenronor.swing.common.ui.table.IStoreTableSaver;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.UserInfo;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.IDataSourceManager;
import com.fenronor.swing.core.datasource.model.DialogConfiguration;
import com.fenronor.swing.core.resource.IResourceLoader;
import com.fenronor.swing.core.resource.ResourceLoader;
import com.fenronor.swing.core.ui.MainFrame;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;

import org.apache.log4j.Logger;

public class SizeSavedWindow extends ResizableJWindow {
	private static final long serialVersionUID = 1L;
	private JLabel m_titleBar = new JLabel();
	/**
	 * Pointer position inside the title label at the last press; the drag handler subtracts it so
	 * the window moves by how far the pointer travelled instead of jumping to the pointer.
	 */
	private int x0, y0;
	private JLabel m_label = new JLabel();
	protected static Logger m_logger = Logger.getLogger(SizeSavedWindow.class);
	protected IDataSourceManager m_dataManager = DataSourceFactory.getUserSourceManager();
	/**
	 * Location record: its width and height fields hold the window's x and y, not a size.
	 */
	private DialogConfiguration dlgLoc = null;
	/**
	 * Size record, loaded in showWindow and written back in closeWindow when autoSaveSize is on.
	 */
	protected DialogConfiguration dlgSize = null;

	protected List<ButtonBean> m_buttonList = new ArrayList<ButtonBean>();
	protected JPanel m_mainPanel = new JPanel();

	/**
	 * Record-name prefixes; the runtime class's simple name is appended, so each subclass gets its
	 * own pair of records per user.
	 */
	protected String DLG_SIZE = "SizeWinSize:";
	protected String DLG_LOC = "SizeWinLoc:";
	protected int m_initWidth = 400;
	protected int m_initHeight = 400;
	protected int m_initX = -1;// 缺省位置，x、y都小于0时窗体居中显示
	protected int m_initY = -1;

	protected IStoreTable m_storeTable = null;

	/**
	 * True while the window is not showing; it starts true so the first showWindow call goes
	 * through.
	 */
	protected boolean closed = true;
	/**
	 * Smallest width and height, in pixels, that closeWindow will store.
	 */
	protected int minSize = 80;
	protected boolean autoSaveSize = true;

	public SizeSavedWindow(String title) {
		super(MainFrame.getMainFrame());
		try {
			m_titleBar.setText(title);
			JPanel contentPanel = (JPanel) this.getContentPane();
			contentPanel.setBorder(LineBorder.createBlackLineBorder());
			// Two columns, with the title stretching and the close icon at its preferred width;
			// three rows for the title bar, a growing main panel and a thin bottom gap.
			FormLayout layout = new FormLayout("fill:p:grow,p", "p,fill:p:grow,2dlu");
			contentPanel.setLayout(layout);
			CellConstraints cc = new CellConstraints();
			// The close icon is read from the classpath through the current thread's context class
			// loader.
			URL imagePath = Thread.currentThread().getContextClassLoader().getResource("toolbar/close.png");
			m_label.setIcon(new ImageIcon(imagePath));
			contentPanel.add(m_label, cc.xy(2, 1));
			contentPanel.add(m_titleBar, cc.xy(1, 1));
			m_mainPanel.setOpaque(false);
			m_mainPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
			contentPanel.add(m_mainPanel, cc.xy(1, 2));
			m_titleBar.addMouseMotionListener(new MouseMotionAdapter() {
				public void mouseDragged(MouseEvent e) {
					// e.getX() is relative to the label, so subtracting the press offset gives the
					// pointer's travel; e.g. window at x=100, pressed at 20 and dragged to 35
					// moves the window to 115.
					int x = getX() + e.getX() - x0;
					int y = getY() + e.getY() - y0;
					setLocation(x, y);
				}
			});
			m_titleBar.setOpaque(true);
			m_titleBar.setHorizontalAlignment(JLabel.CENTER);
			m_titleBar.setFont(ResourceUtil.getFont(16));
			m_titleBar.setBackground(new Color(117, 152, 227));
			m_titleBar.addMouseListener(new MouseAdapter() {
				@Override
				public void mousePressed(MouseEvent e) {
					x0 = e.getX();
					y0 = e.getY();
				}
			});
			m_label.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					// Only a left-button click closes the window.
					if (e.getButton() == MouseEvent.BUTTON1) {
						closeWindow();
					}
				}
			});

		} catch (Exception ex) {
			// Any failure while building the frame is logged and swallowed, leaving a window with
			// only the parts added before it.
			m_logger.error(ResourceUtil.printExceptionStack(ex));
		}
	}

	/**
	 * 返回窗体是否已经关闭了
	 * 
	 * @return 返回是否已经关闭
	 */
	public boolean isclose() {
		return closed;
	}

	/**
	 * 显示窗体
	 */
	public void showWindow(Object userObj) {
		// A second call while the window is open does nothing, so the stored size is not reloaded
		// over the one the user has now.
		if (!closed) {
			return;
		}
		this.closed = false;
		if (autoSaveSize) {
			dlgSize = getDialogConfiguration(true);
			setSize(dlgSize.getWidth().intValue(), dlgSize.getHeight().intValue());
			dlgLoc = getDialogConfiguration(false);
			// The window is centred only when both stored x and y are negative, as with the -1
			// defaults; if just one is negative the stored pair is used as it is.
			if (dlgLoc.getWidth().intValue() < 0 && dlgLoc.getHeight().intValue() < 0) {
				ResourceUtil.moveWindowToCenter(this);
			} else {
				this.setLocation(dlgLoc.getWidth().intValue(), dlgLoc.getHeight().intValue());
			}
		}
		this.setVisible(true);
	}

	/**
	 * 关闭窗体
	 */
	public void closeWindow() {
		// 用户在处理窗体的时候，有可能将窗体变的很小，
		// 当下次打开的时候突然发现看不到窗体了
		// 所以如果当前窗体的宽度或高度小于最小值，就按最小值保存
		if (autoSaveSize) {
			try {
				int width = this.getWidth();
				int height = this.getHeight();
				if (width < minSize) {
					width = minSize;
				}
				if (height < minSize) {
					height = minSize;
				}
				// e.g. a 50x300 window is stored as 80x300.
				dlgSize.setWidth(width);
				dlgSize.setHeight(height);
				m_dataManager.universalSaver(dlgSize);
				// Location is saved after size; x and y go into the width and height fields of the
				// location record.
				dlgLoc.setWidth(this.getLocation().x);
				dlgLoc.setHeight(this.getLocation().y);
				m_dataManager.universalSaver(dlgLoc);
			} catch (Exception ex) {
				// A failed save is only logged; the window is still hidden and disposed below.
				m_logger.error(ResourceUtil.printExceptionStack(ex));
			}
		}
		this.setVisible(false);
		this.dispose();
		// Set last, so that showWindow can reopen this instance after disposal.
		this.closed = true;
	}

	/**
	 * 处理按钮
	 * 
	 * @param cmd
	 * 
	 */
	protected void processButton(String cmd) {

	}

	/**
	 * 处理表格选择的改变
	 * 
	 */
	protected void processTableSelection(IStoreTable t) {

	}

	/**
	 * 构造表格的对话框
	 * 
	 * @param id
	 *            显示的字符串ID
	 * @param isID
	 *            id是否表格配置文件的ID
	 * @param rowClass
	 *            行数据的类型
	 * @throws Exception
	 */
	protected void buildTableType(String id, boolean isID, Class rowClass)
			throws Exception {
		// Three columns with 10dlu side margins; the rows give the table a growing cell of at
		// least 40dlu and the buttons their preferred height below it.
		m_mainPanel.setLayout(new FormLayout("10dlu,fill:p:grow,10dlu",
				"10dlu,fill:40dlu:grow,5dlu,p,10dlu"));
		CellConstraints cc = new CellConstraints();
		m_mainPanel.add(this.buildStoreTable(id, isID, rowClass, false), cc.xy(2, 2));
		// m_buttonList must already be filled, because buildBtnPanel reads it once here; buttons
		// added to the list later are not shown.
		m_mainPanel.add(buildBtnPanel(), cc.xy(2, 4));
	}

	/**
	 * 构造表格的对话框
	 * 
	 * @param id
	 *            显示的字符串ID
	 * @param isID
	 *            id是否表格配置文件的ID
	 * @param rowClass
	 *            行数据的类型
	 * @param table2D
	 *            是否是二维表
	 * @return 返回组件
	 * @throws Exception
	 */

	protected JScrollPane buildStoreTable(String id, boolean isID, Class rowClass,
			boolean table2D) throws Exception {
		String config = null;
		if (isID) {
			// With isID set, the table configuration is loaded from the database by id; if none is
			// found it retries with the part of the id before the first colon, e.g. "goods:pick"
			// falls back to "goods".
			config = ResourceLoader.getCoreLoader().getConfigResourceFrmDB(id);
			if (config == null) {
				int index = id.indexOf(":");
				String newID = id.substring(0, index);
				config = ResourceLoader.getCoreLoader().getConfigResourceFrmDB(newID);
			}
		} else {
			// Otherwise the argument itself is the configuration text.
			config = id;
		}
		if (table2D) {
			// Each call replaces m_storeTable, so the field refers to the table built last.
			m_storeTable = new StoreTable2D();
		} else {
			m_storeTable = new StoreTable();
		}
		if (rowClass != null) {
			m_storeTable.setRowClass(rowClass);
		}
		m_storeTable.init(config);
		if (table2D) {
			m_storeTable.changeColumnDisplayProperty(2);
		}
		if (isID) {
			// The saver keeps the full id, not the colon-trimmed fallback, so changed table
			// settings are written under the id that was asked for.
			m_storeTable.registerSaver(new StoreTableSaver(id));
		}
		// 处理表格的选择改变事件
		m_storeTable.addRowSelectionListener(new MySelectionListener());
		JScrollPane tableScroll = new JScrollPane(m_storeTable.getJTable());
		// Both scroll bars are always shown, even when the table fits.
		tableScroll.setVerticalScrollBarPolicy(
				ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		tableScroll.setHorizontalScrollBarPolicy(
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		return tableScroll;
	}

	/**
	 * 构造按钮面板
	 * 
	 * @return 返回按钮面板
	 */
	protected JPanel buildBtnPanel() {
		// Buttons are right-aligned in m_buttonList order and all share one listener.
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		DlgButtonListener dlgListener = new DlgButtonListener();
		for (ButtonBean bean : m_buttonList) {
			JButton btn = new JButton(ResourceUtil.convertButtonText(bean.showName));
			buttonPanel.add(btn);
			// The action command is the raw showName while the label goes through
			// convertButtonText, so processButton overrides must compare against showName.
			btn.setActionCommand(bean.showName);
			btn.setFont(ResourceUtil.getFont(16));
			btn.addActionListener(dlgListener);
		}
		return buttonPanel;
	}

	private DialogConfiguration getDialogConfiguration(boolean size) {
		String name = null;
		if (size) {
			// e.g. the size record of a subclass is named DLG_SIZE followed by that subclass's
			// simple name.
			name = new StringBuilder(String.valueOf(DLG_SIZE)).append(this.getClass().getSimpleName()).toString();
		} else {
			name = new StringBuilder(String.valueOf(DLG_LOC)).append(this.getClass().getSimpleName()).toString();
		}
		DialogConfiguration config = null;
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("name", name);
		// Records are per user as well, matched on the current user's ID.
		paramMap.put("id", UserInfo.getCurrentUser().getUserID());
		List resultList = m_dataManager.universalQuery(GET_DIALOG_CONFIG, paramMap);
		// With no stored record, a new one is built from the init values, m_initWidth/m_initHeight
		// (400x400) for size or m_initX/m_initY (-1,-1) for location; it lives only in memory
		// until closeWindow saves it.
		if (resultList == null || resultList.size() == 0) {
			config = new DialogConfiguration();
			config.setConfigName(name);
			if (size) {
				config.setWidth(m_initWidth);
				config.setHeight(m_initHeight);
			} else {
				config.setWidth(m_initX);
				config.setHeight(m_initY);
			}
			config.setUserID(UserInfo.getCurrentUser().getUserID());
		} else {
			// If several rows match, only the first is used.
			config = (DialogConfiguration) resultList.get(0);
		}
		return config;
	}

	/**
	 * The named parameters :name and :id are filled from the map built in getDialogConfiguration.
	 */
	private static final String GET_DIALOG_CONFIG = "from DialogConfiguration d where d.configName = :name AND d.userID = :id";

	/**
	 * One button for buildBtnPanel; showName becomes both the label source and the action command
	 * passed to processButton.
	 */
	protected static class ButtonBean {
		private String showName = null;
		private String shortCut = null;

		public ButtonBean(String n, String s) {
			showName = n;
			shortCut = s;
		}

		public String getShowName() {
			return showName;
		}

		public String getShortCut() {
			return shortCut;
		}
	}

	private class DlgButtonListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			try {
				processButton(e.getActionCommand());
			} catch (Throwable ex) {
				m_logger.error(ResourceUtil.printExceptionStack(ex));
			}
		}
	}

	/**
	 * Forwards every row-selection change of m_storeTable to the processTableSelection hook.
	 */
	private class MySelectionListener implements IStoreTableRowSelectionListener {
		@Override
		public void rowSelectionChanged(IStoreTable t) {
			processTableSelection(t);
		}
	}

	/**
	 * Writes table configuration changes back to the database under the id given to
	 * buildStoreTable; with a null id nothing is written.
	 */
	private class StoreTableSaver implements IStoreTableSaver {
		private String m_configID = null;

		public void setConfigID(String id) {
			m_configID = id;
		}

		public StoreTableSaver(String configID) {
			m_configID = configID;
		}

		public void saveConfig(String config) {
			IResourceLoader loader = ResourceLoader.getCoreLoader();
			if (m_configID != null) {
				loader.setResourceToDBbyID(config, m_configID);
			}
		}
	}

}
