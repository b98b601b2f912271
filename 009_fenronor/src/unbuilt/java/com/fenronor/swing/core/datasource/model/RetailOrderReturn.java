/*
 * Business order for retail returns that sets its database page size to 500.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.core.datasource.reuse.BusinessOrder;

public class RetailOrderReturn extends BusinessOrder {
	
	private static final long serialVersionUID = 1L;

	protected int getDBPageSize(){
		return 500;
	}
}
