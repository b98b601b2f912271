/*
 * Adds nothing to AbstractModel; it only gives pay and receive record details one common
 * supertype.
 */
package com.fenronor.swing.core.datasource.reuse;

import com.fenronor.swing.common.model.AbstractModel;

/**
 * 付款记录与收款记录明细的基类
 */
public class PayRecieveRecordDetail extends AbstractModel
{
	private static final long serialVersionUID = 1L;
}
