package com.fenronor.swing.core.datasource.reuse;

/**
 * 单据处理差异的基类: the order-level difference between an order and the order that
 * processed it (e.g. a branch move-out and its move-in).
 */
public class ProcessDiff2 extends BusinessOrder
{
	/**
	 * Fixed serial version, kept stable while the class has no fields.
	 */
	private static final long serialVersionUID = 1L;
}
