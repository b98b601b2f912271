/*
 * Holds one product row read from a spreadsheet until it is imported. Most string setters trim
 * their input, and addStateInfo builds status text. A static flag switches equals and hashCode
 * between identity and a key of color, size and modelID. isSameModel compares the model-level
 * fields, and correctModelInconsist copies those same fields from another bean.
 */
package com.fenronor.swing.tools.model;

/**
 * 中间数据，在读取EXCEL表后，需要使用这个变量记录数据流中的数据，最后导入系统
 */
public class ProductBean {
	private String barcode = null;

	private String productName = null;

	private String productCategory = null;

	private String modelID = null;

	private String productColor = null;

	private String productSize = null;

	private String brancl = null;

	private String season = null;

	private String material = null;

	private Double productPrice = null;

	private Double retailPrice = null;

	private Double wholeSalePrice = null;

	private Double avgBuyingPrice = null;

	private Integer stockAmount = null;

	/**
	 * Status text; addStateInfo appends to it rather than replacing it.
	 */
	private String state = null;
	// 单位
	private String unitName;
	private String attribute7;

	public String getAttribute7() {
		return attribute7;
	}

	public void setAttribute7(String attribute7) {
		this.attribute7 = attribute7;
	}

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	/**
	 * Each call prepends a separator, so null then "a" gives ";a", and "b" next gives ";a;b".
	 */
	public void addStateInfo(String newState) {
		if (state == null)
			state = "";
		state += ";" + newState;
	}

	public Double getAvgBuyingPrice() {
		return avgBuyingPrice;
	}

	public void setAvgBuyingPrice(Double avgbuyingPrice) {
		this.avgBuyingPrice = avgbuyingPrice;
	}

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = trimSpace(barcode);
	}

	public String getBrancl() {
		return brancl;
	}

	public void setBrancl(String brancl) {
		this.brancl = trimSpace(brancl);
	}

	public String getMaterial() {
		return material;
	}

	public void setMaterial(String material) {
		this.material = trimSpace(material);
	}

	public String getModelID() {
		return modelID;
	}

	public void setModelID(String modelID) {
		this.modelID = trimSpace(modelID);
	}

	public String getProductCategory() {
		return productCategory;
	}

	public void setProductCategory(String productCategory) {
		this.productCategory = trimSpace(productCategory);
	}

	public String getProductColor() {
		return productColor;
	}

	public void setProductColor(String productColor) {
		this.productColor = trimSpace(productColor);
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = trimSpace(productName);
	}

	public Double getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(Double productPrice) {
		this.productPrice = productPrice;
	}

	public String getProductSize() {
		return productSize;
	}

	public void setProductSize(String productSize) {
		this.productSize = trimSpace(productSize);
	}

	public Double getRetailPrice() {
		return retailPrice;
	}

	public void setRetailPrice(Double retailPrice) {
		this.retailPrice = retailPrice;
	}

	public String getSeason() {
		return season;
	}

	public void setSeason(String season) {
		this.season = trimSpace(season);
	}

	public Integer getStockAmount() {
		return stockAmount;
	}

	public void setStockAmount(Integer stockAmount) {
		this.stockAmount = stockAmount;
	}

	public Double getWholeSalePrice() {
		return wholeSalePrice;
	}

	public void setWholeSalePrice(Double wholePrice) {
		this.wholeSalePrice = wholePrice;
	}

	private String trimSpace(String input) {
		if (input == null)
			return null;
		return input.trim();
	}

	// ---------- 控制equal
	private static boolean m_useOwn = false;

	/**
	 * Static, so the switch affects equals and hashCode for every ProductBean in every thread
	 * until it is reset.
	 */
	public static void setUseOwnEqual(boolean b) {
		m_useOwn = b;
	}

	/**
	 * With the flag on, null or an object of another type is not equal.
	 */
	public boolean equals(Object o) {
		// With the flag on, beans are equal when color, size and modelID each match or are both
		// null; other fields are ignored.
		if (m_useOwn) {
			if (!(o instanceof ProductBean))
				return false;
			ProductBean bean = (ProductBean) o;
			if (checkEqual(productColor, bean.productColor)
					&& checkEqual(productSize, bean.productSize)
					&& checkEqual(modelID, bean.modelID)) {
				return true;
			} else {
				return false;
			}
		} else {
			return super.equals(o);
		}
	}

	/**
	 * Uses the same three fields as equals so equal beans hash alike. Toggling the flag changes a
	 * bean's hash while it sits in a hash collection.
	 */
	public int hashCode() {
		if (m_useOwn) {
			int h = 17;
			h = 31 * h + (productColor == null ? 0 : productColor.hashCode());
			h = 31 * h + (productSize == null ? 0 : productSize.hashCode());
			h = 31 * h + (modelID == null ? 0 : modelID.hashCode());
			return h;
		} else {
			return super.hashCode();
		}
	}

	/**
	 * Compares modelID, brancl, material, category, name, season and average buying price; color,
	 * size, other prices and stock are ignored. The argument must not be null.
	 */
	public boolean isSameModel(ProductBean o) {
		if (checkEqual(modelID, o.modelID) && checkEqual(brancl, o.brancl)
				&& checkEqual(material, o.material)
				&& checkEqual(productCategory, o.productCategory)
				&& checkEqual(productName, o.productName)
				&& checkEqual(season, o.season)
				&& checkDoubleEqual(avgBuyingPrice, o.avgBuyingPrice)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Copies exactly the fields isSameModel compares, so isSameModel(o) is true afterwards; a null
	 * argument changes nothing.
	 */
	public void correctModelInconsist(ProductBean o) {
		if (o != null) {
			this.modelID = o.modelID;
			this.brancl = o.brancl;
			this.material = o.material;
			this.productCategory = o.productCategory;
			this.productName = o.productName;
			this.season = o.season;
			this.avgBuyingPrice = o.avgBuyingPrice;
		}
	}

	/**
	 * Null-safe, with both null counting as equal. Double.equals treats NaN as equal to NaN and
	 * 0.0 as different from -0.0.
	 */
	private boolean checkDoubleEqual(Double d1, Double d2) {
		if (d1 == null && d2 == null) {
			return true;
		}
		if (d1 == null || d2 == null) {
			return false;
		}
		return d1.equals(d2);
	}

	/**
	 * Null-safe and case-sensitive; both null count as equal.
	 */
	private boolean checkEqual(String str1, String str2) {
		if (str1 == null && str2 == null) {
			return true;
		}
		if (str1 == null || str2 == null) {
			return false;
		}
		return str1.equals(str2);
	}

}
