/*
 * Builds and runs the application's single main window: a scrollable desktop where each plugin
 * panel opens as a maximized internal frame, beside a fixed navigation frame. getMainFrame creates
 * the one instance, and init(bean) fills it with the desktop, navigation frame, menu bar and
 * toolbars, and sets static per-right flags on table renderers. activePanelByPath turns a
 * "plugin;panel" path into an IPluginPanel through the plugin map, then reuses or creates its
 * frame. Two inverse maps (frame to panel, panel to frame) are kept in step by createAddFrame and
 * removeFrameFromMap; in config mode, two path/frame maps are used instead. Closing the window
 * runs the doBeforeExit prompts, then a backup, marks the user offline and exits.
 */
package com.fenronor.swing.core.ui;

import com.fenronor.scrollabledesktop.BaseInternalFrame;
import com.fenronor.scrollabledesktop.DesktopMediator;
import com.fenronor.scrollabledesktop.IWarningClickListener;
import com.fenronor.scrollabledesktop.JScrollableDesktopPane;
import com.fenronor.swing.common.ui.AbstractStoreTable;
import com.fenronor.swing.common.ui.LookFeelPreference;
import com.fenronor.swing.common.ui.OptionPane;
import com.fenronor.swing.common.ui.StoreTable;
import com.fenronor.swing.common.ui.StoreTreeTable;
import com.fenronor.swing.common.ui.UniversalSearchCreator;
import com.fenronor.swing.common.ui.table.render.DoubleCurrencyCellRenderer3;
import com.fenronor.swing.common.ui.table.render.PercentCellRenderer2;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.NorviroAbstract;
import com.fenronor.swing.core.NorviroRunning;
import com.fenronor.swing.core.UserInfo;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.IDataSourceManager;
import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.datasource.model.ComboxValues;
import com.fenronor.swing.core.datasource.model.UnprocessOrderView;
import com.fenronor.swing.core.datasource.util.DBUtil;
import com.fenronor.swing.core.plugin.IPlugin;
import com.fenronor.swing.core.plugin.IPluginPanel;
import com.fenronor.swing.core.resource.ResourceLoader;
import com.fenronor.swing.core.ui.beans.MainFrameBean;
import com.fenronor.swing.core.ui.beans.ToolBar;
import com.fenronor.swing.core.ui.beans.ToolBarBean;
import com.fenronor.swing.core.ui.dialog.LoginDialog;
import com.fenronor.swing.core.ui.dialog.NativeSplashScreen;
import com.fenronor.swing.core.ui.dialog.UnprocessOrderListDialog;
import com.fenronor.swing.core.ui.dialog.setup.BackgroundTask;
import com.fenronor.swing.core.ui.dialog.setup.BirthdayWarningSetup;
import com.fenronor.swing.core.ui.dialog.setup.NewMailCheckerSetup;
import com.fenronor.swing.core.ui.dialog.setup.SystemCheckerSetup;
import com.fenronor.swing.core.ui.dialog.setup.SystemDigitSetup;
import com.fenronor.swing.core.ui.table.InboundCurrencyCellRenderer;
import com.fenronor.swing.core.ui.table.InboundPercentCellRenderer;
import com.fenronor.swing.core.ui.table.MoveInCurrencyCellRenderer;
import com.fenronor.swing.core.ui.table.MoveInPercentCellRenderer;
import com.fenronor.swing.core.ui.table.MoveOutCurrencyCellRenderer;
import com.fenronor.swing.core.ui.table.MoveOutPercentCellRenderer;
import com.fenronor.swing.core.util.DBDialectUtil;
import com.fenronor.swing.core.util.UserRightConfigFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

public class MainFrame extends JFrame {

	private static final long serialVersionUID = 1L;

	/**
	 * Holds the one instance, created lazily by getMainFrame; the window listener disposes it
	 * through this field.
	 */
	private static MainFrame m_frame = null;
	private JMenuBar m_menuBar = null;
	
	/**
	 * Initial child-frame size copied from the bean in init; a new frame is set to it just before
	 * being maximized.
	 */
	private int m_childFrameInitWidth = 0;
	private int m_childFrameInitHeight = 0;
	
	/**
	 * True while changeRightPanelSize has replaced the desktop with one panel's JPanel in the
	 * content pane.
	 */
	private boolean m_maxizeRightPanel = false;
	
	/**
	 * Set only by setMainfrmToolBar; changeRightPanelSize and showToolBar dereference it, so that
	 * setter must run before them.
	 */
	private JToolBar m_toolBar = null;
	private JScrollableDesktopPane m_deskTop;
	private NavigationFrameContent m_navigationFrmContent = null;
	/**
	 * Base title of the navigation frame; outside config mode, init appends the unit name, data
	 * source name and user ID.
	 */
	private String m_naviFrameTitle = "导航图";

	private JInternalFrame m_navigationFrame = null;
	/**
	 * Inverse of m_panel2FrameMap; both are filled by createAddFrame and emptied together by
	 * removeFrameFromMap, and the panel keys are the open panels scanned by doBeforeExit and
	 * relogin.
	 */
	private Map m_frame2PanelMap = new HashMap();
	private Map m_panel2FrameMap = new HashMap();

	private ImageIcon m_imageIcon = null;

	/**
	 * Plugin name to IPlugin, supplied by setPluginMap; while it is null, activePanelByPath throws
	 * outside config mode and isPanelPathExist returns false.
	 */
	private Map m_pluginMap = null;

	/**
	 * Config-mode pair: path to frame here, frame to path in m_configFrameMap, kept in step by
	 * activePanelByPathConfig and removeFrameFromMap.
	 */
	private Map m_configPanelMap = new HashMap();
	private Map m_configFrameMap = new HashMap();
	
	/**
	 * Toolbars built from the bean in init; their shown/hidden state is persisted under the
	 * setting name MainBarVisible.
	 */
	private List m_mainToolBarList = new ArrayList();
	
	private MainFrameBean m_frameBean = null;

	private MainFrame() {
		// The window is never closed directly; only the windowClosing handler below can dispose
		// it, and doBeforeExit can veto that.
		this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				try {
					if (!doBeforeExit()) {
						return;
					}
					// Disposing fires windowClosed, so the backup, status update and System.exit
					// run only after the user has confirmed.
					m_frame.dispose();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			public void windowClosed(WindowEvent we) {
				// Runs the backup/restore step first, then marks the current user offline, and
				// only then ends the process.
				DBDialectUtil.execBackupAndRestore();
				DBUtil.updateUserStatus(UserInfo.getCurrentUser().getUserID(), false);
				System.exit(0);
			}

			public void windowOpened(WindowEvent e) {
				// Relies on init having run before the window is shown, because m_navigationFrame
				// is created there.
				m_navigationFrame.requestFocus();
			}

		});

	
	}

	/**
	 * Returns true when exit may go ahead. Each open panel with status 1 or 2 triggers its own
	 * close_apps_warning prompt, so two such panels ask twice, and any No returns false. If no
	 * panel had either status, one close_apps_warning2 prompt is shown instead. Outside config
	 * mode, the login time is then recorded; a missing manager returns true at once and a failed
	 * update is only printed.
	 */
	public boolean doBeforeExit() {
		boolean alreadyAsk = false;
		// Copies the keys so that the loop walks a snapshot rather than the map's live key set.
		List list = new ArrayList(this.m_panel2FrameMap.keySet());
		for (int i = 0; i < list.size(); i++) {
			IPluginPanel panel = (IPluginPanel) list.get(i);
			if ((panel.getPanelStatus() == 1)
					|| (panel.getPanelStatus() == 2)) {
				alreadyAsk = true;
				if (!showChoiceMessage("close_apps_warning")) {
					return false;
				}
			}
		}

		if (!alreadyAsk) {
			if (!showChoiceMessage("close_apps_warning2")) {
				return false;
			}
		}

		if (!NorviroAbstract.isInConfigMode()) {
			IDataSourceManager manager = DataSourceFactory.getUserSourceManager();
			if (manager == null) {
				return true;
			}
			try {
				manager.updateUserLoginTime(UserInfo.getCurrentUser(), UserInfo
						.getLoginTime());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return true;
	}

	/**
	 * Creates the frame on first call and returns the same object afterwards; it has no content
	 * until init runs.
	 */
	public static MainFrame getMainFrame() {
		if (m_frame == null) {
			m_frame = new MainFrame();
		}
		return m_frame;
	}
	
	
	/**
	 * Unlike doBeforeExit, asks only about panels with status 1 or 2, with no generic prompt, and
	 * a No aborts. It then records the login time, marks the user offline, disposes every plugin
	 * frame and the navigation frame, clears all four maps and shows the login dialog. Cancelling
	 * there ends the process. Otherwise it reloads user rights, reruns init with the stored bean
	 * and updates the table-config right.
	 */
	public void relogin(){
		List list = new ArrayList(this.m_panel2FrameMap.keySet());
		for (int i = 0; i < list.size(); i++) {
			IPluginPanel panel = (IPluginPanel) list.get(i);
			if ((panel.getPanelStatus() == 1)
					|| (panel.getPanelStatus() == 2)) {
				if (!showChoiceMessage("close_apps_warning")) {
					return;
				}
			}
		}
		
		if (!NorviroAbstract.isInConfigMode()) {
			IDataSourceManager manager = DataSourceFactory.getUserSourceManager();
			if (manager != null) {			
				try {
					manager.updateUserLoginTime(UserInfo.getCurrentUser(), UserInfo.getLoginTime());
					DBUtil.updateUserStatus(UserInfo.getCurrentUser().getUserID(), false);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		
		try {
			
			// A snapshot is needed because dispose fires internalFrameClosed, whose handler
			// removes entries from m_panel2FrameMap while this loop runs.
			List frameList = new ArrayList(m_panel2FrameMap.values());
			if(frameList!=null && frameList.size()>0){
				for (int i = 0; i < frameList.size(); i++) {
					JInternalFrame frm = (JInternalFrame)frameList.get(i);
					frm.dispose();
					m_deskTop.remove(frm);
				}
			}
			
			
			m_navigationFrame.dispose();
			m_deskTop.remove(m_navigationFrame);
			m_navigationFrame = null;
			// Clears whatever the close handlers left behind, so the new session starts with no
			// mappings.
			m_frame2PanelMap.clear();
			m_panel2FrameMap.clear();
			m_configPanelMap.clear();
			m_configFrameMap.clear();
			
			LoginDialog login =new LoginDialog();
			login.showLoginDlg(NorviroRunning.getDataSourceName());
			if (login.getDialogOption() == LoginDialog.CANCEL_OPTION) {
				System.exit(0);
			}

			NativeSplashScreen splash = new NativeSplashScreen(ResourceUtil
					.getIcon("system/Login.png"));
			splash.setVisible(true);
			
			Cursor hourglassCursor = new Cursor(Cursor.WAIT_CURSOR);
			splash.setCursor(hourglassCursor);
			
			// Called with true before init, so the right checks inside init and just below use the
			// result of this call rather than the previous user's.
			UserRightConfigFactory.getUserRightConfig(true);
			
			
			// Reuses the bean saved by the first init; init removes the old desktop before adding
			// a new one.
			init(m_frameBean);
			
			if (UserRightConfigFactory.getUserRightConfig().isAllowed("调整表格栏目")) {
				AbstractStoreTable.enableRightChangeTableConfig(true);
			}else{
				AbstractStoreTable.enableRightChangeTableConfig(false);
			} 
			
			Cursor normalCursor = new Cursor(Cursor.DEFAULT_CURSOR);
			splash.setCursor(normalCursor);
			splash.setVisible(false);
			splash.dispose();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	

	/**
	 * Stores the bean for relogin and builds the whole window content. It can run more than once,
	 * and each run installs a new desktop, navigation frame and menu bar. Right flags are set
	 * explicitly to true or false, so a flag left by a previous user is overwritten.
	 */
	public void init(MainFrameBean frameBean) throws Exception {
		this.m_frameBean = frameBean;
		
		UniversalSearchCreator.setMainFrame(this);
		
		this.m_childFrameInitHeight = frameBean.getChildFrameInitHeight();
		this.m_childFrameInitWidth = frameBean.getChildFrameInitWidth();

		this.setFont(ResourceUtil.getFont());
		this.setTitle(frameBean.getFrameTitle());
		this.m_imageIcon = ResourceUtil.getIcon(frameBean.getFrameIcon());
		this.setIconImage(this.m_imageIcon.getImage());

		int screenWith = Toolkit.getDefaultToolkit().getScreenSize().width;
		int screenHight = Toolkit.getDefaultToolkit().getScreenSize().height;

		// Uses the full screen width and 30 pixels less than the screen height; a 1920x1080 screen
		// gives a 1920x1050 window.
		this.setSize(new Dimension(screenWith, screenHight - 30));

		Container container = this.getContentPane();
		container.setBackground(Color.RED);

		// On a repeat call (relogin), removes the previous desktop first so that only the new one
		// sits in the content pane.
		if (m_deskTop != null) {
			this.getContentPane().remove(m_deskTop);
			this.getContentPane().validate();
			this.getContentPane().repaint();
		}

		m_deskTop = new JScrollableDesktopPane();
		this.getContentPane().add(m_deskTop, BorderLayout.CENTER);
		m_deskTop.registerDefaultFrameIcon(ResourceUtil.getIcon(frameBean.getFrameIcon()));

		String newFrameTitle = m_naviFrameTitle;
		if (!NorviroAbstract.isInConfigMode()) {
			newFrameTitle = m_naviFrameTitle + "(店名:"
					+ com.fenronor.swing.core.datasource.UnitInfoUtil.getThisUnitName() + ",帐套:"
					+ NorviroRunning.getDataSourceName() + ",用户:"
					+ UserInfo.getCurrentUser().getUserID() + ")";
		}
		m_navigationFrame = new BaseInternalFrame(newFrameTitle, true, false,
				true, true);
		m_navigationFrame.setFrameIcon(m_imageIcon);

		m_navigationFrmContent = new NavigationFrameContent(frameBean);

		m_navigationFrame.getContentPane().add(
				m_navigationFrmContent.getJPanel());

		// Packs to the content's preferred size before turning off maximizing and resizing, so the
		// navigation frame keeps that size.
		m_navigationFrame.pack();
		m_navigationFrame.setMaximizable(false);
		m_navigationFrame.setResizable(false);
		// The shared listener calls m_navigationFrmContent.restore when this frame is activated.
		m_navigationFrame.addInternalFrameListener(new FrameListener());

		m_navigationFrame.setVisible(true);
		m_deskTop.add(m_navigationFrame);

		// Config mode skips owner-frame registration, digit setup, the warning listener, the
		// timers and the birthday check.
		if (!NorviroAbstract.isInConfigMode()) {
			ResourceLoader.initMsapping();
			StoreTable.setOwnerFrame(this);
			StoreTreeTable.setOwnerFrame(this);
			OptionPane.setOwnerFrame(this);

			LookFeelPreference
					.setFractionDigit(SystemDigitSetup.getDigitNumber());

			// Needs m_deskTop, which was created above; double-clicks on desktop warnings are
			// routed to WarningClickListener.
			this.getDesktopMediator().registerListener(
					new WarningClickListener());

			SystemCheckerSetup.setupTimer();
			NewMailCheckerSetup.setupTimer();
			BackgroundTask.setupTimer();

			BirthdayWarningSetup.checkWarning();

		}
		DBUtil.loadMapInfo(-1);
		
		// Each right sets a static visibility flag on a pair of renderers; the else branches clear
		// flags that an earlier login may have set.
		if (UserRightConfigFactory.getUserRightConfig().isAllowed("看成本价")) {
			DoubleCurrencyCellRenderer3.setRightToSee(true);
			PercentCellRenderer2.setRightToSee(true);
		}else{
			DoubleCurrencyCellRenderer3.setRightToSee(false);
			PercentCellRenderer2.setRightToSee(false);
		}
		
		if (UserRightConfigFactory.getUserRightConfig().isAllowed("进货价录入")) {
			InboundPercentCellRenderer.setRightToSee(true);
			InboundCurrencyCellRenderer.setRightToSee(true);
		}else{
			InboundPercentCellRenderer.setRightToSee(false);
			InboundCurrencyCellRenderer.setRightToSee(false);
		}
		
		if (UserRightConfigFactory.getUserRightConfig().isAllowed("查看调出价")) {
			MoveOutPercentCellRenderer.setRightToSee(true);
			MoveOutCurrencyCellRenderer.setRightToSee(true);
		}else{
			MoveOutPercentCellRenderer.setRightToSee(false);
			MoveOutCurrencyCellRenderer.setRightToSee(false);
		}
		
		if (UserRightConfigFactory.getUserRightConfig().isAllowed("查看调入价")) {
			MoveInPercentCellRenderer.setRightToSee(true);
			MoveInCurrencyCellRenderer.setRightToSee(true);
		}else{
			MoveInPercentCellRenderer.setRightToSee(false);
			MoveInCurrencyCellRenderer.setRightToSee(false);
		}
		

		this.m_menuBar = frameBean.getMenuBar();
		this.setJMenuBar(this.m_menuBar);

		List toolBarlist = frameBean.getToolBarBeanList();

		// Each bean yields a toolbar wired to a new StoreCmdHandler; every toolbar is recorded so
		// that its visibility can be switched later.
		for (int i = 0; i < toolBarlist.size(); i++) {
			ToolBarBean toolBarBean = (ToolBarBean) toolBarlist.get(i);
			ToolBar bar = toolBarBean.getJToolBar(new StoreCmdHandler(),
					new HashMap(), null);
			JToolBar toolBar = bar.getJToolBar();
			this.m_mainToolBarList.add(toolBar);
			this.getContentPane().add(toolBar, BorderLayout.PAGE_START);			
		}
		
		// With no stored setting, it saves true and leaves the toolbars visible; any stored value
		// other than true, ignoring case, hides them all.
		ComboxValues setting = this.getComboxByName("MainBarVisible");
		if(setting==null){
			this.saveComboxValues("MainBarVisible", "true");
		}else{
			String value = setting.getValue();
			if(!"true".equalsIgnoreCase(value)){
				for (int i = 0; i < m_mainToolBarList.size(); i++) {
					JToolBar toolBar = (JToolBar)m_mainToolBarList.get(i);
					toolBar.setVisible(false);
				}
			}
		}
		
		// Marks the user online as the last step; windowClosed and relogin set this back to false.
		DBUtil.updateUserStatus(UserInfo.getCurrentUser().getUserID(), true);

	}
	
	/**
	 * Persists the choice first, then applies it to every toolbar built by init.
	 */
	public void setMainToolBarVisible(boolean visible){
		
		if(visible){
			this.saveComboxValues("MainBarVisible", "true");
		}else{
			this.saveComboxValues("MainBarVisible", "false");
		}
		
		for (int i = 0; i < m_mainToolBarList.size(); i++) {
			JToolBar toolBar = (JToolBar)m_mainToolBarList.get(i);
			toolBar.setVisible(visible);
		}
	}

	/**
	 * The toolbar starts hidden; showToolBar and changeRightPanelSize decide when it appears.
	 */
	public void setMainfrmToolBar(JToolBar bar) {
		m_toolBar = bar;
		m_toolBar.setVisible(false);
		this.getContentPane().add(bar, BorderLayout.PAGE_START);
	}

	public void setPluginMap(Map map) {
		this.m_pluginMap = map;
	}

	/**
	 * Toggles one panel between filling the window and living in a desktop frame, so calls with
	 * the same panel must alternate. Maximizing hides the menu and toolbar, removes the panel's
	 * frame from the desktop and both maps without disposing it (no close events fire), and puts
	 * the JPanel alone in the content pane. Restoring rebuilds the content pane with the desktop
	 * and toolbars and opens a new frame through createAddFrame.
	 */
	public void changeRightPanelSize(IPluginPanel panel) {
		if (m_maxizeRightPanel) {
			this.m_menuBar.setVisible(true);
			this.m_toolBar.setVisible(true);
			m_maxizeRightPanel = false;
			this.getContentPane().removeAll();
			this.getContentPane().add(m_deskTop);
			this.getContentPane().add(m_toolBar, BorderLayout.PAGE_START);
			for (int i = 0; i < m_mainToolBarList.size(); i++) {
				this.getContentPane().add((JToolBar) m_mainToolBarList.get(i), BorderLayout.PAGE_START);
			}
			createAddFrame(panel);
			this.getContentPane().validate();
			this.getContentPane().repaint();
		} else {
			this.m_menuBar.setVisible(false);
			this.m_toolBar.setVisible(false);
			m_maxizeRightPanel = true;
			JInternalFrame frame = (JInternalFrame) m_panel2FrameMap
					.get(panel);
			m_deskTop.remove(frame);
			removeFrameFromMap(frame);
			this.getContentPane().removeAll();
			this.getContentPane().add(panel.getJPanel());
		}
	}

	public void showToolBar(boolean b) {
		m_toolBar.setVisible(b);
	}

	/**
	 * True only when the plugin map is set, the plugin part names a known plugin and
	 * getPanelByName returns a panel; "A;B" looks up plugin A, panel B.
	 */
	public boolean isPanelPathExist(String path) {
		if (this.m_pluginMap == null) {
			return false;
		}
		if (path == null) {
			return false;
		}
		String pluginName = this.getPluginName(path);
		String panelName = this.getPanelName(path);

		IPlugin plugin = (IPlugin) m_pluginMap.get(pluginName);
		if (plugin == null) {
			return false;
		}

		IPluginPanel panel = plugin.getPanelByName(panelName);
		if (panel == null) {
			return false;
		}

		return true;
	}

	/**
	 * Shows the panel named by path and hands status and startUserObject to onPanelActivated. An
	 * open frame is selected and maximized, and the panel is notified only when startUserObject is
	 * non-null or status is 4. A new frame always notifies the panel. A path with no ';' has a
	 * null panel name and returns silently, with no message.
	 */
	public void activePanelByPath(String path, int status, Object startUserObject) {
		if (NorviroAbstract.isInConfigMode()) {
			this.activePanelByPathConfig(path);
			return;
		}
		
		if (this.m_pluginMap == null) {
			throw new RuntimeException("plugin map need to set");
		}
		if (path == null) {
			return;
		}

		String pluginName = this.getPluginName(path);
		String panelName = this.getPanelName(path);

		IPlugin plugin = (IPlugin) this.m_pluginMap.get(pluginName);
		if (plugin == null) {
			this.showMessage("panel_access_failed");
			return;
		}

		IPluginPanel panel = plugin.getPanelByName(panelName);
		if (panel == null) {
			if (panelName != null) {
				this.showMessage("panel_access_failed");
			}
			return;
		}
		JInternalFrame frame = (JInternalFrame) m_panel2FrameMap.get(panel);
		if (frame != null) {
			// Selects and maximizes the existing frame rather than creating a second one; each
			// panel has at most one frame in the maps.
			m_deskTop.setSelectedFrame(frame);
			try {
				frame.setMaximum(true);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			
			if (startUserObject != null || status == 4) {
				panel.onPanelActivated(status, startUserObject);
			}				
		} else { 
			createAddFrame(panel);
			panel.onPanelActivated(status, startUserObject);
		}
	}

	public NavigationFrameContent getNavigationFrame() {
		return m_navigationFrmContent;
	}

	public DesktopMediator getDesktopMediator() {
		return this.m_deskTop.getDesktopMediator();
	}

	public void switchNewMail(boolean b, Integer number) {
		this.getDesktopMediator().switchNewMail(b, number);
	}

	public void switchReturnWarning(boolean b, Integer number) {
		this.getDesktopMediator().switchReturnWarning(b, number);
	}

	public void switchStockWarning(boolean on, Integer number) {
        this.getDesktopMediator().switchStockWarning(on, number);
	}

	public void switchUnprocessOrderWarning(boolean on, Integer number) {
        this.getDesktopMediator().switchUnprocessedOrder(on, number);
	}

	public void switchFastMovingWarning(boolean on, Integer number) {
        this.getDesktopMediator().switchFastMovingWarning(on, number);
	}

	public void switchSlowMovingWarning(boolean on, Integer number) {
        this.getDesktopMediator().switchSlowMovingWarning(on, number);
	}

	/**
	 * Returns the first stored setting with this name, or null for a blank name, no rows or a
	 * failed query. A failure therefore looks like a missing setting, and init would then save
	 * true.
	 */
	private ComboxValues getComboxByName(String name) {
		try {
			if (name == null || name.trim().length() == 0) {
				return null;
			}
			String query = "from ComboxValues o where o.name='" + name + "'";
			List list = DataSourceFactory.getUserSourceManager().universalQuery(query, null);
			if (list != null && list.size() > 0) {
				return (ComboxValues) list.get(0);
			} else {
				return null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Updates the stored row if one exists, otherwise creates one; a failed save is only printed.
	 */
	private void saveComboxValues(String name, String value) {
		if (value == null || name == null) {
			return;
		}
		ComboxValues combox = this.getComboxByName(name);
		if (combox != null) {
			combox.setValue(value);
		} else {
			combox = new ComboxValues();
			combox.setName(name);
			combox.setValue(value);
		}
		try {
			DataSourceFactory.getUserSourceManager().universalSaver(combox);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	
	
	/**
	 * One instance is attached to each frame the desktop holds: the navigation, plugin and config
	 * frames. Frames with no mapped panel skip the panel callbacks.
	 */
	private class FrameListener extends InternalFrameAdapter {
		// 点击
		public void internalFrameActivated(InternalFrameEvent e) {
			// In config mode, activation neither refreshes panels nor restores the navigation
			// content.
			if (NorviroAbstract.isInConfigMode()) {
				return;
			}
			JInternalFrame frame = e.getInternalFrame();
			IPluginPanel panel = (IPluginPanel) m_frame2PanelMap
					.get(frame);
			if (panel != null) {
				panel.refresh();
			}
			
			if (frame == m_navigationFrame) {
				m_navigationFrmContent.restore();
			}
		}

		public void internalFrameOpened(InternalFrameEvent e) {
		}

		// 点击有编辑状态的窗口的关闭
		public void internalFrameClosing(InternalFrameEvent e) {
			// Plugin frames use DO_NOTHING_ON_CLOSE, so they close only when onPanelClosing
			// returns true; frames with no mapped panel are disposed at once.
			IPluginPanel panel = (IPluginPanel) m_frame2PanelMap
					.get(e.getInternalFrame());
			boolean closing = true;
			if (panel != null) {
				closing = panel.onPanelClosing(e.getInternalFrame());
			}
			if (closing) {
				e.getInternalFrame().dispose();
			}
		}

		// 内框架 失去焦点
		public void internalFrameDeactivated(InternalFrameEvent e) {
			IPluginPanel panel = (IPluginPanel) m_frame2PanelMap
					.get(e.getInternalFrame());
			if (panel != null) {
				panel.onPanelDeActivated();
			}
		}

		// 已关闭窗口
		public void internalFrameClosed(InternalFrameEvent e) {
			// Notifies the panel, then drops the frame's entries, so a later activePanelByPath for
			// that panel builds a new frame.
			IPluginPanel panel = (IPluginPanel) m_frame2PanelMap
					.get(e.getInternalFrame());
			if (panel != null) {
				panel.onPanelClosed();
			}
			removeFrameFromMap(e.getInternalFrame());
		}
	}

	/**
	 * Picks the map pair by the current mode; a frame not present in the maps leads to removals of
	 * absent or null keys, which HashMap accepts.
	 */
	private void removeFrameFromMap(JInternalFrame frame) {
		if (NorviroAbstract.isInConfigMode()) {
			String path = (String)m_configFrameMap.get(frame);			
			m_configFrameMap.remove(frame);
			m_configPanelMap.remove(path);
		} else {
			IPluginPanel panel = (IPluginPanel) m_frame2PanelMap.get(frame);
			m_frame2PanelMap.remove(frame);
			m_panel2FrameMap.remove(panel);			
		}
	}

	// path has the form "plugin;panel"
	private String getPluginName(String path) {
		if (path == null) {
			return null;
		}
		// Splits at the first ';' only when it is not the first character: "P;Q" gives P, "P"
		// gives P, and ";Q" gives the whole ";Q".
		int index = path.indexOf(';');
		if (index > 0) {
			return path.substring(0, index);
		} else {
			return path;
		}
	}

	/**
	 * Takes everything after the first ';', even at index 0: "P;Q" gives Q, ";Q" gives Q, "P;"
	 * gives an empty name and "P" gives null.
	 */
	private String getPanelName(String path) {
		if (path == null) {
			return null;
		}
		int index = path.indexOf(';');
		if (index >= 0) {
			return path.substring(index + 1);
		} else {
			return null;
		}
	}

	/**
	 * Opens a new frame for the panel and records it in both maps. The title is getWindowTitle
	 * when non-null, otherwise getShowName. The size is set before maximizing, so the frame
	 * returns to the initial child size when restored. A panel whose getJPanel is null gets no
	 * frame and no map entries, yet activePanelByPath still calls its onPanelActivated.
	 */
	private void createAddFrame(IPluginPanel panel) {
		JPanel jPanel = panel.getJPanel();
		if (jPanel == null) {
			return;
		}
		String title = panel.getShowName();
		if (panel.getWindowTitle() != null) {
			title = panel.getWindowTitle();
		}

		JInternalFrame frame = new BaseInternalFrame(title, true, true, true,
				true);
		panel.setFrame(frame);
		frame.setFrameIcon(m_imageIcon);
		frame.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		frame.addInternalFrameListener(new FrameListener());

		m_deskTop.add(frame);
		m_deskTop.setSelectedFrame(frame);

		frame.setSize(m_childFrameInitWidth, m_childFrameInitHeight);
		try {
			frame.setMaximum(true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		frame.setVisible(true);
		frame.setContentPane(jPanel);
		// The maps are filled only after the frame is on the desktop, so a failure above leaves no
		// mapping behind.
		m_frame2PanelMap.put(frame, panel);
		m_panel2FrameMap.put(panel, frame);
	}

	/**
	 * Config mode keys frames by the raw path, which is also used as the title; the edit panel
	 * comes from the left panel, which is cast to TaskPaneLeftPaneConfig.
	 */
	private void activePanelByPathConfig(String path) {
		JInternalFrame frame = (JInternalFrame) m_configPanelMap.get(path);

		if (frame != null) {
			m_deskTop.setSelectedFrame(frame);
			try {
				frame.setMaximum(true);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			TaskPaneLeftPaneConfig leftPanel = (TaskPaneLeftPaneConfig) LeftPanelBase
					.getLeftPanelBase();

			JPanel comp = (JPanel) leftPanel.createEditPanel(getPluginName(path), getPanelName(path));

			frame = new BaseInternalFrame(path, true, true, true, true);
			frame.setContentPane(comp);

			m_deskTop.add(frame);

			frame.addInternalFrameListener(new FrameListener());

			m_deskTop.setSelectedFrame(frame);

			frame.setSize(m_childFrameInitWidth, m_childFrameInitHeight);

			try {
				frame.setMaximum(true);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			frame.setVisible(true);

			m_configPanelMap.put(path, frame);
			m_configFrameMap.put(frame, path);
		}

	}

	/**
	 * Looks up the text by ID; if none is found, no dialog appears.
	 */
	protected void showMessage(String msgID) {
		String msg = ResourceLoader.getCoreLoader().getString(msgID);
		if (msg == null) {
			return;
		}

		OptionPane.showMessageBox(this, msg, JOptionPane.INFORMATION_MESSAGE,
				JOptionPane.DEFAULT_OPTION);

	}

	/**
	 * Returns true only for result 0, the first button of a YES_NO dialog; a missing text counts
	 * as No, which makes doBeforeExit and relogin stop.
	 */
	protected boolean showChoiceMessage(String msgID) {
		String msg = ResourceLoader.getCoreLoader().getString(msgID);
		if (msg == null) {
			return false;
		}
		int result = OptionPane.showMessageBox(this, msg,
				JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_OPTION);
		if (result == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Turns desktop warning commands into panel paths. Commands other than the unprocessed-order
	 * one pass status 0 and no object, so a panel that is already open is only reselected, not
	 * notified.
	 */
	private class WarningClickListener implements IWarningClickListener {
		public void doubleClicked(String cmd) {
			if (DesktopMediator.UN_PROCESSED_CMD.equals(cmd)) {
				UnprocessOrderListDialog dlg = new UnprocessOrderListDialog();
				dlg.showDialog();
				List list = dlg.getSelectList();
				if (list == null || list.size() <= 0) {					
				}else{
					// Uses only the first selected order; its number is passed as the start object
					// with status 1, so the target panel is notified even if it is already open.
					UnprocessOrderView view = (UnprocessOrderView)list.get(0);
					String orderNumber = view.getOrderNumber();
					
					// When the branch's unit type equals the literal checked here and the user
					// answers Yes, the order goes to the wholesale-return panel and the method
					// returns; otherwise it goes to the store move-in panel.
					if(UnitInfoUtil.getUnitTyoeByCode(view.getBranchID()).equals("加盟")){//加盟店来单提示
						int select = JOptionPane.showConfirmDialog(null, "该单来自加盟店，是否需要转换为批发退货？", "加盟店的调出单提示", JOptionPane.YES_NO_OPTION);
						if(select == JOptionPane.YES_OPTION)
						{
							MainFrame.getMainFrame().activePanelByPath("销售业务;批发退货",
									1, orderNumber);
							return;
						}
					}
					MainFrame.getMainFrame().activePanelByPath("调拨管理;门店调入",
							1, orderNumber);
				}
				

			} else if (DesktopMediator.NEW_MAIL_WARNING_CMD.equals(cmd)) {
				MainFrame.this.activePanelByPath("管理短信;收件箱",
						0, null);
			} else if (DesktopMediator.STOCK_WARNING_CMD.equals(cmd)) {
				MainFrame.this
						.activePanelByPath("报表中心;库存报警报表",
								0, null);
			} else if (DesktopMediator.RETURN_WARNING_CMD.equals(cmd)) {
				MainFrame.this
						.activePanelByPath("会员管理;生日提醒报表",
								0, null);
			}
			return;
		}

	}
	
	
}
