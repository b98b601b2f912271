/*
 * A plain menu-bar menu with the default JMenu constructor.
 */
package com.fenronor.swing.common.ui;

import javax.swing.JMenu;

/**
 * 菜单栏上的菜单
 */
public class MyJMenu extends JMenu {

	private static final long serialVersionUID = 1L;

	public MyJMenu() {
		super();
	}
}
