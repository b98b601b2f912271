package com.fenronor.swing.core.datasource.model;

import static org.junit.Assert.assertEquals;

import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.util.DBUtil;

import java.io.FileInputStream;
import java.util.Properties;

import org.junit.Test;

/**
 * 库存变动: a line of a decreasing change type (PanelStockAdjust marks it -1 in integerField2)
 * writes a negative stock change record. Runs in the program working folder (app/).
 */
public class StockChangeOrderItemTest {

	@Test
	public void aDecreasingLineRecordsANegativeStockChange() throws Exception {
		Properties props = new Properties();
		FileInputStream in = new FileInputStream("data_config/isale.properties");
		props.load(in);
		in.close();
		DataSourceFactory.setDataSource(props);
		DataSourceFactory.setCurrentUser((SystemUser) DBUtil.getSyserUser("管理员", "123456").get(0));

		StockChangeOrderItem item = new StockChangeOrderItem();
		item.setProductID("P0001");
		item.setAmount(new Integer(2));
		item.setIntegerField2(new Integer(-1));
		ProductChangeRecord record = (ProductChangeRecord) item.getProductChangeRecord(false).get(0);
		assertEquals(new Integer(-2), record.getStockChangeAmount());
	}
}
