/*
 * Checks DataSourceBean. generate builds connection Properties from the address and the names, and
 * populate reads them back. isIp checks the dotted address form, and convertDNS2IP copies the
 * address to the remote ip key when DNS is off. The class setup makes DataBaseVersion load with a
 * Postgres version file, and the test then expects a PostgreSQL URL.
 */
package com.fenronor.swing.core.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

public class DataSourceBeanTest {

	/** DataBaseVersion reads lib/systemDbVersion.properties under the working directory once. */
	@BeforeClass
	public static void postgresWorkingDir() throws Exception {
		// user.dir points at the temporary folder only while Class.forName initializes the class,
		// and it is put back in finally so that everything after sees the real working folder.
		String userDir = System.getProperty("user.dir");
		// The nanoTime suffix gives each run a fresh folder.
		File dir = new File(System.getProperty("java.io.tmpdir"), "dsbean" + System.nanoTime());
		new File(dir, "lib").mkdirs();
		FileWriter w = new FileWriter(new File(dir, "lib/systemDbVersion.properties"));
		w.write("DbVersion=Postgres\n");
		w.close();
		System.setProperty("user.dir", dir.getAbsolutePath());
		try {
			Class.forName("com.fenronor.swing.core.datasource.util.DataBaseVersion");
		} finally {
			System.setProperty("user.dir", userDir);
		}
	}

	@Test
	public void lanPracticeSourceSurvivesGenerateAndPopulate() {
		DataSourceBean bean = new DataSourceBean();
		bean.setDataSourceName("总店");
		bean.setIpAddress("192.168.1.20");
		bean.setDataBaseshowName("练习");
		Properties p = bean.generate();
		// The show name 练习 becomes the database name practice on port 5432 of the given host.
		assertEquals("jdbc:postgresql://192.168.1.20:5432/practice", p.getProperty("hibernate.connection.url"));

		DataSourceBean read = new DataSourceBean();
		// populate returns true here, and the address, show name and source name it reads back
		// match those given to generate.
		assertTrue(read.populate(p));
		assertEquals("192.168.1.20", read.getIpAddress());
		assertEquals("练习", read.getDataBaseshowName());
		assertEquals("总店", read.getDataSourceName());
	}

	@Test
	public void ipNeedsFourGroupsBelow255() {
		// Spaces around the address are accepted. A group of 255 fails, so each group must stay
		// below 255, and a host name fails.
		assertTrue(DataSourceBean.isIp(" 10.0.254.1 "));
		assertFalse(DataSourceBean.isIp("10.0.255.1"));
		assertFalse(DataSourceBean.isIp("shop.example"));
	}

	@Test
	public void withoutDnsTheAddressIsUsedAsRemoteIp() {
		DataSourceBean bean = new DataSourceBean();
		Properties p = new Properties();
		p.put("isale.data.DNS", "10.1.2.3");
		// With useDNS false, the DNS entry is taken as the address as it stands.
		p.put("isale.data.useDNS", "false");
		bean.setProp(p);
		bean.convertDNS2IP();
		assertEquals("10.1.2.3", p.getProperty("isale.data.remote.ip"));
	}
}
