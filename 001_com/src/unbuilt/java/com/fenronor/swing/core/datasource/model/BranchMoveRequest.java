/*
 * Business order subtype that inherits everything from BusinessOrder unchanged.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.core.datasource.reuse.BusinessOrder;

public class BranchMoveRequest extends BusinessOrder{
	private static final long serialVersionUID = 1L;
}
