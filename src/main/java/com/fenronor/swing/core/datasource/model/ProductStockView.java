/*
 * Extends the product model with a warehouse and two stock value amounts. Property mapping names
 * are looked up in a class-wide map loaded under the key ProductStockView, falling back to the
 * superclass. The hash combines the product, warehouse and branch IDs, so rows for one product in
 * different warehouses or branches hash apart. Summary and group rows keep the inherited hash.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.ProductModelBase;

import java.util.Map;

public class ProductStockView extends ProductModelBase {

	private static final long serialVersionUID = 1L;

	/**
	 * Shared by all instances; each populateMapping call replaces it.
	 */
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

	public String getWarehouse() {
		return warehouse;
	}

	public void setWarehouse(String warehouse) {
		this.warehouse = warehouse;
	}

	private Double stockValueAmount = null;

	/**
	 * @return Returns the stockValueAmount.
	 */
	public Double getStockValueAmount() {
		return stockValueAmount;
	}

	/**
	 * @param stockValueAmount
	 *            The stockValueAmount to set.
	 */
	public void setStockValueAmount(Double stockValueAmount) {
		this.stockValueAmount = stockValueAmount;
	}

	private Double stockValueAmount2 = null;

	/**
	 * @return Returns the stockValueAmount2.
	 */
	public Double getStockValueAmount2() {
		return stockValueAmount2;
	}

	/**
	 * @param stockValueAmount
	 *            The stockValueAmount2 to set.
	 */
	public void setStockValueAmount2(Double stockValueAmount) {
		this.stockValueAmount2 = stockValueAmount;
	}

	@Override
	public Object make2DSortingRow() {
		// The row from the superclass is cast to ProductStockView, so it must be one. The branch
		// and warehouse are then copied onto it.
		Object result = super.make2DSortingRow();
		((ProductStockView) result).setBranchID(getBranchID());
		((ProductStockView) result).setWarehouse(getWarehouse());
		return result;
	}

	@Override
	public int hashCode() {
		if (this.isSumupRow() || this.isGroupByRow()) {
			return super.hashCode();
		}
		if (null == this.getProductID()) {
			throw new RuntimeException("null == getProductID()");
		}
		
		// Example: product P1 with warehouse W2 and no branch hashes the string P1:W2. A row
		// without a product ID throws instead.
		String code = this.getProductID();
		if (warehouse != null) {
			code += ":" + warehouse;
		}
		if (this.getBranchID() != null) {
			code += ":" + this.getBranchID();
		}
		return code.hashCode();
	}

}
