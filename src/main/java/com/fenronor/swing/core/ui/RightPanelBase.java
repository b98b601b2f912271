/*
 * Points the base plugin panel at Main.htm, found through the current thread's context class
 * loader, or null when it is absent.
 */
package com.fenronor.swing.core.ui;

import com.fenronor.swing.core.plugin.BasePluginMainPanel;

import java.net.URL;

public class RightPanelBase extends BasePluginMainPanel {
    protected URL getPageURL() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        return loader.getResource("Main.htm");
    }
}
