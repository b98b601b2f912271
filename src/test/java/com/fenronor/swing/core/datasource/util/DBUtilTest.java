package com.fenronor.swing.core.datasource.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenronor.swing.core.datasource.TestDatabase;
import com.fenronor.swing.core.datasource.model.SystemUser;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The first login against the first data of db/data.sql: the administrator 管理员 with the initial
 * password 123456. Runs in the program working folder (app/).
 */
public class DBUtilTest {

	@BeforeClass
	public static void joinDatabase() throws Exception {
		TestDatabase.join();
	}

	@Test
	public void administratorLogsInWithTheInitialPassword() {
		// These credentials come from db/data.sql; a database without that data fails here.
		List users = DBUtil.getSyserUser("管理员", "123456");
		assertEquals(1, users.size());
		assertEquals("系统管理员组", ((SystemUser) users.get(0)).getGroup());
	}

	@Test
	public void wrongPasswordFindsNoUser() {
		List users = DBUtil.getSyserUser("管理员", "x");
		// Either null or an empty list counts as finding no user.
		assertTrue(users == null || users.isEmpty());
	}
}
