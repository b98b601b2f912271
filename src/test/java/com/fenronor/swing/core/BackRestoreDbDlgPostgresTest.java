package com.fenronor.swing.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenronor.swing.ui.DialogChild;
import com.microsoft.sqlserver.jdbc.SQLServerDriver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The backup dialog's BACKUP and RESTORE of database [isale] go through the SQL Server stand-in to
 * the data source isale of the working folder. Here that folder is a new one whose
 * data_config/isale.properties names the database isale_test_backup (made and dropped by the test,
 * on the server the program's own data source names), so the dialog's work runs in a JVM there.
 */
public class BackRestoreDbDlgPostgresTest {

	private static final String DB = "isale_test_backup";
	private File dir;
	private Properties props;

	@Before
	public void makeDatabase() throws Exception {
		props = DbFixture.make(DB);
		dir = Files.createTempDirectory("backup-dialog").toFile();
		new File(dir, "data_config").mkdir();
		writeDataSource();
	}

	@After
	public void dropDatabase() throws Exception {
		DbFixture.drop(DB);
	}

	@Test
	public void backupThenRestoreBringsBackADeletedRow() throws Exception {
		int users = count();
		// the folder path as the dialog joins it: backslashes doubled, then \\ and the file name
		assertEquals("备份数据库成功", handleDb(true, dir.getPath() + "\\\\" + "2026-01-02 030405isale.bak"));
		File bak = new File(dir, "2026-01-02 030405isale.bak");
		assertTrue(bak.length() > 0);

		DbFixture.update(props, "delete from systemuser");
		assertEquals(0, count());
		assertEquals("恢复数据库成功", handleDb(false, bak.getPath()));
		assertEquals(users, count());
	}

	@Test
	public void restoreFromAFileThatIsNoBackupFailsAndKeepsTheDatabase() throws Exception {
		int users = count();
		File bad = new File(dir, "bad.bak");
		Files.write(bad.toPath(), "no backup".getBytes("UTF-8"));
		assertEquals("恢复数据库失败,程序退出!", handleDb(false, bad.getPath()));
		assertEquals(users, count());
	}

	@Test
	public void backupLogsInWithTheAccountOfTheDataSource() throws Exception {
		String path = dir.getPath() + "\\\\" + "2026-01-02 030405isale.bak";
		assertEquals("备份数据库成功", handleDb(true, path));
		assertEquals("sa CHANGE_ME", read("account.txt"));

		props.setProperty("isale.backup.username", "backupadmin");
		props.setProperty("isale.backup.password", "shop-backup-pw");
		writeDataSource();
		assertEquals("备份数据库成功", handleDb(true, path));
		assertEquals("backupadmin shop-backup-pw", read("account.txt"));
	}

	private void writeDataSource() throws Exception {
		FileOutputStream out = new FileOutputStream(new File(dir, "data_config/isale.properties"));
		props.store(out, null);
		out.close();
	}

	private String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(dir, name).toPath()), "UTF-8");
	}

	private String handleDb(boolean backup, String path) throws Exception {
		String[] r = DialogChild.run(dir, BackRestoreDbDlgPostgresTest.class,
				new String[] { String.valueOf(backup), path });
		assertEquals(r[1], "0", r[0]);
		return new String(Files.readAllBytes(new File(dir, "result.txt").toPath()), "UTF-8");
	}

	/**
	 * In the child JVM: the dialog's handleDb, without the dialog's window. The stand-in driver is
	 * reached through AccountDriver, which notes the account the dialog logs in with.
	 */
	public static void main(String[] args) throws Exception {
		// Making the AccountDriver registers the stand-in first; it steps aside for AccountDriver.
		Driver accountDriver = new AccountDriver();
		DriverManager.deregisterDriver(DriverManager.getDriver("jdbc:sqlserver://127.0.0.1:1433"));
		DriverManager.registerDriver(accountDriver);
		Object dlg = DialogChild.allocate(BackRestoreDbDlg.class);
		DialogChild.set(dlg, BackRestoreDbDlg.class, "m_logger", Logger.getLogger(BackRestoreDbDlg.class));
		Method m = BackRestoreDbDlg.class.getDeclaredMethod("handleDb", new Class[] { boolean.class, String.class });
		m.setAccessible(true);
		String result = (String) m.invoke(dlg, new Object[] { Boolean.valueOf(args[0]), args[1] });
		Files.write(new File("result.txt").toPath(), result.getBytes("UTF-8"));
	}

	private int count() throws Exception {
		return Integer.parseInt(DbFixture.query(props, "select count(*) from systemuser"));
	}

	/** Writes "user password" of each SQL Server login to account.txt, then logs in as the stand-in does. */
	public static class AccountDriver extends SQLServerDriver {
		public Connection connect(String url, Properties info) throws SQLException {
			if (!acceptsURL(url))
				return null;
			try {
				Files.write(new File("account.txt").toPath(),
						(info.getProperty("user") + " " + info.getProperty("password")).getBytes("UTF-8"));
			} catch (IOException e) {
				throw new SQLException(e);
			}
			return super.connect(url, info);
		}
	}
}
