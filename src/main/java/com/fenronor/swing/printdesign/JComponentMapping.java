/*
 * A static registry that maps Swing components to their IDesignControl wrappers in two maps, one
 * for panels and one for unit components. It tracks a single current panel, switching the selected
 * flag as the current panel changes. It also tracks a current unit component and a shared list of
 * dragged unit controls, which grows without duplicates. All state is static and shared across the
 * program, and components that were never registered resolve to null.
 */
package com.fenronor.swing.printdesign;

import com.fenronor.swing.printdesign.control.IDesignControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

public class JComponentMapping {
	private static Map m_map = new HashMap();

	private static Map m_unitmap = new HashMap();
	private static IDesignControl currentPanel = null;
	private static IDesignControl currentUnitComponent = null;
	/**
	 * Public, mutable list; this class only ever adds to it.
	 */
	public static List draggComponentList = new ArrayList();

	public static void register(Map map) {

		// putAll means a later registration for the same component replaces the earlier mapping.
		m_map.putAll(map);
	}

	public static void unitComponentRegister(Map map) {

		m_unitmap.putAll(map);
	}

	public static void setCurrentPanel(JComponent jcom) {
		// The previous panel is deselected first; if jcom is not registered, currentPanel becomes
		// null and no panel stays selected.
		if (currentPanel != null) {
			currentPanel.setSelected(false);
		}
		currentPanel = ((IDesignControl) m_map.get(jcom));
		if (currentPanel != null)
			currentPanel.setSelected(true);
	}

	public static IDesignControl getCurrentPanel() {
		return currentPanel;
	}

	public static void setCurrentDraggComponentList(JComponent jcom) {
		// Unlike setCurrentPanel, this does not deselect the previous unit component, so several
		// can be selected together, matching the accumulated list.
		currentUnitComponent = ((IDesignControl) m_unitmap.get(jcom));
		if (currentUnitComponent != null) {
			currentUnitComponent.setSelected(true);
			if (!draggComponentList.contains(currentUnitComponent))
				draggComponentList.add(currentUnitComponent);
		}

	}

	public static List getCurrentDraggComponentList() {

		return draggComponentList;
	}

	public static void setcurrentUnitComponent(IDesignControl ctrl) {
		currentUnitComponent = ctrl;
	}

	public static void setcurrentUnitComponent(JComponent jcom) {
		currentUnitComponent = ((IDesignControl) m_unitmap.get(jcom));
	}

	public static IDesignControl getcurrentUnitComponent() {

		return currentUnitComponent;
	}
}
