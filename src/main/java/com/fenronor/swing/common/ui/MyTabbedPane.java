/*
 * A tabbed pane with tabs on top that scrolls its tab row instead of wrapping tabs into several
 * rows.
 */
package com.fenronor.swing.common.ui;

import javax.swing.JTabbedPane;

/**
 * 分页面板：页签过多时滚动显示
 */
public class MyTabbedPane extends JTabbedPane {

	private static final long serialVersionUID = 1L;

	public MyTabbedPane() {
		super(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);
	}
}
