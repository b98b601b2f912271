/*
 * Describes one grouping choice for report screens: name is the property to group by, and showName
 * is an optional label. When showName is null, the label comes from the model through
 * getPropMappingName. Static factories build fixed, ordered lists for different report kinds;
 * every list factory except createSecondLevel puts the detail item first. createSecondLevel
 * derives its list from createFirstLevel. Equality compares names ignoring case, which lets a
 * name-only item find its match in a list, and setModel rebinds every item in a list to one model.
 */
package com.fenronor.swing.core.util;

import com.fenronor.swing.common.model.AbstractModel;

import java.util.ArrayList;
import java.util.List;

public class GroupByItem {
	/**
	 * Label paired with DETAIL_ITEM_ENGLISH, which is the item's name; EMPTY_ITEM and
	 * EMPTY_ITEM_ENGLISH form the same kind of pair.
	 */
	public static final String DETAIL_ITEM = "明细";

	public static final String DETAIL_ITEM_ENGLISH = "detail";

	public static final String DAILY_GROUP = "日期";

	public static final String MONTHLY_GROUP = "月份";

	public static final String YEARLY_GROUP = "年份";

	public static final String PRODUCT_ITEM = "商品";

	public static final String MODEL_COLOR_ITEM = "款号颜色";
	
	public static final String MODEL_ITEM = "款号";

	public static final String EMPTY_ITEM = "空选项";

	public static final String EMPTY_ITEM_ENGLISH = "empty";

	/**
	 * name is what equals compares, so an item needs a non-null name to be compared.
	 */
	private String name = null,showName=null;
	private AbstractModel model=null;
	public GroupByItem(String name,String showName, AbstractModel abstractModel) {
		this.name = name;
		this.showName=showName;
		this.model=abstractModel;
	}
	/**
	 * 只有名称的分组项, 用于按名称选中列表中的同名项
	 */
	public GroupByItem(String name) {
		this(name, null, null);
	}

	public String getShowName() {
		return showName;
	}

	public void setShowName(String showName) {
		this.showName = showName;
	}

	public String getName() {
		return name;
	}

	/**
	 * 按名称比较，忽略大小写
	 */
	public boolean equals(Object obj) {
		// A null argument returns false; otherwise names are compared ignoring case, so new
		// GroupByItem("ORDERDATE") equals the "orderDate" item.
		GroupByItem item = (GroupByItem) obj;
		if(item==null)
			return false;
		return item.name.equalsIgnoreCase(this.name);
	}

	/**
	 * 没有显示名称时，取model中该属性的映射名称
	 */
	public String toString() {
		if(this.showName!=null)
			return showName;
		// Items created with a null showName, such as "attribute1", depend on a non-null model for
		// their label.
		return this.model.getPropMappingName(name);
	}
	/**
	 * 获取造型基础model
	 * @return
	 */
	public AbstractModel getAbstractModel(){
		return this.model;
	}
	
	/**
	 * 设置model
	 * @param list
	 * @param model
	 */
	public static void setModel(List list,AbstractModel model){
		// A null or empty list does nothing; each element is cast to GroupByItem and its model
		// replaced.
		if(list==null||list.size()==0)
			return;
		for(int i=0;i<list.size();i++){
			GroupByItem item=(GroupByItem)list.get(i);
			item.model=model;
		}
	}

	/**
	 * Groups by "product" and "modelColor"; 20 items in all, six of them labelled here and the
	 * rest by the model.
	 */
	public static List createOrderGroupBy(AbstractModel model) {
		List list=new ArrayList();
		list.add(new GroupByItem(DETAIL_ITEM_ENGLISH, DETAIL_ITEM,model));
		list.add(new GroupByItem("orderDate", DAILY_GROUP,model));
		list.add(new GroupByItem("orderMonth", MONTHLY_GROUP,model));
		list.add(new GroupByItem("orderYear", YEARLY_GROUP,model));
		list.add(new GroupByItem("product", PRODUCT_ITEM,model));
		list.add(new GroupByItem("modelColor", MODEL_COLOR_ITEM,model));
		list.add(new GroupByItem("productCategory",null,model));
		list.add(new GroupByItem("attribute1", null,model));
		list.add(new GroupByItem("attribute2", null,model));
		list.add(new GroupByItem("attribute3", null,model));
		list.add(new GroupByItem("attribute4", null,model));
		list.add(new GroupByItem("productModelID", null,model));
		list.add(new GroupByItem("partnerName",null,model));
		list.add(new GroupByItem("orderNumber",null,model));
		list.add(new GroupByItem("handlePerson",null,model));
		list.add(new GroupByItem("creator",null,model));
		list.add(new GroupByItem("attribute5",null,model));
		list.add(new GroupByItem("attribute7",null,model));
		list.add(new GroupByItem("warehouse",null,model));
		list.add(new GroupByItem("branchName",null,model));
		return list;
	}
	/**
	 * 不分组的空选项, 第二级分组的缺省值
	 */
	public static GroupByItem createEmpty() {
		// Has a null model, but its showName is set, so toString never reaches the model.
		return new GroupByItem(EMPTY_ITEM_ENGLISH, EMPTY_ITEM, null);
	}

	/**
	 * 单据分析的第一级分组: 名称都是单据明细的属性
	 */
	public static List createFirstLevel(AbstractModel model) {
		// Uses "productID" and "productModelID" (labelled with MODEL_ITEM) where the order list
		// uses "product" and "modelColor"; 16 items.
		List list=new ArrayList();
		list.add(new GroupByItem(DETAIL_ITEM_ENGLISH, DETAIL_ITEM,model));
		list.add(new GroupByItem("orderDate", DAILY_GROUP,model));
		list.add(new GroupByItem("orderMonth", MONTHLY_GROUP,model));
		list.add(new GroupByItem("orderYear", YEARLY_GROUP,model));
		list.add(new GroupByItem("productID", PRODUCT_ITEM,model));
		list.add(new GroupByItem("productModelID", MODEL_ITEM,model));
		list.add(new GroupByItem("productCategory",null,model));
		list.add(new GroupByItem("attribute1", null,model));
		list.add(new GroupByItem("attribute2", null,model));
		list.add(new GroupByItem("attribute3", null,model));
		list.add(new GroupByItem("attribute4", null,model));
		list.add(new GroupByItem("partnerName",null,model));
		list.add(new GroupByItem("handlePerson",null,model));
		list.add(new GroupByItem("creator",null,model));
		list.add(new GroupByItem("warehouse",null,model));
		list.add(new GroupByItem("branchID",null,model));
		return list;
	}

	/**
	 * 单据分析的第二级分组: 空选项在前, 其后是第一级中除明细和已选第一级以外的分组
	 */
	public static List createSecondLevel(GroupByItem first, AbstractModel model) {
		// Tracing first = "orderMonth": 16 items, minus detail at index 0, minus "orderMonth"
		// found by equals, plus the empty item at index 0, gives 15. When first is the detail
		// item, nothing more is removed after index 0, so the list has 16.
		List list = createFirstLevel(model);
		list.remove(0);
		list.remove(first);
		list.add(0, createEmpty());
		return list;
	}

	/**
	 * 11 items; only the detail, model-colour and product items carry their own labels.
	 */
	public static List createMovingGroupBy(AbstractModel model) {
		List list=new ArrayList();
		list.add(new GroupByItem(DETAIL_ITEM_ENGLISH, DETAIL_ITEM,model));
		list.add(new GroupByItem("modelColor", MODEL_COLOR_ITEM,model));
		list.add(new GroupByItem("product", PRODUCT_ITEM,model));
		list.add(new GroupByItem("productCategory",null,model));
		
		list.add(new GroupByItem("attribute1",null,model));
		list.add(new GroupByItem("attribute2",null,model));
		list.add(new GroupByItem("attribute3",null,model));
		list.add(new GroupByItem("attribute4",null,model));
		list.add(new GroupByItem("attribute5",null,model));
		list.add(new GroupByItem("productModelID",null,model));
		
		list.add(new GroupByItem("branchName",null,model));
		
		return list;
	}
	
	/**
	 * 11 items covering attribute1 to attribute7, with no date, partner or branch grouping.
	 */
	public static List createJxcGroupBy(AbstractModel model){
		List list=new ArrayList();
		list.add(new GroupByItem(DETAIL_ITEM_ENGLISH, DETAIL_ITEM,model));
		list.add(new GroupByItem("modelColor", MODEL_COLOR_ITEM,model));
		list.add(new GroupByItem("productCategory",null,model));
		list.add(new GroupByItem("productModelID",null,model));
		list.add(new GroupByItem("attribute1",null,model));
		list.add(new GroupByItem("attribute2",null,model));
		list.add(new GroupByItem("attribute3",null,model));
		list.add(new GroupByItem("attribute4",null,model));
		list.add(new GroupByItem("attribute5",null,model));
		list.add(new GroupByItem("attribute6",null,model));
		list.add(new GroupByItem("attribute7",null,model));
		
		return list;
	}
	
	/**
	 * 10 items; orderDate here has no label of its own, so its text comes from the model.
	 */
	public static List createStockAuditGroupBy(AbstractModel model) {
		List list=new ArrayList();
		list.add(new GroupByItem(DETAIL_ITEM_ENGLISH, DETAIL_ITEM,model));
		list.add(new GroupByItem("product", PRODUCT_ITEM,model));
		list.add(new GroupByItem("productModelID",null,model));
		list.add(new GroupByItem("modelColor",MODEL_COLOR_ITEM,model));
		list.add(new GroupByItem("attribute1",null,model));
		list.add(new GroupByItem("attribute2",null,model));
		list.add(new GroupByItem("warehouse",null,model));
		list.add(new GroupByItem("orderDate",null,model));
		list.add(new GroupByItem("dataCreator",null,model));
		list.add(new GroupByItem("businessType",null,model));
		return list;
	}
	
	/**
	 * 14 items covering all seven attributes plus warehouse and branch.
	 */
	public static List createStockGroupBy(AbstractModel model) {
		List list = new ArrayList();
		list.add(new GroupByItem(DETAIL_ITEM_ENGLISH, DETAIL_ITEM,model));
		list.add(new GroupByItem("product", PRODUCT_ITEM,model));
		list.add(new GroupByItem("productModelID",null,model));
		list.add(new GroupByItem("modelColor", MODEL_COLOR_ITEM,model));

		list.add(new GroupByItem("productCategory",null,model));
		list.add(new GroupByItem("attribute1",null,model));
		list.add(new GroupByItem("attribute2",null,model));
		list.add(new GroupByItem("attribute3",null,model));
		list.add(new GroupByItem("attribute4",null,model));
		list.add(new GroupByItem("attribute5",null,model));
		list.add(new GroupByItem("attribute6",null,model));
		list.add(new GroupByItem("attribute7",null,model));
		
		list.add(new GroupByItem("warehouse",null,model));
		list.add(new GroupByItem("branchName",null,model));
		
		return list;
	}
	
	/**
	 * 零售统计
	 * @param model
	 * @return
	 */
	public static List createPaymentGroupBy(AbstractModel model){
		// 8 items, all except detail labelled by the model.
		List list = new ArrayList();
		list.add(new GroupByItem(DETAIL_ITEM_ENGLISH, DETAIL_ITEM,model));
		list.add(new GroupByItem("businessType", null,model));
		list.add(new GroupByItem("orderDate", null,model));
		list.add(new GroupByItem("stationNumber", null,model));
		list.add(new GroupByItem("paymentMethod", null,model));
		list.add(new GroupByItem("orderNumber", null,model));
		
		list.add(new GroupByItem("branchName", null,model));
		list.add(new GroupByItem("cashier", null,model));
		
		return list;
	}
	
	/**
	 * 5 items, all except detail labelled by the model.
	 */
	public static List createMoneyFlowGroupBy(AbstractModel model){
		List list = new ArrayList();
		list.add(new GroupByItem(DETAIL_ITEM_ENGLISH, DETAIL_ITEM,model));
		list.add(new GroupByItem("partnerName", null,model));
		list.add(new GroupByItem("handlePerson", null,model));
		list.add(new GroupByItem("referOrderNum", null,model));
		
		list.add(new GroupByItem("branchName", null,model));
		
		return list;
	}

}
