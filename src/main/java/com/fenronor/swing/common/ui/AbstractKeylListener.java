/*
 * Relays key presses and releases to overloads that also receive the source component's name, or
 * null when the event has no component; subclasses override only the overloads they need.
 */
package com.fenronor.swing.common.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * 按键按下、释放时以所在组件的名字通知子类
 */
public abstract class AbstractKeylListener extends KeyAdapter {

	public void keyPressed(KeyEvent e) {
		keyPressed(nameOf(e), e);
	}

	public void keyReleased(KeyEvent e) {
		keyReleased(nameOf(e), e);
	}

	private static String nameOf(KeyEvent e) {
		return (e.getComponent() == null) ? null : e.getComponent().getName();
	}

	public void keyPressed(String name, KeyEvent e) {
	}

	public void keyReleased(String name, KeyEvent e) {
	}
}
