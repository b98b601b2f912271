package com.fenronor.scrollabledesktop;

import javax.swing.JInternalFrame;

/**
 * The internal frame placed on the scrollable desktop.
 */
public class BaseInternalFrame extends JInternalFrame {

	private static final long serialVersionUID = 1L;

	/**
	 * Takes the same arguments, in the same order, as the matching JInternalFrame constructor.
	 */
	public BaseInternalFrame(String title, boolean resizable, boolean closable,
			boolean maximizable, boolean iconifiable) {
		super(title, resizable, closable, maximizable, iconifiable);
	}
}
