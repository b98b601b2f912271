package com.fenronor.swing.core.datasource.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.model.SystemUser;

import java.io.FileInputStream;
import java.util.List;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The first login against the first data of db/data.sql: the administrator 管理员 with the initial
 * password 123456. Runs in the program working folder (app/).
 */
public class DBUtilTest {

	@BeforeClass
	public static void joinDatabase() throws Exception {
		Properties props = new Properties();
		FileInputStream in = new FileInputStream("data_config/isale.properties");
		props.load(in);
		in.close();
		DataSourceFactory.setDataSource(props);
	}

	@Test
	public void administratorLogsInWithTheInitialPassword() {
		List users = DBUtil.getSyserUser("管理员", "123456");
		assertEquals(1, users.size());
		assertEquals("系统管理员组", ((SystemUser) users.get(0)).getGroup());
	}

	@Test
	public void wrongPasswordFindsNoUser() {
		List users = DBUtil.getSyserUser("管理员", "x");
		assertTrue(users == null || users.isEmpty());
	}
}
