package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.core.datasource.reuse.BusinessOrderItem;

/**
 * Inherits everything from BusinessOrderItem, adding only its own serial version.
 */
public class DataSourceStartItem extends BusinessOrderItem {
	private static final long serialVersionUID = 1L;
}
