/*
 * Holds the parsed menu bar, meaning its top-level menus in document order plus two handler names,
 * and builds a Swing JMenuBar from them on demand.
 */
package com.fenronor.swing.core.ui.beans;

import com.fenronor.swing.common.ui.LookFeelPreference;
import com.fenronor.swing.common.util.ResourceUtil;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.border.LineBorder;

public class MenuBarBean {
	private List m_list = new ArrayList();
	private String m_actionHandler = null;
	private String m_itemHandler = null;

	public MenuBarBean() {
	}

	public void setItemHandler(String i) {
		m_itemHandler = i;
	}

	public String getItemHandler() {
		return m_itemHandler;
	}

	public void setActionHandler(String h) {
		m_actionHandler = h;
	}

	public String getActionHandler() {
		return m_actionHandler;
	}

	public void addMenu(MenuBean bean) {
		m_list.add(bean);
	}

	public String toString() {
		return "menuBar";
	}

	/**
	 * Each menu builds its own item with both handler names; a null result is skipped, so that
	 * menu is left out of the bar.
	 */
	public JMenuBar buildMenuBar() {
		JMenuBar bar = new JMenuBar();
		bar.setBackground(new Color(218, 225, 240));
		bar.setBorder(LineBorder.createGrayLineBorder());
		bar.setFont(ResourceUtil.getFont(LookFeelPreference.getMenuFontSize()));
		for (int i = 0; i < m_list.size(); i++) {
			MenuBean bean = (MenuBean) m_list.get(i);
			JMenuItem item = bean.buildMenu(this.m_actionHandler,
					this.m_itemHandler);
			if (item != null) {
				item.setOpaque(true);
				bar.add(item);
			}

		}
		// Runs only after every menu has been built and added.
		this.joinButtonGroup();
		return bar;
	}

	/**
	 * Creates a fresh ButtonGroup per top-level menu, so no group made here is shared between two
	 * menus.
	 */
	private void joinButtonGroup() {
		for (int i = 0; i < m_list.size(); i++) {
			MenuBean bean = (MenuBean) m_list.get(i);
			ButtonGroup group = new ButtonGroup();
			bean.joinButtonGroup(group);
		}
	}
}
