/*
 * Loads one group's SystemGroupRight rows once in the constructor into m_rightMap, keyed by module
 * name, and answers permission checks from that map. Every check first returns true when
 * NorviroAbstract.isInConfigMode() is set. The menu, plugin and panel-browse checks also require
 * ModuleConfigCore to include the item before the map is read. A key with no row denies access, so
 * a failed query, which leaves the map empty, denies everything outside config mode.
 */
package com.fenronor.swing.core.util;

import com.fenronor.swing.core.NorviroAbstract;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.model.SystemGroupRight;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultUserRightConfig implements IUserRightConfig {
	
	/**
	 * Keyed by getModuleName(); when two rows share a module name, the later row replaces the
	 * earlier one.
	 */
	private Map m_rightMap = new HashMap();
	
	/**
	 * A null group turns into the text "null" through String.valueOf, so it matches only a group
	 * with that literal name.
	 */
	public DefaultUserRightConfig(String group) {
		// single quotes are doubled so the group name stays inside the literal
		String query = "from SystemGroupRight o where o.groupName='" + String.valueOf(group).replace("'", "''") + "'";
		System.out.println(query);
		try {
			List list = DataSourceFactory.getUserSourceManager().universalQuery(query, null);
			System.out.println(list.size());
			// Each result is cast to SystemGroupRight, and a failure anywhere here is printed and
			// leaves the map with whatever rows were added before it.
			for (int i=0; i<list.size(); i++) {
				SystemGroupRight right = (SystemGroupRight)list.get(i);
				m_rightMap.put(right.getModuleName(), right);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public boolean isMenuIncluded(String menuLabel) {
		if (NorviroAbstract.isInConfigMode()) return true;
		
		// Cuts at the first '(' and then at the first '.', and only when that character is not at
		// index 0: "Sales(F2)" becomes "Sales", and "Report.rpt" becomes "Report".
		int index = menuLabel.indexOf('(');
		if (index >0 ) menuLabel = menuLabel.substring(0,index);
		
		int index2 = menuLabel.indexOf('.');
		if (index2 >0) menuLabel = menuLabel.substring(0,index2);
		
		ModuleConfigCore moduleConfigCore = new ModuleConfigCore();
		if (!moduleConfigCore.isMenuIncluded(menuLabel)) return false;

		// Menu rights are stored under a fixed prefix, then ";", then the trimmed label.
		SystemGroupRight right = (SystemGroupRight)m_rightMap.get("报表中心;" + menuLabel);
		if (right != null)
			return right.getBrowsable();
		else
			return false;
	}
	
	public boolean isPluginIncluded(String plugin) {
		if (NorviroAbstract.isInConfigMode()) return true;
		
		ModuleConfigCore moduleConfigCore = new ModuleConfigCore();
		if (!moduleConfigCore.isPluginIncluded(plugin)) return false;
		
		SystemGroupRight right = (SystemGroupRight)m_rightMap.get(plugin);
		if (right != null)
			return right.getBrowsable();
		else
			return false;
	}
	
	/**
	 * Unlike the menu and plugin checks, this one does not consult ModuleConfigCore and reads the
	 * map directly.
	 */
	public boolean isAllowed(String key) {
		if (NorviroAbstract.isInConfigMode()) return true;
		
		SystemGroupRight right = (SystemGroupRight)m_rightMap.get(key);
		if (right != null)
			return right.getBrowsable();
		else
			return false;
	}
	
	public boolean isSystemSetAllowed() {
		if (NorviroAbstract.isInConfigMode()) return true;
		
		// Uses a single fixed key, so system settings follow that one row's browsable flag.
		SystemGroupRight right = (SystemGroupRight)m_rightMap.get("系统设置");
		if (right != null)
			return right.getBrowsable();
		else
			return false;
	}
	
	public boolean isPanelBrowsable(String plugin, String panelName) {
		if (NorviroAbstract.isInConfigMode()) return true;
		
		ModuleConfigCore moduleConfigCore = new ModuleConfigCore();
		if (!moduleConfigCore.isPanelIncluded(plugin, panelName)) return false;
		
		// Panel rights use the key plugin + ";" + panelName, the same key used by the add, edit,
		// delete and trash checks below.
		SystemGroupRight right = (SystemGroupRight)m_rightMap.get(plugin + ";" + panelName);
		if (right != null)
			return right.getBrowsable();
		else
			return false;
	}
	
	public boolean isPanelAddable(String plugin, String panelName) {
		if (NorviroAbstract.isInConfigMode()) return true;
		
		// Only the browse check consults ModuleConfigCore; this check and the three after it read
		// the flag straight from the row.
		SystemGroupRight right = (SystemGroupRight)m_rightMap.get(plugin + ";" + panelName);
		if (right != null)
			return right.getAddable();
		else
			return false;
	}
	
	public boolean isPanelEditable(String plugin, String panelName) {
		if (NorviroAbstract.isInConfigMode()) return true;
		
		SystemGroupRight right = (SystemGroupRight)m_rightMap.get(plugin + ";" + panelName);
		if (right != null)
			return right.getEditable();
		else
			return false;
	}
	
	public boolean isPanelDeletable(String plugin, String panelName) {
		if (NorviroAbstract.isInConfigMode()) return true;
		
		SystemGroupRight right = (SystemGroupRight)m_rightMap.get(plugin + ";" + panelName);
		if (right != null)
			return right.getDeletable();
		else
			return false;
	}
	
	public boolean isPanelTrashable(String plugin, String panelName) {
		if (NorviroAbstract.isInConfigMode()) return true;
		
		SystemGroupRight right = (SystemGroupRight)m_rightMap.get(plugin + ";" + panelName);
		if (right != null)
			return right.getTrashable();
		else
			return false;
	}

}
