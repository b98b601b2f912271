/*
 * Wraps one image in a borderless window that a frame can optionally own.
 */
package com.fenronor.swing.core.ui.dialog;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;

/**
 * 启动/处理中的闪屏: 一个无边框窗口, 居中显示给定图片. 调用者 setVisible(true) 显示,
 * setVisible(false) 与 dispose() 关闭.
 */
public class NativeSplashScreen extends JWindow
{
	private static final long serialVersionUID = 1L;

	public NativeSplashScreen(ImageIcon icon)
	{
		this(icon, null);
	}

	public NativeSplashScreen(ImageIcon icon, Frame owner)
	{
		super(owner);
		this.getContentPane().add(new JLabel(icon), BorderLayout.CENTER);
		// pack comes first because setLocationRelativeTo(null) centres the window by its current
		// size.
		this.pack();
		this.setLocationRelativeTo(null);
	}
}
