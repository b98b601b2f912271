package com.fenronor.dataplatform.client.oneshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.fenronor.dataplatform.client.oneshot.model.IsaleTableModel;
import com.fenronor.dataplatform.client.oneshot.model.TableBean;
import com.fenronor.swing.core.datasource.model.ProductModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class IsaleDialogTest {

	private static ProductModel product(String id) {
		ProductModel p = new ProductModel();
		p.setProductID(id);
		return p;
	}

	/**
	 * The shipped table list reads in order, its headers line up with its cells, and the record on
	 * the selected row, not another, is the one handed to the upload.
	 */
	@Test
	public void selectedRowOfChosenTableIsTheUploadedRecord() throws Exception {
		// The first table in the shipped list must be the products table.
		List tables = IsaleDialog.loadTables(IsaleDialog.class.getResourceAsStream("TableConfig.xml"));
		TableBean products = (TableBean) tables.get(0);
		assertEquals("商品资料", products.toString());
		IsaleTableModel model = new IsaleTableModel(products.getList(), products.getClassName());
		List rows = new ArrayList();
		rows.add(product("P001"));
		rows.add(product("P002"));
		model.insertRow(rows);
		assertEquals("商品编号", model.getColumnName(0));
		// Row 1, column 0 holds the second product's id, so rows keep the order they were inserted
		// in.
		assertEquals("P002", model.getValueAt(1, 0));

		// The same TableBean comes back, now carrying the record from model row 1.
		assertSame(products, IsaleDialog.selectedRecord(products, model, 1));
		assertSame(rows.get(1), products.getDataRow());
		// Row -1 (nothing selected) gives null, and so does a null table.
		assertNull(IsaleDialog.selectedRecord(products, model, -1));
		assertNull(IsaleDialog.selectedRecord(null, model, 0));
	}
}
