/*
 * Base window for the cashier screens. Its constructor routes window opening and closing to the
 * empty onWindowOpen and onWindowClose hooks. registerShortCut, which a subclass must call itself,
 * binds function and control keys on the content pane to actions that hand a fixed command string
 * to processShortCut. dispatchEvent turns a command into a reflective call of a matching
 * do...Action method. FrontStoreTableSaver writes table layouts through the shared resource
 * loader, and ScreenDimension reports the current screen size.
 */
package com.evviza.ui;

import com.fenronor.swing.common.ui.table.IStoreTableSaver;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.resource.IResourceLoader;
import com.fenronor.swing.core.resource.ResourceLoader;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.Method;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

/**
 * 
 * 收银机界面下的所有页面的基类。 此基类缺省处理了如下内容： <br>
 * <li>界面窗口的关闭事件，初始化事件等</li> <li>界面的快捷键处理基类，继承此类后需要依照喜好键值重载本方法</li> <li>定义了缺省的常用
 * 资源,如加载回执等</li> <li>屏幕幕尺寸定义</li>
 * 
 */
public class FrontBaseFrame extends JFrame {
	private static final long serialVersionUID = 1L;

	/**
	 * These strings are the commands processShortCut receives, so subclasses compare against them;
	 * changing one changes what every subclass must match.
	 */
	protected static final String SHORT_CUT_F12 = "F12";

	protected static final String SHORT_CUT_F11 = "F11";

	protected static final String SHORT_CUT_F10 = "F10";

	protected static final String SHORT_CUT_F9 = "F9";

	protected static final String SHORT_CUT_F8 = "F8";

	protected static final String SHORT_CUT_F7 = "F7";

	protected static final String SHORT_CUT_F6 = "F6";

	protected static final String SHORT_CUT_F5 = "F5";

	protected static final String SHORT_CUT_F4 = "F4";

	protected static final String SHORT_CUT_F3 = "F3";

	protected static final String SHORT_CUT_F2 = "F2";

	protected static final String SHORT_CUT_HOME = "Home";

	protected static final String SHORT_CUT_END = "End";

	protected static final String SHORT_CUT_DELETE = "Delete";
	
	/**
	 * Command sent for Ctrl+Q.
	 */
	protected static final String SHORT_CUT_CTRL_COMMAND = "CTRLQ";

	protected static final String SHORT_CUT_UP = "Up";

	protected static final String SHORT_CUT_DOWN = "Down";

	protected static final String ENTER_SHORTCUT = "Enter";

	protected static final String ESC_SHORTCUT = "Esc";

	/**
	 * registerShortCut sends ESC_SHORTCUT for the Escape key, not this value.
	 */
	protected static final String ESCAPE_SHORTCUT = "Escape";

	protected static final String SHORT_CUT_ALT_S_COMMAND = "AltS";
	
	protected static final String SHORT_CUT_ALT_X_COMMAND = "AltX";
	
	/**
	 * Shared core loader; FrontStoreTableSaver saves through it.
	 */
	protected IResourceLoader m_load = ResourceLoader.getCoreLoader();

	protected ScreenDimension m_sd = new ScreenDimension();

	protected static final String PRINT_BTN_IMG = "toolbar/Printer_32.png";

	protected static final String EXCEL_BTN_IMG = "toolbar/XP_32_Excel_file.png";
	
	protected static final String EXCEL_EXPROT = "Excel";

	protected static final String PRINT = "Print";

	/**
	 * Created with getClass(), so messages are logged under the concrete subclass's name.
	 */
	protected Logger m_logger = Logger.getLogger(getClass());

	public FrontBaseFrame() {
		// windowClosing only calls the hook; the frame's own default close operation still decides
		// whether the window hides or exits.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				onWindowClose();
			}

			public void windowOpened(WindowEvent e) {
				onWindowOpen();
			}
		});
	}

	/**
	 * 在窗口内把各个快捷键序列和<code>SHORT_CUT</code>打包绑定。 需要手工调用。
	 * <br>
	 * 按键触发后统一交给<code>processShortCut</code>处理
	 * 
	 */
	@SuppressWarnings("all")
	protected void registerShortCut() {
		// 注意相应变量值和出现的一致
		JPanel mainPanel = (JPanel) this.getContentPane();
		// End
		mainPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
				.put(KeyStroke.getKeyStroke(KeyEvent.VK_END, 0), "END");
		// The content pane must be a JPanel, which the JFrame default is. The input map key
		// ("END") and the action command (SHORT_CUT_END, "End") are separate strings, and only the
		// command reaches processShortCut. Because the bindings use
		// WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, a key fires while focus is anywhere inside the
		// content pane, unless the focused component binds the same key itself.
		AbstractAction endAction = new FunctionKeyAction();
		endAction.putValue(Action.ACTION_COMMAND_KEY, SHORT_CUT_END);
		// Calling registerShortCut again overwrites these map entries rather than adding second
		// bindings.
		mainPanel.getActionMap().put("END", endAction);
		// Home
		mainPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
				.put(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0), SHORT_CUT_HOME);
		AbstractAction homeAction = new FunctionKeyAction();
		homeAction.putValue(Action.ACTION_COMMAND_KEY, SHORT_CUT_HOME);
		mainPanel.getActionMap().put(SHORT_CUT_HOME, homeAction);
		// F1
		mainPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
				.put(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), "F1");
		// F1 has no constant, so its command is the literal "F1".
		AbstractAction kf1 = new FunctionKeyAction();
		kf1.putValue(Action.ACTION_COMMAND_KEY, "F1");
		mainPanel.getActionMap().put("F1", kf1);
		// F2 ~ F8
		mainPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
		.put(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0), SHORT_CUT_F2);
		// Each binding from F2 to F12 uses one constant as input key, action key and command; for
		// example, F5 sends "F5".
		AbstractAction kf2 = new FunctionKeyAction();
		kf2.putValue(Action.ACTION_COMMAND_KEY, SHORT_CUT_F2);
		mainPanel.getActionMap().put(SHORT_CUT_F2, kf2);
		
		mainPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
		.put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), SHORT_CUT_F3);
		AbstractAction kf3 = new FunctionKeyAction();
		kf3.putValue(Action.ACTION_COMMAND_KEY, SHORT_CUT_F3);
		mainPanel.getActionMap().put(SHORT_CUT_F3, kf3);
		
		mainPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
		.put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), SHORT_CUT_F4);
		AbstractAction kf4 = new FunctionKeyAction();
		kf4.putValue(Action.ACTION_COMMAND_KEY, SHORT_CUT_F4);
		mainPanel.getActionMap().put(SHORT_CUT_F4, kf4);
		
		mainPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
		.put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), SHORT_CUT_F5);
		AbstractAction kf5 = new FunctionKeyAction();
		kf5.putValue(Action.ACTION_COMMAND_KEY, SHORT_CUT_F5);
		mainPanel.getActionMap().put(SHORT_CUT_F5, kf5);
		
		mainPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
		.put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), SHORT_CUT_F6);
		AbstractAction kf6 = new FunctionKeyAction();
		kf6.putValue(Action.ACTION_COMMAND_KEY, SHORT_CUT_F6);
		mainPanel.getActionMap().put(SHORT_CUT_F6, kf6);
		
		mainPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
		.put(KeyStroke.getKeyStroke(KeyEvent.VK_F7, 0), SHORT_CUT_F7);
		AbstractAction kf7 = new FunctionKeyAction();
		kf7.putValue(Action.ACTION_COMMAND_KEY, SHORT_CUT_F7);
		mainPanel.getActionMap().put(SHORT_CUT_F7, kf7);
		
		mainPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
		.put(KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0), SHORT_CUT_F8);
		AbstractAction kf8 = new FunctionKeyAction();
		kf8.putValue(Action.ACTION_COMMAND_KEY, SHORT_CUT_F8);
		mainPanel.getActionMap().put(SHORT_CUT_F8, kf8);	
		// F9 ~ F12
		mainPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
		.put(KeyStroke.getKeyStroke(KeyEvent.VK_F9, 0), SHORT_CUT_F9);
		AbstractAction kf9 = new FunctionKeyAction();
		kf9.putValue(Action.ACTION_COMMAND_KEY, SHORT_CUT_F9);
		mainPanel.getActionMap().put(SHORT_CUT_F9, kf9);
		
		mainPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
		.put(KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0), SHORT_CUT_F10);
		AbstractAction kf10 = new FunctionKeyAction();
		kf10.putValue(Action.ACTION_COMMAND_KEY, SHORT_CUT_F10);
		mainPanel.getActionMap().put(SHORT_CUT_F10, kf10);
		
		mainPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
		.put(KeyStroke.getKeyStroke(KeyEvent.VK_F11, 0), SHORT_CUT_F11);
		AbstractAction kf11 = new FunctionKeyAction();
		kf11.putValue(Action.ACTION_COMMAND_KEY, SHORT_CUT_F11);
		mainPanel.getActionMap().put(SHORT_CUT_F11, kf11);
		
		mainPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
		.put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), SHORT_CUT_F12);
		AbstractAction kf12 = new FunctionKeyAction();
		kf12.putValue(Action.ACTION_COMMAND_KEY, SHORT_CUT_F12);
		mainPanel.getActionMap().put(SHORT_CUT_F12, kf12);
		// Escape & Enter
		mainPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
		.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "ESC");
		// Escape is bound under "ESC" and sends "Esc" (ESC_SHORTCUT).
		AbstractAction ESC = new FunctionKeyAction();
		ESC.putValue(Action.ACTION_COMMAND_KEY, ESC_SHORTCUT);
		mainPanel.getActionMap().put("ESC", ESC);
		
		mainPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
		.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
		// The Enter key is bound under "ENTER", but the command sent is ENTER_SHORTCUT ("Enter").
		AbstractAction ENTER = new FunctionKeyAction();
		ENTER.putValue(Action.ACTION_COMMAND_KEY, ENTER_SHORTCUT);
		mainPanel.getActionMap().put("ENTER", ENTER);
		
		// Ctrl+Q
		mainPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_Q, InputEvent.CTRL_MASK),
				SHORT_CUT_CTRL_COMMAND);
		// CTRL_MASK requires the Ctrl modifier; a plain Q is not bound here and stays with the
		// focused component.
		AbstractAction ctrlOAction = new FunctionKeyAction();
		ctrlOAction.putValue(Action.ACTION_COMMAND_KEY, SHORT_CUT_CTRL_COMMAND);
		mainPanel.getActionMap().put(SHORT_CUT_CTRL_COMMAND, ctrlOAction);
		// Alt+S
		mainPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.ALT_MASK),
				SHORT_CUT_ALT_S_COMMAND);
		// Alt+S and Alt+X send "AltS" and "AltX".
		AbstractAction altsAction = new FunctionKeyAction();
		altsAction.putValue(Action.ACTION_COMMAND_KEY,
				SHORT_CUT_ALT_S_COMMAND);
		mainPanel.getActionMap().put(SHORT_CUT_ALT_S_COMMAND, altsAction);
		// Alt+X
		mainPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.ALT_MASK),
				SHORT_CUT_ALT_X_COMMAND);
		AbstractAction altxAction = new FunctionKeyAction();
		altxAction.putValue(Action.ACTION_COMMAND_KEY,
				SHORT_CUT_ALT_X_COMMAND);
		mainPanel.getActionMap().put(SHORT_CUT_ALT_X_COMMAND, altxAction);
	}

	/**
	 * 父类的方法,由父类统一调用. 在需要使用此功能的时候可是复写此方法
	 * <p>
	 * <b>Attention:</b> <code>registerShortCut</code>是手动调用 <br>
	 * 
	 * @see #registerShortCut()
	 */
	protected void onWindowOpen() {

	}

	/**
	 * 父类的方法,由父类统一调用
	 */
	protected void onWindowClose() {

	}

	/**
	 * 处理快捷键命令. 缺省不做任何处理, 子类按需重载.
	 * 
	 * @param command 快捷键对应的命令
	 */
	protected void processShortCut(String command) {

	}

	/**
	 * 事件转发: 通过反射调用 src 上的 do&lt;cmd&gt;Action 方法.
	 */
	protected void dispatchEvent(String cmd, Object src) {
		// Builds the method name as do + cmd + Action, so cmd "Print" gives doPrintAction.
		StringBuffer sb = new StringBuffer();
		sb.append("do").append(cmd).append("Action");
		try {
			// getDeclaredMethod finds only a no-argument method declared on src's own class, not
			// one inherited from a superclass; setAccessible lets that method be private.
			Method m = src.getClass().getDeclaredMethod(sb.toString());
			m.setAccessible(true);
			m.invoke(src);
		} catch (Exception ex) {
			// A missing method, or an exception thrown inside it (wrapped as
			// InvocationTargetException), is logged and not rethrown.
			m_logger.error(ResourceUtil.printExceptionStack(ex));
		}
	}

	/**
	 * 键盘. 快捷方式事件体. <br>
	 * 
	 */
	private class FunctionKeyAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		/**
		 * Each registered key gets its own instance, and the ACTION_COMMAND_KEY value set on it
		 * arrives here as ae.getActionCommand().
		 */
		public void actionPerformed(ActionEvent ae) {
			try {
				// Catching Throwable keeps a failing handler from escaping into Swing's event
				// dispatch; the failure is only logged.
				processShortCut(ae.getActionCommand());
			} catch (Throwable t) {
				m_logger.error(ResourceUtil.printExceptionStack(t));
			}
		}
	}

	/**
	 * 存储表单用类.
	 * 
	 * 
	 */
	protected class FrontStoreTableSaver implements IStoreTableSaver {
		/**
		 * While this is null, saveConfig does nothing.
		 */
		private String m_configID = null;

		public void setConfigID(String configID) {
			this.m_configID = configID;
		}

		/**
		 * setConfigID can later point the same saver at another config ID.
		 */
		public FrontStoreTableSaver(String configID) {
			this.m_configID = configID;
		}

		public void saveConfig(String content) {
			if (m_configID != null) {
				// Stores the layout content in the database under this config ID.
				m_load.setResourceToDBbyID(content, m_configID);
			}
		}
	}

	protected class ScreenDimension {
		/**
		 * Fixed 800 by 600 values, separate from the live size the methods below read.
		 */
		protected static final int WIDTH = 800;

		protected static final int HEIGHT = 600;

		/**
		 * 取屏幕宽度
		 */
		public int getScreenWidth() {
			// Asked on each call, so the result follows the current screen size.
			return Toolkit.getDefaultToolkit().getScreenSize().width;
		}

		/**
		 * 取屏幕高度
		 */
		public int getScreenHeight() {
			return Toolkit.getDefaultToolkit().getScreenSize().height;
		}
	}
}
