/*
 * Builds the real order screens the way their plugins do, then drives them as a user would: choose
 * a partner and warehouse, scan bar codes, save, and read the saved order back through HQL.
 * joinDatabase runs once and fills the static db and props, which every test and helper uses. Each
 * test calls open, then onPanelActivated, before touching controls, and calls scan before
 * doSaveOrder. The nested subclasses replace the screens' dialogs, so questions get a fixed answer
 * and messages are only recorded.
 */
package com.fenronor.swing.core.plugin;

import com.fenronor.swing.core.DbFixture;
import com.fenronor.swing.core.datasource.TestDatabase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.common.model.UnitNameInfo;
import com.fenronor.swing.common.ui.control.IDynamicComponent;
import com.fenronor.swing.common.ui.control.label.ChoiceLabel;
import com.fenronor.swing.core.UserInfo;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.IDataSourceManager;
import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.datasource.model.ProductModel;
import com.fenronor.swing.core.datasource.model.StoreCustomer;
import com.fenronor.swing.core.datasource.model.WarehouseType;
import com.fenronor.swing.core.datasource.reuse.BasicOrder;
import com.fenronor.swing.core.datasource.reuse.BusinessOrderItem;
import com.fenronor.swing.core.datasource.util.DBUtil;
import com.fenronor.swing.core.ui.beans.AppConfigParser;
import com.fenronor.swing.core.ui.beans.PanelBean;
import com.fenronor.swing.core.ui.beans.PanelListBean;
import com.fenronor.swing.core.ui.beans.PluginBean;
import com.fenronor.swing.core.ui.beans.ToolBarBean;
import com.fenronor.swing.plugin.sale.PanelWholesaleOrder;
import com.fenronor.swing.plugin.sale.SalePlugin;
import com.fenronor.swing.plugin.stock.PaneLBranchMoveOut;
import com.fenronor.swing.plugin.stock.PaneLBranchMoveOutRev;
import com.fenronor.swing.plugin.stock.PaneLBranchMoveRequest;
import com.fenronor.swing.plugin.stock.TransferPlugin;

import java.awt.Component;
import java.awt.Container;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.AbstractButton;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The order screens on PluginPanelOrder2 (批发业务, 门店调出, 调入申请, 调出接单), built by their plugins' panel
 * lists, take products through the scan field by bar code, price them by their own loadPrice and
 * save their lines through doSaveOrder; the quote buttons are on while adding. Runs headless in
 * app/ against the database made by db/setup.sh, whose layouts hold the scan field; the products,
 * customer, warehouse and second unit it needs are added once.
 */
public class OrderScreenProductInputTest {

	/**
	 * Data source manager for the logged-in user, used by every HQL lookup and by addOnce's saves.
	 */
	private static IDataSourceManager db;
	/**
	 * Connection properties from logIn; used by the raw JDBC insert and by DbFixture.query on the
	 * sequence table.
	 */
	private static Properties props;

	@BeforeClass
	public static void joinDatabase() throws Exception {
		// logIn comes first, because props and the user source manager fetched below depend on it.
		props = TestDatabase.logIn();
		UserInfo.setCurrentGroupName("系统管理员组");
		db = DataSourceFactory.getUserSourceManager();

		// Both products keep a product price apart from a wholesale price (200/160 and 300/240),
		// so the tests can tell which price a screen used.
		addProduct("T11B-M1-S", "T11BM1", "6911000000011", "S", 200, 160);
		addProduct("T11B-M2-L", "T11BM2", "6911000000022", "L", 300, 240);
		StoreCustomer customer = new StoreCustomer();
		customer.setClientID("T11B");
		customer.setClientName("测试客户T11B");
		// A 0.9 discount turns the 160 wholesale price of the first product into the 144 unit
		// price checked in the wholesale test.
		customer.setDiscount(new Double(0.9));
		// The database outlives a run, so addOnce saves only when the HQL finds nothing; a rerun
		// finds the earlier rows and adds none.
		addOnce("from StoreCustomer o where o.clientName='测试客户T11B'", customer);
		WarehouseType warehouse = new WarehouseType();
		warehouse.setWarehouseName("测试仓T11B");
		addOnce("from WarehouseType o where o.warehouseName='测试仓T11B'", warehouse);
		// a second unit to transfer to (the data layer's saver keeps no change record of units)
		if (db.universalQuery("from UnitNameInfo o where o.unitCode='T11B'", null).isEmpty()) {
			// Plain JDBC with the hibernate.connection.* settings, because the universalSaver path
			// is not used for units.
			Connection con = DriverManager.getConnection(
					props.getProperty("hibernate.connection.url"),
					props.getProperty("hibernate.connection.username"),
					props.getProperty("hibernate.connection.password"));
			// databaseID is drawn from hibernate_sequence, the same sequence the other tables' ids
			// use here.
			PreparedStatement insert = con.prepareStatement("insert into unitnameinfo (databaseID,"
					+ " unitCode, unit_name, unitType, isThisUnit) values (nextval('hibernate_sequence'),"
					+ " ?, ?, ?, ?)");
			insert.setString(1, "T11B");
			insert.setString(2, "测试分店T11B");
			insert.setString(3, UnitNameInfo.BRANCH_STORE);
			// isThisUnit false keeps T11B an outside branch, so it can be a transfer target.
			insert.setBoolean(4, false);
			insert.executeUpdate();
			con.close();
		}
		// what the main frame loads at start: the customers and the units
		DBUtil.loadMapInfo(1);
		// Reloaded after the insert, so the unit lists the screens read include T11B.
		UnitInfoUtil.reload();
	}

	@Test
	public void wholesaleOrderTakesTwoProductsByBarCodeAtItsWholesalePriceAndSavesThem() throws Exception {
		Wholesale panel = openWholesale();
		panel.updateControl("partnerName", "测试客户T11B");
		panel.updateControl("warehouse", "测试仓T11B");
		scan(panel, "6911000000011");
		scan(panel, "6911000000022");
		// The second bar code is scanned twice; the screen merges it into one line of amount 2
		// rather than adding a second line.
		scan(panel, "6911000000022");

		// The number's last part, after its final '-', is the PF sequence value;
		// substring(lastIndexOf('-') + 1) extracts it for comparison.
		String number = ((BasicOrder) panel.getCurrentOrder()).getOrderNumber();
		// the screen's labels took no number of their own: the new order holds the last one drawn
		assertEquals(number.substring(number.lastIndexOf('-') + 1),
				DbFixture.query(props, "select value from sequencevalues where name=?", "PF"));
		panel.doSaveOrder();

		// savedItems keys lines by product id, so a size of 2 means one line per product, with no
		// extra line.
		Map items = savedItems("WholesaleOrder", number);
		assertEquals(2, items.size());
		BusinessOrderItem first = (BusinessOrderItem) items.get("T11B-M1-S");
		BusinessOrderItem second = (BusinessOrderItem) items.get("T11B-M2-L");
		assertEquals(new Integer(1), first.getAmount());
		assertEquals(new Integer(2), second.getAmount());
		// loadPrice gives the wholesale price; the order's customer discount makes the unit price
		assertEquals(160.0, first.getWholeSalePrice().doubleValue(), 0.001);
		// 160 wholesale price × 0.9 customer discount = 144.
		assertEquals(144.0, first.getUnitPrice().doubleValue(), 0.001);
		assertEquals(240.0, second.getWholeSalePrice().doubleValue(), 0.001);
	}

	@Test
	public void deletedCustomerDiscountRowStaysDeleted() throws Exception {
		Wholesale panel = openWholesale();
		panel.updateControl("partnerName", "测试客户T11B");
		panel.updateControl("warehouse", "测试仓T11B");
		scan(panel, "6911000000011");
		// Scanning with a discounted customer gives the table a line whose bar code is 客户折扣; its
		// row index is needed to select it.
		int row = discountRow(panel);
		assertTrue("no 客户折扣 row", row >= 0);

		// 删除数据 on the 客户折扣 row, answered yes
		panel.getStoreTable().getJTable().setRowSelectionInterval(row, row);
		// yes answers the deletion question; it is reset straight after, so later questions on
		// this screen are answered no again.
		panel.yes = true;
		// deleteOrderItems is declared on PluginPanelOrder2 and not public, so reflection calls it
		// as the 删除数据 command would.
		java.lang.reflect.Method delete = PluginPanelOrder2.class.getDeclaredMethod("deleteOrderItems",
				new Class[0]);
		delete.setAccessible(true);
		delete.invoke(panel, new Object[0]);
		panel.yes = false;
		// A new scan is where a deleted discount row could come back; the assertions check that it
		// does not.
		scan(panel, "6911000000022");

		assertEquals(-1, discountRow(panel));
		assertEquals(null, ((com.fenronor.swing.core.datasource.reuse.BusinessOrder) panel
				.getCurrentOrder()).getOwnDefinedDiscount());
	}

	/** 批发业务 as the sale plugin makes it, activated for a new order */
	private static Wholesale openWholesale() throws Exception {
		// open only builds the screen; onPanelActivated(1, null) is needed before controls or
		// scans work.
		Wholesale panel = (Wholesale) open(new Wholesale(), new SalePlugin(), "sale", "销售业务",
				"com.fenronor.swing.plugin.sale.resource.PluginResourceLoader",
				"SALE-PANEL_LIST_RESOURCE_ID", "WholesaleOrder");
		panel.onPanelActivated(1, null);
		return panel;
	}

	/**
	 * Walks the visible rows through getSpecialRow, which gives the row's object, and returns -1
	 * when no 客户折扣 line exists.
	 */
	private static int discountRow(PluginPanelOrder2 panel) {
		for (int i = 0; i < panel.getStoreTable().getJTable().getRowCount(); i++) {
			Object row = panel.getStoreTable().getSpecialRow(i);
			if (row instanceof BusinessOrderItem && "客户折扣".equals(((BusinessOrderItem) row).getBarCode()))
				return i;
		}
		return -1;
	}

	@Test
	public void branchMoveOutSavesTwoScannedLinesForTheOtherUnit() throws Exception {
		MoveOut panel = (MoveOut) open(new MoveOut(), new TransferPlugin(), "transfer", "调拨管理",
				"com.fenronor.swing.plugin.stock.resource.PluginResourceLoader",
				"STOCK-TRANSFER_PANEL_LIST_RESOURCE_ID", "BranchMoveOut");
		panel.onPanelActivated(1, null);
		// For transfers, partnerName takes the unit's name, and the saved order keeps its code as
		// targetBranch (T11B, checked below).
		panel.updateControl("partnerName", "测试分店T11B");
		panel.updateControl("warehouse", "测试仓T11B");
		scan(panel, "6911000000011");
		scan(panel, "6911000000022");

		String number = ((BasicOrder) panel.getCurrentOrder()).getOrderNumber();
		panel.doSaveOrder();

		Map items = savedItems("BranchMoveOut", number);
		assertEquals(2, items.size());
		// a transfer takes the product's own price, with no discount
		assertEquals(300.0, ((BusinessOrderItem) items.get("T11B-M2-L")).getWholeSalePrice()
				.doubleValue(), 0.001);
		List orders = db.universalQuery("from BranchMoveOut o where o.orderNumber='" + number + "'", null);
		assertEquals("T11B", ((BasicOrder) orders.get(0)).getTargetBranch());
		// the 调入门店 combo still shows the unit after saving
		assertEquals("测试分店T11B", panel.getControlValue("partnerName"));
	}

	@Test
	public void branchMoveRequestKeepsTheUnitItAsksAsItsTarget() throws Exception {
		MoveRequest panel = (MoveRequest) open(new MoveRequest(), new TransferPlugin(), "transfer", "调拨管理",
				"com.fenronor.swing.plugin.stock.resource.PluginResourceLoader",
				"STOCK-TRANSFER_PANEL_LIST_RESOURCE_ID", "BranchMoveRequest");
		panel.onPanelActivated(1, null);
		panel.updateControl("partnerName", "测试分店T11B");
		panel.updateControl("warehouse", "测试仓T11B");
		scan(panel, "6911000000011");

		String number = ((BasicOrder) panel.getCurrentOrder()).getOrderNumber();
		panel.doSaveOrder();

		List orders = db.universalQuery("from BranchMoveRequest o where o.orderNumber='" + number + "'", null);
		assertEquals("T11B", ((BasicOrder) orders.get(0)).getTargetBranch());
		assertEquals("测试分店T11B", panel.getControlValue("partnerName"));
	}

	@Test
	public void moveOutReceiptTotalsAndSavesItsLines() throws Exception {
		Receipt panel = (Receipt) open(new Receipt(), new TransferPlugin(), "transfer", "调拨管理",
				"com.fenronor.swing.plugin.stock.resource.PluginResourceLoader",
				"STOCK-TRANSFER_PANEL_LIST_RESOURCE_ID", "BranchMoveOutRev");
		// Activated with 0 instead of 1, so doAddOrder is called to start the new receipt.
		panel.onPanelActivated(0, null);
		panel.doAddOrder();
		panel.updateControl("warehouse", "测试仓T11B");
		scan(panel, "6911000000011");
		scan(panel, "6911000000022");
		// 200 + 300: one line of each product, at its product price.
		assertEquals(500.0, ((Double) panel.getControlValue("amount")).doubleValue(), 0.001);

		String number = ((BasicOrder) panel.getCurrentOrder()).getOrderNumber();
		panel.doSaveOrder();

		assertEquals(2, savedItems("BranchMoveOutRev", number).size());
	}

	@Test
	public void quoteButtonsActOnlyWhileAdding() throws Exception {
		MoveOut moveOut = (MoveOut) open(new MoveOut(), new TransferPlugin(), "transfer", "调拨管理",
				"com.fenronor.swing.plugin.stock.resource.PluginResourceLoader",
				"STOCK-TRANSFER_PANEL_LIST_RESOURCE_ID", "BranchMoveOut");
		moveOut.onPanelActivated(1, null);
		assertTrue(button(moveOut, "request").isEnabled());
		assertTrue(button(moveOut, "inbound").isEnabled());
		assertTrue(button(moveOut, "paste").isEnabled());
		assertFalse(button(moveOut, "copy").isEnabled());

		Wholesale wholesale = openWholesale();
		assertTrue(button(wholesale, "book").isEnabled());
		// no customer chosen: the quote refuses with its message instead of querying
		wholesale.doBookOrder();
		assertEquals("no_partner_selected", wholesale.lastMessage);

		// After cancelling, the screen is no longer adding, so the book button turns off.
		wholesale.doCancelOrder();
		assertFalse(button(wholesale, "book").isEnabled());
	}

	@Test
	public void everyToolBarCommandOfTheOrderScreensHasItsHandler() throws Exception {
		String sale = "com.fenronor.swing.plugin.sale.resource.PluginResourceLoader";
		String stock = "com.fenronor.swing.plugin.stock.resource.PluginResourceLoader";
		String[][] panelLists = { { sale, "SALE-PANEL_LIST_RESOURCE_ID" },
				{ stock, "STOCK-PANEL_LIST_RESOURCE_ID" },
				{ stock, "STOCK-TRANSFER_PANEL_LIST_RESOURCE_ID" } };
		List named = new ArrayList();
		for (int i = 0; i < panelLists.length; i++) {
			// Each row pairs a resource loader class with the id of the panel list it holds.
			IPluginResourceLoader loader = (IPluginResourceLoader) Class.forName(panelLists[i][0])
					.newInstance();
			PanelListBean list = AppConfigParser.parsePanelConfig(loader
					.getConfigResourceFrmJar(panelLists[i][1]));
			for (int j = 0; j < list.getPanelList().size(); j++) {
				PanelBean panel = (PanelBean) list.getPanelList().get(j);
				List bars = list.getToolBarBeanList(panel.getName());
				for (int k = 0; k < bars.size(); k++) {
					List buttons = new ArrayList();
					// Builds each tool bar bean's JToolBar without a screen; collect with a null
					// command gathers every button on it.
					collect(((ToolBarBean) bars.get(k)).getJToolBar(null, new HashMap(),
							panel.getName()).getJToolBar(), null, buttons);
					for (int b = 0; b < buttons.size(); b++) {
						String command = ((AbstractButton) buttons.get(b)).getActionCommand();
						// the tool bar handler calls do<Command>Order on the screen
						Class.forName(panel.getPanelClass()).getMethod("do"
								+ command.substring(0, 1).toUpperCase() + command.substring(1)
								+ "Order", new Class[0]);
						named.add(panel.getName() + ":" + command);
					}
				}
			}
		}
		// These commands must appear, so the check above is known to have covered them.
		String[] expected = { "WholesaleReturnOrder:discount", "WholesaleReturnOrder:itemDiscount",
				"WholesaleReturnOrder:expenses", "WholesaleReturnOrder:excelImport",
				"WholesaleReturnOrder:stockImport", "StockAdjust:excelImport",
				"StockAdjust:stockImport", "WholesaleOrder:copy", "WholesaleOrder:paste",
				"BranchMoveOut:copy", "BranchMoveOut:paste", "BranchMoveOut:inbound",
				"BranchMoveOut:request", "WholesaleOrder:book" };
		for (int i = 0; i < expected.length; i++) {
			assertTrue(expected[i] + " is not on the tool bar", named.contains(expected[i]));
		}
	}

	/** scans one bar code into the scan field, as Enter on it does */
	private static void scan(PluginPanelOrder2 panel, String barCode) {
		IDynamicComponent scanPoint = panel.getControlByName("scanPoint");
		assertNotNull("the layout has no scan field", scanPoint);
		((ChoiceLabel) scanPoint.getLabel()).setChoiceByName("barCode");
		scanPoint.setControlValue(barCode);
		// loadRecords with the field's name is what Enter on the field starts: the lookup, pricing
		// and adding of the line.
		panel.loadRecords("scanPoint");
	}

	/**
	 * Requires exactly one saved order with that number; lines sharing a product id would collapse
	 * into one map entry.
	 */
	private static Map savedItems(String orderClass, String number) throws Exception {
		List list = db.universalQuery("from " + orderClass + " o where o.orderNumber='" + number + "'", null);
		assertEquals("the order was not saved", 1, list.size());
		Map items = new HashMap();
		Iterator it = ((BasicOrder) list.get(0)).getOrderItems().iterator();
		while (it.hasNext()) {
			BusinessOrderItem item = (BusinessOrderItem) it.next();
			items.put(item.getProductID(), item);
		}
		return items;
	}

	/**
	 * Initialises the plugin from a hand-made PluginBean, then parses its panel list to find the
	 * screen's layout and tool bars.
	 */
	private static AbstractPluginPanel open(AbstractPluginPanel panel, AbstractPlugin plugin,
			String name, String showName, String loader, String panelListID, String panelName)
			throws Exception {
		PluginBean bean = new PluginBean();
		bean.setName(name);
		bean.setShowname(showName);
		bean.setClassname(plugin.getClass().getName());
		bean.setPluginResourceLoader(loader);
		plugin.init(bean);
		PanelListBean list = AppConfigParser.parsePanelConfig(plugin.getResourceLoader()
				.getConfigResourceFrmJar(panelListID));
		PanelBean panelBean = null;
		// The last PanelBean with a matching name wins; with no match, init receives null.
		for (int i = 0; i < list.getPanelList().size(); i++) {
			PanelBean each = (PanelBean) list.getPanelList().get(i);
			if (panelName.equals(each.getName()))
				panelBean = each;
		}
		// The plugin is set before init, which builds the screen from the bean and tool bars.
		panel.setIPlugin(plugin);
		panel.init(panelBean, list.getToolBarBeanList(panelName));
		return panel;
	}

	/**
	 * Fails unless exactly one button on the whole screen carries the action command.
	 */
	private static AbstractButton button(AbstractPluginPanel panel, String command) {
		List found = new ArrayList();
		collect(panel.getJPanel(), command, found);
		assertEquals("tool bar button " + command, 1, found.size());
		return (AbstractButton) found.get(0);
	}

	/**
	 * Recurses into every child container, buttons included; a null command collects every button
	 * found.
	 */
	private static void collect(Container container, String command, List found) {
		Component[] children = container.getComponents();
		for (int i = 0; i < children.length; i++) {
			if (children[i] instanceof AbstractButton && (null == command
					|| command.equals(((AbstractButton) children[i]).getActionCommand())))
				found.add(children[i]);
			if (children[i] instanceof Container)
				collect((Container) children[i], command, found);
		}
	}

	/**
	 * The colour is fixed and the size comes from the caller, so each product gets its own second
	 * attribute (S or L).
	 */
	private static void addProduct(String id, String model, String barCode, String size,
			double price, double wholesalePrice) throws Exception {
		ProductModel product = new ProductModel();
		product.setProductID(id);
		product.setProductModelID(model);
		product.setBarCode(barCode);
		product.setProductName("测试" + model);
		product.setAttribute1("红");
		product.setAttribute2(size);
		product.setUnitName("件");
		product.setProductPrice(new Double(price));
		product.setWholeSalePrice(new Double(wholesalePrice));
		addOnce("from ProductModel o where o.productID='" + id + "'", product);
	}

	/**
	 * A null or empty result counts as not stored, so the record is saved; otherwise nothing is
	 * written.
	 */
	private static void addOnce(String hql, BasicPersistObject record) throws Exception {
		List list = db.universalQuery(hql, null);
		if (null == list || list.isEmpty())
			db.universalSaver(record);
	}

	/** the screens as the plugins make them; questions are answered no (save as draft) */
	static class Wholesale extends PanelWholesaleOrder {
		/**
		 * Message id of the latest showMessage call; null until a message is shown.
		 */
		String lastMessage;
		/**
		 * Answer to every choice question; false (save as draft) unless a test sets it.
		 */
		boolean yes;

		protected boolean showChoiceMessage(String msgID) {
			return yes;
		}

		protected void showMessage(String msgID) {
			lastMessage = msgID;
		}
	}

	static class MoveOut extends PaneLBranchMoveOut {
		/**
		 * Every question on this screen is answered no.
		 */
		protected boolean showChoiceMessage(String msgID) {
			return false;
		}
	}

	static class MoveRequest extends PaneLBranchMoveRequest {
		/**
		 * Every question on this screen is answered no.
		 */
		protected boolean showChoiceMessage(String msgID) {
			return false;
		}
	}

	static class Receipt extends PaneLBranchMoveOutRev {
		/**
		 * Every question on this screen is answered no.
		 */
		protected boolean showChoiceMessage(String msgID) {
			return false;
		}
	}
}
