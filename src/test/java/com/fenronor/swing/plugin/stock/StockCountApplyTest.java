package com.fenronor.swing.plugin.stock;

import com.fenronor.swing.core.datasource.TestDatabase;
import static org.junit.Assert.assertEquals;

import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.IDataSourceManager;
import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.datasource.model.ProductStockView;
import com.fenronor.swing.core.datasource.model.StockCountOrder;
import com.fenronor.swing.core.datasource.model.StockCountOrderItem;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * 应用盘点单: a saved count (待应用) whose line counted more than the book amount raises the stock
 * of its warehouse by the difference, and the count becomes 已应用. Against the database made by
 * db/setup.sh (product P0001); runs in app/.
 */
public class StockCountApplyTest {

	@Test
	public void applyingACountChangesTheStockByItsDifference() throws Exception {
		TestDatabase.logIn();
		IDataSourceManager db = DataSourceFactory.getUserSourceManager();
		String number = "PD" + System.currentTimeMillis();
		String warehouse = "盘点仓" + number;

		StockCountOrder order = new StockCountOrder();
		order.setOrderNumber(number);
		order.setOrderDate(new Date());
		order.setBranchID(UnitInfoUtil.getThisUnitCode());
		order.setPaymentMethod("半盘");
		order.setStatusE("待应用");
		StockCountOrderItem item = new StockCountOrderItem();
		item.setOrderNumber(number);
		item.setItemNumber(new Integer(1));
		item.setProductID("P0001");
		item.setWarehouse(warehouse);
		item.setIntegerField1(new Integer(0));
		item.setAmount(new Integer(3));
		item.calculateDifferene();
		item.setStatusE("normal");
		item.setOrder(order);
		order.addItem(item);
		db.universalSaver(order);

		assertEquals("盘点单应用成功。", db.commitStockCountOrder(order));

		Map params = new HashMap();
		params.put("w", warehouse);
		params.put("p", "P0001");
		List stock = db.universalQuery("from ProductStockView o where o.warehouse=:w and o.productID=:p", params);
		assertEquals(1, stock.size());
		assertEquals(new Integer(3), ((ProductStockView) stock.get(0)).getAmountInstock());
		assertEquals("已应用", order.getStatusE());
	}
}
