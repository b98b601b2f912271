/*
 * Product record with a getter and setter per property; its field names are the keys used in
 * ParamSelDlg's ${property} placeholders. Most text setters normalise on the way in: product ID,
 * model ID and bar code are upper-cased, while name, category and attributes are trimmed. Null is
 * stored as null in each of these. Numeric setters store the boxed value as given, with no range
 * or null check.
 */
package com.fenronor.swing.barcode;

public class ProductItem {
	// 主键ID
	private Long productDBID = null;

	public void setProductDBID(Long id) {
		this.productDBID = id;
	}

	public Long getProductDBID() {
		return this.productDBID;
	}

	// 商品标示符
	private String productID = null;

	/**
	 * 设置商品ID,保存为大写.
	 * 
	 * @param value
	 *            商品ID
	 */
	public void setProductID(String value) {
		// The guard avoids calling toUpperCase on null; "ab-12" is stored as "AB-12", using the
		// default locale's case rules.
		if (value != null) {
			this.productID = value.toUpperCase();
		} else {
			this.productID = null;
		}
	}

	public String getProductID() {
		return this.productID;
	}

	private String productModelID = null;

	public String getProductModelID() {
		return productModelID;
	}

	public void setProductModelID(String productModelID) {
		// Same rule as the product ID: "m01" becomes "M01".
		if (productModelID != null) {
			this.productModelID = productModelID.toUpperCase();
		} else {
			this.productModelID = null;
		}
	}

	// 商品条码
	private String barCode = null;

	public void setBarCode(String code) {
		// A digit-only code such as "123456780101" is stored unchanged.
		if (code != null) {
			this.barCode = code.toUpperCase();
		} else {
			this.barCode = null;
		}

	}

	public String getBarCode() {
		return this.barCode;
	}

	// 商品名称
	private String productName = null;

	public void setProductName(String value) {
		if (value != null) {
			// Only outer whitespace goes: "  Jeans " becomes "Jeans", and an all-blank name
			// becomes an empty string rather than null.
			this.productName = value.trim();
		} else {
			this.productName = null;
		}
	}

	public String getProductName() {
		return this.productName;
	}

	// 商品分类
	private String productCategory = null;

	public void setProductCategory(String value) {
		if (value != null) {
			this.productCategory = value.trim();
		} else {
			this.productCategory = null;
		}
	}

	public String getProductCategory() {
		return this.productCategory;
	}

	// 商品备注
	private String productNotes = null;

	public void setProductNotes(String notes) {
		this.productNotes = null;
	}

	public String getProductNotes() {
		return this.productNotes;
	}

	// 商品属性1
	private String attribute1 = null;

	public void setAttribute1(String attr) {
		if (attr != null) {
			// Attributes 1 to 7 all follow this rule: trim when present, null stays null.
			this.attribute1 = attr.trim();
		} else {
			this.attribute1 = null;
		}
	}

	public String getAttribute1() {
		return this.attribute1;
	}

	// 商品属性2
	private String attribute2 = null;

	public void setAttribute2(String attr) {
		if (attr != null) {
			this.attribute2 = attr.trim();
		} else {
			this.attribute2 = null;
		}
	}

	public String getAttribute2() {
		return this.attribute2;
	}

	// 商品属性3
	private String attribute3 = null;

	public void setAttribute3(String attr) {
		if (attr != null) {
			this.attribute3 = attr.trim();
		} else {
			this.attribute3 = null;
		}
	}

	public String getAttribute3() {
		return this.attribute3;
	}

	// 商品属性4
	private String attribute4 = null;

	public void setAttribute4(String attr) {
		if (attr != null) {
			this.attribute4 = attr.trim();
		} else {
			this.attribute4 = null;
		}
	}

	public String getAttribute4() {
		return this.attribute4;
	}

	// 商品属性5
	private String attribute5 = null;

	public void setAttribute5(String attr) {
		if (attr != null) {
			this.attribute5 = attr.trim();
		} else {
			this.attribute5 = null;
		}
	}

	public String getAttribute5() {
		return this.attribute5;
	}

	// 商品属性6
	private String attribute6 = null;

	public void setAttribute6(String attr) {
		if (attr != null) {
			this.attribute6 = attr.trim();
		} else {
			this.attribute6 = null;
		}
	}

	public String getAttribute6() {
		return this.attribute6;
	}

	// 商品属性7
	private String attribute7 = null;

	public void setAttribute7(String attr) {
		if (attr != null) {
			this.attribute7 = attr.trim();
		} else {
			this.attribute7 = null;
		}
	}

	public String getAttribute7() {
		return this.attribute7;
	}

	// 商品价格
	private Double productPrice = null;

	public void setProductPrice(Double price) {
		// Stored without rounding or validation.
		this.productPrice = price;
	}

	public Double getProductPrice() {
		return this.productPrice;
	}

	// 商品的平均进货价格
	private Double avgBuyingPrice = null;

	public void setAvgBuyingPrice(Double price) {
		this.avgBuyingPrice = price;
	}

	public Double getAvgBuyingPrice() {
		return this.avgBuyingPrice;
	}

	// 商品的批发折扣
	private Double wholeSaleDiscount = null;

	public void setWholeSaleDiscount(Double discount) {
		// Kept exactly as passed; the sample item in ParamSelDlg stores 0.72 here.
		this.wholeSaleDiscount = discount;
	}

	public Double getWholeSaleDiscount() {
		return this.wholeSaleDiscount;
	}

	// 商品的批发价格
	private Double wholeSalePrice = null;

	public void setWholeSalePrice(Double price) {
		this.wholeSalePrice = price;
	}

	public Double getWholeSalePrice() {
		return this.wholeSalePrice;
	}

	// 商品的零售价格
	private Double retailPrice = null;

	public void setRetailPrice(Double price) {
		this.retailPrice = price;
	}

	public Double getRetailPrice() {
		return this.retailPrice;
	}

	// 商品的零售折扣
	private Double retailDiscount = null;

	public void setRetailDiscount(Double discount) {
		this.retailDiscount = discount;
	}

	public Double getRetailDiscount() {
		return this.retailDiscount;
	}

	// 条码数量
	private Integer numOfBarcode = null;

	/**
	 * Boxed, so it starts null and unboxing it without a check throws.
	 */
	public Integer getNumOfBarcode() {
		return numOfBarcode;
	}

	public void setNumOfBarcode(Integer numOfBarcode) {
		this.numOfBarcode = numOfBarcode;
	}
}
