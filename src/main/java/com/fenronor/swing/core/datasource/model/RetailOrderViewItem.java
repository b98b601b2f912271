/*
 * Retail order line shown in a view, mapped under the RetailOrderItem key, which adds a discount
 * column. For ordinary rows the discount is recomputed from prices and amount on each read; only
 * sum-up rows return the value stored through the setter.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.BusinessOrderItem;

import java.util.Map;

/**
 * 零售视图的订单子项实体类
 */
public class RetailOrderViewItem extends BusinessOrderItem
{
	private static final long serialVersionUID = 1L;
	private static Map m_propMap = null;

	public String getPropMappingName(String classPropName)
	{
		String propName = null;
		if (null != m_propMap)
			propName = (String) m_propMap.get(classPropName);
		if (null == propName)
			propName = super.getPropMappingName(classPropName);
		return propName;
	}

	public void populateMapping(IMappingPopulator visitor)
	{
		super.populateMapping(visitor);
		m_propMap = visitor.getMapping("RetailOrderItem");
	}

	// 优惠金额，当商品成交价格不等于商品售价时，计算差值
	private Double discountOff = null;

	/**
	 * 计算优惠额
	 */
	public Double getDiscountOff()
	{
		// Sum-up rows have no single price pair, so they return whatever the caller stored with
		// setDiscountOff.
		if (isSumupRow())
			return discountOff;
		if (null == getProductPrice() || null == getUnitPrice() || null == getAmount())
			return null;
		double l_productPrice = getProductPrice();
		double l_finalPrice = getUnitPrice();
		// For example, product price 12.5, unit price 10 and amount 3 give (12.5 - 10) * 3 = 7.5;
		// a unit price above the product price gives a negative value.
		double off = (l_productPrice - l_finalPrice) * getAmount().doubleValue();
		return new Double(off);
	}

	/**
	 * 设置优惠额
	 */
	public void setDiscountOff(Double discountOff)
	{
		this.discountOff = discountOff;
	}
}
