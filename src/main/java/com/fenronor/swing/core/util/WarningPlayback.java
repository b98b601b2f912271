package com.fenronor.swing.core.util;

import java.awt.Toolkit;

/**
 * The warning sound, played when an input is refused.
 */
public class WarningPlayback {
	public static void play() {
		// Plays the default toolkit beep; no sound file is used.
		Toolkit.getDefaultToolkit().beep();
	}
}
