package com.fenronor.scrollabledesktop;

/**
 * Told when a warning shown under the desktop is double-clicked, with that warning's command
 * (one of the DesktopMediator *_CMD constants).
 */
public interface IWarningClickListener {
	/**
	 * Called once for each double click, with the clicked warning's command.
	 */
	public void doubleClicked(String cmd);
}
