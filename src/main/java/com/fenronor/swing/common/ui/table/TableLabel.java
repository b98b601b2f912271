package com.fenronor.swing.common.ui.table;

import javax.swing.JLabel;

/**
 * 表格单元格显示用的标签，不透明以便显示选中行背景色。
 */
public class TableLabel extends JLabel {

	private static final long serialVersionUID = 1L;

	public TableLabel() {
		super();
		setOpaque(true);
	}
}
