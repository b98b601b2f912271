/*
 * Collects everything parsed from the MainFrame element and turns parts of it into live UI objects
 * on request. The menu bar and the left and right panes are single slots that a later add call
 * overwrites, while toolbars and plugins are kept as lists in document order. getLeftPanel and
 * getRightPanel load classes by name and create them through their no-argument constructors.
 */
package com.fenronor.swing.core.ui.beans;

import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.NorviroAbstract;
import com.fenronor.swing.core.plugin.IPluginMainPanel;
import com.fenronor.swing.core.ui.LeftPanelBase;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuBar;

public class MainFrameBean {
	private MenuBarBean m_menuBar = null;
	private LeftPanelBean m_left = null;
	private RightPanelBean m_right = null;
	private String m_frameTitle = null;
	private String m_frameIcon = null;
	private Integer m_splitPosition = null;
	/**
	 * Defaults used when the configuration leaves out ChildFrameInitHeight or ChildFrameInitWidth.
	 */
	private Integer m_childFrameInitHeight = new Integer(600);
	private Integer m_childFrameInitWidth = new Integer(800);

	private List m_list = new ArrayList(); // plugin
	private List m_toolBarBeanList = new ArrayList();
	public MainFrameBean() {
	}

	public void addToolBarBean(ToolBarBean bean) {
		m_toolBarBeanList.add(bean);
	}

	public List getToolBarBeanList() {
		return this.m_toolBarBeanList;
	}

	public void setChildFrameInitWidth(Integer i) {
		m_childFrameInitWidth = i;
	}

	public Integer getChildFrameInitWidth() {
		return m_childFrameInitWidth;
	}

	public void setChildFrameInitHeight(Integer i) {
		m_childFrameInitHeight = i;
	}

	public Integer getChildFrameInitHeight() {
		return m_childFrameInitHeight;
	}

	public void addPlugin(PluginBean bean) {
		this.m_list.add(bean);
	}

	public List getPluginList() {
		return m_list;
	}

	public void setSplitPosition(Integer i) {
		this.m_splitPosition = i;
	}

	public Integer getSplitPosition() {
		return this.m_splitPosition;
	}

	public String getFrameIcon() {
		return this.m_frameIcon;
	}

	public void setFrameIcon(String str) {
		this.m_frameIcon = str;
	}

	public void addLeftPanel(LeftPanelBean bean) {
		m_left = bean;
	}

	public void addRightPanel(RightPanelBean bean) {
		m_right = bean;
	}

	public void addMenuBar(MenuBarBean bean) {
		this.m_menuBar = bean;
	}

	/**
	 * Requires a LeftPane to have been added. In config mode the class name gets the suffix
	 * Config, so a.b.Left loads a.b.LeftConfig; the new instance is then initialised with the pane
	 * bean before it is returned.
	 */
	public LeftPanelBase getLeftPanel() throws Exception {
		String className = m_left.getClassName();
		if (NorviroAbstract.isInConfigMode()) {
			className = new StringBuilder(String.valueOf(className)).append(
					"Config").toString();
		}
		Class cl = Class.forName(className);
		Object instance = cl.newInstance();
		LeftPanelBase config = (LeftPanelBase) instance;
		config.init(this.m_left);
		return (LeftPanelBase) instance;
	}

	/**
	 * The right pane class must implement IPluginMainPanel, otherwise the cast throws
	 * ClassCastException.
	 */
	public IPluginMainPanel getRightPanel() throws Exception {
		Class cl = Class.forName(m_right.getClassName());
		Object instance = cl.newInstance();
		return (IPluginMainPanel) instance;
	}

	/**
	 * Builds a new JMenuBar on each call and needs a MenuBar element to have been parsed.
	 */
	public JMenuBar getMenuBar() {
		return this.m_menuBar.buildMenuBar();
	}

	public void setFrameTitle(String t) {
		m_frameTitle = t;
	}

	public String getFrameTitle() {
		return ResourceUtil.convertString(m_frameTitle);
	}

}
