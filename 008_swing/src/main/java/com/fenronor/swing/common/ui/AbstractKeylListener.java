package com.fenronor.swing.common.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * 按键释放时以所在组件的名字通知子类
 */
public abstract class AbstractKeylListener extends KeyAdapter {

	public void keyReleased(KeyEvent e) {
		String name = (e.getComponent() == null) ? null : e.getComponent().getName();
		keyReleased(name, e);
	}

	public abstract void keyReleased(String name, KeyEvent e);
}
