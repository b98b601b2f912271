/*
 * Feeds BeanParser fixed XML text and checks the beans it builds. Exchange configs give upload and
 * download list beans that hold TableBeans with their Hop, UpLoadPolicy, PageSize and Type values.
 * Each list also files its tables into stock, order or other maps, keyed by Java class name and
 * chosen by the Type element. For a data source map, the class names of all MappingList elements
 * come back as one list, in document order.
 */
package com.fenronor.swing.common.platform.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class BeanParserTest {

	/**
	 * One upload list holds a stock table and an order table, and one download list holds a single
	 * table of type other, so the expected content of each map is known exactly.
	 */
	private static final String EXCHANGE =
		"<ExchangeConfig><CustomerID>AAAA</CustomerID><BranchID>B01</BranchID>"
		+ "<UpLoadList>"
		+ "<Table name=\"库存\"><Hop>3</Hop><JavaClassName>a.Stock</JavaClassName>"
		+ "<UpLoadPolicy>all</UpLoadPolicy><Type>stock</Type></Table>"
		+ "<Table name=\"订单\"><JavaClassName>a.Order</JavaClassName><Type>order</Type></Table>"
		+ "</UpLoadList>"
		+ "<DownLoadList><Table name=\"商品\"><Hop>2</Hop><JavaClassName>a.Product</JavaClassName>"
		+ "<PageSize>50</PageSize><Type>other</Type></Table></DownLoadList>"
		+ "</ExchangeConfig>";

	@Test
	public void uploadTablesKeepHopPolicyAndAreSortedByType() throws Exception {
		ExchangeConfigBean cfg = BeanParser.getExchangerConfigBean(EXCHANGE);
		// The document has a single UpLoadList, so index 0 is the only upload list.
		UploadListBean up = (UploadListBean) cfg.getUpLoadLists().get(0);
		TableBean stock = (TableBean) up.getTables().get(0);
		assertEquals(Integer.valueOf(3), stock.getHop());
		assertEquals("all", stock.getUpLoadPolicy());
		assertEquals("stock", stock.getType());
		assertTrue(up.getStockBeanMap().containsKey("a.Stock"));
		assertTrue(up.getOrderBeanMap().containsKey("a.Order"));
		// Neither upload table has Type other, so that map stays empty.
		assertEquals(0, up.getOtherBeanMap().size());
	}

	@Test
	public void downloadTableKeepsPageSizeHopAndType() throws Exception {
		ExchangeConfigBean cfg = BeanParser.getExchangerConfigBean(EXCHANGE);
		DownloadListBean down = (DownloadListBean) cfg.getDownLoadLists().get(0);
		TableBean product = (TableBean) down.getTables().get(0);
		assertEquals(Integer.valueOf(50), product.getPageSize());
		assertEquals(Integer.valueOf(2), product.getHop());
		// Type other files the product table under its Java class name in the download list's
		// other map.
		assertTrue(down.getOtherBeanMap().containsKey("a.Product"));
	}

	@Test
	public void dataSourceMapJoinsTheClassNamesOfAllMappingLists() throws Exception {
		DataSourceMapBean map = BeanParser.getDataSourceMapBean(
			"<DataSourceMap><CustomerID>AAAA</CustomerID><DataBaseName>shop</DataBaseName>"
			+ "<MappingList><JavaClassName>a.A</JavaClassName><JavaClassName>a.B</JavaClassName></MappingList>"
			+ "<MappingList><JavaClassName>a.C</JavaClassName></MappingList></DataSourceMap>");
		assertEquals(2, map.getMappingLists().size());
		// Two names from the first MappingList, then one from the second, joined in that order.
		assertEquals(Arrays.asList("a.A", "a.B", "a.C"), map.getJavaClassNames());
	}
}
