/*
 * Another retail order entity whose whole behaviour comes from RetailOrderBase.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.core.datasource.reuse.RetailOrderBase;

/**
 * 零售清单
 */
public class RetailOrder3 extends RetailOrderBase {

	private static final long serialVersionUID = 1L;
}
