package com.fenronor.swing.fop;

import com.fenronor.swing.core.datasource.TestDatabase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenronor.swing.barcode.print.PFPageFormat;
import com.fenronor.swing.common.ui.StoreTable;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.model.PrintTemplate;
import com.fenronor.swing.core.datasource.model.StockChangeOrder;
import com.fenronor.swing.core.datasource.model.StockChangeOrderItem;
import com.fenronor.swing.core.resource.ResourceLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * 打印 on an order screen: the template manager (PageFormatDlg) lists the print templates whose
 * apply list holds the order's business type, and UniversalPrinter lays the chosen one out with
 * the order's print data and the screen's lines. Against the database made by db/setup.sh, run in
 * the program working folder (app/).
 */
public class OrderPrintTemplateTest {

	@BeforeClass
	public static void joinDatabase() throws Exception {
		TestDatabase.logIn();
	}

	/** the templates the manager lists for an order type, by its own query */
	private static List templates(String type) throws Exception {
		// Uses the manager's own query; the type matches anywhere in the apply list, as a
		// substring.
		return DataSourceFactory.getUserSourceManager().universalQuery(
				"from PrintTemplate p where p.applyList like '%" + type + "%'", null);
	}

	/** Each order screen's type has one template, chosen by default when the manager opens. */
	@Test
	public void everyOrderScreenTypeHasADefaultTemplate() throws Exception {
		String[] types = { "批发单", "批发退货单", "库存变动单", "盘点录入单", "调入申请单", "门店调出单", "门店调出接单" };
		for (int i = 0; i < types.length; i++) {
			List list = templates(types[i]);
			// Exactly one template per type, so no apply list may hold another type's name as a
			// substring.
			assertEquals(types[i], 1, list.size());
			// The single template must be the default because the manager selects it when it
			// opens.
			assertEquals(Boolean.TRUE, ((PrintTemplate) list.get(0)).getIsDefault());
		}
	}

	/** A stock change order prints its number, warehouse and type, then a row for each of its lines. */
	@Test
	public void anOrderPrintsItsHeadAndLines() throws Exception {
		StockChangeOrder order = new StockChangeOrder();
		order.setOrderNumber("KC-PRINT-1");
		order.setOrderDate(new Date());
		order.setWarehouse("主仓库");
		order.setAmount(new Double(30));
		List items = new ArrayList();
		for (int i = 1; i <= 2; i++) {
			StockChangeOrderItem item = new StockChangeOrderItem();
			item.setProductID("P-PRINT-" + i);
			item.setAmount(new Integer(i));
			items.add(item);
		}
		// the screen's table, as PanelStockAdjust builds it
		StoreTable table = new StoreTable();
		table.setRowClass(StockChangeOrderItem.class);
		table.init(ResourceLoader.getCoreLoader().getConfigResourceFrmDB("STOCK-ADJUST_ITEM_TABLE_RESOURCE_ID"));
		table.insertList(items, false);

		// The template is picked by the order's own business type, the first one its query
		// returns.
		String template = ((PrintTemplate) templates(order.getBusinessType()).get(0)).getTemplateContent();
		Map info = order.getOrderPrintInfo();
		List pages = UniversalPrinter.layout(template, info, table, new PFPageFormat());

		// Two lines fit on one page.
		assertEquals(1, pages.size());
		StringBuffer text = new StringBuffer();
		List lines = (List) pages.get(0);
		// Cells are joined with '|' and lines with '\n', so an assertion can match a cell's exact
		// text, or a row's first cell after a newline.
		for (int i = 0; i < lines.size(); i++) {
			List cells = ((UniversalPrinter.Line) lines.get(i)).cells;
			for (int k = 0; k < cells.size(); k++) {
				text.append(((UniversalPrinter.Cell) cells.get(k)).text).append('|');
			}
			text.append('\n');
		}
		String printed = text.toString();
		// The head cells carry the labels and values the template puts around the order's print
		// data.
		assertTrue(printed, printed.contains("库存变动单|"));
		assertTrue(printed, printed.contains("单号: KC-PRINT-1|"));
		assertTrue(printed, printed.contains("仓库: 主仓库|"));
		assertTrue(printed, printed.contains("\nP-PRINT-1|"));
		assertTrue(printed, printed.contains("\nP-PRINT-2|"));
	}
}
