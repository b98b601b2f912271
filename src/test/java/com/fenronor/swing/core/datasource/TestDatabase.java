package com.fenronor.swing.core.datasource;

import com.fenronor.swing.core.datasource.model.SystemUser;
import com.fenronor.swing.core.datasource.util.DBUtil;

import java.io.FileInputStream;
import java.util.Properties;

/**
 * The tests' way into the database, as the programs join it: the data source of
 * data_config/isale.properties (the tests run in app/), and the administrator's login.
 */
public class TestDatabase {

	/** Joins the data source and returns its settings. */
	public static Properties join() throws Exception {
		Properties props = new Properties();
		// The path is relative, so the tests must run in app/.
		FileInputStream in = new FileInputStream("data_config/isale.properties");
		props.load(in);
		in.close();
		// All data source calls after this go to the database named in the file.
		DataSourceFactory.setDataSource(props);
		return props;
	}

	/** Joins the data source and logs the administrator in with the initial password. */
	public static Properties logIn() throws Exception {
		Properties props = join();
		// get(0) fails the test when no user matches the login.
		DataSourceFactory.setCurrentUser((SystemUser) DBUtil.getSyserUser("管理员", "123456").get(0));
		return props;
	}
}
