/*
 * Product model for stock queries that carries a warehouse and can add another view's stock
 * quantity and cost into its own. It reads its property mapping from the same ProductStockView key
 * as the other stock view, with the superclass as fallback.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.ProductModelBase;

import java.util.Map;

/**
 * 库存查询视图
 */
public class ProductStockView2 extends ProductModelBase {

	private static final long serialVersionUID = 1L;

	private static Map m_propMap = null;

	public String getPropMappingName(String propName) {
		String result = null;
		if (m_propMap != null) {
			result = (String) m_propMap.get(propName);
		}
		if (result == null) {
			result = super.getPropMappingName(propName);
		}
		return result;
	}

	public void populateMapping(IMappingPopulator visitor) {
		super.populateMapping(visitor);
		m_propMap = visitor.getMapping("ProductStockView");
	}

	private String warehouse = null;

	/**
	 * @return Returns the warehouse.
	 */
	public String getWarehouse() {
		return warehouse;
	}

	/**
	 * @param warehouse
	 *            The warehouse to set.
	 */
	public void setWarehouse(String warehouse) {
		this.warehouse = warehouse;
	}

	public void addProductStockView(ProductStockView2 view) {
		if (view == null) {
			return;
		}
		// Null quantities and costs on either side count as zero. Example: 5 in stock plus a view
		// with a null quantity stays 5, and costs 10.0 plus 2.5 become 12.5.
		int addAmount = (view.getAmountInstock() == null) ? 0 : view.getAmountInstock().intValue();
		int origAmount = (getAmountInstock() == null) ? 0 : this.getAmountInstock().intValue();
		setAmountInstock(new Integer(addAmount + origAmount));

		double addCost = (view.getStockCost() == null) ? 0 : view.getStockCost().doubleValue();
		double origCost = (getStockCost() == null) ? 0 : this.getStockCost().doubleValue();
		setStockCost(new Double(addCost + origCost));
	}
}
