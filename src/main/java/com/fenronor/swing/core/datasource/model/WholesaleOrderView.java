/*
 * Wholesale order view row whose status is hidden as null on sum-up and group-by rows.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.core.datasource.reuse.BusinessOrder;

public class WholesaleOrderView extends BusinessOrder {

	private static final long serialVersionUID = 1L;
	
	public String getStatus(){
		if (isSumupRow() || isGroupByRow()) 
                        return null;
		return super.getStatus();
	}

}
