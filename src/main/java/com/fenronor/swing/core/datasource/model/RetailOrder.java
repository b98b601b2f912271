/*
 * Names a retail order entity built entirely on RetailOrderBase.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.core.datasource.reuse.RetailOrderBase;

public class RetailOrder extends RetailOrderBase {

	private static final long serialVersionUID = 1L;
}
