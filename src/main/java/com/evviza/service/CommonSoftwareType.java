/*
 * Default software type: products are selected from ProductDataView, and typed input is looked up
 * as a product ID through UIService.
 */
package com.evviza.service;

import com.fenronor.swing.core.datasource.reuse.ProductModelBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 一般软件
 */

public class CommonSoftwareType extends SoftwareType{

	@Override
	public String getSoftwareName() {
		return "Common";
	}

	@Override
	public String getSelectionProductName() {
		return "ProductDataView";
	}

	@Override
	public List doSelectionProduct(ProductModelBase model) throws Exception {
		List list = new ArrayList();
		// The chosen model is wrapped as-is in a one-item list, so a null model gives a list
		// holding a single null.
		list.add(model);
		return list;
	}

	@Override
	public String getSelectionProductResourceID() {
		return "";
	}

	@Override
	public String getInputFieldLabel() {
		return "请输入条码或商品编码并回车";
	}

	@Override
	public List queryProducts(String text) throws Exception {
		return UIService.getInstaService().queryProductByID(text);
	}
	
	

}
