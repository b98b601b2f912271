/*
 * Inherits everything from BaseMsg, adding only its own serial version.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.core.datasource.reuse.BaseMsg;

public class BranchMoveMsg extends BaseMsg{
	private static final long serialVersionUID=1L;
}
