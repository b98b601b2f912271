/*
 * Base modal dialog that builds its content from a configured table or a dynamic control panel
 * plus a row of buttons, binds F1–F12, ESC and ENTER, and remembers its size per user and dialog
 * name. Subclasses fill m_buttonList and call buildTableType or buildDynamicType, or set their own
 * JPanel content and call buildBtnPanel and registerShortCut, then override the empty process
 * hooks. A bound key whose name matches a button's shortcut clicks that button, so processButton
 * gets the button label; other keys go to processShortCut. buildBtnPanel loads the saved size and
 * the windowClosed handler writes it back when it changed. The owner frame is static state that
 * setMainFrame must set before construction.
 */
package com.fenronor.swing.core.ui.dialog;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.common.ui.AbstractKeylListener;
import com.fenronor.swing.common.ui.DynamicPanel;
import com.fenronor.swing.common.ui.IDynamicPanel;
import com.fenronor.swing.common.ui.IDynamicPanelBeanFactory;
import com.fenronor.swing.common.ui.IStoreTable;
import com.fenronor.swing.common.ui.StoreTable;
import com.fenronor.swing.common.ui.StoreTable2D;
import com.fenronor.swing.common.ui.control.ICheckLabel;
import com.fenronor.swing.common.ui.control.ICheckLabelListener;
import com.fenronor.swing.common.ui.control.IControlListener;
import com.fenronor.swing.common.ui.control.IDynamicComponent;
import com.fenronor.swing.common.ui.control.ILabel;
import com.fenronor.swing.common.ui.table.IStoreTableSaver;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.UserInfo;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.IDataSourceManager;
import com.fenronor.swing.core.datasource.model.DialogConfiguration;
import com.fenronor.swing.core.resource.IResourceLoader;
import com.fenronor.swing.core.resource.ResourceLoader;
import com.fenronor.swing.core.ui.MainFrame;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;

import org.apache.log4j.Logger;

/**
 * 保存窗口的大小的简单对话框的基类
 * 
 * 
 */
public class SizeSavedDlg extends JDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * Shared by all instances and read only by the constructor, so setMainFrame affects only
	 * dialogs created after it.
	 */
	private static JFrame mainFrame;

	public static int OK_OPTION=0;
	
	public static int CANCEL_OPTION=1;
	
	/**
	 * One listener instance serves every check label registered through registerCheckListener.
	 */
	private MyCheckListner m_checkListner = new MyCheckListner();

	/**
	 * Filled by registerCheckListener so processCheckControlChanged can find the component to
	 * focus.
	 */
	private Map<String, IDynamicComponent> m_checkMap = new HashMap<String, IDynamicComponent>();

	/**
	 * buildBtnPanel appends the class's simple name, e.g. a ProfileDlg gets
	 * "SizeSavedDlg:ProfileDlg", which is the lookup key unless ownDlgName is set.
	 */
	private String DLG_NAME = "SizeSavedDlg:";

	/**
	 * The size record loaded or created by getDialogConfiguration; saveDlgConfiguration does
	 * nothing while it is null.
	 */
	private DialogConfiguration config = null;

	/**
	 * Key code to key name, filled by registerShortCut and read by ControlKeyListener; empty until
	 * registerShortCut runs.
	 */
	private Map<Integer, String> m_shortCutKeyMap = new HashMap<Integer, String>();

	/**
	 * Key name to button, filled by buildBtnPanel; FunctionKeyAction clicks the button it finds
	 * here.
	 */
	protected Map<String, JButton> m_shortCutMap = new HashMap<String, JButton>();

	/**
	 * 设置父窗口，请务必在窗口实例化之前先设置 否则无模式相关信息
	 * 
	 * @param frame
	 */
	public static void setMainFrame(JFrame frame) {
		// A null frame falls back to the application's main frame.
		if (frame != null) {
			mainFrame = frame;
		} else {
			mainFrame = MainFrame.getMainFrame();
		}
	}

	/**
	 * Initial width and height are used when no size is stored or autoSaveSize is false, and are
	 * copied into a new size record.
	 */
	protected int m_initWidth = 400;

	protected int m_initHeight = 400;

	/**
	 * Read only when buildBtnPanel runs, so changes must come before it; list order is the
	 * left-to-right order of the buttons.
	 */
	protected List<ButtonBean> m_buttonList = new ArrayList<ButtonBean>();

	/**
	 * 已完成基本ui的构建
	 */
	protected boolean m_buildReady = false;

	protected static Logger m_logger = org.apache.log4j.Logger
			.getLogger(SizeSavedDlg.class);

	protected IDynamicPanel m_dynamicPanel = null;

	protected IStoreTable m_storeTable = null;

	/**
	 * 标示是否自动保存窗口大小
	 */
	protected boolean autoSaveSize = true;

	/**
	 * When set before buildBtnPanel it replaces DLG_NAME as the stored-size key, so dialogs can
	 * share or separate saved sizes.
	 */
	protected String ownDlgName = null;

	public SizeSavedDlg() {
		// Uses the static frame's value at this moment; a null owner gives a dialog without a
		// parent frame.
		super(mainFrame);
		setTitle("多项选择");
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setModal(true);
		// Default buttons: OK bound to F3 and cancel to ESC; subclasses clear the list to replace
		// them.
		m_buttonList.add(new ButtonBean(OK_BUTTON, "F3"));
		m_buttonList.add(new ButtonBean(CANCEL_BUTTON, "ESC"));

	}

	/**
	 * Table in grid row 2, buttons in row 4; registerShortCut comes after setContentPane because
	 * it binds keys on the content pane.
	 */
	protected void buildTableType(String config, boolean isID, Class rowClass)
			throws Exception {
		JPanel contentPanel = new JPanel();
		FormLayout layout = new FormLayout("10dlu,fill:p:grow,10dlu",
				"10dlu,fill:100dlu:grow,5dlu,p,10dlu");
		contentPanel.setLayout(layout);

		CellConstraints cc = new CellConstraints();
		contentPanel.add(this.buildStoreTable(config, isID, rowClass, false),
				cc.xy(2, 2));
		contentPanel.add(this.buildBtnPanel(), cc.xy(2, 4));
		this.setContentPane(contentPanel);
		registerShortCut();
	}

	/**
	 * With isID, id is a database config key; if nothing is stored under it, the part before the
	 * first colon is tried, e.g. "a:b" falls back to "a". Such ids must contain a colon whenever
	 * no exact entry exists, or substring throws.
	 */
	protected JScrollPane buildStoreTable(String id, boolean isID,
			Class rowClass, boolean table2D) throws Exception {
		String config = null;
		if (isID) {
			config = ResourceLoader.getCoreLoader().getConfigResourceFrmDB(id);
			if (config == null) {
				int index = id.indexOf(":");
				String newID = id.substring(0, index);
				config = ResourceLoader.getCoreLoader()
						.getConfigResourceFrmDB(newID);
			}
		} else {
			config = id;
		}

		if (table2D) {
			m_storeTable = new StoreTable2D();
		} else {
			m_storeTable = new StoreTable();
		}

		// The row class is set before init so init can use it.
		if (rowClass != null) {
			m_storeTable.setRowClass(rowClass);
		}
		m_storeTable.init(config);
		// The 2D display change is applied only after init has built the table.
		if (table2D) {
			m_storeTable.changeColumnDisplayProperty(2);
		}

		// The saver keeps the full id, not the colon fallback, so edited settings are written
		// under the requested key.
		if (isID) {
			// 使用ID 则保存起来，否则将失去配置
			m_storeTable.registerSaver(new StoreTableSaver(id));
		}
		// Key releases inside the table go to processShortCut by key name, without clicking
		// buttons.
		m_storeTable.setKeyListener(new ControlKeyListener());
		JScrollPane tableScroll = new JScrollPane(m_storeTable.getJTable());
		tableScroll
				.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		tableScroll
				.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		return tableScroll;
	}

	protected void buildDynamicType(String config,
			IDynamicPanelBeanFactory factory, String visiblity) throws Exception {

		JPanel panel = new JPanel(new FormLayout(
				"10dlu,p:grow,10dlu", "10dlu,fill:20dlu:grow,5dlu,p,10dlu"));

		CellConstraints cc = new CellConstraints();

		panel.add(this.buildDynamicPanel(config, factory, visiblity), cc.xy(2,
				2));

		panel.add(this.buildBtnPanel(), cc.xy(2, 4));
		this.setContentPane(panel);
		registerShortCut();

	}

	/**
	 * The factory and visibility type are optional; listeners are attached before buildPanel.
	 * m_dynamicPanel must exist before registerCheckListener is called.
	 */
	protected JPanel buildDynamicPanel(String config,
			IDynamicPanelBeanFactory factory, String visiblity) throws Exception {
		if (factory != null) {
			m_dynamicPanel = DynamicPanel.createDynamicPanel(config, factory);
		} else {
			m_dynamicPanel = DynamicPanel.createDynamicPanel(config);
		}
		if (visiblity != null) {
			m_dynamicPanel.setControlVisibilityType(visiblity);
		}
		m_dynamicPanel.addControlListener(new MyControlListener());
		m_dynamicPanel.addKeyListener(new ControlKeyListener(), true);
		JPanel p = m_dynamicPanel.buildPanel();
		p.setOpaque(false);
		return p;
	}

	/**
	 * The window hooks run only after buildBtnPanel has installed the window listener.
	 */
	protected void onWindowOpened() {

	}

	protected void onWindowActivated() {

	}

	/**
	 * cmd is the button's raw label (its action command), e.g. OK_BUTTON, not its shortcut name.
	 */
	protected void processButton(String cmd) {

	}

	/**
	 * cmd is a key name such as "F5"; from ControlKeyListener it is null for keys that
	 * registerShortCut did not bind.
	 */
	protected void processShortCut(String cmd) {

	}

	/**
	 * Called on windowClosing, before DISPOSE_ON_CLOSE disposes the dialog.
	 */
	protected void processCloseWindow() {

	}

	protected void processEnterHit(String cmd, String type) {

	}

	protected void processEditFinished(String cmd) {

	}

	protected void processItemChanged(String cmd) {

	}

	protected static final String OK_BUTTON = "确定(F3)";

	protected static final String CANCEL_BUTTON = "取消(ESC)";

	/**
	 * 构建控制键监听器
	 */
	public class ControlKeyListener extends AbstractKeylListener {

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.fenronor.swing.common.ui.AbstractKeylListener#keyReleased(java.lang.String,
		 *      java.awt.event.KeyEvent)
		 */
		public void keyReleased(String name, KeyEvent e) {
			// Key codes not in the map yield null, which is still passed on.
			String cmd = m_shortCutKeyMap.get(new Integer(e
					.getKeyCode()));

			processShortCut(cmd);
		}

	}

	/**
	 * Initialised with the other fields before the constructor body runs; used for size records
	 * and by subclasses.
	 */
	protected IDataSourceManager m_dataManager = DataSourceFactory
			.getUserSourceManager();

	/**
	 * 注册快捷键
	 */
	protected void registerShortCut() {

		// The cast needs a JPanel content pane, so subclasses set one with setContentPane before
		// calling this.
		JPanel contentPanel = (JPanel) this.getContentPane();

		// Keystroke F1
		contentPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), "F1");
		AbstractAction f1 = new FunctionKeyAction();
		// Swing passes this value as the ActionEvent's action command, which is how
		// FunctionKeyAction knows which key fired.
		f1.putValue("ActionCommandKey", "F1");
		contentPanel.getActionMap().put("F1", f1);
		m_shortCutKeyMap.put(new Integer(KeyEvent.VK_F1), "F1");

		// Keystroke F2
		contentPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0), "F2");
		AbstractAction f2 = new FunctionKeyAction();
		f2.putValue("ActionCommandKey", "F2");
		contentPanel.getActionMap().put("F2", f2);
		m_shortCutKeyMap.put(new Integer(KeyEvent.VK_F2), "F2");

		// Keystroke F3
		contentPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
		AbstractAction f3 = new FunctionKeyAction();
		f3.putValue("ActionCommandKey", "F3");
		contentPanel.getActionMap().put("F3", f3);
		m_shortCutKeyMap.put(new Integer(KeyEvent.VK_F3), "F3");

		// Keystroke F4
		contentPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
		AbstractAction f4 = new FunctionKeyAction();
		f4.putValue("ActionCommandKey", "F4");
		contentPanel.getActionMap().put("F4", f4);
		m_shortCutKeyMap.put(new Integer(KeyEvent.VK_F4), "F4");

		// Keystroke F5
		contentPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
		AbstractAction f5 = new FunctionKeyAction();
		f5.putValue("ActionCommandKey", "F5");
		contentPanel.getActionMap().put("F5", f5);
		m_shortCutKeyMap.put(new Integer(KeyEvent.VK_F5), "F5");

		// Keystroke F6
		contentPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
		AbstractAction f6 = new FunctionKeyAction();
		f6.putValue("ActionCommandKey", "F6");
		contentPanel.getActionMap().put("F6", f6);
		m_shortCutKeyMap.put(new Integer(KeyEvent.VK_F6), "F6");

		// Keystroke F7
		contentPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_F7, 0), "F7");
		AbstractAction f7 = new FunctionKeyAction();
		f7.putValue("ActionCommandKey", "F7");
		contentPanel.getActionMap().put("F7", f7);
		m_shortCutKeyMap.put(new Integer(KeyEvent.VK_F7), "F7");

		// Keystroke F8
		contentPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0), "F8");
		AbstractAction f8 = new FunctionKeyAction();
		f8.putValue("ActionCommandKey", "F8");
		contentPanel.getActionMap().put("F8", f8);
		m_shortCutKeyMap.put(new Integer(KeyEvent.VK_F8), "F8");

		// Keystroke F9
		contentPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_F9, 0), "F9");
		AbstractAction f9 = new FunctionKeyAction();
		f9.putValue("ActionCommandKey", "F9");
		contentPanel.getActionMap().put("F9", f9);
		m_shortCutKeyMap.put(new Integer(KeyEvent.VK_F9), "F9");

		// Keystroke F10
		contentPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0), "F10");
		AbstractAction f10 = new FunctionKeyAction();
		f10.putValue("ActionCommandKey", "F10");
		contentPanel.getActionMap().put("F10", f10);
		m_shortCutKeyMap.put(new Integer(KeyEvent.VK_F10), "F10");

		// Keystroke F11
		contentPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_F11, 0), "F11");
		AbstractAction f11 = new FunctionKeyAction();
		f11.putValue("ActionCommandKey", "F11");
		contentPanel.getActionMap().put("F11", f11);
		m_shortCutKeyMap.put(new Integer(KeyEvent.VK_F11), "F11");

		// Keystroke F12
		contentPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
		AbstractAction f12 = new FunctionKeyAction();
		f12.putValue("ActionCommandKey", "F12");
		contentPanel.getActionMap().put("F12", f12);
		m_shortCutKeyMap.put(new Integer(KeyEvent.VK_F12), "F12");

		// Keystroke ESC
		contentPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "ESC");
		AbstractAction ESC = new FunctionKeyAction();
		ESC.putValue("ActionCommandKey", "ESC");
		contentPanel.getActionMap().put("ESC", ESC);
		m_shortCutKeyMap.put(new Integer(KeyEvent.VK_ESCAPE), "ESC");

		// Keystroke ENTER
		contentPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
		AbstractAction ENTER = new FunctionKeyAction();
		ENTER.putValue("ActionCommandKey", "ENTER");
		contentPanel.getActionMap().put("ENTER", ENTER);
		m_shortCutKeyMap.put(new Integer(KeyEvent.VK_ENTER), "ENTER");

	}

	/**
	 * 功能性按钮响应键
	 * 
	 * 
	 */
	private class FunctionKeyAction extends AbstractAction {

		private static final long serialVersionUID = 1L;

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent e) {
			try {
				// A matching button is clicked, which reaches processButton through
				// DlgButtonListener with the button label; otherwise the key name goes to
				// processShortCut. Throwables are logged, not rethrown.
				JButton btn = m_shortCutMap.get(e.getActionCommand());
				if (btn != null) {
					btn.doClick();
				} else {
					processShortCut(e.getActionCommand());
				}
			} catch (Throwable ex) {
				m_logger.error(ResourceUtil.printExceptionStack(ex));
			}
		}
	}

	protected JPanel buildBtnPanel() {
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.setOpaque(false);

		DlgButtonListener dlgListener = new DlgButtonListener();

		JButton btn;

		Iterator<ButtonBean> iter = m_buttonList.iterator();
		while (iter.hasNext()) {
			ButtonBean bean = iter.next();
			// The shown text goes through convertButtonText, but the action command keeps the raw
			// label, so processButton can compare it with constants like OK_BUTTON.
			btn = new JButton(ResourceUtil.convertButtonText(bean.showName));
			// A later bean with the same shortcut replaces the earlier mapping, so the key clicks
			// only the last such button.
			m_shortCutMap.put(bean.shortCut, btn);
			buttonPanel.add(btn);
			btn.setActionCommand(bean.showName);
			btn.setFont(ResourceUtil.getFont(16));
			btn.addActionListener(dlgListener);
		}

		// A new listener is added on every call, so hooks run once per call made.
		this.addWindowListener(new WindowAdapter() {
			public void windowActivated(WindowEvent e) {
				onWindowActivated();
			}

			public void windowOpened(WindowEvent e) {
				onWindowOpened();
			}

			public void windowClosed(WindowEvent e) {
				super.windowClosing(e);
				// windowClosed fires after disposal; the size is written only when it differs from
				// the record.
				if (autoSaveSize) {
					try {
						saveDlgConfiguration();
					} catch (Exception ex) {
						m_logger.error(ResourceUtil.printExceptionStack(ex));
					}
				}
			}

			public void windowClosing(WindowEvent we) {
				processCloseWindow();
			}

		});

		// autoSaveSize must be cleared before this call to skip the stored-size lookup.
		if (autoSaveSize) {
			DLG_NAME = DLG_NAME + this.getClass().getSimpleName();
			DialogConfiguration dlgConf = getDialogConfiguration();
			// A missing row yields a new record holding the initial size, so null here means the
			// lookup failed.
			if (dlgConf != null)
				this.setSize(dlgConf.getWidth().intValue(), dlgConf.getHeight()
						.intValue());
			else
				this.setSize(m_initWidth, m_initHeight);
		} else {
			this.setSize(m_initWidth, m_initHeight);
		}
		return buttonPanel;
	}

	private class DlgButtonListener implements ActionListener {

		/**
		 * Default constructor
		 */
		public DlgButtonListener() {
		}

		public void actionPerformed(ActionEvent e) {
			try {
				processButton(e.getActionCommand());
			} catch (Throwable ex) {
				m_logger.error(ResourceUtil.printExceptionStack(ex));
			}

		}

	}

	/**
	 * Records are keyed by dialog name and current user ID, bound as the name and id parameters.
	 */
	private static final String GET_DIALOG_CONFIG = "from DialogConfiguration d where d.configName = :name AND d.userID = :id";

	private DialogConfiguration getDialogConfiguration() {
		try {
			String name = ownDlgName;
			if (name == null) {
				name = DLG_NAME;
			}
			Map paramMap = new HashMap();
			paramMap.put("name", name);
			paramMap.put("id", UserInfo.getCurrentUser().getUserID());
			Object dlgConfig = m_dataManager.singelObjectQuery(
					GET_DIALOG_CONFIG, paramMap);
			// The new record is not saved here; saveDlgConfiguration writes it only if the closing
			// size differs, e.g. initial 400x400 closed at 400x400 writes nothing, while 500x400
			// writes a row.
			if (dlgConfig == null) {
				config = new DialogConfiguration();
				config.setConfigName(name);
				config.setWidth(new Integer(m_initWidth));
				config.setHeight(new Integer(m_initHeight));
				config.setUserID(UserInfo.getCurrentUser().getUserID());
			} else {
				config = (DialogConfiguration) dlgConfig;
			}
			return config;
		} catch (Exception ex) {
			// Any lookup failure is logged and returns null, leaving config unchanged; the dialog
			// then opens at its initial size.
			m_logger.error(ResourceUtil.printExceptionStack(ex));
			return null;
		}

	}

	private void saveDlgConfiguration() throws Exception {
		if (config != null) {
			Integer conWidth = config.getWidth();
			Integer conHeight = config.getHeight();
			int dlgWidth = this.getWidth();
			int dlgHeight = this.getHeight();
			// A record lacking either dimension is filled from the current size and saved without
			// comparing.
			if (conWidth == null || conHeight == null) {
				config.setWidth(new Integer(dlgWidth));
				config.setHeight(new Integer(dlgHeight));
				m_dataManager.universalSaver(config);
				return;
			}
			int conWValue = conWidth.intValue();
			int conHValue = conHeight.intValue();
			// Saves when either dimension changed, e.g. 400x400 stored and 400x450 on close
			// rewrites both values.
			if (dlgWidth != conWValue || dlgHeight != conHValue) {
				config.setWidth(new Integer(dlgWidth));
				config.setHeight(new Integer(dlgHeight));
				m_dataManager.universalSaver(config);
			}

		}
	}

	/**
	 * Every named control found joins one new ButtonGroup, so they act as mutually exclusive
	 * choices; names not on the panel are skipped, and a null or empty list does nothing.
	 */
	protected void registerCheckListener(List nameList) {
		if (nameList == null || nameList.size() == 0) {
			return;
		}

		ButtonGroup discountGroup = new ButtonGroup();
		for (int i = 0; i < nameList.size(); i++) {
			String controlName = (String) nameList.get(i);
			IDynamicComponent comp = m_dynamicPanel
					.getControlByName(controlName);
			if (comp != null) {
				m_checkMap.put(controlName, comp);
				comp.registerButtonGroup(discountGroup);
				ILabel label = comp.getLabel();
				if (label instanceof ICheckLabel) {

					((ICheckLabel) label).addChangeListener(m_checkListner);
				}
			}
		}
	}

	/**
	 * Only a change to checked moves focus; controlName must be one registered through
	 * registerCheckListener, since an unknown name gives a null component here.
	 */
	protected void processCheckControlChanged(boolean newStatus,
			String controlName) {
		if (newStatus) {
			IDynamicComponent component = this.m_checkMap
					.get(controlName);

			component.getFocusGrabber(false).grabFocus();
		}
	}

	protected class MyCheckListner implements ICheckLabelListener {

		public void checkControlChanged(boolean newStatus, String controlName) {
			processCheckControlChanged(newStatus, controlName);

		}

	}

	/**
	 * A button's label and its key name; only names bound by registerShortCut (F1–F12, ESC, ENTER)
	 * can click it from the keyboard.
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

	/**
	 * Forwards item changes, finished edits and Enter presses to the process hooks; focus gains
	 * are ignored.
	 */
	private class MyControlListener implements IControlListener {

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.fenronor.swing.common.ui.control.IControlListener#itemChanged(java.lang.String)
		 */
		public void itemChanged(String name) {
			processItemChanged(name);

		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.fenronor.swing.common.ui.control.IControlListener#controlGainFocus(java.lang.String)
		 */
		public void controlGainFocus(String name) {

		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.fenronor.swing.common.ui.control.IControlListener#editFinished(java.lang.String)
		 */
		public void editFinished(String name) {
			processEditFinished(name);

		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.fenronor.swing.common.ui.control.IControlListener#enterHit(java.lang.String,
		 *      java.lang.String)
		 */
		public void enterHit(String name, String type) {
			processEnterHit(name, type);

		}

	}

	/**
	 * Writes a table's changed configuration back to the database under the stored id; with a null
	 * id nothing is written.
	 */
	private class StoreTableSaver implements IStoreTableSaver {

		private String m_configID = null;

		public void setConfigID(String id) {
			m_configID = id;
		}

		/**
		 * @param configID
		 */
		public StoreTableSaver(String configID) {

			m_configID = configID;
		}

		/**
		 * 执行保存操作
		 */
		public void saveConfig(String config) {

			IResourceLoader loader = ResourceLoader.getCoreLoader();
			if (m_configID != null) {
				loader.setResourceToDBbyID(config, m_configID);
			}

		}

	}

}
