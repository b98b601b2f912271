package com.fenronor.swing.core.util;

/**
 * The rights of the current user's group: which menus, plugins and panels it may use.
 */
public interface IUserRightConfig {
	public boolean isMenuIncluded(String menuLabel);

	public boolean isPluginIncluded(String plugin);

	public boolean isAllowed(String key);

	public boolean isSystemSetAllowed();

	/**
	 * Panel rights are asked per plugin and panel name, and each action is checked by its own
	 * method.
	 */
	public boolean isPanelBrowsable(String plugin, String panelName);

	public boolean isPanelAddable(String plugin, String panelName);

	public boolean isPanelEditable(String plugin, String panelName);

	public boolean isPanelDeletable(String plugin, String panelName);

	public boolean isPanelTrashable(String plugin, String panelName);
}
