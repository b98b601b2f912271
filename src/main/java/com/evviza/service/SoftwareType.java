/*
 * Abstract strategy that the front desk asks for the input field's label, for the products
 * matching typed text, and for the products behind a chosen style; subclasses supply each answer.
 */
package com.evviza.service;

import com.fenronor.swing.core.datasource.reuse.ProductModelBase;

import java.util.List;

/**
 * 软件类型: 决定前台怎样查找和选择商品. 由 software.properties 登记.
 */
public abstract class SoftwareType {

	public abstract String getSoftwareName();

	/**
	 * 选择商品时查询的对象名
	 */
	public abstract String getSelectionProductName();

	/**
	 * 选中的款式对应的商品
	 */
	public abstract List doSelectionProduct(ProductModelBase model) throws Exception;

	public abstract String getSelectionProductResourceID();

	/**
	 * 输入框的提示
	 */
	public abstract String getInputFieldLabel();

	/**
	 * 按输入的文字查询商品
	 */
	public abstract List queryProducts(String text) throws Exception;
}
