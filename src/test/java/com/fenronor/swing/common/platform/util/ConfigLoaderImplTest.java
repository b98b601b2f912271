package com.fenronor.swing.common.platform.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fenronor.swing.common.platform.bean.BeanParser;
import com.fenronor.swing.common.platform.bean.DataSourceMapBean;
import com.fenronor.swing.common.platform.bean.DownloadListBean;
import com.fenronor.swing.common.platform.bean.ExchangeConfigBean;
import com.fenronor.swing.common.platform.bean.TableBean;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;

import org.junit.Test;

public class ConfigLoaderImplTest {

	private static String read(InputStream in) {
		// A config the loader cannot find fails here rather than as a scanner error.
		assertNotNull(in);
		// With the \\A delimiter, next() returns the whole stream as one UTF-8 string.
		return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
	}

	/**
	 * The files shipped for the database's data_prefix "Common" parse, every mapped class has its
	 * Hibernate mapping, and every table the first-data tool and the compare tool read is among the
	 * mapped classes (the data source builds its session factory from that list only).
	 */
	@Test
	public void commonConfigsNameOnlyMappedClasses() throws Exception {
		ConfigLoaderImpl loader = new ConfigLoaderImpl();
		DataSourceMapBean ds = BeanParser.getDataSourceMapBean(read(loader.getDataSourceConfig("Common")));
		assertEquals("AAAA", ds.getCustomerID());
		List mapped = ds.getJavaClassNames();
		for (int i = 0; i < mapped.size(); i++) {
			Class cls = Class.forName((String) mapped.get(i));
			// The Hibernate mapping is looked up beside the class as SimpleName.hbm.xml; a failure
			// names the class that lacks it.
			assertNotNull(cls.getName(), cls.getResource(cls.getSimpleName() + ".hbm.xml"));
		}
		ExchangeConfigBean init = BeanParser.getExchangerConfigBean(read(loader.getInitConfig("Common")));
		ExchangeConfigBean exchange = BeanParser.getExchangerConfigBean(read(loader.getExchangeConfig("总店")));
		List tables = ((DownloadListBean) init.getDownLoadList().get(0)).getTables();
		// addAll appends the exchange config's tables (branch 总店) to the list the init bean
		// returned, so both are checked together.
		tables.addAll(((DownloadListBean) exchange.getDownLoadList().get(0)).getTables());
		for (int i = 0; i < tables.size(); i++) {
			String name = ((TableBean) tables.get(i)).getJavaClassName();
			// Every downloaded table must be a mapped class; a failure message is the unmapped
			// name.
			assertTrue(name, mapped.contains(name));
		}
		// The product column list must start with barCode, and that column must have a display
		// name.
		assertEquals("barCode", loader.ProductColNameList("Common").get(0));
		assertNotNull(loader.getColumShowNameMapping("Common").get("barCode"));
	}
}
