package com.velnevia.trayicon;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a menu item of the native Windows tray icon popup, which no registry serves.
 * A plain holder: it keeps its label, default flag and listeners; no OS menu shows it.
 */
public class TrayIconPopupSimpleItem {

	private String m_text = null;

	private boolean m_default = false;

	private List<ActionListener> m_listeners = new ArrayList<ActionListener>();

	public TrayIconPopupSimpleItem(String text) {
		m_text = text;
	}

	public void setDefault(boolean value) {
		m_default = value;
	}

	public void addActionListener(ActionListener listener) {
		m_listeners.add(listener);
	}
}
