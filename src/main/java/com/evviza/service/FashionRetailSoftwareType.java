/*
 * Software type that groups products by model: products are selected from ProductModelView. Both
 * choosing a model and typing text become a UIService query for all ProductDataView rows that
 * carry that model ID.
 */
package com.evviza.service;

import com.fenronor.swing.core.datasource.reuse.ProductModelBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 时尚零售
 */

public class FashionRetailSoftwareType extends SoftwareType {
	
	public FashionRetailSoftwareType() {
		super();
	}

	@Override
	public String getSoftwareName() {
		return "FashionRetail";
	}

	@Override
	public String getSelectionProductName() {
		return "ProductModelView";
	}

	@Override
	public List doSelectionProduct(ProductModelBase model) throws Exception {
		// A null model or a blank model ID returns an empty list without querying.
		if (null == model)
			return new ArrayList(0);
		
		String modelID = model.getProductModelID();
		if (null == modelID || "".equals(modelID.trim()))
			return new ArrayList(0);
		return UIService.getInstaService().queryProduListByModelID(modelID);
	}

	@Override
	public String getSelectionProductResourceID() {
		return "";
	}

	@Override
	public String getInputFieldLabel() {
		return "请输入条码或款号并回车";
	}

	@Override
	public List queryProducts(String text) throws Exception {
		// Typed text goes to the query as given, with no blank check.
		return UIService.getInstaService().queryProduListByModelID(text);
	}
	
	

}
