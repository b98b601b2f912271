package com.velnevia.trayicon;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the popup menu of the native Windows tray icon library, which no registry
 * serves. A plain holder of its items; no OS menu shows it.
 */
public class TrayIconPopup {

	private List<TrayIconPopupSimpleItem> m_items = new ArrayList<TrayIconPopupSimpleItem>();

	public void addMenuItem(TrayIconPopupSimpleItem item) {
		m_items.add(item);
	}
}
