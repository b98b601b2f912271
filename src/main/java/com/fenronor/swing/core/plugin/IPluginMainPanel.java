package com.fenronor.swing.core.plugin;

import javax.swing.Action;
import javax.swing.JComponent;

/**
 * The right-hand panel a plugin shows in the navigation frame.
 */
public interface IPluginMainPanel {
	/**
	 * The action run when a link in the panel is followed.
	 */
	public void setHyperLinkAction(Action action);

	/**
	 * The component placed on the right of the navigation frame.
	 */
	public JComponent getPanel();
}
