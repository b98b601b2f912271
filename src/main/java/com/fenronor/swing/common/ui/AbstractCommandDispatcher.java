/*
 * Turns a command string into a reflective method call. dispatchCommand first swaps display text
 * for a command through the addMapping entries. It then builds the name "do" plus the command with
 * its first letter upper-cased and invokes that method on the handler set by
 * getCommandHandlerClass. itemStateChanged routes check-box and radio-item changes through
 * actionPerformed, which subclasses supply.
 */
package com.fenronor.swing.common.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

/**
 * 命令分发：命令 "xxx" 由处理对象的 public void doXxx(ActionEvent) 方法处理。
 */
public abstract class AbstractCommandDispatcher extends AbstractAction implements ItemListener {

	private static final long serialVersionUID = 1L;

	/** 处理命令的对象，由 getCommandHandlerClass 设定 */
	protected Object m_commandHandler = null;

	/** 显示文字 -> 命令 */
	private Map m_mapping = new HashMap();

	public AbstractCommandDispatcher() {
		super();
	}

	public AbstractCommandDispatcher(String name) {
		super(name);
	}

	/**
	 * 处理命令的类；子类在此设定 m_commandHandler
	 */
	public Class getCommandHandlerClass() {
		// The handler is assigned before the class is returned, because dispatchCommand invokes on
		// m_commandHandler right after this call; a subclass override must also assign it, or
		// invoke receives null.
		m_commandHandler = this;
		return getClass();
	}

	/**
	 * 以显示文字 text 发出的命令按 command 处理
	 */
	public void addMapping(String text, String command) {
		m_mapping.put(text, command);
	}

	/**
	 * 调用 do + 首字母大写的命令 (如 "exit" 调用 doExit)
	 */
	public void dispatchCommand(String cmd, ActionEvent evt) throws Exception {
		// A mapped text replaces cmd once, and the mapped value is not looked up again; a null or
		// empty mapped value ends dispatch silently below.
		if (m_mapping.containsKey(cmd))
			cmd = (String) m_mapping.get(cmd);
		if (cmd == null || cmd.length() == 0)
			return;
		Class cls = getCommandHandlerClass();
		// Only the first character changes case: "exit" gives "doExit" and "saveAll" gives
		// "doSaveAll".
		String name = "do" + Character.toUpperCase(cmd.charAt(0)) + cmd.substring(1);
		// getMethod finds public methods only, inherited ones included; a missing method throws
		// NoSuchMethodException to the caller.
		Method m = cls.getMethod(name, new Class[] { ActionEvent.class });
		try {
			m.invoke(m_commandHandler, new Object[] { evt });
		} catch (InvocationTargetException e) {
			// The handler's own Exception is rethrown unwrapped so callers see it directly; an
			// Error stays wrapped in the InvocationTargetException.
			if (e.getTargetException() instanceof Exception)
				throw (Exception) e.getTargetException();
			throw e;
		}
	}

	/**
	 * 勾选菜单项等改变状态时，按其动作命令分发
	 */
	public void itemStateChanged(ItemEvent e) {
		if (!(e.getSource() instanceof AbstractButton))
			return;
		AbstractButton b = (AbstractButton) e.getSource();
		// A synthetic ACTION_PERFORMED event carries the button as source and its action command
		// as the command.
		actionPerformed(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getActionCommand()));
	}
}
