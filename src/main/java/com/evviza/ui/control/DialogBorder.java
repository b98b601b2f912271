/*
 * A line border two pixels thick in one fixed colour; the constructor takes no arguments.
 */
package com.evviza.ui.control;

import java.awt.Color;

import javax.swing.border.LineBorder;

/**
 * 没有标题栏的对话框的外框.
 */
public class DialogBorder extends LineBorder {
	private static final long serialVersionUID = 1L;

	public DialogBorder() {
		super(new Color(100, 149, 237), 2);
	}
}
