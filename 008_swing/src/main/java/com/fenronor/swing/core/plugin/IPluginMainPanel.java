package com.fenronor.swing.core.plugin;

import javax.swing.JComponent;

/**
 * The right-hand panel a plugin shows in the navigation frame.
 */
public interface IPluginMainPanel {
	public JComponent getPanel();
}
