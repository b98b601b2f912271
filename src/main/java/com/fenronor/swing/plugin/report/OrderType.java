/*
 * Describes one kind of order item that the analysis can query. It turns a choice of detail or
 * grouped sums into a query string that the instance keeps. buildQuery must run before getQuery,
 * getResourceID and getCurrentStatus mean anything: it stores the query, the status that
 * getResourceID reads, and the finer currentStatus. createDefaultOptions builds the list of
 * choices, and the model instance is made on demand for search setup.
 */
package com.fenronor.swing.plugin.report;

import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.core.datasource.model.BranchMoveInItem;
import com.fenronor.swing.core.datasource.model.BranchMoveOutItem;
import com.fenronor.swing.core.datasource.model.BranchMoveOutRevItem;
import com.fenronor.swing.core.datasource.model.InboundOrderItem;
import com.fenronor.swing.core.datasource.model.OutboundOrderItem;
import com.fenronor.swing.core.datasource.model.PurchaseOrderItem;
import com.fenronor.swing.core.datasource.model.RetailBookOrderItem;
import com.fenronor.swing.core.datasource.model.RetailOrderItem;
import com.fenronor.swing.core.datasource.model.RetailOrderReturnItem;
import com.fenronor.swing.core.datasource.model.StockChangeOrderItem;
import com.fenronor.swing.core.datasource.model.StockCountOrderItem;
import com.fenronor.swing.core.datasource.model.WarehouseTransOrderItem;
import com.fenronor.swing.core.datasource.model.WholesaleBookOrderItem;
import com.fenronor.swing.core.datasource.model.WholesaleOrderItem;
import com.fenronor.swing.core.datasource.model.WholesaleOrderReturnItem;
import com.fenronor.swing.core.util.ModuleConfigCore;
import com.fenronor.swing.tools.OrderSumupRow;

import java.util.ArrayList;
import java.util.List;

/**
 * 单据分析中可选的一种单据: 按单据明细查询, 可以明细显示, 也可以按一级或两级分组合计.
 * toString返回showName, 供下拉框显示.
 */
public class OrderType {
	// 分组合计的各列: 数量, 金额, 利润, 定价金额
	private static final String SUM_COLUMNS = "cast(sum(o.amount) as integer),sum(o.realSubTotal),"
			+ "sum(o.doubleField2),sum(o.amount*o.productPrice)";

	/**
	 * Only returned by getOrderName; it plays no part in building queries.
	 */
	private String orderName = null;

	private String showName = null;

	/**
	 * buildQuery uses this class's simple name, the text after the last dot, as the entity in the
	 * from clause. getModelInstance instantiates it.
	 */
	private Class modelClass = null;

	/**
	 * Created on the first getModelInstance call and reused afterwards, so all callers share one
	 * instance.
	 */
	private AbstractModel modelInstance = null;

	// 查询规则和明细表格配置的类别: SALE, PURCHASE, STOCK
	private String kind = null;

	private String query = null;

	/**
	 * The mode of the last buildQuery: 0 is detail, 1 is one level, and any other value is two
	 * levels. It stays 0 until buildQuery is called, so getResourceID first gives the detail
	 * table.
	 */
	private int status = 0;

	/**
	 * Stays -1 until buildQuery has run.
	 */
	private int currentStatus = -1;

	public OrderType(String orderName, String showName, Class modelClass, String kind) {
		this.orderName = orderName;
		this.showName = showName;
		this.modelClass = modelClass;
		this.kind = kind;
	}

	public String getOrderName() {
		return orderName;
	}

	public String getShowName() {
		return showName;
	}

	public String toString() {
		return showName;
	}

	public Class getModelClass() {
		return modelClass;
	}

	public AbstractModel getModelInstance() {
		if (null == modelInstance) {
			try {
				// If instantiation fails, the exception is dropped and null is returned; the next
				// call tries again.
				modelInstance = (AbstractModel) modelClass.newInstance();
			} catch (Exception e) {
			}
		}
		return modelInstance;
	}

	public String getSearchRulesID() {
		// For example, kind SALE gives REPORT-ORDER_ANALYZE_RULES_SALE_RESOURCE_ID.
		return "REPORT-ORDER_ANALYZE_RULES_" + kind + "_RESOURCE_ID";
	}

	/**
	 * 最近一次buildQuery所用表格的配置ID: 明细按单据类别, 分组合计按级数
	 */
	public String getResourceID() {
		if (status == 0) {
			return "REPORT-ORDER_ANALYZE_TABLE_" + kind + "_RESOURCE_ID";
		}
		if (status == 1) {
			return "REPORT-ORDER_ANALYZE_SUMUP_TABLE_RESOURCE_ID";
		}
		// Any status other than 0 or 1 falls through to the two-level table.
		return "REPORT-ORDER_ANALYZE_SUMUP2_TABLE_RESOURCE_ID";
	}

	public String getQuery() {
		return query;
	}

	/**
	 * 0 明细, 1 按天, 2 按月, 3 按年, 4 按其他分组
	 */
	public int getCurrentStatus() {
		return currentStatus;
	}

	/**
	 * 生成查询语句
	 * 
	 * @param status
	 *            0 明细, 1 一级分组, 2 两级分组
	 * @param firstGroup
	 *            第一级分组的属性名
	 * @param secondGroup
	 *            第二级分组的属性名
	 * @param condition
	 *            对明细 o 的查询条件
	 */
	public void buildQuery(int status, String firstGroup, String secondGroup, String condition) {
		this.status = status;
		String className = modelClass.getName();
		// For RetailOrderItem and condition c this gives " from RetailOrderItem o where c". The
		// condition is pasted in as given, so it must already be an expression over o.
		String from = " from " + className.substring(className.lastIndexOf('.') + 1) + " o where " + condition;
		if (status == 0) {
			// Detail mode has no select clause, so whole item objects come back, ordered by order
			// date.
			query = from + " order by o.orderDate";
			currentStatus = 0;
		} else if (status == 1) {
			// With firstGroup orderMonth this reads: select new
			// …OrderSumupRow(o.orderMonth,<sums>) from … group by o.orderMonth order by
			// o.orderMonth.
			query = "select new " + OrderSumupRow.class.getName() + "(o." + firstGroup + "," + SUM_COLUMNS + ")"
					+ from + " group by o." + firstGroup + " order by o." + firstGroup;
			// Date groupings are told apart only by property name; any other property, such as a
			// branch, gives 4.
			if ("orderDate".equals(firstGroup)) {
				currentStatus = 1;
			} else if ("orderMonth".equals(firstGroup)) {
				currentStatus = 2;
			} else if ("orderYear".equals(firstGroup)) {
				currentStatus = 3;
			} else {
				currentStatus = 4;
			}
		} else {
			String groups = "o." + firstGroup + ",o." + secondGroup;
			query = "select new " + OrderSumupRow2.class.getName() + "(" + groups + "," + SUM_COLUMNS + ")"
					+ from + " group by " + groups + " order by " + groups;
			// Two-level sums always report 4, whatever the two properties are.
			currentStatus = 4;
		}
	}

	/**
	 * 销售类单据在前 (缺省选中零售单); 批发模块启用时才有批发类单据
	 */
	public static List createDefaultOptions() {
		// ModuleConfigCore is asked each time the list is built. With wholesale off the list holds
		// 12 entries; with it on it holds 15, and the three wholesale ones come right after the
		// retail ones.
		List list = new ArrayList();
		list.add(new OrderType("RetailBookOrder", "零售定单", RetailBookOrderItem.class, "SALE"));
		list.add(new OrderType("RetailOrder", "零售单", RetailOrderItem.class, "SALE"));
		list.add(new OrderType("RetailOrderReturn", "零售退货单", RetailOrderReturnItem.class, "SALE"));
		if (new ModuleConfigCore().isWholesaleEnabled()) {
			list.add(new OrderType("WholesaleOrder", "批发单", WholesaleOrderItem.class, "SALE"));
			list.add(new OrderType("WholesaleReturnOrder", "批发退货单", WholesaleOrderReturnItem.class, "SALE"));
			list.add(new OrderType("WholesaleBookOrder", "批发定单", WholesaleBookOrderItem.class, "SALE"));
		}
		list.add(new OrderType("PurchaseOrder", "采购单", PurchaseOrderItem.class, "PURCHASE"));
		list.add(new OrderType("InboundOrder", "进货单", InboundOrderItem.class, "PURCHASE"));
		list.add(new OrderType("OutboundOrder", "采购退货单", OutboundOrderItem.class, "PURCHASE"));
		list.add(new OrderType("StockCountOrder", "盘点录入单", StockCountOrderItem.class, "STOCK"));
		list.add(new OrderType("StockAdjustOrder", "库存变动单", StockChangeOrderItem.class, "STOCK"));
		list.add(new OrderType("WarehouseTransOrder", "转仓单", WarehouseTransOrderItem.class, "STOCK"));
		list.add(new OrderType("BranchMoveOut", "门店调出单", BranchMoveOutItem.class, "STOCK"));
		list.add(new OrderType("BranchMoveOutRev", "门店调出接单", BranchMoveOutRevItem.class, "STOCK"));
		list.add(new OrderType("BranchMoveIn", "门店调入单", BranchMoveInItem.class, "STOCK"));
		return list;
	}
}
