package com.microsoft.sqlserver.jdbc;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for SQL Server's JDBC driver (com.microsoft.sqlserver.jdbc.SQLServerDriver), which the
 * database backup and restore dialog (BackRestoreDbDlg) loads; SQL Server cannot run on these
 * machines. It accepts jdbc:sqlserver: URLs and runs two statements only:
 * BACKUP DATABASE [name] TO DISK = N'file' ... and RESTORE DATABASE [name] FROM DISK = N'file' ...
 * on the project's PostgreSQL database of that name, with PostgreSQL's own pg_dump and pg_restore.
 * The setting that points at this machine's server is the data source of that name,
 * data_config/&lt;name&gt;.properties in the working folder (hibernate.connection.url, username,
 * password). A file path is read as Windows reads it: a run of backslashes is one separator.
 * RESTORE replaces the database (dropped and created afresh) after the file proved readable.
 * Any other statement, or a failed dump or restore, ends in an SQLException.
 */
public class SQLServerDriver implements Driver {

	private static final String PREFIX = "jdbc:sqlserver:";
	private static final Pattern BACKUP = Pattern.compile(
			"\\s*BACKUP\\s+DATABASE\\s+\\[([^\\]]+)\\]\\s+TO\\s+DISK\\s*=\\s*N?'((?:[^']|'')*)'.*",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern RESTORE = Pattern.compile(
			"\\s*RESTORE\\s+DATABASE\\s+\\[([^\\]]+)\\]\\s+FROM\\s+DISK\\s*=\\s*N?'((?:[^']|'')*)'.*",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern PG_URL = Pattern
			.compile("jdbc:postgresql://([^:/]+)(?::(\\d+))?/([^?]+).*");

	static {
		try {
			DriverManager.registerDriver(new SQLServerDriver());
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url))
			return null;
		// No server is contacted and info is ignored, unlike the real driver, which opens a
		// network connection and throws when none answers.
		return (Connection) proxy(Connection.class, new Handler());
	}

	private static Object proxy(Class type, InvocationHandler handler) {
		return Proxy.newProxyInstance(SQLServerDriver.class.getClassLoader(),
				new Class[] { type }, handler);
	}

	/** Connection and statement: close, createStatement and executeUpdate (what the dialog calls). */
	private static class Handler implements InvocationHandler {
		public Object invoke(Object self, Method m, Object[] args) throws Throwable {
			String name = m.getName();
			if (name.equals("close"))
				return null;
			if (name.equals("createStatement") && m.getParameterCount() == 0)
				return proxy(Statement.class, this);
			if (name.equals("executeUpdate") && m.getParameterCount() == 1) {
				run((String) args[0]);
				return Integer.valueOf(0);
			}
			// Every other JDBC call throws here, while the real driver's connection and statement
			// implement them.
			throw new SQLFeatureNotSupportedException(name);
		}
	}

	static void run(String sql) throws SQLException {
		Matcher b = BACKUP.matcher(sql);
		Matcher r = RESTORE.matcher(sql);
		if (b.matches()) {
			String[] db = dataSource(b.group(1));
			File file = diskFile(b.group(2));
			exec(db, new String[] { "pg_dump", "-Fc", "-f", file.getPath(), db[3] });
		} else if (r.matches()) {
			String[] db = dataSource(r.group(1));
			File file = diskFile(r.group(2));
			if (!file.isFile())
				throw new SQLException("Cannot open backup device '" + file + "'.");
			exec(db, new String[] { "pg_restore", "-l", file.getPath() });
			exec(db, new String[] { "dropdb", "--if-exists", db[3] });
			exec(db, new String[] { "createdb", db[3] });
			exec(db, new String[] { "pg_restore", "--no-owner", "-d", db[3], file.getPath() });
		} else {
			throw new SQLException("The SQL Server stand-in runs only BACKUP DATABASE and RESTORE DATABASE.");
		}
	}

	/** A T-SQL string's text as a file: '' is one quote, a run of backslashes one separator. */
	private static File diskFile(String text) {
		return new File(text.replace("''", "'").replaceAll("\\\\+", "/"));
	}

	/** host, port, user, database and password of the data source of that name. */
	private static String[] dataSource(String name) throws SQLException {
		File f = new File("data_config", name + ".properties");
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(f)) {
			p.load(in);
		} catch (Exception e) {
			throw new SQLException("Database '" + name + "' does not exist (" + f + ").", e);
		}
		Matcher m = PG_URL.matcher(p.getProperty("hibernate.connection.url", ""));
		if (!m.matches())
			throw new SQLException("Database '" + name + "' is no PostgreSQL data source (" + f + ").");
		return new String[] { m.group(1), m.group(2) == null ? "5432" : m.group(2),
				p.getProperty("hibernate.connection.username", "postgres"), m.group(3),
				p.getProperty("hibernate.connection.password", "") };
	}

	private static void exec(String[] db, String[] cmd) throws SQLException {
		List args = new ArrayList();
		args.add(cmd[0]);
		args.add("-h");
		args.add(db[0]);
		args.add("-p");
		args.add(db[1]);
		args.add("-U");
		args.add(db[2]);
		args.add("-w");
		for (int i = 1; i < cmd.length; i++)
			args.add(cmd[i]);
		try {
			ProcessBuilder pb = new ProcessBuilder(args).redirectErrorStream(true);
			pb.environment().put("PGPASSWORD", db[4]);
			Process p = pb.start();
			String out = new String(p.getInputStream().readAllBytes());
			if (p.waitFor() != 0)
				throw new SQLException(cmd[0] + " failed: " + out.trim());
		} catch (SQLException e) {
			throw e;
		} catch (Exception e) {
			throw new SQLException(cmd[0] + " failed: " + e, e);
		}
	}

	/**
	 * Always empty, while the real driver lists its connection properties.
	 */
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
