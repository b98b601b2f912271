/*
 * Base modal, undecorated dialog whose content is a title strip, a center panel built from a
 * configuration resource, and an optional bottom panel. showDlg runs a fixed order: init builds
 * the layout and key bindings, prepareUI lets a subclass look up controls in the built panel, and
 * then the dialog is sized, positioned and shown. Enter, Esc, F2 through F8 and F10 are bound on
 * the content pane to FunctionKeyAction. FunctionKeyAction and the CommandHandler given to the
 * dynamic panel both forward a command string to dispatchEvent, while control callbacks reach
 * dispatchControlEvent with a suffix. Subclasses override these hooks and getDlgResult, and set
 * dlgStatus to record how the dialog was closed.
 */
package com.evviza.ui;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.evviza.ui.control.DialogBorder;
import com.evviza.util.ResourceUtils;
import com.evviza.util.WindowMovingUtils;
import com.fenronor.swing.common.ui.AbstractCommandDispatcher;
import com.fenronor.swing.common.ui.DynamicPanel;
import com.fenronor.swing.common.ui.IDynamicPanel;
import com.fenronor.swing.common.ui.control.IControlListener;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.model.RetailOrder;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

// 所有自建UI基础类
public class FrontDialog extends JDialog {
	private static final long serialVersionUID = -785742280732436239L;

	/**
	 * Each shortcut string serves both as the InputMap key and as the action command that reaches
	 * dispatchEvent, so subclasses compare incoming commands against these constants.
	 */
	protected static final String SHORT_CUT_F10 = "F10";

	protected static final String SHORT_CUT_F8 = "F8";

	protected static final String SHORT_CUT_F7 = "F7";

	protected static final String SHORT_CUT_F6 = "F6";

	protected static final String SHORT_CUT_F5 = "F5";

	protected static final String SHORT_CUT_F4 = "F4";

	protected static final String SHORT_CUT_F2 = "F2";

	protected static final String SHORT_CUT_F3 = "F3";

	public static final String ENTER_SHORTCUT = "Enter";

	public static final String ESC_SHORTCUT = "Esc"; 

	protected static final String Enter = ENTER_SHORTCUT;

	protected static final String Esc = ESC_SHORTCUT;

	/**
	 * Defaults to Esc, so a dialog closed without any handler changing it reports the cancel
	 * status.
	 */
	protected String dlgStatus = ESC_SHORTCUT;

	/**
	 * Decides where buildCenterDynPanel reads the panel configuration; it must be set before
	 * showDlg, because the configuration is read inside init.
	 */
	private boolean loadFromDB;

	/**
	 * Stays null when the resource ID is empty or loading fails before the assignment, which is
	 * why subclass prepareUI methods check it first.
	 */
	protected IDynamicPanel panel;

	private String dlgTitle;

	protected JFrame parent;
	
	public boolean isLoadFromDB() {
		return loadFromDB;
	}
	
	public void setLoadFromDB(boolean loadFromDB) {
		this.loadFromDB = loadFromDB;
	}
	
	public String getDlgStatus() {
		return dlgStatus;
	}
	
	public void setDlgStatus(String dlgStatus) {
		this.dlgStatus = dlgStatus;
	}

	/**
	 * The dialog is modal, so setVisible(true) in showDlg blocks until closeDlg hides it; callers
	 * then read getDlgStatus and getDlgResult.
	 */
	public FrontDialog(JFrame parent) {
		super(parent);
		this.parent = parent;
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setUndecorated(true);
		setModal(true);
		setResizable(true);
		WindowMovingUtils.enableUndecoratedMoving(this);
	}

	/**
	 * The title is not set on the window; init shows it as a label in the title panel.
	 */
	public FrontDialog(String title, JFrame parent) {
		this(parent);
		this.dlgTitle = title;
	}

	public void showDlg(Object initObject) {
		showDlg(initObject, null);
	}

	/**
	 * prepareUI must follow init so that panel already holds the built controls, and sizing must
	 * follow both so pack measures the final content.
	 */
	public void showDlg(Object initObject, Dimension dimension) {
		init(dlgTitle); // 初始化对话框
		prepareUI(initObject); // 从产品对话框中获取配置参数

		setDialogSize(dimension); // 设置大小,缺省为自适应
		setLocationRelativeTo(parent);

		setFocusableWindowState(true);
		setVisible(true);
	}

	/**
	 * Base result is null; subclasses return what the user entered.
	 */
	public Object getDlgResult() {
		return null;
	}

	/**
	 * A null dimension packs to the preferred size; otherwise a fixed size such as new
	 * Dimension(400, 300) is applied.
	 */
	protected void setDialogSize(Dimension dimension) {
		if (null == dimension) {
			pack();
		} else {
			setSize(dimension);
		}
	}

	private void init(String title) {
		JPanel contentPane = new JPanel();
		// One growing column and three rows: title, center and bottom. With no bottom panel, the
		// center spans rows 2 and 3 through xywh(1, 2, 1, 2).
		FormLayout layout = new FormLayout("p:grow", "p,p:grow,p:grow");
		CellConstraints cc = new CellConstraints();
		contentPane.setOpaque(true);
		contentPane.setLayout(layout);
		contentPane.setBackground(Color.WHITE);

		contentPane.add(buildTitlePanel(title), cc.xy(1, 1));
		JPanel botPanel = buildBottomDynPanel();
		if (null != botPanel) {
			contentPane.add(buildCenterDynPanel(), cc.xy(1, 2));
			contentPane.add(botPanel, cc.xy(1, 3));
		} else {
			contentPane.add(buildCenterDynPanel(), cc.xywh(1, 2, 1, 2));
		}

		// WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes each key fire while focus is on any descendant.
		// The "ActionCommandKey" value, which is Action.ACTION_COMMAND_KEY, becomes the event's
		// action command, so each fresh FunctionKeyAction passes its own shortcut string on.
		contentPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), ENTER_SHORTCUT);
		AbstractAction enterAction = new FrontDialog.FunctionKeyAction();
		enterAction.putValue("ActionCommandKey", ENTER_SHORTCUT);
		contentPane.getActionMap().put(ENTER_SHORTCUT, enterAction);

		contentPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), ESC_SHORTCUT);
		AbstractAction escAction = new FrontDialog.FunctionKeyAction();
		escAction.putValue("ActionCommandKey", ESC_SHORTCUT);
		contentPane.getActionMap().put(ESC_SHORTCUT, escAction);

		contentPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0), SHORT_CUT_F2);
		AbstractAction f2Action = new FrontDialog.FunctionKeyAction();
		f2Action.putValue("ActionCommandKey", SHORT_CUT_F2);
		contentPane.getActionMap().put(SHORT_CUT_F2, f2Action);

		contentPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), SHORT_CUT_F3);
		AbstractAction f3Action = new FrontDialog.FunctionKeyAction();
		f3Action.putValue("ActionCommandKey", SHORT_CUT_F3);
		contentPane.getActionMap().put(SHORT_CUT_F3, f3Action);

		contentPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), SHORT_CUT_F4);
		AbstractAction f4Action = new FrontDialog.FunctionKeyAction();
		f4Action.putValue("ActionCommandKey", SHORT_CUT_F4);
		contentPane.getActionMap().put(SHORT_CUT_F4, f4Action);

		contentPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), SHORT_CUT_F5);
		AbstractAction f5Action = new FrontDialog.FunctionKeyAction();
		f5Action.putValue("ActionCommandKey", SHORT_CUT_F5);
		contentPane.getActionMap().put(SHORT_CUT_F5, f5Action);

		contentPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), SHORT_CUT_F6);
		AbstractAction f6Action = new FrontDialog.FunctionKeyAction();
		f6Action.putValue("ActionCommandKey", SHORT_CUT_F6);
		contentPane.getActionMap().put(SHORT_CUT_F6, f6Action);

		contentPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_F7, 0), SHORT_CUT_F7);
		AbstractAction f7Action = new FrontDialog.FunctionKeyAction();
		f7Action.putValue("ActionCommandKey", SHORT_CUT_F7);
		contentPane.getActionMap().put(SHORT_CUT_F7, f7Action);

		contentPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0), SHORT_CUT_F8);
		AbstractAction f8Action = new FrontDialog.FunctionKeyAction();
		f8Action.putValue("ActionCommandKey", SHORT_CUT_F8);
		contentPane.getActionMap().put(SHORT_CUT_F8, f8Action);
		
		contentPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0), SHORT_CUT_F10);
		AbstractAction f10Action = new FrontDialog.FunctionKeyAction();
		f10Action.putValue("ActionCommandKey", SHORT_CUT_F10);
		contentPane.getActionMap().put(SHORT_CUT_F10, f10Action);
		
		contentPane.setBorder(new DialogBorder());
		getContentPane().add(contentPane);
	}

	/**
	 * A null or blank title still yields the colored strip, keeping row 1 filled.
	 */
	private JPanel buildTitlePanel(String title) {
		JPanel titlePanel = new JPanel();
		titlePanel.setBackground(new Color(240, 248, 255));
		if (null != title && !"".equals(title.trim())) {
			JLabel titleLabel = new JLabel(title);
			titleLabel.setOpaque(false);
			titleLabel.setFont(ResourceUtil.getFont(18));
			titlePanel.add(titleLabel);
		}
		titlePanel.setOpaque(true);
		return titlePanel;
	}

	/**
	 * Hook run after init with the object given to showDlg, passed unchanged.
	 */
	protected void prepareUI(Object initObject) {
	}

	/**
	 * An empty or null value leaves the panel's visibility type untouched.
	 */
	protected String dlgVisibilityType() {
		return "";
	}

	/**
	 * An empty ID makes buildCenterDynPanel return a plain empty panel without loading any
	 * configuration.
	 */
	protected String getCenterDynPanelResourceID() {
		return "";
	}

	protected JComponent buildCenterDynPanel() {
		JPanel centerPanel = new JPanel();
		String resourceID = getCenterDynPanelResourceID();
		if (null == resourceID || "".equals(resourceID)) {
			centerPanel.setOpaque(true);
			return centerPanel;
		}
		String leftConfig = null;
		try {
			// With loadFromDB set, the configuration is fetched by resource ID. Otherwise it is
			// read by name, using the concrete subclass and the path "resource/" + ID, such as
			// resource/Panel_Discount.xml.
			if (isLoadFromDB())
				leftConfig = ResourceUtils.getConfigResourceFrmDB(resourceID);
			else {
				leftConfig = ResourceUtils.getResourceStringByName(this.getClass(),
						"resource/" + resourceID);
			}
			panel = DynamicPanel.createDynamicPanel(leftConfig, new FrontDialog.CommandHandler());
			String visibility = dlgVisibilityType();
			if (null != visibility && !"".equals(visibility))
				panel.setControlVisibilityType(visibility);
			panel.addControlListener(new FrontDialog.MyControlListener());
			centerPanel = panel.buildPanel();
		} catch (RuntimeException e) {
			String msg = "查找配置文件出现异常";
			JOptionPane.showMessageDialog(this, msg);
			ResourceUtils.logException(e, msg);
			closeDlg();
		} catch (Exception e) {
			ResourceUtils.logException(e, resourceID);
			return centerPanel;
		}
		centerPanel.setOpaque(true);
		return centerPanel;
	}

	/**
	 * Null by default, which lets the center panel take both lower rows.
	 */
	protected JPanel buildBottomDynPanel() {
		return null;
	}

	/**
	 * Hiding returns control from the blocking setVisible call in showDlg; dispose then releases
	 * the window.
	 */
	protected void closeDlg() {
		setVisible(false);
		dispose();
	}

	/**
	 * Receives commands from both the key bindings and the dynamic panel's CommandHandler; the
	 * base version ignores them all.
	 */
	protected void dispatchEvent(String command) throws RuntimeException {
	}

	/**
	 * The suffix is "Item", "Focus" or "Enter", or null when editing finished.
	 */
	protected void dispatchControlEvent(String name, String suffix) {
	}
	
	/**
	 * Any exception from dispatchEvent is rethrown wrapped in a RuntimeException.
	 */
	protected class CommandHandler extends AbstractCommandDispatcher {
		private static final long serialVersionUID = 6722142602496518701L;

		public void actionPerformed(ActionEvent e) {
			try {
				FrontDialog.this.dispatchEvent(e.getActionCommand());
			} catch (Exception ex) {
				throw new RuntimeException(ex);
			}
		}
	}

	/**
	 * Maps each control callback onto dispatchControlEvent with its suffix; the editMode argument
	 * of enterHit is not used.
	 */
	protected class MyControlListener implements IControlListener {
		public void itemChanged(String controlName) {
			FrontDialog.this.dispatchControlEvent(controlName, "Item");
		}

		public void editFinished(String controlName) {
			FrontDialog.this.dispatchControlEvent(controlName, null);
		}

		public void controlGainFocus(String controlName) {
			FrontDialog.this.dispatchControlEvent(controlName, "Focus");
		}

		public void enterHit(String controlName, String editMode) {
			FrontDialog.this.dispatchControlEvent(controlName, "Enter");
		}
	}

	protected class FunctionKeyAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		public void actionPerformed(ActionEvent e) {
			try {
				FrontDialog.this.dispatchEvent(e.getActionCommand());
			} catch (Exception ex) {
				throw new RuntimeException(ex);
			}
		}
	}

	/**
	 * Launches a payment dialog with no parent frame for an empty RetailOrder on the event thread;
	 * a look-and-feel failure is only printed, and startup continues.
	 */
	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					UIManager.setLookAndFeel(UIManager
							.getSystemLookAndFeelClassName());
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				FrontPaymentDialog dlg = new FrontPaymentDialog(null,
						FrontPaymentDialog.VISIBILITY_ADD);

				dlg.showDialog(new RetailOrder());
			}
		});
	}
}
