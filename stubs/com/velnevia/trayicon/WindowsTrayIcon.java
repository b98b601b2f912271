package com.velnevia.trayicon;

import java.awt.Image;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the icon of the native Windows tray icon library (an OS host), which no registry
 * serves. A plain stand-in: no icon is put in any tray, and no other running instance is ever
 * reached, so sendWindowsMessage always answers -1 (no answer).
 */
public class WindowsTrayIcon {

	private static TrayIconCallback m_callback = null;

	private Image m_image = null;

	private boolean m_visible = false;

	private TrayIconPopup m_popup = null;

	private List<ActionListener> m_listeners = new ArrayList<ActionListener>();

	public WindowsTrayIcon(Image image, int width, int height) {
		m_image = image;
	}

	/** Sends a message to the window of that name; -1 when no such window answers. */
	public static long sendWindowsMessage(String windowName, int param) {
		return -1;
	}

	public static void initTrayIcon(String windowName) {
	}

	public static void setWindowsMessageCallback(TrayIconCallback callback) {
		m_callback = callback;
	}

	public void setVisible(boolean visible) {
		m_visible = visible;
	}

	public void addActionListener(ActionListener listener) {
		m_listeners.add(listener);
	}

	public void setPopup(TrayIconPopup popup) {
		m_popup = popup;
	}
}
