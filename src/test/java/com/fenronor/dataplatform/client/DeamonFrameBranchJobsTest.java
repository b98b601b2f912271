package com.fenronor.dataplatform.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import static com.fenronor.dataplatform.client.StandInFixture.first;
import static com.fenronor.dataplatform.client.StandInFixture.update;

import com.fenronor.dataplatform.client.common.InitPack;
import com.fenronor.dataplatform.client.panel.BasePanelMaintain;
import com.fenronor.dataplatform.client.panel.PanelInitUnit;
import com.fenronor.dataplatform.client.panel.PanelSynchro;
import com.fenronor.dataplatform.client.trans.AstractTask;
import com.fenronor.dataplatform.client.util.ClientSideHandler;
import com.fenronor.swing.common.platform.bean.BeanParser;
import com.fenronor.swing.common.platform.datasource.DataSourceManagerFactory;
import com.fenronor.swing.core.DbFixture;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Properties;
import java.util.stream.Stream;

import org.apache.log4j.Logger;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import platformserver.PlatformServer;

/**
 * The older data platform client's jobs that change a whole database (DeamonFrame's panels), run on
 * a copy of the shop made afresh (DbFixture, &lt;shop&gt;_br: both of the client's data sources are
 * pointed at it), against the head office server's stand-in over &lt;shop&gt;_ho (StandInFixture) at
 * the address of the shop's IP row.
 */
public class DeamonFrameBranchJobsTest {

	private static final Logger LOG = Logger.getLogger(DeamonFrameBranchJobsTest.class);
	private static PlatformServer server;
	/**
	 * ho and br are database names derived from the shop database. branch is the unit code read
	 * once the factory is set.
	 */
	private static String ho, br, branch;

	@BeforeClass
	public static void startServer() throws Exception {
		String shop = StandInFixture.shopDb();
		ho = shop + "_ho";
		br = shop + "_br";
		Properties props = StandInFixture.clientDb();
		// Only the connection URL is swapped, so both client data sources work on the fresh br
		// copy.
		props.setProperty("hibernate.connection.url", DbFixture.make(br).getProperty("hibernate.connection.url"));
		String address = first(shop, "select configinfo from configinfopair where configkey='IP'");
		// br gets the shop's IP row, and the server is started at that same address.
		update(br, "update configinfopair set configinfo=? where configkey='IP'", address);
		server = StandInFixture.start(address, new Properties());
		DataSourceManagerFactory.initFactory(BeanParser.getDataSourceMapBean(server.getDataSourceConfig()), props, server);
		// checkSetting must follow initFactory, and getThisUnitCode needs both.
		DataSourceManagerFactory.checkSetting(true, true);
		branch = DataSourceManagerFactory.getThisUnitCode();
		InitPack.initializePack();
		InitPack.getDataSourceFactory().setDataSourceProp(props);
		InitPack.getDataSourceFactory().initMapping(Arrays.asList(BeanParser.getDataSourceMapBean(server.getDataSourceConfig())), "AAAA", branch);
		ClientSideHandler.setLogger(LOG);
		AstractTask.setTaskLogger(LOG);
		ClientSideHandler.refreshIP();
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.stop();
		DbFixture.drop(br);
		if (Files.exists(Paths.get("init_" + branch))) {
			try (Stream<Path> files = Files.walk(Paths.get("init_" + branch))) {
				// Reverse order of the walk puts children before their parents, so each directory
				// is already empty when it is deleted.
				files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
			}
		}
	}

	/** A job the head office set ready for this unit (StandInFixture.runJob): its result. */
	private static String runJob(String job, String config, BasePanelMaintain panel) throws Exception {
		String[] ended = StandInFixture.runJob(ho, branch, job, config, panel, LOG);
		// A null means the job gave no end result. Otherwise the first element is its result text.
		return null == ended ? null : ended[0];
	}

	/** 初始门店 clears the unit's users, groups and their rights before it loads the head office's (rights included). */
	@Test
	public void theInitPanelReplacesTheUnitsGroups() throws Exception {
		update(br, "delete from downloadtimeinfo"); // the job needs a database with no transfer marks yet
		// Upload marks are cleared for the same reason as the download marks.
		update(br, "delete from uploadtimeinfo");
		// A group owned by the unit, which the job must remove.
		update(br, "insert into systemgroup(databaseid, version, copyversion, branchid, dataowner, groupname) values (nextval('hibernate_sequence'), 0, 0, ?, ?, 'h19本店组')", branch, branch);
		assertEquals("成功", runJob("初始门店", null, new PanelInitUnit()));
		assertEquals("0", first(br, "select count(*) from systemgroup where groupname='h19本店组'"));
		assertEquals("1", first(br, "select count(*) from systemgroup where groupname='系统管理员组'"));
		// The unit ends with as many group rights as the head office holds.
		assertEquals(first(ho, "select count(*) from systemgroupright"), first(br, "select count(*) from systemgroupright"));
	}

	/**
	 * 同步数据 at head office standard deletes the unit's own group and downloads the head office's,
	 * and takes the head office's copy of a group that both hold, though the unit edited its copy later.
	 */
	@Test
	public void theSyncPanelCorrectsTheUnitToTheHeadOffice() throws Exception {
		update(br, "insert into systemgroup(databaseid, version, copyversion, branchid, dataowner, createdtime, groupname) values (nextval('hibernate_sequence'), 0, 0, ?, ?, now(), 'h19本店组')", branch, branch);
		update(ho, "insert into systemgroup(databaseid, version, copyversion, branchid, dataowner, createdtime, groupname) values (nextval('hibernate_sequence'), 0, 0, '0001', '0001', now(), 'h19总部组')");
		// The head office copy has copyversion 3 and was changed a day earlier.
		update(ho, "insert into systemgroup(databaseid, version, copyversion, branchid, dataowner, lastmodifytime, groupname) values (nextval('hibernate_sequence'), 3, 3, '0001', '0001', now() - interval '1 day', 'h23两边组')");
		// The unit copy has copyversion 0 and was changed now. Copyversion 3 on the unit
		// afterwards shows that the head office copy won despite being older.
		update(br, "insert into systemgroup(databaseid, version, copyversion, branchid, dataowner, lastmodifytime, groupname) values (nextval('hibernate_sequence'), 0, 0, '0001', '0001', now(), 'h23两边组')");
		try {
			assertNotNull(runJob("同步数据", "<SynchroBeans><SynchroBean><showName>用户组</showName><javaClassName>com.fenronor.swing.core.datasource.model.SystemGroup</javaClassName><standerd>总部标准</standerd><autoCorrect>true</autoCorrect></SynchroBean></SynchroBeans>", new PanelSynchro()));
			assertEquals("0", first(br, "select count(*) from systemgroup where groupname='h19本店组'"));
			assertEquals("1", first(br, "select count(*) from systemgroup where groupname='h19总部组'"));
			assertEquals("3", first(br, "select copyversion from systemgroup where groupname='h23两边组'"));
		} finally {
			// Removes the rows added on each side, because later tests reuse both databases.
			update(ho, "delete from systemgroup where groupname in ('h19总部组', 'h23两边组')");
			update(br, "delete from systemgroup where groupname='h23两边组'");
		}
	}

	/**
	 * 同步数据 at branch standard deletes the head office's own group there and uploads the unit's,
	 * and puts the unit's copy of a group that both hold over the head office's, though that was edited later.
	 */
	@Test
	public void theSyncPanelCorrectsTheHeadOfficeToTheUnit() throws Exception {
		update(br, "insert into systemgroup(databaseid, version, copyversion, branchid, dataowner, createdtime, groupname) values (nextval('hibernate_sequence'), 0, 0, ?, ?, now(), 'h19本店组')", branch, branch);
		update(ho, "insert into systemgroup(databaseid, version, copyversion, branchid, dataowner, createdtime, groupname) values (nextval('hibernate_sequence'), 0, 0, '0001', '0001', now(), 'h19总部组')");
		// Mirrors the previous test: the unit copy is now the older one, with copyversion 3.
		update(br, "insert into systemgroup(databaseid, version, copyversion, branchid, dataowner, lastmodifytime, groupname) values (nextval('hibernate_sequence'), 3, 3, '0001', '0001', now() - interval '1 day', 'h23两边组')");
		// The head office copy is the newer one, yet the unit's copy must win under the branch
		// standard.
		update(ho, "insert into systemgroup(databaseid, version, copyversion, branchid, dataowner, lastmodifytime, groupname) values (nextval('hibernate_sequence'), 0, 0, '0001', '0001', now(), 'h23两边组')");
		try {
			assertNotNull(runJob("同步数据", "<SynchroBeans><SynchroBean><showName>用户组</showName><javaClassName>com.fenronor.swing.core.datasource.model.SystemGroup</javaClassName><standerd>分部标准</standerd><autoCorrect>true</autoCorrect></SynchroBean></SynchroBeans>", new PanelSynchro()));
			assertEquals("0", first(ho, "select count(*) from systemgroup where groupname='h19总部组'"));
			assertEquals("1", first(ho, "select count(*) from systemgroup where groupname='h19本店组'"));
			assertEquals("3", first(ho, "select copyversion from systemgroup where groupname='h23两边组'"));
		} finally {
			update(ho, "delete from systemgroup where groupname in ('h19总部组', 'h19本店组', 'h23两边组')");
			update(br, "delete from systemgroup where groupname in ('h19本店组', 'h23两边组')");
		}
	}

	/** The stock download stores another branch's stock through ProductStockSaver beside the unit's own stock. */
	@Test
	public void theStockDownloadTaskTakesAnotherBranchsStock() throws Exception {
		// The unit's own stock row for H19P.
		update(br, "insert into productchangerecord(databaseid, version, copyversion, branchid, createdtime, productid, recordtype, stockchangeamount, warehouse) values (nextval('hibernate_sequence'), 0, 0, ?, now(), 'H19P', 1, 5, 'W1')", branch);
		// Another branch's (0009) stock row on the head office, with amount 7, which the download
		// must bring over.
		update(ho, "insert into productchangerecord(databaseid, version, copyversion, branchid, dataowner, lastoverwritetime, productid, recordtype, stockchangeamount, warehouse) values (nextval('hibernate_sequence'), 0, 0, '0009', '0009', now(), 'H19P', 9, 7, 'W1')");
		try {
			StandInFixture.runTransferTask("stock_down", LOG);
			assertEquals("7", first(br, "select stockchangeamount from productchangerecord where productid='H19P' and branchid='0009'"));
		} finally {
			// Only ho needs cleaning here. br is dropped after the class.
			update(ho, "delete from productchangerecord where productid='H19P'");
		}
	}
}
