/*
 * Two tests of the stock count screen against the database. The first saves a count order waiting
 * to be applied, commits it through the data source manager and reads the stock view of a new
 * warehouse to see the counted difference added. The second builds the count panel as the stock
 * plugin does and sets a whole-count type and a serialized snapshot in its private fields by
 * reflection. It then calls the panel's private methods to add the snapshot products missing from
 * the table.
 */
package com.fenronor.swing.plugin.stock;

import com.fenronor.swing.core.datasource.TestDatabase;
import static org.junit.Assert.assertEquals;

import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.IDataSourceManager;
import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.datasource.model.ProductStockView;
import com.fenronor.swing.core.datasource.model.StockCountOrder;
import com.fenronor.swing.core.datasource.model.StockCountOrderItem;

import com.fenronor.swing.common.ui.IStoreTable;
import com.fenronor.swing.core.UserInfo;
import com.fenronor.swing.core.datasource.model.StockSnap;
import com.fenronor.swing.core.ui.beans.AppConfigParser;
import com.fenronor.swing.core.ui.beans.PanelBean;
import com.fenronor.swing.core.ui.beans.PanelListBean;
import com.fenronor.swing.core.ui.beans.PluginBean;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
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
		// A time-based number and a warehouse named after it start with no stock, so the single
		// stock view row can only come from this count.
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
		// With integerField1 at 0 and a counted amount of 3, the warehouse ends with 3 in stock,
		// as checked below.
		item.setIntegerField1(new Integer(0));
		item.setAmount(new Integer(3));
		item.calculateDifferene();
		item.setStatusE("normal");
		item.setOrder(order);
		order.addItem(item);
		db.universalSaver(order);

		// The commit also sets the status of this same order object, which is checked at the end.
		assertEquals("盘点单应用成功。", db.commitStockCountOrder(order));

		Map params = new HashMap();
		params.put("w", warehouse);
		params.put("p", "P0001");
		List stock = db.universalQuery("from ProductStockView o where o.warehouse=:w and o.productID=:p", params);
		assertEquals(1, stock.size());
		assertEquals(new Integer(3), ((ProductStockView) stock.get(0)).getAmountInstock());
		assertEquals("已应用", order.getStatusE());
	}

	/**
	 * 全盘, saved with a snapshot product missing and 是否调出其他商品? answered yes: the missing
	 * product is added, and the lines already there keep their place in the snapshot.
	 */
	@Test
	public void addingTheMissingSnapshotGoodsLeavesTheSnapshotWhole() throws Exception {
		TestDatabase.logIn();
		UserInfo.setCurrentGroupName("系统管理员组");
		StockPlugin plugin = new StockPlugin();
		PluginBean bean = new PluginBean();
		bean.setName("stock");
		bean.setShowname("库存管理");
		bean.setClassname(StockPlugin.class.getName());
		bean.setPluginResourceLoader("com.fenronor.swing.plugin.stock.resource.PluginResourceLoader");
		plugin.init(bean);
		// The panel list is read from the plugin's jar, and its StockCount entry with that panel's
		// toolbars sets up the screen.
		PanelListBean list = AppConfigParser.parsePanelConfig(plugin.getResourceLoader()
				.getConfigResourceFrmJar("STOCK-PANEL_LIST_RESOURCE_ID"));
		PanelBean panelBean = null;
		for (int i = 0; i < list.getPanelList().size(); i++) {
			if ("StockCount".equals(((PanelBean) list.getPanelList().get(i)).getName()))
				panelBean = (PanelBean) list.getPanelList().get(i);
		}
		Count panel = new Count();
		panel.setIPlugin(plugin);
		panel.init(panelBean, list.getToolBarBeanList("StockCount"));

		// a snapshot of P0001 (5) and P0002 (3); the count has a line of P0001 only
		HashMap books = new HashMap();
		books.put("P0001", new Integer(5));
		books.put("P0002", new Integer(3));
		// The snapshot's data is a serialized map from product ID to book amount; getProductMap
		// reads it back in the last check.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(books);
		out.close();
		StockSnap snap = new StockSnap();
		snap.setData(bytes.toByteArray());
		set(panel, "countType", "全盘");
		set(panel, "stockSnap", snap);
		StockCountOrderItem line = new StockCountOrderItem();
		line.setProductID("P0001");
		line.setAmount(new Integer(4));
		// Counted 4 against a snapshot book amount of 5; P0001 is the only product in the table.
		panel.table().insertOneRow(line, true);

		// Adds P0002, the only snapshot product missing from the table, which gives two rows.
		call(panel, "addSnapMissingItems");

		assertEquals(2, panel.table().getRowList().size());
		assertEquals(Boolean.TRUE, call(panel, "isSnapComplete"));
		// Adding lines must leave the snapshot as it was: P0001 still reads 5, not the counted 4.
		assertEquals(new Integer(5), snap.getProductMap().get("P0001"));
	}

	/** the screen as the plugin makes it, with its table at hand */
	static class Count extends PanelStockCount {
		/**
		 * Opens the protected store table to the test, so it can insert rows and count them.
		 */
		IStoreTable table() {
			return getStoreTable();
		}
	}

	/**
	 * Looks the field up on PanelStockCount itself, because getDeclaredField does not find members
	 * inherited by Count.
	 */
	private static void set(Object target, String field, Object value) throws Exception {
		Field f = PanelStockCount.class.getDeclaredField(field);
		f.setAccessible(true);
		f.set(target, value);
	}

	private static Object call(Object target, String method) throws Exception {
		// Only no-argument methods can be called; a boolean result comes back boxed, as the
		// isSnapComplete check expects.
		Method m = PanelStockCount.class.getDeclaredMethod(method, new Class[0]);
		m.setAccessible(true);
		return m.invoke(target, new Object[0]);
	}
}
