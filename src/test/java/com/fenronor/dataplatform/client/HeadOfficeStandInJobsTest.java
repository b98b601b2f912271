/*
 * Runs the client's data platform jobs against an in-process PlatformServer and checks each result
 * straight in the databases over JDBC. startServer builds the shared static state once: the
 * server, a ClientSideHandler pointed at it, this shop's data source manager and branch 0002's
 * manager. Each test writes rows whose keys carry TAG, runs one job (one-shot upload, timed upload
 * tasks, compare and correct, file transfer), then counts rows in shopDb, ho or pb. download and
 * send play a branch's side of the HTTP exchange: they set the CustomerID, BranchID and optional
 * LastSynTime headers, send the request and read the reply into a visitor.
 */
package com.fenronor.dataplatform.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static com.fenronor.dataplatform.client.StandInFixture.keys;
import static com.fenronor.dataplatform.client.StandInFixture.progress;

import com.fenronor.dataplatform.client.common.InitPack;
import com.fenronor.dataplatform.client.db.ConfigFacadeFactory;
import com.fenronor.dataplatform.client.oneshot.component.RecordUploadHandler;
import com.fenronor.dataplatform.client.oneshot.model.TableBean;
import com.fenronor.dataplatform.client.syn.CompareResultRecord;
import com.fenronor.dataplatform.client.syn.RecordCompareHandler;
import com.fenronor.dataplatform.client.syn.RecordCorrectingHandler;
import com.fenronor.dataplatform.client.transfer.BranchMoveOut;
import com.fenronor.dataplatform.client.transfer.HeadInProcessor;
import com.fenronor.dataplatform.client.transmit.TransmissionConfiguration;
import com.fenronor.dataplatform.client.transmit.task.AstractTask;
import com.fenronor.dataplatform.client.transmit.task.UpLoadTaskOrder;
import com.fenronor.dataplatform.client.transmit.task.UpLoadTaskOther;
import com.fenronor.swing.common.model.CompareRecord;
import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.model.DeletionRecord;
import com.fenronor.swing.common.model.RecordChangeGeneral;
import com.fenronor.swing.common.model.RecordChangeOrder;
import com.fenronor.swing.common.platform.bean.DownloadListBean;
import com.fenronor.swing.common.platform.datasource.DataSourceManger;
import com.fenronor.swing.common.platform.datasource.IDataSourceManager;
import com.fenronor.swing.common.platform.http.ClientDeletionVisitor;
import com.fenronor.swing.common.platform.http.ClientDownloadVisitor;
import com.fenronor.swing.common.platform.http.ClientSideHandler;
import com.fenronor.swing.common.platform.http.ServerDeletionVisitor;
import com.fenronor.swing.common.platform.http.ServerDownloadVisitor;
import com.fenronor.swing.common.reuse.SynchroBean;
import com.fenronor.swing.core.datasource.model.BranchMoveOutItem;
import com.fenronor.swing.core.datasource.model.ProductChangeRecord;
import com.fenronor.swing.core.datasource.model.ProductModel;
import com.fenronor.swing.core.datasource.model.StoreMember;
import com.fenronor.swing.core.datasource.model.SystemGroup;
import com.fenronor.swing.core.datasource.util.RecordChangeUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import platformserver.PlatformServer;

/**
 * The data platform's jobs against the head office server's stand-in, run in-process on port 8080
 * of the address the shop's settings name (StandInFixture: this shop is branch 0001, the server's
 * database &lt;shop&gt;_ho, a second branch 0002 in &lt;shop&gt;_pb).
 */
public class HeadOfficeStandInJobsTest {

	/**
	 * Started once before all tests and stopped once after them, so rows written by one test stay
	 * in ho for the rest of the class.
	 */
	private static PlatformServer server;
	private static ClientSideHandler handler;
	private static IDataSourceManager shop;
	private static DataSourceManger branchB;
	/** this shop's database, as the client's settings name it, the server's and branch 0002's */
	private static String shopDb, ho, pb;
	/**
	 * Keeps every run's keys apart on the same databases, so the count-equals-one asserts see only
	 * this run's rows; a clock reading of 5123456789 ms gives T23456789.
	 */
	private static final String TAG = "T" + (System.currentTimeMillis() % 100000000L);

	@BeforeClass
	public static void startServer() throws Exception {
		shopDb = StandInFixture.shopDb();
		// The server's and branch 0002's databases are named from the shop's, so a shop database
		// "x" pairs with "x_ho" and "x_pb".
		ho = shopDb + "_ho";
		pb = shopDb + "_pb";
		// The server binds to the address from the client's own config, so the handler and the
		// timed tasks, which read that config, reach it.
		String address = ConfigFacadeFactory.getConfigFacade().getIPAddress();
		server = StandInFixture.start(address, new Properties());
		handler = new ClientSideHandler();
		handler.setConnectionInfo(address, 8080);
		// Skips initialisation when a factory already exists, so the pack is set up at most once
		// per JVM.
		if (null == InitPack.getDataSourceFactory()) {
			InitPack.initializePack();
		}
		// "AAAA" is the same customer ID that send puts in its CustomerID header and that branchB
		// is built with.
		shop = InitPack.getDataSourceFactory().getDataSourceManager("AAAA");
		branchB = StandInFixture.branchB(server);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/**
	 * count(*) always yields one row, so first never returns null here and parseInt gets a number.
	 */
	private static int count(String db, String sql, String value) throws Exception {
		return Integer.parseInt(StandInFixture.first(db, sql, value));
	}

	private static int groups(String db, String name) throws Exception {
		return count(db, "select count(*) from systemgroup where groupName=?", name);
	}

	/**
	 * The name serves as both groupName and profile, and the row is owned by branch 0001; the
	 * compare test uses copyVersion to give the server's and the shop's rows different versions.
	 */
	private static SystemGroup group(String name, long copyVersion) {
		SystemGroup g = new SystemGroup();
		g.setGroupName(name);
		g.setGroupProfile(name);
		g.setDataOwner("0001");
		g.setBranchID("0001");
		g.setCopyVersion(Long.valueOf(copyVersion));
		return g;
	}

	@Test
	public void oneShotUploadPutsTheRecordInTheServersDatabase() throws Exception {
		String name = "单传" + TAG;
		// Saves the row in the shop first, then uploads a separate object with the same values;
		// the assert at the end checks that the upload stamped lastUpLoadedTime on the shop's row.
		shop.doCorrectUpdate(Arrays.asList(group(name, 0)));
		TableBean bean = new TableBean();
		bean.setDataRow(group(name, 0));
		RecordUploadHandler upload = new RecordUploadHandler(handler);
		upload.setUserObject(bean);
		assertTrue(upload.startWork(null));
		assertEquals(1, groups(ho, name));
		assertEquals(1, count(shopDb, "select count(*) from systemgroup where groupName=? and lastUpLoadedTime is not null", name));
	}

	@Test
	public void timedUploadReachesTheOtherBranchAndSoDoesItsDeletion() throws Exception {
		// The config is fetched from the server and parsed, then set statically on AstractTask,
		// where tasks built afterwards read it; each timed test sets it again rather than relying
		// on another test's setup.
		TransmissionConfiguration config = new TransmissionConfiguration(null);
		assertTrue(config.requestConfig());
		assertTrue(config.parseConfig());
		AstractTask.setTransmissionConfiguration(config);
		String name = "定时" + TAG;
		SystemGroup g = group(name, 0);
		// One second before the save, used as the LastSynTime mark so the download's "changed
		// since" query still covers the new row.
		long before = System.currentTimeMillis() - 1000;
		// UpLoadTaskOther finds the row through its change record, so both are saved in one call.
		config.getDataSourceManager().doCorrectUpdate(Arrays.asList(g, g.getRecordChange()));
		new UpLoadTaskOther().run();
		assertEquals(1, groups(ho, name));
		assertEquals(1, count(shopDb, "select count(*) from recordchangegeneral where userDefine1=? and lastUpLoadedTime is not null", name));

		// branch 0002 asks for what changed since its mark; the branch that sent the row gets none of its own
		assertNull(download("0001", before, SystemGroup.class));
		branchB.saveDeserializedRecordList(download("0002", before, SystemGroup.class));
		assertEquals(1, groups(pb, name));

		DeletionRecord deletion = new DeletionRecord();
		deletion.setBranchID("0001");
		// The delete query names the mapped class (SystemGroup o) rather than the table, with the
		// TAG-made name inlined between quotes.
		deletion.setDelQuery("delete from SystemGroup o where o.groupName='" + name + "'");
		config.getDataSourceManager().doCorrectUpdate(Arrays.asList(deletion));
		// Collects the shop's pending deletion records; once the server's Status header reads
		// success, updateUploadTimeMark stamps them as uploaded.
		DataCarrier out = config.getDataSourceManager().getUpLoadDeletionRecords(null, null);
		assertEquals("success", send(new ClientDeletionVisitor(), "0001", null, out, "/DataPlatform/DeletionUploadServlet", new ServerDeletionVisitor()).getHeaderValueByName("Status"));
		config.getDataSourceManager().updateUploadTimeMark(out);
		assertEquals(0, groups(ho, name));
		ServerDeletionVisitor answer = new ServerDeletionVisitor();
		// Branch 0002 asks for deletions since its mark and applies the returned carrier to pb,
		// mirroring the earlier row download.
		send(new ClientDeletionVisitor(), "0002", Long.valueOf(before), null, "/DataPlatform/DeletionDownServlet", answer);
		branchB.doDeletionUpdate(answer.getDataCarrier());
		assertEquals(0, groups(pb, name));
	}

	/** A member and a product made in this shop, each with the change record the back office writes, go up by the timed upload (DeamonPanel's UpLoadTaskOther) and down to branch 0002. */
	@Test
	public void timedUploadCarriesAMemberAndAProductToTheOtherBranch() throws Exception {
		TransmissionConfiguration config = new TransmissionConfiguration(null);
		assertTrue(config.requestConfig());
		assertTrue(config.parseConfig());
		AstractTask.setTransmissionConfiguration(config);
		// One id serves both the member and the product; they live in different tables, so the
		// keys do not clash.
		String id = "V" + TAG;
		StoreMember member = new StoreMember();
		member.setClientID(id);
		member.setClientName("会员" + TAG);
		ProductModel product = new ProductModel();
		product.setProductID(id);
		product.setProductName("商品" + TAG);
		long before = System.currentTimeMillis() - 1000;
		// Each record goes with its change record, which the timed upload reads to find what to
		// send.
		config.getDataSourceManager().doCorrectUpdate(Arrays.asList(member, RecordChangeUtil.getRecordChang(member, false),
				product, RecordChangeUtil.getRecordChang(product, false)));
		new UpLoadTaskOther().run();
		assertEquals(1, count(ho, "select count(*) from storemember where clientID=?", id));
		assertEquals(1, count(ho, "select count(*) from productmodel where productID=?", id));

		branchB.saveDeserializedRecordList(download("0002", before, StoreMember.class));
		branchB.saveDeserializedRecordList(download("0002", before, ProductModel.class));
		assertEquals(1, count(pb, "select count(*) from storemember where clientID=?", id));
		assertEquals(1, count(pb, "select count(*) from productmodel where productID=?", id));
	}

	/** A 门店调出 saved in this shop for branch 0002 goes up by the timed order upload (DeamonPanel's UpLoadTaskOrder) and down, as the served config names it, to that branch, which keeps it with its target. */
	@Test
	public void timedOrderUploadCarriesAMoveOutToTheBranchItIsFor() throws Exception {
		TransmissionConfiguration config = new TransmissionConfiguration(null);
		assertTrue(config.requestConfig());
		assertTrue(config.parseConfig());
		AstractTask.setTransmissionConfiguration(config);
		String number = "BM" + TAG;
		// Fully qualified because the imported BranchMoveOut is the transfer tool used in the file
		// test.
		com.fenronor.swing.core.datasource.model.BranchMoveOut order = new com.fenronor.swing.core.datasource.model.BranchMoveOut();
		order.setOrderNumber(number);
		order.setStatusE("normal");
		order.setBranchID("0001");
		order.setDataOwner("0001");
		order.setPartnerName("门店" + TAG);
		order.setTargetBranch("0002");
		BranchMoveOutItem item = new BranchMoveOutItem();
		item.setProductID("P" + TAG);
		item.setAmount(Integer.valueOf(3));
		// The item is linked both ways, added to the order and pointed back at it, so the relation
		// is saved from either side.
		order.addItem(item);
		item.setOrder(order);
		long before = System.currentTimeMillis() - 1000;
		config.getDataSourceManager().doCorrectUpdate(Arrays.asList(order, RecordChangeUtil.getRecordChang(order, false)));
		new UpLoadTaskOrder().run();
		assertEquals("0002", StandInFixture.first(ho, "select targetBranch from branchmoveout where orderNumber=?", number));

		// Fully qualified because the imported TableBean is the one-shot upload's; this one holds
		// the download settings for BranchMoveOut from the first download list in the parsed
		// config.
		com.fenronor.swing.common.platform.bean.TableBean bean = (com.fenronor.swing.common.platform.bean.TableBean) ((DownloadListBean) config.getExchangeConfigBean().getDownLoadList().get(0))
				.getOrderBeanMap().get(com.fenronor.swing.core.datasource.model.BranchMoveOut.class.getName());
		ClientDownloadVisitor request = new ClientDownloadVisitor();
		// Joins the order change-record class and the table class with ";", and passes the
		// config's saver, selector and download policy, so the server answers as it would a real
		// download.
		request.addProtocalHeader("TableClassName", RecordChangeOrder.class.getName() + ";" + bean.getJavaClassName());
		request.addProtocalHeader("saverClass", bean.getRecordSaver());
		request.addProtocalHeader("selectorClass", bean.getRecordSelector());
		request.addProtocalHeader("downLoadPolicy", bean.getDownLoadPolicy());
		ServerDownloadVisitor answer = new ServerDownloadVisitor();
		send(request, "0002", Long.valueOf(before), null, "/DataPlatform/DownloadServlet", answer);
		DataCarrier moveOut = answer.getDataCarrier();
		moveOut.setLastDownLoadTime(Long.valueOf(before)); // as DownLoadTask hands it on
		branchB.saveDeserializedRecordList(moveOut);
		assertEquals("0002", StandInFixture.first(pb, "select targetBranch from branchmoveout where orderNumber=?", number));
		// The amount 3 set on the item comes back from JDBC as the string "3".
		assertEquals("3", StandInFixture.first(pb, "select amount from branchmoveoutitem where orderNumber=?", number));
	}

	/**
	 * Downloads general change records of one table for a branch since a mark; the carrier is null
	 * when there is nothing for that branch, as the 0001 assert shows.
	 */
	private static DataCarrier download(String branch, long mark, Class table) throws Exception {
		ClientDownloadVisitor request = new ClientDownloadVisitor();
		request.addProtocalHeader("TableClassName", RecordChangeGeneral.class.getName() + ";" + table.getName());
		ServerDownloadVisitor answer = new ServerDownloadVisitor();
		send(request, branch, Long.valueOf(mark), null, "/DataPlatform/DownloadServlet", answer);
		return answer.getDataCarrier();
	}

	/**
	 * Returns the answer visitor so callers can read either its headers or its carrier; carrier is
	 * null for requests that send no body, and LastSynTime is added only when a mark is given.
	 */
	private static com.fenronor.swing.common.platform.http.IHttpVisitor send(com.fenronor.swing.common.platform.http.IHttpVisitor request, String branch, Long mark,
			DataCarrier carrier, String url, com.fenronor.swing.common.platform.http.IHttpVisitor answer) throws Exception {
		request.addProtocalHeader("CustomerID", "AAAA");
		request.addProtocalHeader("BranchID", branch);
		if (null != mark) request.addProtocalHeader("LastSynTime", mark.toString());
		assertTrue(handler.httpSend(request, carrier, url));
		handler.httpRecieve(answer);
		return answer;
	}

	@Test
	public void compareShowsTheDifferencesAndCorrectingMendsThem() throws Exception {
		String serverOnly = "总店" + TAG;
		String shopOnly = "本店" + TAG;
		// The server-only row is written through the server's own manager with copyVersion 3, and
		// the shop-only row with copyVersion 1 in the shop alone.
		server.getManager().doCorrectUpdate(Arrays.asList(group(serverOnly, 3)));
		shop.doCorrectUpdate(Arrays.asList(group(shopOnly, 1)));
		CompareResultRecord record = new CompareResultRecord();
		record.setRecordClassName(SystemGroup.class.getName());
		RecordCompareHandler compare = new RecordCompareHandler(handler);
		compare.setUserObject(record);
		compare.setProgress(progress());
		assertTrue(compare.startWork(null));
		// LOCAL_MISS holds keys only the server has, REMOTE_MISS keys only the shop has.
		assertTrue(keys(record, CompareRecord.LOCAL_MISS).contains(serverOnly));
		assertTrue(keys(record, CompareRecord.REMOTE_MISS).contains(shopOnly));

		RecordCorrectingHandler correct = new RecordCorrectingHandler(handler);
		correct.setUserObject(record);
		// Pulling the server-only row into the shop finishes inside startWork, which the next
		// assert checks at once; the shop-only row's upload is polled below.
		assertTrue(correct.startWork(Integer.valueOf(100)));
		assertEquals(1, groups(shopDb, serverOnly));
		// At most 50 checks 200 ms apart, about ten seconds, before the final assert decides.
		for (int i = 0; i < 50 && groups(ho, shopOnly) == 0; i++) {
			Thread.sleep(200); // the correcting uploads run on the handler's thread pool
		}
		assertEquals(1, groups(ho, shopOnly));
	}

	/** 全面同步's 商品对比 round (PanelSynchro2: a SynchroBean of ProductModel, no progress) ends and lists the product only this shop holds. */
	@Test
	public void productCompareOfTheFullSynchronisationListsAProductOnlyThisShopHolds() throws Exception {
		String id = "C" + TAG;
		ProductModel product = new ProductModel();
		product.setProductID(id);
		product.setProductName("对比" + TAG);
		product.setCopyVersion(Long.valueOf(1));
		shop.doCorrectUpdate(Arrays.asList(product));
		// The mapping is set statically before the compare, which builds its CompareRecord entries
		// with it.
		CompareRecord.setMappingInfo(InitPack.getConfigLoader().ProductColNameList(InitPack.getPrefix()),
				InitPack.getConfigLoader().getColumShowNameMapping(InitPack.getPrefix())); // as DeamonFrame's start does
		SynchroBean bean = new SynchroBean();
		bean.setJavaClassName(ProductModel.class.getName());
		// Here the SynchroBean goes in as startWork's argument instead of through setUserObject,
		// and no progress is set.
		assertTrue(new RecordCompareHandler(handler).startWork(bean));
		// The list key is the state followed by ";", the same form keys() uses.
		List onlyHere = bean.getCompareResultList(CompareRecord.REMOTE_MISS + ";");
		assertTrue(onlyHere.stream().anyMatch(r -> id.equals(((CompareRecord) r).getKeyValue(true))));
	}

	@Test
	public void compareThatNeverReachesTheServerFails() throws Exception {
		CompareResultRecord record = new CompareResultRecord();
		record.setRecordClassName(SystemGroup.class.getName());
		// nowhere() points at a port that was just freed, so the connection fails, startWork
		// returns false and no shop-only keys are listed.
		RecordCompareHandler compare = new RecordCompareHandler(StandInFixture.nowhere());
		compare.setUserObject(record);
		compare.setProgress(progress());
		assertFalse(compare.startWork(null));
		assertTrue(keys(record, CompareRecord.REMOTE_MISS).isEmpty());
	}

	@Test
	public void transferToolMovesStockOutToAFileAndInAgain() throws Exception {
		String product = "P" + TAG;
		ProductChangeRecord stock = new ProductChangeRecord();
		stock.setProductID(product);
		stock.setWarehouse("主仓");
		stock.setBranchID("0001");
		stock.setRecordType(Integer.valueOf(1));
		stock.setStockChangeAmount(Integer.valueOf(12));
		long before = System.currentTimeMillis() - 1000;
		shop.doCorrectUpdate(Arrays.asList(stock));
		File dir = Files.createTempDirectory("h14-transfer").toFile();
		java.util.Map out = new java.util.HashMap();
		out.put("OUT_PUT_FILE", dir.getPath());
		out.put("OUT_PUT_BRANCH_NAME", "branch");
		out.put("OUT_PUT_BRANCH_ID", "0001");
		// Using the mark from before the save makes the export include the new stock row.
		out.put("DOWNLOAD_START_TIME", Long.valueOf(before));
		BranchMoveOut moveOut = new BranchMoveOut();
		moveOut.setUserObject(out);
		// The export file is written before the closing message box, which throws
		// HeadlessException when no display exists; catching it lets the test go on to check the
		// file.
		try {
			moveOut.startWork(null);
		} catch (java.awt.HeadlessException reminderToKeepTheFile) {
			// its closing reminder is a message box
		}
		// listFiles returns null if the directory cannot be read, hence the not-null check before
		// counting exactly one .up_data file.
		File[] files = dir.listFiles((d, n) -> n.endsWith(".up_data"));
		assertNotNull(files);
		assertEquals(1, files.length);

		// Deleting the row from the shop means the later count can only be met by the import
		// re-creating it.
		StandInFixture.update(shopDb, "delete from productchangerecord where productID=?", product);
		HeadInProcessor moveIn = new HeadInProcessor();
		moveIn.setUserObject(files[0].getPath());
		assertTrue(moveIn.startWork(null));
		// Matching on stockChangeAmount=12 checks that the amount survived the trip through the
		// file, not just the product ID.
		assertEquals(1, count(shopDb, "select count(*) from productchangerecord where productID=? and stockChangeAmount=12", product));
	}
}
