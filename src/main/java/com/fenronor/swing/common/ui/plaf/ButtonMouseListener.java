/*
 * Mouse listener that stands in for a button's own listeners. Each event goes to the optional
 * first listener and then to the saved listeners in array order. getOriginalListeners hands back
 * the saved array.
 */
package com.fenronor.swing.common.ui.plaf;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * 代替按钮原有鼠标监听者的监听者：把事件转给 first (不为 null 时) 和原有的各监听者。
 */
public class ButtonMouseListener implements MouseListener {

	private MouseListener[] m_listeners;

	private MouseListener m_first;

	public ButtonMouseListener(MouseListener[] listeners, MouseListener first) {
		// A null array becomes an empty one so the forwarding loops need no null check; any other
		// array is stored as given.
		m_listeners = (listeners == null) ? new MouseListener[0] : listeners;
		m_first = first;
	}

	/**
	 * 原有的各监听者
	 */
	public MouseListener[] getOriginalListeners() {
		return m_listeners;
	}

	public void mouseClicked(MouseEvent e) {
		// Every method uses the same order: first, then the originals.
		if (m_first != null)
			m_first.mouseClicked(e);
		for (int i = 0; i < m_listeners.length; i++)
			m_listeners[i].mouseClicked(e);
	}

	public void mousePressed(MouseEvent e) {
		if (m_first != null)
			m_first.mousePressed(e);
		for (int i = 0; i < m_listeners.length; i++)
			m_listeners[i].mousePressed(e);
	}

	public void mouseReleased(MouseEvent e) {
		if (m_first != null)
			m_first.mouseReleased(e);
		for (int i = 0; i < m_listeners.length; i++)
			m_listeners[i].mouseReleased(e);
	}

	public void mouseEntered(MouseEvent e) {
		if (m_first != null)
			m_first.mouseEntered(e);
		for (int i = 0; i < m_listeners.length; i++)
			m_listeners[i].mouseEntered(e);
	}

	public void mouseExited(MouseEvent e) {
		if (m_first != null)
			m_first.mouseExited(e);
		for (int i = 0; i < m_listeners.length; i++)
			m_listeners[i].mouseExited(e);
	}
}
