/*
 * Builds the left-hand navigation panel and the main frame's toolbar from the plugin list held by
 * the main frame bean. init walks that list, skips plugins the user-right config excludes, and
 * creates and initialises an instance of each remaining plugin. Each visible plugin gets a
 * collapsible task-pane group and a toolbar button with a drop-down menu, both listing the
 * plugin's named panels. Group titles, entries, buttons and menu items all carry "path:<plugin>"
 * or "path:<plugin>;<panel>" commands handled by StoreCmdHandler. The constructor lays out the
 * scroll pane, and init must run afterwards to fill it and hand the toolbar and the plugin map to
 * the main frame.
 */
package com.fenronor.swing.core.ui;

import com.l2fprod.common.swing.JTaskPane;
import com.l2fprod.common.swing.JTaskPaneGroup;
import com.fenronor.swing.common.ui.JSxButton;
import com.fenronor.swing.common.ui.LookFeelPreference;
import com.fenronor.swing.common.ui.MyMenuItem;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.NorviroAbstract;
import com.fenronor.swing.core.plugin.AbstractPlugin;
import com.fenronor.swing.core.plugin.IPlugin;
import com.fenronor.swing.core.plugin.PluginPanelInfo;
import com.fenronor.swing.core.ui.beans.PluginBean;
import com.fenronor.swing.core.util.UserRightConfigFactory;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class TaskPaneLeftPane extends LeftPanelBase {

	/**
	 * Outer component handed to the host through getJComponent; it only wraps the scroll pane
	 * around the task pane.
	 */
	private JPanel m_panel = new JPanel();

	private JTaskPane m_taskPane = new JTaskPane();

	/**
	 * Loaded in init and read by the toolbar's paintComponent; while it is null the toolbar paints
	 * no image.
	 */
	private Image m_backgroundImage = null;

	@Override
	public JComponent getJComponent() {
		return m_panel;
	}

	public TaskPaneLeftPane() throws Exception {
		// One row with a free column count, so the single scroll pane fills the whole panel.
		m_panel.setLayout(new GridLayout(1, 0));
		JScrollPane scroll = new JScrollPane(m_taskPane);

		// With the bar always shown, the viewport width stays the same whether or not the expanded
		// groups overflow.
		scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		scroll.setBorder(null);
		m_panel.add(scroll);
		m_panel.setVisible(true);
	}

	@SuppressWarnings("unchecked")
	public void init(Object param) throws Exception {

		// Keyed by converted show name and filled for every permitted plugin, visible or not.
		Map pluginMap = new HashMap();
		m_backgroundImage = ResourceUtil.getImage(LookFeelPreference.getFeelLook().getDialogBackgrdImagePath());
		// The toolbar is non-opaque, so super.paintComponent does not fill the background and the
		// image drawn at 0,0 stays behind the buttons.
		JToolBar toolBar = new JToolBar("") {

			private static final long serialVersionUID = 1L;

			{
				setOpaque(false);
			}

			public void paintComponent(Graphics g) {
				if (m_backgroundImage != null) {
					g.drawImage(m_backgroundImage, 0, 0, this);
				}
				super.paintComponent(g);
			}
		};
		List pluginList = NorviroAbstract.getMainFrameBean().getPluginList();
		for (int i = 0; i < pluginList.size(); i++) {
			PluginBean pluginBean = (PluginBean) pluginList.get(i);
			// Excluded plugins are skipped entirely: not instantiated, not shown and not put in
			// the plugin map.
			if (!(UserRightConfigFactory.getUserRightConfig().isPluginIncluded(pluginBean.getShowname()))) {
				continue;
			}
			IPlugin plugin = (IPlugin) AbstractPlugin.createPluginInstance(pluginBean);
			plugin.init(pluginBean);
			// Hidden plugins are still initialised and reachable through the map, but get no
			// group, button or menu.
			if (pluginBean.getVisable()) {
				JTaskPaneGroup group = createTaskGroup(plugin);
				m_taskPane.add(group);
				JSxButton btn = createButton(plugin);
				btn.setOpaque(false);
				toolBar.add(btn);
				// The menu is built after the button because it is attached to that button as its
				// drop-down.
				createPopuMenu(plugin, btn);
			}
			// A later plugin whose converted name matches an earlier one replaces it in the map.
			pluginMap.put(ResourceUtil.convertString(plugin.getPluginShowName()), plugin);
		}
		// Handed over after the loop so the toolbar already holds every button.
		MainFrame.getMainFrame().setMainfrmToolBar(toolBar);
		MainFrame.getMainFrame().setPluginMap(pluginMap);
		// Runs after all groups are added, so the font reaches the groups built above.
		ResourceUtil.setContainerFont(m_taskPane, ResourceUtil.getFont(LookFeelPreference
				.getDefautLefPanelFontSize()));
		// Registered as the current left panel only once init has finished without throwing.
		m_leftBase = this;
	}

	@SuppressWarnings("unchecked")
	private void createPopuMenu(IPlugin plugin, JSxButton btn) {
		String pluginShowName = ResourceUtil.convertString(plugin.getPluginShowName());
		JPopupMenu popup = new JPopupMenu(pluginShowName);
		// This setter is static in Swing, so every popup created from now on is heavyweight, not
		// just this one.
		JPopupMenu.setDefaultLightWeightPopupEnabled(false);
		popup.setBorder(LineBorder.createGrayLineBorder());
		List list = plugin.getPluginPanelInfoList();
		for (int i = 0; i < list.size(); i++) {
			PluginPanelInfo info = (PluginPanelInfo) list.get(i);
			// Entries without a panel show name are skipped here and in createTaskGroup, so the
			// menu and the group list the same panels.
			if (info.getPanelShowName() != null) {
				String title = ResourceUtil.convertString(info.getPanelShowName());
				Image image = info.getImage();
				Image selectecBackGrd = ResourceUtil.getImage("system/Background_menu_highlight.png");
				Image backGrd = ResourceUtil.getImage("system/Background_menu.PNG");
				MyMenuItem item = new MyMenuItem("  " + title, selectecBackGrd, backGrd, image);
				item.setFont(ResourceUtil.getFont(LookFeelPreference.getMenuFontSize()));

				// For plugin "Sales" and panel "Orders" the command is "path:Sales;Orders", the
				// same string the matching task-group action carries.
				item.setActionCommand("path:" + pluginShowName + ";" + title);
				item.addActionListener(new StoreCmdHandler());
				item.setHorizontalAlignment(SwingConstants.LEFT);
				popup.add(item);
			}
		}
		popup.setBorder(new LineBorder(new Color(117, 150, 227), 1));
		// On opening, the listener marks the first item as focused.
		popup.addPopupMenuListener(new APopupListener());
		btn.setDropDownMenu(popup);

	}

	@SuppressWarnings("unchecked")
	private JTaskPaneGroup createTaskGroup(IPlugin plugin) {
		JTaskPaneGroup group = new JTaskPaneGroup();
		String pluginShowName = ResourceUtil.convertString(plugin.getPluginShowName());
		group.setText(pluginShowName);
		Icon icon = plugin.getPluginIcon();
		group.setIcon(icon);
		group.setToolTipText(plugin.getTextTip());
		// The title command has no panel segment, matching the toolbar button's command for the
		// same plugin.
		Action titleAction = new StoreCmdHandler(pluginShowName);
		titleAction.putValue(Action.ACTION_COMMAND_KEY, "path:" + pluginShowName);
		// JTaskPaneGroup has no title action: a click in its title (the top border) runs it.
		group.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// Only clicks above the top inset count as title clicks: with a top inset of 25, a
				// click at y=10 runs the action and one at y=40 does not.
				if (e.getY() < group.getInsets().top) {
					titleAction.actionPerformed(new ActionEvent(group, ActionEvent.ACTION_PERFORMED,
							(String) titleAction.getValue(Action.ACTION_COMMAND_KEY)));
				}
			}
		});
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
				// Runs once per added entry, so a group starts collapsed when it holds at least
				// one named panel.
				group.setExpanded(false);
			}
		}
		return group;
	}

	private JSxButton createButton(IPlugin plugin) {
		JSxButton button = new JSxButton();
		button.setIcon(plugin.getPluginToolBarIcon());
		String pluginShowName = ResourceUtil.convertString(plugin.getPluginShowName());

		button.setToolTipText(pluginShowName);
		// Same "path:<plugin>" command as the group title, so the button and the title click go to
		// the same place.
		button.setActionCommand("path:" + pluginShowName);
		button.addActionListener(new StoreCmdHandler());
		return button;
	}

	/**
	 * Gives the first menu item the highlighted look each time a drop-down opens.
	 */
	private class APopupListener implements PopupMenuListener {

		@Override
		public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
			JPopupMenu menu = (JPopupMenu) e.getSource();
			try {
				// When the menu is empty this lookup throws, and the popup still opens with
				// nothing highlighted.
				MyMenuItem item = (MyMenuItem) menu.getComponent(0);
				item.setHasFocus(true);
			} catch (Exception e1) {

			}
		}

		@Override
		public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
		}

		@Override
		public void popupMenuCanceled(PopupMenuEvent e) {
		}
	}

}
