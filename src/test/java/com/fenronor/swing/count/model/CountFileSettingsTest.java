package com.fenronor.swing.count.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenronor.swing.core.datasource.model.ProductDataView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The count file settings the program ships (app/lib/TextCount_Config.xml, read by TextBuilder in
 * the working folder): 导入盘点数据 reads a counting machine's lines (bar code, counted quantity)
 * into products, 导出盘点文件 writes each product's bar code and name. Runs in app/.
 */
public class CountFileSettingsTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void importReadsBarCodeAndCountAndRefusesANegativeCount() throws Exception {
		File file = dir.newFile("count.txt");
		FileOutputStream out = new FileOutputStream(file);
		// The second line's count is -1; that line is refused and the lines around it are still
		// read.
		out.write("6900001,9\n6900002,-1\n6900003,4\n".getBytes("UTF-8"));
		out.close();

		TextBuilder builder = new TextBuilder();
		List rows = builder.getDataList(file.getAbsolutePath());

		// The refused line is dropped and the remaining rows keep file order.
		assertEquals(2, rows.size());
		ProductDataView first = (ProductDataView) rows.get(0);
		assertEquals("6900001", first.getBarCode());
		assertEquals(new Integer(9), first.getAmountInstock());
		assertEquals(new Integer(4), ((ProductDataView) rows.get(1)).getAmountInstock());
		String err = builder.getCurrentErrMsg().getErrInfo();
		assertTrue(err, err.startsWith("错误发生在第2行,第2列"));
	}

	@Test
	public void exportWritesBarCodeAndName() throws Exception {
		ProductDataView product = new ProductDataView();
		product.setProductID("M100-R-S");
		product.setBarCode("6900001");
		product.setProductName("T恤");
		product.setAmountInstock(new Integer(10));
		File file = new File(dir.getRoot(), "盘点导出.txt");

		assertTrue(new TextBuilder().writeToFile(file, Arrays.asList(new Object[] { product })));
		String text = new String(Files.readAllBytes(file.toPath()));
		// Each product gives one line: bar code, name and a trailing separator, then the platform
		// line separator; the stock amount is not written.
		assertEquals("6900001,T恤," + System.getProperty("line.separator"), text);
	}
}
