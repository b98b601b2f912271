/*
 * Line item entity that takes all its fields and behaviour from RetailOrderItemBase.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.core.datasource.reuse.RetailOrderItemBase;

/**
 * 零售清单
 */
public class RetailOrder4Item extends RetailOrderItemBase {

	private static final long serialVersionUID = 1L;
}
