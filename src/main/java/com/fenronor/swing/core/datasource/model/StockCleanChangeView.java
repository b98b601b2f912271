package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.AbstractModel;

/**
 * A plain holder pairing a view ID with a product model ID.
 */
public class StockCleanChangeView extends AbstractModel
{
 
	private static final long serialVersionUID = 1L;
	

	private String viewID;
    private String productModelID;
    
/**
 * Returns the productModelID.
 * @return String
 */
public String getProductModelID()
{
	return productModelID;
}

/**
 * Returns the viewID.
 * @return String
 */
public String getViewID()
{
	return viewID;
}

/**
 * Sets the productModelID.
 * @param productModelID The productModelID to set
 */
public void setProductModelID(String productModelID)
{
	this.productModelID = productModelID;
}

/**
 * Sets the viewID.
 * @param viewID The viewID to set
 */
public void setViewID(String viewID)
{
	this.viewID = viewID;
}

}
