package com.fenronor.swing.core;

import static org.junit.Assert.assertEquals;

import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Properties;

/**
 * For tests that read the database of a data source with plain SQL, and for those whose job changes
 * a whole database: a database made afresh by db/setup.sh on the server that the working folder's
 * data source (data_config/isale.properties) names, and dropped again.
 */
public class DbFixture {

	/** The working folder's data source. */
	public static Properties appDataSource() throws Exception {
		// The path is relative, so callers must run from app/.
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream("data_config/isale.properties")) {
			p.load(in);
		}
		return p;
	}

	/** Makes the database afresh; returns the working folder's data source pointed at it. */
	public static Properties make(String name) throws Exception {
		// This needs bash and the script one folder up. A non-zero exit fails the test, with the
		// script's output as the message.
		exec("bash", "../db/setup.sh", name);
		Properties p = appDataSource();
		String url = p.getProperty("hibernate.connection.url");
		// This keeps the URL up to its last slash and puts the new name after it: a URL ending
		// /isale becomes one ending /isale_test_stockclean.
		p.setProperty("hibernate.connection.url", url.substring(0, url.lastIndexOf('/') + 1) + name);
		return p;
	}

	public static void drop(String name) throws Exception {
		exec("dropdb", "-h", "127.0.0.1", "-U", appDataSource().getProperty("hibernate.connection.username"),
				"--if-exists", "--force", name);
	}

	public static int update(Properties db, String sql, Object... args) throws Exception {
		try (Connection c = connect(db); PreparedStatement st = c.prepareStatement(sql)) {
			// JDBC parameters count from 1.
			for (int i = 0; i < args.length; i++)
				st.setObject(i + 1, args[i]);
			return st.executeUpdate();
		}
	}

	/** The first column of the first row, or null. */
	public static String query(Properties db, String sql, Object... args) throws Exception {
		try (Connection c = connect(db); PreparedStatement st = c.prepareStatement(sql)) {
			for (int i = 0; i < args.length; i++)
				st.setObject(i + 1, args[i]);
			try (ResultSet rs = st.executeQuery()) {
				// Only the first column of the first row is read; any further rows are ignored.
				return rs.next() ? rs.getString(1) : null;
			}
		}
	}

	private static Connection connect(Properties db) throws Exception {
		// The connection uses an empty password, so the server must accept this user without one.
		return DriverManager.getConnection(db.getProperty("hibernate.connection.url"),
				db.getProperty("hibernate.connection.username"), "");
	}

	private static void exec(String... cmd) throws Exception {
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		// The output is read to its end before waitFor, so the process can't stall on a full pipe.
		// Error output is merged into it.
		String out = new String(p.getInputStream().readAllBytes(), "UTF-8");
		assertEquals(out, 0, p.waitFor());
	}
}
