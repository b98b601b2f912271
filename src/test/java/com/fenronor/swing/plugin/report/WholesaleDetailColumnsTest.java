package com.fenronor.swing.plugin.report;

import static org.junit.Assert.assertEquals;

import com.fenronor.swing.common.ui.StoreTable;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.IDataSourceManager;
import com.fenronor.swing.core.datasource.TestDatabase;
import com.fenronor.swing.core.datasource.model.WholesaleOrder;
import com.fenronor.swing.core.datasource.model.WholesaleOrderItem;
import com.fenronor.swing.core.util.GroupByItem;
import com.fenronor.swing.plugin.report.resource.PluginResourceLoader;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;

import org.junit.Test;

/**
 * 报表 → 单据查询(批发单按日明细): the detail query of the 批发单 order type and its stored table
 * layout show a saved line's 数量 and 金额 (单价 × 数量, as the grouped views sum it). Runs in the
 * program working folder (app/).
 */
public class WholesaleDetailColumnsTest {

	@Test
	public void detailRowsShowQuantityAndAmount() throws Exception {
		TestDatabase.logIn();
		IDataSourceManager db = DataSourceFactory.getUserSourceManager();
		// A per-run order number, so the detail query finds only this order's one line.
		String number = "W" + System.currentTimeMillis();
		WholesaleOrder order = new WholesaleOrder();
		order.setOrderNumber(number);
		order.setStatusE("normal");
		order.setOrderDate(new Date());
		WholesaleOrderItem item = new WholesaleOrderItem();
		item.setOrderNumber(number);
		item.setItemNumber(new Integer(1));
		item.setProductID("P0002");
		item.setStatusE("normal");
		item.setAmount(new Integer(3));
		item.setWholeSalePrice(new Double(40));
		// the customer's discount: sold at 36, so the line's amount is 108, not the wholesale 120
		item.setUnitPrice(new Double(36));
		// The stored subtotal is 40 × 3 = 120 at the wholesale price. The 金额 column must instead
		// show the unit price × amount, 36 × 3 = 108.
		item.setSubTotal(new Double(120));
		item.setOrder(order);
		order.addItem(item);
		db.universalSaver(order);

		OrderType wholesale = null;
		List types = OrderType.createDefaultOptions();
		// This picks the order type by its name. If no default option is named WholesaleOrder,
		// wholesale stays null and buildQuery fails.
		for (int i = 0; i < types.size(); i++) {
			if ("WholesaleOrder".equals(((OrderType) types.get(i)).getOrderName()))
				wholesale = (OrderType) types.get(i);
		}
		wholesale.buildQuery(0, GroupByItem.DETAIL_ITEM_ENGLISH, null, "o.orderNumber=:number");
		Map params = new HashMap();
		params.put("number", number);
		// as PanelOrderAnalyzer shows the detail: the order type's row class and stored layout
		StoreTable table = new StoreTable();
		table.setRowClass(wholesale.getModelClass());
		table.init(new PluginResourceLoader().getConfigResourceFrmDB(wholesale.getResourceID()));
		table.insertList(db.universalQuery(wholesale.getQuery(), params), true);

		JTable jTable = table.getJTable();
		assertEquals(1, jTable.getRowCount());
		// Columns are looked up by header text. getColumnIndex throws IllegalArgumentException if
		// the stored layout has no such header.
		assertEquals(new Integer(3), jTable.getValueAt(0, jTable.getColumnModel().getColumnIndex("数量")));
		assertEquals(new Double(108), jTable.getValueAt(0, jTable.getColumnModel().getColumnIndex("金额")));
	}
}
