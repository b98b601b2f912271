package com.evviza.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evviza.service.UIService;
import com.evviza.ui.resource.FrontResourceLoader;
import com.evviza.util.ResourceUtils;
import com.fenronor.swing.common.ui.DynamicPanel;
import com.fenronor.swing.common.ui.IDynamicPanel;
import com.fenronor.swing.common.ui.StoreTable;
import com.fenronor.swing.common.ui.control.label.ChoiceLabel;
import com.fenronor.swing.common.ui.control.label.ChoiceObject;
import com.fenronor.swing.core.datasource.TestDatabase;
import com.fenronor.swing.core.datasource.model.RetailOrderViewItem;
import com.fenronor.swing.core.datasource.reuse.ProductModelBase;
import com.fenronor.swing.core.ui.dialog.DataSourceBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The front desk's layouts and first data as its dialogs read them (db/setup.sh's database: the
 * rows of the layouts named in com/evviza/ui/resource/resource_mapping.properties, the products
 * and member of db/data-front.sql). Runs in app/.
 */
public class FrontDeskDataTest {

	/**
	 * Joined once for the class. The test order is not fixed, so no test may rely on another's
	 * writes.
	 */
	@BeforeClass
	public static void joinDatabase() throws Exception {
		TestDatabase.join();
	}

	/** F2: FrontMemberDialog.queryMember casts the member field's label to a ChoiceLabel. */
	@Test
	public void memberFieldLabelChoosesTheCardNumber() throws Exception {
		IDynamicPanel panel = DynamicPanel.createDynamicPanel(ResourceUtils.getResourceStringByName(
				FrontMemberDialog.class, "resource/Panel_Member.xml"));
		panel.buildPanel();
		// The cast through Object compiles whatever getLabel's declared type is. A label of
		// another class fails here with ClassCastException, as queryMember would.
		ChoiceLabel label = (ChoiceLabel) (Object) panel.getControlByName("memberID").getLabel();
		assertEquals("会员卡号", ((ChoiceObject) label.getSelectedItem()).getName());
	}

	/** Two products sharing a barcode fill FrontSelectionDialog's list; the chosen row is returned. */
	@Test
	public void productsSharingABarcodeAreListedToChoose() throws Exception {
		// The seed data must hold exactly two products with this barcode.
		List products = UIService.getInstaService().queryProductByBarcode("6900000000024");
		assertEquals(2, products.size());
		StoreTable table = new StoreTable();
		table.init(ResourceUtils.getConfigResourceFrmDB("Panel_Product_Selection_Table_Resource_ID.xml"));
		table.insertList(products, true);
		assertEquals(2, table.getJTable().getRowCount());
		assertEquals("productID", table.getColumNameByIndex(0));
		// Row index 1 is the second row. The returned object must be the one whose productID that
		// row shows in column 0.
		table.setSelectionRow(1);
		ProductModelBase chosen = (ProductModelBase) table.getSelectedRowList().get(0);
		assertEquals(table.getJTable().getValueAt(1, 0), chosen.getProductID());
	}

	/** ResourceUtils.main: its data source list, and a layout written into ConfigStore and read back. */
	@Test
	public void resourceUtilsWritesItsLayouts() throws Exception {
		DataSourceBean source = new DataSourceBean();
		source.setDataSourceName("isale");
		StoreTable sources = new StoreTable();
		sources.init(ResourceUtils.getResourceStringByName(FrontDialog.class, "resource/Panel_DataSource_Table.xml"));
		// One bean gives one row, and column 0 of the layout shows the data source name.
		sources.insertList(new ArrayList(Arrays.asList(new Object[] { source })), true);
		assertEquals("isale", sources.getJTable().getValueAt(0, 0));

		String text = ResourceUtils.getResourceStringByName(FrontDialog.class, "resource/Panel_Product_Table.xml");
		ResourceUtils.setResourceToDBbyID(text, "Panel_Product_Table.xml");
		// A round trip: the stored text must come back unchanged.
		assertEquals(text, ResourceUtils.getConfigResourceFrmDB("Panel_Product_Table.xml"));
	}

	/**
	 * norviro.ConfigUpdate stores each file of the desk's resource_mapping.properties under its ID:
	 * every one is a table layout, ResourceUtils.main's are among them, and the database holds the
	 * same text (one copy of each layout).
	 */
	@Test
	public void mappedLayoutsAreTheDatabaseRows() throws Exception {
		FrontResourceLoader loader = new FrontResourceLoader();
		List ids = loader.getResourceIDList();
		assertTrue(ids.containsAll(Arrays.asList(new String[] { "Frame_Table_Resource_ID.xml",
				"Panel_Product_Model_Choose_Table.xml", "Panel_Product_Selection_Table_Resource_ID.xml",
				"Panel_Product_Table.xml", "Panel_RetailOrder_Selection_Table.xml", "Frame_Stock_Search_Table.xml",
				"FRONT-FRAME_STOCK_SEARCH_TABLE_RESOURCE_ID" })));
		for (int i = 0; i < ids.size(); i++) {
			String id = (String) ids.get(i);
			String text = loader.getConfigResourceFrmJar(id);
			// Every mapped text must build a StoreTable, which shows that each one is a table
			// layout.
			new StoreTable().init(text);
			String row = ResourceUtils.getConfigResourceFrmDB(id);
			assertNotNull(id, row);
			// Both sides are trimmed, so surrounding whitespace differences do not count. The id
			// is the message that names a failing layout.
			assertEquals(id, text.trim(), row.trim());
		}
	}

	/** F8 销售日报 (FrontTodayReportFrame's table layout): a retail line's 金额 is unit price × amount. */
	@Test
	public void todayReportShowsTheLineAmount() throws Exception {
		StoreTable table = new StoreTable();
		table.init(ResourceUtils.getConfigResourceFrmDB("ACCOUNTING-DELAY_REPORT_TABLE_RESOURCE_ID"));
		RetailOrderViewItem line = new RetailOrderViewItem();
		line.setUnitPrice(new Double(80));
		line.setAmount(new Integer(2));
		table.insertList(new ArrayList(Arrays.asList(new Object[] { line })), true);
		JTable jTable = table.getJTable();
		// 80 × 2 = 160. The column is found by its header, so the column order in the layout does
		// not matter.
		assertEquals(new Double(160), jTable.getValueAt(0, jTable.getColumnModel().getColumnIndex("金额")));
	}

	/** F10: FrontLockDialog unlocks with the first administrator's initial password only. */
	@Test
	public void lockOpensWithTheInitialPassword() throws Exception {
		UIService service = UIService.getInstaService();
		// Only the exact password opens the lock. An empty or shorter one ("12345") must not
		// match.
		assertNotNull(service.queryUserByUsernameAndPassword("管理员", "123456"));
		assertNull(service.queryUserByUsernameAndPassword("管理员", ""));
		assertNull(service.queryUserByUsernameAndPassword("管理员", "12345"));
	}
}
