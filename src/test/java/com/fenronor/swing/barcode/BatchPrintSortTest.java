package com.fenronor.swing.barcode;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;

import com.fenronor.swing.ui.DialogChild;

/**
 * 打印预览 of the batch barcode dialog sorts its rows by model, then color, then size before
 * printing; rows lacking one of them take a fixed place among the others (missing first).
 */
public class BatchPrintSortTest {

	@Test
	public void rowsLackingModelColorOrSizeSortWithTheOthers() throws Exception {
		List rows = new ArrayList();
		rows.add(item("M2", "RED", "L"));
		rows.add(item(null, "RED", "M"));
		rows.add(item("M1", "RED", "S"));
		rows.add(item("M1", null, "M"));
		rows.add(item("M1", "BLUE", null));
		rows.add(item("M1", "BLUE", "L"));
		Collections.sort(rows, comparator());
		assertEquals("[null/RED/M, M1/null/M, M1/BLUE/null, M1/BLUE/L, M1/RED/S, M2/RED/L]",
				keys(rows).toString());
	}

	private static Comparator comparator() throws Exception {
		Class cls = Class.forName(BarcodeBatchPrinterDlg.class.getName() + "$ProductAttributeComparator");
		Constructor c = cls.getDeclaredConstructor(new Class[] { BarcodeBatchPrinterDlg.class });
		c.setAccessible(true);
		// the dialog needs a display to be built; the comparator only needs an outer object
		return (Comparator) c.newInstance(new Object[] { DialogChild.allocate(BarcodeBatchPrinterDlg.class) });
	}

	private static ProductItem item(String model, String color, String size) {
		ProductItem item = new ProductItem();
		item.setProductModelID(model);
		item.setAttribute1(color);
		item.setAttribute2(size);
		return item;
	}

	private static List keys(List rows) {
		List keys = new ArrayList();
		for (int i = 0; i < rows.size(); i++) {
			ProductItem item = (ProductItem) rows.get(i);
			keys.add(item.getProductModelID() + "/" + item.getAttribute1() + "/" + item.getAttribute2());
		}
		return keys;
	}
}
