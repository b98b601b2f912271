/*
 * Reads the default screen's width from the AWT toolkit.
 */
package com.evviza.util;

import java.awt.Toolkit;

/**
 * 屏幕尺寸
 */
public class ScreenDimension {

	/**
	 * 取屏幕宽度
	 */
	public static int getScreenWidth() {
		return Toolkit.getDefaultToolkit().getScreenSize().width;
	}
}
