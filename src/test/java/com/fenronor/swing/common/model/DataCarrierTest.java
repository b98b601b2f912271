/*
 * Checks that a DataCarrier holding a TableBean takes its record class name and saver class from
 * the bean, and keeps doing so on each chunk after a split. A class name set on the carrier itself
 * then replaces the one from the bean.
 */
package com.fenronor.swing.common.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.List;

import org.junit.Test;

import com.fenronor.swing.common.platform.bean.TableBean;

public class DataCarrierTest {

	@Test
	public void tableBeanNamesTheRecordsUnlessTheCarrierNamesThem() throws Exception {
		TableBean bean = new TableBean();
		bean.setJavaClassName("com.example.Product");
		bean.setRecordSaver("com.example.ProductSaver");
		DataCarrier carrier = new DataCarrier();
		carrier.setTableBean(bean);
		carrier.addData("a");
		carrier.addData("b");
		assertEquals("com.example.Product", carrier.getClassName());
		assertEquals("com.example.ProductSaver", carrier.getDataSaveClass());

		// every chunk of a split carrier still names its table
		List chunks = carrier.splitIntoList(1);
		// splitIntoList(1) puts at most one row in each chunk, so the two added rows give two
		// chunks.
		assertEquals(2, chunks.size());
		assertSame(bean, ((DataCarrier) chunks.get(1)).getTableBean());
		assertEquals("com.example.Product", ((DataCarrier) chunks.get(1)).getClassName());

		// Set after the split, so the chunks checked above still read the class name from the
		// bean.
		carrier.setClassName("com.example.Other");
		assertEquals("com.example.Other", carrier.getClassName());
	}
}
