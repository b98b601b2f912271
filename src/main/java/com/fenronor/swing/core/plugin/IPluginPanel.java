package com.fenronor.swing.core.plugin;

import java.util.List;

import javax.swing.JInternalFrame;
import javax.swing.JPanel;

/**
 * A panel of a plugin, shown by the main frame in its own internal frame.
 */
public interface IPluginPanel {
	/**
	 * Receives the internal frame the main frame made to show this panel.
	 */
	public void setFrame(JInternalFrame frame);

	/**
	 * param is the panel's PanelBean, toolBarlist its tool bar beans.
	 */
	public void init(Object param, List toolBarlist) throws Exception;

	public String getWindowTitle();

	public String getShowName();

	public JPanel getJPanel();

	/**
	 * The owning plugin; setIPlugin links the panel back to it.
	 */
	public IPlugin getIPlugin();

	public void setIPlugin(IPlugin plug);

	public boolean onPanelDeActivated();

	public boolean onPanelClosed();

	/**
	 * false keeps the frame open.
	 */
	public boolean onPanelClosing(JInternalFrame newParam);

	public void onPanelActivated(int ativateStatus, Object startObj);

	public void refresh();

	public void setPanelStatus(int status, boolean changeToolbar);

	public int getPanelStatus();
}
