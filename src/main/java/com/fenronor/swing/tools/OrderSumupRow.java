/*
 * Holds one summary row of grouped order or stock figures and tells a table which column label
 * belongs to each property. The label maps, the mapping type and the grouping name are static, so
 * setGroupName, setMappingType and setGroupEnglishName change behavior for every row at once and
 * must be called before rows are built or labels are read. The constructors that take arguments
 * fill in the figures and then run convertGroupItem, which may replace a branch code with a unit
 * name; the no-argument constructor and the setters skip that step. The getters for the group keys
 * return display text, not the raw key object.
 */
package com.fenronor.swing.tools;

import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.datasource.reuse.ProductModelBase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class OrderSumupRow extends AbstractModel {

	private static final long serialVersionUID = 7602256648559001861L;
	
	/**
	 * Property-to-label map used while the mapping type is DEFAULT_TYPE; it is static, so all rows
	 * share it and either setGroupName overload rebuilds it.
	 */
	private static Map m_map = new HashMap() ;
	/**
	 * Label map for the rental type; it gets only the group keys, quantity and total, so every
	 * other property falls through to the base lookup.
	 */
	private static Map m_rentMap = new HashMap() ;
	/**
	 * Per-row fallback for labels that neither static map defines.
	 */
	private ProductModelBase m_base = new ProductModelBase() ;
	
	public static final int DEFAULT_TYPE = 0;
	
	public static final int RENTAL_TYPE = 1;
	
	/**
	 * Any value other than DEFAULT_TYPE selects the rental map in getPropMappingName, not only
	 * RENTAL_TYPE.
	 */
	private static int m_type = DEFAULT_TYPE;
	
	/**
	 * Compared in convertGroupItem; when it equals "branchID", rows built through the
	 * argument-taking constructors store a unit name instead of the code they were given.
	 */
	private static String groupItemName = null;
	
	/**
	 * Looks the label up in the map chosen by the current static type, then asks the base model
	 * when that map has no entry; for example "profit" in rental mode is absent from the rental
	 * map, so the base model decides.
	 */
	public String getPropMappingName(String propName) {
		String result = null;
		if ( m_type == DEFAULT_TYPE) {
			result = (String) m_map.get(propName) ;
		} else {
			result = (String) m_rentMap.get(propName) ;
		}
		
		if(result == null) { //如果为空则从基类中找
			result = m_base.getPropMappingName(propName) ;
		}
		return result;
	}

	/**
	 * Takes effect for every row, because the type is static.
	 */
	public static void setMappingType(int type) {
		m_type = type;
	}

	public static void setGroupEnglishName(String p) {
		groupItemName = p;
	}
	
	/**
	 * Clears and refills both static maps, so labels from an earlier call, including "groupItem2"
	 * from the two-argument overload, are dropped; the group column gets the caller's label and
	 * the figure columns get fixed labels.
	 */
	public void setGroupName(String p) {
		m_map.clear() ;
		m_map.put("groupItem", p) ;
		m_map.put("quantity", "数量") ;
		m_map.put("total", "金额") ;
		m_map.put("profit", "利润") ;
		m_map.put("labelPriceTotal", "定价金额") ;
		m_map.put("cost", "库存成本");
		m_map.put("value", "库存金额");
		
		// The rental map gets a shorter set: profit, labelPriceTotal, cost and value stay unmapped
		// here.
		m_rentMap.clear() ;
		m_rentMap.put("groupItem", p) ;
		m_rentMap.put("quantity", "数量") ;
		m_rentMap.put("total", "金额") ;
		
	}
	
	/**
	 * Same as the one-argument overload, but also labels the second group column used by rows from
	 * two-level grouping.
	 */
	public void setGroupName(String p , String p2) {
		m_map.clear() ;
		m_map.put("groupItem", p) ;
		m_map.put("groupItem2", p2) ;
		m_map.put("quantity", "数量") ;
		m_map.put("total", "金额") ;
		m_map.put("profit", "利润") ;
		m_map.put("labelPriceTotal", "定价金额") ;
		m_map.put("cost", "库存成本");
		m_map.put("value", "库存金额");
		
		m_rentMap.clear() ;
		m_rentMap.put("groupItem", p) ;
		m_rentMap.put("groupItem2", p2) ;
		m_rentMap.put("quantity", "数量") ;
		m_rentMap.put("total", "金额") ;
	}

	public OrderSumupRow() {}
	
	/**
	 * Row for a plain one-level summary; t2 goes into labelPriceTotal and p into profit.
	 */
	public OrderSumupRow(Object o , Integer q, Double t, Double p, Double t2){
		super();
		this.groupItem = o; 
		this.quantity = q;
		this.total = t;
		this.profit = p;
		this.labelPriceTotal = t2 ;
		
		// Must run after groupItem is assigned, because it reads and replaces that field.
		convertGroupItem() ;
	}
	/**
	 * Row with full product detail; unlike the next constructor it also takes the bar code,
	 * attributes 1 and 2 and the model ID.
	 */
	public OrderSumupRow(Object o , Integer q, Double t, 
			Double p, Double t2,
			String bar, String name, String category,
			String attr1, String attr2, String attr3, String attr4, String modelID, 
			Double price
			){
		super();
		this.groupItem = o; 
		this.quantity = q;
		this.total = t;
		this.labelPriceTotal = t2;
		this.profit  = p ;
		
		this.barCode = bar;
		this.productName = name;
		this.productCategory = category;
		this.attribute1 = attr1;
		this.attribute2 = attr2;
		this.attribute3 = attr3;
		this.attribute4 = attr4;
		this.productModelID =  modelID;
		this.productPrice = price;
		
		convertGroupItem() ;
	}
	public OrderSumupRow(Object o , Integer q, Double t,  
			Double p, Double t2, 
			String name, String category,
			String attr3, String attr4, Double price
			){
		super();
		this.groupItem = o; 
		this.quantity = q;
		this.total = t;
		this.labelPriceTotal = t2;
		this.profit  = p ;
		
		this.productName = name;
		this.productCategory = category;
		this.attribute3 = attr3;
		this.attribute4 = attr4;
		this.productPrice = price;
		
		convertGroupItem() ;
	}
	
	/**
	 * Casts groupItem to String before the lookup, so under "branchID" grouping the key passed in
	 * must be a String code.
	 */
	private void convertGroupItem() {
		if("branchID".equals(groupItemName)){
			groupItem = UnitInfoUtil.getUnitNameByCode((String)groupItem);
		}
	}
	
	/**
	 * @return Returns the groupItem.
	 */
	public Object getGroupItem() {
		// A null key shows as an empty string, so callers can call toString on the result without
		// a null check.
		if(groupItem == null){
			return "";
		}
		if (groupItem instanceof Date){
			Date date = (Date)groupItem;
			// A new formatter is made on each call; dates show as a two-digit year, month and day
			// joined by hyphens, with no time part.
			SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd");
			return format.format(date);
			
			
		}
		return groupItem.toString() ;
	}
	/**
	 * @param groupItem The groupItem to set.
	 */
	public void setGroupItem(Object groupItem) {
		this.groupItem = groupItem;
	}
	/**
	 * @return Returns the groupItem2.
	 */
	public Object getGroupItem2() {
		// Follows the same rules as getGroupItem: null becomes an empty string and a Date is
		// formatted without its time.
		if(groupItem2 == null){
			return "";
		}
		if (groupItem2 instanceof Date){
			Date date = (Date)groupItem2;
			SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd");
			return format.format(date);
			
		}
	
		return groupItem2.toString() ;
	}
	/**
	 * @param groupItem2 The groupItem2 to set.
	 */
	public void setGroupItem2(Object groupItem2) {
		this.groupItem2 = groupItem2;
	}
	
	/**
	 * @return Returns the profit.
	 */
	public Double getProfit() {
		return profit;
	}
	/**
	 * @param profit The profit to set.
	 */
	public void setProfit(Double profit) {
		this.profit = profit;
	}
	
	/**
	 * @return Returns the quantity.
	 */
	public Integer getQuantity() {
		return quantity;
	}
	/**
	 * @param quantity The quantity to set.
	 */
	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}
	/**
	 * @return Returns the total.
	 */
	public Double getTotal() {
		return total;
	}
	/**
	 * @param total The total to set.
	 */
	public void setTotal(Double total) {
		this.total = total;
	}
//	 字段定义
	private Object groupItem = null;
	private Object groupItem2 = null;
	private Integer quantity = null;
	private Double total = null;
	private Double profit = null;
	private Double labelPriceTotal = null;
	
	private String barCode = null;
	private String productName = null;
	private String productCategory = null;
	private String attribute1 = null;
	private String attribute2 = null;
	
	/**
	 * @return Returns the attibute1.
	 */
	public String getAttribute1() {
		return attribute1;
	}
	/**
	 * @param attibute1 The attibute1 to set.
	 */
	public void setAttribute1(String attibute1) {
		this.attribute1 = attibute1;
	}
	/**
	 * @return Returns the attibute2.
	 */
	public String getAttribute2() {
		return attribute2;
	}
	/**
	 * @param attibute2 The attibute2 to set.
	 */
	public void setAttribute2(String attibute2) {
		this.attribute2 = attibute2;
	}
	/**
	 * @return Returns the barCode.
	 */
	public String getBarCode() {
		return barCode;
	}
	/**
	 * @param barCode The barCode to set.
	 */
	public void setBarCode(String barCode) {
		this.barCode = barCode;
	}
	/**
	 * @return Returns the productCategory.
	 */
	public String getProductCategory() {
		return productCategory;
	}
	/**
	 * @param productCategory The productCategory to set.
	 */
	public void setProductCategory(String productCategory) {
		this.productCategory = productCategory;
	}
	/**
	 * @return Returns the productName.
	 */
	public String getProductName() {
		return productName;
	}
	/**
	 * @param productName The productName to set.
	 */
	public void setProductName(String productName) {
		this.productName = productName;
	}
	
	private String attribute3 = null;
	/**
	 * @return Returns the attribute3.
	 */
	public String getAttribute3() {
		return attribute3;
	}
	/**
	 * @param attribute3 The attribute3 to set.
	 */
	public void setAttribute3(String attribute3) {
		this.attribute3 = attribute3;
	}
	
	private String attribute4 = null;
	/**
	 * @return Returns the attribute4.
	 */
	public String getAttribute4() {
		return attribute4;
	}
	/**
	 * @param attribute4 The attribute4 to set.
	 */
	public void setAttribute4(String attribute4) {
		this.attribute4 = attribute4;
	}
	
	private String productModelID = null;
	
	/**
	 * @return Returns the productModelID.
	 */
	public String getProductModelID() {
		return productModelID;
	}
	/**
	 * @param productModelID The productModelID to set.
	 */
	public void setProductModelID(String productModelID) {
		this.productModelID = productModelID;
	}
	private Double productPrice = null;
	
	public void setProductPrice(Double d) {
		// Only this setter passes the old and new value to the inherited checkIsUpdated before
		// assigning; the other setters assign directly.
		checkIsUpdated(productPrice,d);
		productPrice = d;
	}
	public Double getProductPrice(){
		return productPrice;
	}
	/**
	 * @return Returns the labelPriceTotal.
	 */
	public Double getLabelPriceTotal() {
		return labelPriceTotal;
	}
	/**
	 * @param labelPriceTotal The labelPriceTotal to set.
	 */
	public void setLabelPriceTotal(Double labelPriceTotal) {
		this.labelPriceTotal = labelPriceTotal;
	}
	
	/**
	 * Filled only by the stock grouping in SummaryGroupUtil, which starts it at zero and adds each
	 * stock row's cost; order grouping leaves it null.
	 */
	private Double cost = null;//库存成本
	
	public Double getCost() {
		return cost;
	}
	public void setCost(Double cost) {
		this.cost = cost;
	}
	
	/**
	 * Filled the same way from each stock row's stock value amount.
	 */
	private Double value = null;//库存金额

	
	public Double getValue() {
		return value;
	}
	public void setValue(Double value) {
		this.value = value;
	}
	

}
