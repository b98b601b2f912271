package com.fenronor.swing.core.clean;

import java.util.Map;

/**
 * Told how the cleaning of orders goes, to show it to the user.
 */
public interface IOrderCleanerListener {
	/**
	 * The order panel passes only info on to its label and ignores param.
	 */
	public void infoChange(String info, Map param);
}
