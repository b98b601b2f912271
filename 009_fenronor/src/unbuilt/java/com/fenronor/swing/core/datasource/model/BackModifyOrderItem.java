/*
 * Adds nothing to BusinessOrderItem beyond its own class and serial version number.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.core.datasource.reuse.BusinessOrderItem;

/**
 * BackModifyOrderItem表的数据结构。
 */
public class BackModifyOrderItem extends BusinessOrderItem{
	private static final long serialVersionUID = 1L;
}
