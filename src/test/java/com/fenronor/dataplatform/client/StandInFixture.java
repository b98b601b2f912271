package com.fenronor.dataplatform.client;

import com.fenronor.dataplatform.client.common.IDataHandler;
import com.fenronor.dataplatform.client.panel.BasePanelMaintain;
import com.fenronor.dataplatform.client.panel.PanelTransmit;
import com.fenronor.dataplatform.client.trans.AstractTask;
import com.fenronor.dataplatform.client.util.HandShakeHelper;
import com.fenronor.dataplatform.client.common.IProgress;
import com.fenronor.dataplatform.client.syn.CompareResultRecord;
import com.fenronor.swing.common.model.CompareRecord;
import com.fenronor.swing.common.platform.bean.BeanParser;
import com.fenronor.swing.common.platform.bean.TimerTaskBean;
import com.fenronor.swing.common.platform.datasource.DataSourceManger;
import com.fenronor.swing.common.platform.http.ClientSideHandler;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.junit.Assert;

import platformserver.PlatformServer;

/**
 * For tests of the data platform's jobs against the head office server's stand-in, run in-process:
 * this shop is branch 0001 in the database the client's settings name (isale in CI); the server
 * keeps its rows in &lt;shop&gt;_ho and a second branch (0002) in &lt;shop&gt;_pb, all made by
 * db/setup.sh.
 */
public class StandInFixture {

	/**
	 * Every database URL here is this prefix plus a database name. shopDb() relies on the client's
	 * URL starting with exactly this prefix.
	 */
	public static final String JDBC = "jdbc:postgresql://127.0.0.1:5432/";
	private static final String CLIENT_DB = "/com/fenronor/dataplatform/client/db/client_data_init.properties";

	/** The client's database settings. */
	public static Properties clientDb() throws Exception {
		Properties p = new Properties();
		p.load(StandInFixture.class.getResourceAsStream(CLIENT_DB));
		return p;
	}

	/** The name of this shop's database, as the client's settings name it. */
	public static String shopDb() throws Exception {
		return clientDb().getProperty("hibernate.connection.url").substring(JDBC.length());
	}

	/** The stand-in on port 8080 of the address over &lt;shop&gt;_ho, with the given settings besides; started. */
	public static PlatformServer start(String address, Properties settings) throws Exception {
		settings.setProperty("platformserver.address", address);
		settings.setProperty("platformserver.db", JDBC + shopDb() + "_ho");
		PlatformServer server = new PlatformServer(settings);
		server.start();
		return server;
	}

	/** Branch 0002's manager over &lt;shop&gt;_pb, mapped with the config the server hands out. */
	public static DataSourceManger branchB(PlatformServer server) throws Exception {
		Properties b = clientDb();
		// Branch 0002 copies the client's settings and changes only the database URL, so the user
		// and dialect stay the same.
		b.setProperty("hibernate.connection.url", JDBC + shopDb() + "_pb");
		DataSourceManger branchB = new DataSourceManger("AAAA", "0002");
		branchB.setFacadeLogger(server);
		branchB.setDataSourceProp(b);
		branchB.initMapping(BeanParser.getDataSourceMapBean(server.getDataSourceConfig()));
		return branchB;
	}

	/**
	 * A job the head office (its database ho) set ready for the branch, started on the panel of its
	 * kind; waits until the panel reports it ended: its resulttext and errorinfo, or null.
	 */
	public static String[] runJob(String ho, String branch, String job, String config, BasePanelMaintain panel, Logger log) throws Exception {
		// The row goes in with processstatus 1, and the loop below waits for 2. The status column
		// holds the job name.
		update(ho, "insert into transferinfo(databaseid, branchid, status, configtext, processstatus) values (nextval('hibernate_sequence'), ?, ?, ?, 1)", branch, job, config);
		try {
			panel.setLogger(log);
			panel.startProcess(null, false);
			// Polls at most 150 × 200 ms, about 30 s, and then returns null instead of failing.
			for (int i = 0; i < 150; i++) {
				String ended = first(ho, "select resulttext from transferinfo where branchid=? and processstatus=2 and status=?", branch, job);
				if (null != ended)
					return new String[] {ended, first(ho, "select errorinfo from transferinfo where branchid=? and status=?", branch, job)};
				Thread.sleep(200);
			}
			return null;
		} finally {
			// Deletes every row of the branch, not only this job's, so a timed-out job can't stay
			// ready for the next test.
			update(ho, "delete from transferinfo where branchid=?", branch);
		}
	}

	/** The task of that type that DeamonFrame's 数据传输 builds from the server's config, run once on a transfer panel. */
	public static void runTransferTask(String type, Logger log) throws Exception {
		List tasks = HandShakeHelper.requestParseConfig();
		// The helper's error info is the assertion message, so a failed request shows its reason.
		Assert.assertNotNull(HandShakeHelper.getErrorInfo(), tasks);
		for (int i = 0; i < tasks.size(); i++) {
			TimerTaskBean bean = (TimerTaskBean) tasks.get(i);
			// Runs every bean of that type, not only the first. If none matches, nothing runs and
			// nothing fails.
			if (type.equals(bean.getType())) {
				AstractTask task = AstractTask.createTimerTask(bean);
				PanelTransmit panel = new PanelTransmit();
				panel.setLogger(log);
				task.setPanelInfo(panel);
				task.swithRunning(true);
				task.run();
			}
		}
	}

	/** A handler to a port of this machine where nothing listens. */
	public static ClientSideHandler nowhere() throws Exception {
		int port;
		// Port 0 lets the system pick a free port. The socket closes when the try block ends, so
		// connections to that port are refused.
		try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = free.getLocalPort();
		}
		ClientSideHandler nowhere = new ClientSideHandler();
		nowhere.setConnectionInfo("127.0.0.1", port);
		return nowhere;
	}

	/**
	 * A progress that ignores every call, for handlers that need one set.
	 */
	public static IProgress progress() {
		return new IProgress() {
			public void finished(boolean success) { }
			public void setDataHandler(IDataHandler h) { }
			public void setProgressInfo(String info) { }
			public void showProgressGUI() { }
			public void setFailureInfo(String info) { }
		};
	}

	/** The keys of the compare's records in that state. */
	public static List keys(CompareResultRecord record, String state) {
		List keys = new ArrayList();
		// The state filter is the state name followed by ";", as getCompareResultList expects.
		List list = record.getCompareResultList(state + ";");
		// A null list gives an empty key list.
		for (int i = 0; null != list && i < list.size(); i++) {
			CompareRecord r = (CompareRecord) list.get(i);
			// Uses getKeyValue(true), or getKeyValue(false) when that is null.
			keys.add(null != r.getKeyValue(true) ? r.getKeyValue(true) : r.getKeyValue(false));
		}
		return keys;
	}

	/** Runs an update on the database of that name. */
	public static int update(String db, String sql, String... values) throws Exception {
		// Connects as postgres with an empty password. Values are bound as strings, in order,
		// starting at parameter 1.
		try (Connection c = DriverManager.getConnection(JDBC + db, "postgres", ""); PreparedStatement s = c.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) s.setString(i + 1, values[i]);
			return s.executeUpdate();
		}
	}

	/** The first column of the first row, or null. */
	public static String first(String db, String sql, String... values) throws Exception {
		try (Connection c = DriverManager.getConnection(JDBC + db, "postgres", ""); PreparedStatement s = c.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) s.setString(i + 1, values[i]);
			try (ResultSet r = s.executeQuery()) {
				// Only the first row's first column is read. Further rows are ignored.
				return r.next() ? r.getString(1) : null;
			}
		}
	}
}
