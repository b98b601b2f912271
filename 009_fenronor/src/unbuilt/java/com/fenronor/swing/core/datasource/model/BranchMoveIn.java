/*
 * Adds nothing to BusinessOrder beyond its own class and serial version.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.core.datasource.reuse.BusinessOrder;

/**
 * BranchMoveIn表的数据结构。
 */
public class BranchMoveIn extends BusinessOrder {
	private static final long serialVersionUID = 1L;
	
}
