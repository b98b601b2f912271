/*
 * Builds the left panel for configuration mode: one task-pane group for every plugin in the main
 * frame bean's list, with no user-right filter and no toolbar. After the plugins, a "core" group
 * built from a RightConfigPanel is appended. m_pluginPanelMap remembers which bean or panel
 * belongs to each name. createEditPanel uses that map to build a fresh configured instance and
 * return its internal frame for the panel the user picked, so init must run before it.
 */
package com.fenronor.swing.core.ui;

import com.l2fprod.common.swing.JTaskPane;
import com.l2fprod.common.swing.JTaskPaneGroup;
import com.fenronor.swing.common.ui.LookFeelPreference;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.NorviroAbstract;
import com.fenronor.swing.core.plugin.BasePluginConfig;
import com.fenronor.swing.core.plugin.IPluginConfig;
import com.fenronor.swing.core.plugin.PluginPanelInfo;
import com.fenronor.swing.core.ui.beans.PluginBean;

import java.awt.GridLayout;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class TaskPaneLeftPaneConfig extends LeftPanelBase {

	private JPanel m_panel = new JPanel();

	private JTaskPane m_taskPane = new JTaskPane();

	/**
	 * Values are mixed: a PluginBean under each plugin's raw show name, and the RightConfigPanel
	 * under "core".
	 */
	private Map m_pluginPanelMap = new HashMap();

	@Override
	public JComponent getJComponent() {
		return m_panel;
	}

	public TaskPaneLeftPaneConfig() throws Exception {
		m_panel.setLayout(new GridLayout(1, 0));
		JScrollPane scroll = new JScrollPane(m_taskPane);

		scroll.setBorder(null);
		m_panel.add(scroll);
		m_panel.setVisible(true);
	}

	@SuppressWarnings("unchecked")
	public void init(Object param) throws Exception {
		List pluginList = NorviroAbstract.getMainFrameBean().getPluginList();
		for (int i = 0; i < pluginList.size(); i++) {
			PluginBean pluginBean = (PluginBean) pluginList.get(i);
			IPluginConfig plugin = (IPluginConfig) BasePluginConfig.createPluginInstance(pluginBean);
			plugin.init(pluginBean);
			JTaskPaneGroup group = createTaskGroup(plugin);
			m_taskPane.add(group);
			// The key is the raw show name, not the converted form used for group titles, so
			// lookups in createEditPanel must use the raw form.
			m_pluginPanelMap.put(plugin.getPluginShowName(), pluginBean);
		}

		RightConfigPanel panel = new RightConfigPanel();
		panel.init(null);
		// Put after the loop, so a plugin whose raw show name is "core" is overwritten here.
		this.m_pluginPanelMap.put("core", panel);
		JTaskPaneGroup group = createTaskGroup(panel);
		m_taskPane.add(group);
		ResourceUtil.setContainerFont(m_taskPane, ResourceUtil.getFont(LookFeelPreference.getDefaultTableFontSize()));
		m_leftBase = this;
	}

	public JComponent createEditPanel(String pluginName, String panelName) {
		// "core" matches in any case and always gets a new RightConfigPanel rather than the one
		// stored by init.
		if (pluginName.equalsIgnoreCase("core")) {
			try {
				RightConfigPanel panel = new RightConfigPanel();
				panel.init(null);
				panel.setPanelByName(panelName);
				return panel.getPluginJInternalFrame();
			} catch (Exception ex) {
				ex.printStackTrace();
				return null;
			}
		}
		// Each call builds and initialises a new plugin instance; any exception is printed and the
		// method returns null.
		try {
			PluginBean pluginBean = (PluginBean) this.m_pluginPanelMap.get(pluginName);
			IPluginConfig plugin = (IPluginConfig) BasePluginConfig.createPluginInstance(pluginBean);
			plugin.init(pluginBean);
			plugin.setPanelByName(panelName);
			return plugin.getPluginJInternalFrame();
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	private JTaskPaneGroup createTaskGroup(IPluginConfig plugin) {
		JTaskPaneGroup group = new JTaskPaneGroup();
		String pluginShowName = ResourceUtil.convertString(plugin.getPluginShowName());
		group.setText(pluginShowName);
		Icon icon = plugin.getPluginIcon();
		group.setIcon(icon);
		// Same entry building as the non-config left panel, but the group gets no title action and
		// no tooltip.
		List list = plugin.getPluginPanelInfoList();
		for (int i = 0; i < list.size(); i++) {
			PluginPanelInfo info = (PluginPanelInfo) list.get(i);
			if (info.getPanelShowName() != null) {
				String title = ResourceUtil.convertString(info.getPanelShowName());
				String tooltiptext = ResourceUtil.convertString(info.getTextTip());
				Action action = new StoreCmdHandler(title);
				action.putValue(Action.SMALL_ICON, info.getIcon());
				action.putValue(Action.SHORT_DESCRIPTION, tooltiptext);
				action.putValue(Action.ACTION_COMMAND_KEY, "path:" + pluginShowName + ";" + title);
				group.add(action);
				group.setExpanded(false);
			}
		}
		return group;
	}

}
