/*
 * Runs the older data platform client's maintenance jobs and transfer tasks end to end against an
 * in-process platform server whose database is the head office copy, with the shop database as the
 * client's own. startServer must run first: it prepares InitPack, builds the data source manager
 * from the configured document, fixes this unit's code in branch, points the client loggers at one
 * log4j logger, and starts the server with an upgrade folder holding one script. Most tests seed
 * marked rows, run a job through runJob or a task through runTransferTask, check the shop or head
 * office database, and delete their rows in finally, because every test shares both databases and
 * the static factory.
 */
package com.fenronor.dataplatform.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static com.fenronor.dataplatform.client.StandInFixture.first;
import static com.fenronor.dataplatform.client.StandInFixture.update;

import com.fenronor.dataplatform.client.common.InitPack;
import com.fenronor.dataplatform.client.panel.BasePanelMaintain;
import com.fenronor.dataplatform.client.panel.PanelClientCleaner;
import com.fenronor.dataplatform.client.panel.PanelClientConfig;
import com.fenronor.dataplatform.client.panel.PanelClientRunScript;
import com.fenronor.dataplatform.client.panel.PanelClientSystemUpdate;
import com.fenronor.dataplatform.client.panel.PanelSynchro;
import com.fenronor.dataplatform.client.panel.PanelSynchro2;
import com.fenronor.dataplatform.client.syn.RecordCompareHandler;
import com.fenronor.dataplatform.client.synch.RecordCorrectingHandler;
import com.fenronor.dataplatform.client.trans.AstractTask;
import com.fenronor.dataplatform.client.util.ClientSideHandler;
import com.fenronor.dataplatform.client.util.TransferUtil;
import com.fenronor.swing.common.platform.bean.BeanParser;
import com.fenronor.swing.common.platform.bean.DataSourceMapBean;
import com.fenronor.swing.common.platform.datasource.DataSourceManagerFactory;
import com.fenronor.swing.common.platform.datasource.IDataFacadeLogger;
import com.fenronor.swing.common.reuse.SynchroBean;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.DbFixture;
import com.fenronor.swing.core.datasource.model.ProductChangeRecord;
import com.fenronor.swing.core.datasource.model.SystemGroup;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;
import java.util.function.Supplier;

import org.apache.log4j.Logger;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import platformserver.PlatformServer;

/**
 * The older data platform client's jobs (DeamonFrame's panels, SynchroPanel's handlers) against
 * the head office server's stand-in, run in-process at the address of the shop's IP row over the
 * server's database (StandInFixture: &lt;shop&gt;_ho). The shop is the client's database (isale,
 * unit 0001).
 */
public class DeamonFrameJobsTest {

	private static final Logger LOG = Logger.getLogger(DeamonFrameJobsTest.class);
	/**
	 * Started once in startServer and stopped in stopServer; every job and task in the class goes
	 * through it.
	 */
	private static PlatformServer server;
	/**
	 * Name of the client's own database; the head office database is this name with _ho appended.
	 */
	private static String shopDb;
	/**
	 * This unit's code as the factory reports it; it is written into branchid and dataowner of
	 * seeded rows and passed to StandInFixture.runJob with each job.
	 */
	private static String branch;
	/**
	 * Temporary folder handed to the server as platformserver.upgrade; its script is what the
	 * upgrade test expects to see run.
	 */
	private static File upgrade;
	/** The errorinfo of the job runJob saw end. */
	private static String errorInfo;

	@BeforeClass
	public static void startServer() throws Exception {
		// Must come first: the config loader and prefix read on the next lines come from InitPack.
		InitPack.initializePack();
		Properties props = StandInFixture.clientDb();
		shopDb = StandInFixture.shopDb();
		// The manager is built from the data source document for InitPack's prefix, with an
		// anonymous logger that sends each facade level to the matching log4j level.
		DataSourceManagerFactory.initFactory(BeanParser.getDataSourceMapBean(ResourceUtil.readStream(
				InitPack.getConfigLoader().getDataSourceConfig(InitPack.getPrefix()))), props, new IDataFacadeLogger() {
			public void facadeLog(String msg, String className) { LOG.info(msg); }
			public void facadeError(String msg, String className) { LOG.error(msg); }
			public void facadeWarning(String msg, String className) { LOG.warn(msg); }
			public void facadeDebug(String msg, String className) { LOG.debug(msg); }
		});
		// Passing true first lets setup go on even when the unit is the head office, as
		// theTransferClientRefusesAHeadOfficeUnit shows; the returned message is not checked here.
		DataSourceManagerFactory.checkSetting(true, true);
		// Read only after checkSetting, from the factory just built.
		branch = DataSourceManagerFactory.getThisUnitCode();
		ClientSideHandler.setLogger(LOG);
		AstractTask.setTaskLogger(LOG);
		ClientSideHandler.refreshIP();
		Properties settings = new Properties();
		// The script inserts one comboxvalues row named h15升级;
		// theUpgradePanelRunsTheUpgradesScriptOnTheDataSources looks for that row afterwards.
		upgrade = Files.createTempDirectory("h15-upgrade").toFile();
		new File(upgrade, "script").mkdir();
		Files.write(new File(upgrade, "script/001_h15.sql").toPath(),
				"insert into comboxvalues(databaseid, name, \"value\") values (nextval('hibernate_sequence'), 'h15升级', '脚本已运行')".getBytes("UTF-8"));
		settings.setProperty("platformserver.upgrade", upgrade.getPath());
		// The server starts last, once the upgrade folder exists, at the address the factory
		// reports as its DNS info.
		server = StandInFixture.start(DataSourceManagerFactory.getDNSInfo(), settings);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private static String headOffice() {
		return shopDb + "_ho";
	}

	private static void runTransferTask(String type) throws Exception {
		StandInFixture.runTransferTask(type, LOG);
	}

	/** A job the head office set ready for this shop (StandInFixture.runJob): its result, and its errorinfo kept. */
	private static String runJob(String job, String config, Supplier<BasePanelMaintain> kind) throws Exception {
		// A null from StandInFixture.runJob means the job never ended and stayed pending, so both
		// the result and errorInfo become null. Otherwise element 0 is the result and element 1
		// the errorinfo. The Supplier builds a fresh panel for each call.
		String[] ended = StandInFixture.runJob(headOffice(), branch, job, config, kind.get(), LOG);
		errorInfo = null == ended ? null : ended[1];
		return null == ended ? null : ended[0];
	}

	/**
	 * Deletes depth-first, with children before their folder, since File.delete refuses a
	 * non-empty directory. listFiles gives null for a plain file, and the loop guard stops on
	 * that.
	 */
	private static void delete(File file) {
		File[] files = file.listFiles();
		for (int i = 0; null != files && i < files.length; i++) delete(files[i]);
		file.delete();
	}

	/** A data source document without a MappingList element still builds the manager, mapped with the old client's classes. */
	@Test
	public void aDataSourceMapWithoutMappingListStillBuildsTheManager() throws Exception {
		DataSourceMapBean bare = new DataSourceMapBean();
		bare.setCustomerID("AAAA");
		// The factory is static and shared with every test, so finally rebuilds it from the
		// configured document and the running server for the tests that follow.
		DataSourceManagerFactory.switch2Maintain("运行脚本");
		try {
			// Only the customer ID is set, yet initFactory must still return a manager and
			// checkSetting must still answer null, meaning no complaint.
			assertNotNull(DataSourceManagerFactory.initFactory(bare, StandInFixture.clientDb(), server));
			assertEquals(null, DataSourceManagerFactory.checkSetting(true, true));
		} finally {
			DataSourceManagerFactory.switch2Maintain("运行脚本");
			DataSourceManagerFactory.initFactory(BeanParser.getDataSourceMapBean(ResourceUtil.readStream(
					InitPack.getConfigLoader().getDataSourceConfig(InitPack.getPrefix()))), StandInFixture.clientDb(), server);
		}
	}

	/** DeamonFrame (ignoreHead false) does not run at the head office; the tools that pass true do. */
	@Test
	public void theTransferClientRefusesAHeadOfficeUnit() {
		// The expected answer depends on the shop's unit type: with ignoreHead false a 总店 unit
		// gets the refusal message and any other unit gets null; with true every unit gets null.
		String expected = "总店".equals(DataSourceManagerFactory.getThisUnit().getUnitType()) ? "总部不应该启动传输工具客户端" : null;
		assertEquals(expected, DataSourceManagerFactory.checkSetting(false, true));
		assertEquals(null, DataSourceManagerFactory.checkSetting(true, true));
	}

	@Test
	public void theTransferPanelsOtherUploadTaskSendsAChangedGroup() throws Exception {
		String group = "h15上传组";
		// A shop group plus a recordchangegeneral mark (direction 0, userdefine1 holding the group
		// name, classname SystemGroup) created a minute back; other_up must carry the group's
		// groupprofile 上传 to the head office database.
		update(shopDb, "insert into systemgroup(databaseid, version, copyversion, branchid, dataowner, groupname, groupprofile) values (nextval('hibernate_sequence'), 0, 0, ?, ?, ?, '上传')", branch, branch, group);
		update(shopDb, "insert into recordchangegeneral(databaseid, version, copyversion, branchid, createdtime, direction, userdefine1, classname) values (nextval('hibernate_sequence'), 0, 0, ?, now() - interval '1 minute', 0, ?, ?)", branch, group, SystemGroup.class.getName());
		try {
			runTransferTask("other_up");
			assertEquals("上传", first(headOffice(), "select groupprofile from systemgroup where groupname=?", group));
		} finally {
			update(shopDb, "delete from recordchangegeneral where userdefine1=?", group);
			update(shopDb, "delete from systemgroup where groupname=?", group);
			update(headOffice(), "delete from systemgroup where groupname=?", group);
		}
	}

	@Test
	public void theRunScriptPanelRunsTheHeadOfficesScript() throws Exception {
		try {
			// The job's config is the SQL itself; 成功 is the result for a script that ran.
			String result = runJob("运行脚本", "insert into comboxvalues(databaseid, name, \"value\") values (nextval('hibernate_sequence'), 'h15脚本', '已运行')", PanelClientRunScript::new);
			assertEquals("成功", result);
			assertEquals("已运行", first(shopDb, "select \"value\" from comboxvalues where name=?", "h15脚本"));
		} finally {
			update(shopDb, "delete from comboxvalues where name=?", "h15脚本");
		}
	}

	@Test
	public void theRunScriptPanelEndsAFailedScriptWithTheBranchsError() throws Exception {
		// The config is not valid SQL, so the shop database rejects it. The job must still end,
		// with the database's syntax error text as both its result and its errorinfo.
		String result = runJob("运行脚本", "inser into comboxvalues values (1)", PanelClientRunScript::new);
		assertNotNull("the job stayed pending", result);
		assertTrue(result, result.contains("syntax error"));
		assertEquals(result, errorInfo);
	}

	/** The head office names a table its server cannot compare: the server answers an exception, and the job ends with that failure. */
	@Test
	public void theSyncPanelReportsACompareTheServerAnswersWithAnException() throws Exception {
		// The result takes the form showName followed by ->对比失败.
		String result = runJob("同步数据", "<SynchroBeans><SynchroBean><showName>无此表</showName><javaClassName>com.fenronor.swing.core.datasource.model.NoSuchTable</javaClassName><autoCorrect>true</autoCorrect></SynchroBean></SynchroBeans>", PanelSynchro::new);
		assertEquals("无此表->对比失败", result);
	}

	@Test
	public void theFullSyncPanelReportsItsProductRoundAndItsStockRound() throws Exception {
		// The config is empty; the result text must name both the product comparison and the stock
		// comparison.
		String result = runJob("全面同步", "", PanelSynchro2::new);
		assertTrue(result, result.contains("商品对比") && result.contains("库存对比"));
	}

	@Test
	public void theTransferPanelsStockUploadTaskPutsTheShopsStockOnTheServer() throws Exception {
		for (String amount : new String[] {"10", "5"}) {
			// Two change records for product W2P in W1, 10 and 5, and one recordchangestock mark
			// keyed by product, branch and warehouse in userdefine1 to userdefine3. After stock_up
			// the head office row for W2P, this branch and W1 must read 10 + 5 = 15.
			update(shopDb, "insert into productchangerecord(databaseid, version, copyversion, branchid, dataowner, createdtime, productid, recordtype, stockchangeamount, warehouse) values (nextval('hibernate_sequence'), 0, 0, ?, ?, now() - interval '1 minute', 'W2P', 0, " + Integer.parseInt(amount) + ", 'W1')", branch, branch);
		}
		update(shopDb, "insert into recordchangestock(databaseid, version, copyversion, branchid, createdtime, userdefine1, userdefine2, userdefine3, recordtype, recordchangetype, classname) values (nextval('hibernate_sequence'), 0, 0, ?, now() - interval '1 minute', 'W2P', ?, 'W1', 2, 7, ?)", branch, branch, ProductChangeRecord.class.getName());
		try {
			runTransferTask("stock_up");
			assertEquals("15", first(headOffice(), "select stockchangeamount from productchangerecord where productid='W2P' and branchid=? and warehouse='W1'", branch));
		} finally {
			update(shopDb, "delete from recordchangestock where userdefine1='W2P'");
			update(shopDb, "delete from productchangerecord where productid='W2P'");
			update(headOffice(), "delete from productchangerecord where productid='W2P'");
		}
	}

	@Test
	public void theCleanerPanelMergesTheStockChangesBeforeTheGivenDay() throws Exception {
		for (String amount : new String[] {"10", "-3", "5"}) {
			// Three records, 10, -3 and 5, all created before the job's startTime; 清理合并库存变化 must
			// fold them into one row whose amount is 10 - 3 + 5 = 12.
			update(shopDb, "insert into productchangerecord(databaseid, version, copyversion, branchid, createdtime, lastmodifytime, productid, recordtype, stockchangeamount, warehouse) values (nextval('hibernate_sequence'), 0, 0, ?, '1999-06-01', '1999-06-01', 'H15P', 0, " + Integer.parseInt(amount) + ", 'W1')", branch);
		}
		try {
			String result = runJob("系统清理", "<OrderTableBeans><OrderTableBean><showName>清理合并库存变化</showName><startTime>2000-01-01</startTime></OrderTableBean></OrderTableBeans>", PanelClientCleaner::new);
			assertEquals("成功", result);
			assertEquals("1", first(shopDb, "select count(*) from productchangerecord where productid=?", "H15P"));
			assertEquals("12", first(shopDb, "select sum(stockchangeamount) from productchangerecord where productid=?", "H15P"));
		} finally {
			update(shopDb, "delete from productchangerecord where productid=?", "H15P");
		}
	}

	@Test
	public void theConfigPanelTakesTheHeadOfficesComboValues() throws Exception {
		// The value exists only at head office; 更新配置 must copy the comboxvalues row into the shop.
		update(headOffice(), "insert into comboxvalues(databaseid, name, \"value\") values (nextval('hibernate_sequence'), ?, '储值卡')", "h15付款方式");
		try {
			String result = runJob("更新配置", null, PanelClientConfig::new);
			assertEquals("成功", result);
			assertEquals("储值卡", first(shopDb, "select \"value\" from comboxvalues where name=?", "h15付款方式"));
		} finally {
			update(headOffice(), "delete from comboxvalues where name=?", "h15付款方式");
			update(shopDb, "delete from comboxvalues where name=?", "h15付款方式");
		}
	}

	@Test
	public void theUpgradePanelRunsTheUpgradesScriptOnTheDataSources() throws Exception {
		// The upgrade script runs on the app data source, so the check and the cleanup use
		// DbFixture on that source rather than the shop helper.
		Properties source = DbFixture.appDataSource();
		try {
			String result = runJob("升级系统", null, PanelClientSystemUpdate::new);
			assertEquals("成功", result);
			assertEquals("脚本已运行", DbFixture.query(source, "select \"value\" from comboxvalues where name=?", "h15升级"));
		} finally {
			DbFixture.update(source, "delete from comboxvalues where name=?", "h15升级");
			// Also removes the update folder in the working directory, so a later run starts
			// without it.
			delete(new File("update"));
		}
	}

	@Test
	public void theSyncToolComparesAGroupAndCorrectsTheHeadOffice() throws Exception {
		String group = "h15对比组";
		SynchroBean groups = null;
		// Picks the SystemGroup entry from the exchange config; if several match, the last one
		// wins.
		List rows = TransferUtil.toSynchroBeans(InitPack.getConfigLoader().getExchangeConfig(null));
		for (int i = 0; i < rows.size(); i++) {
			if (((SynchroBean) rows.get(i)).getJavaClassName().equals(SystemGroup.class.getName())) groups = (SynchroBean) rows.get(i);
		}
		RecordCompareHandler compare = new RecordCompareHandler(ClientSideHandler.getHttpHandler());
		compare.startWork(groups);
		// Counts the local-only groups before seeding, since the two databases may already differ;
		// the new group must raise the count by exactly one.
		int before = groups.getCompareResultList("服务器中不存在，本地存在;").size();
		update(shopDb, "insert into systemgroup(databaseid, version, copyversion, branchid, dataowner, createdtime, groupname, groupprofile) values (nextval('hibernate_sequence'), 0, 0, ?, ?, now(), ?, '对比')", branch, branch, group);
		try {
			compare.startWork(groups);
			assertEquals(before + 1, groups.getCompareResultList("服务器中不存在，本地存在;").size());
			// Correcting then writes the local-only group to the head office, checked by its
			// groupprofile 对比.
			new RecordCorrectingHandler().startWork(groups);
			assertEquals("对比", first(headOffice(), "select groupprofile from systemgroup where groupname=?", group));
		} finally {
			update(shopDb, "delete from systemgroup where groupname=?", group);
			update(headOffice(), "delete from systemgroup where groupname=?", group);
		}
	}
}
