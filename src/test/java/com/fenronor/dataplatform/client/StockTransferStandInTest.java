/*
 * Drives the client's stock upload, stock compare and stock correcting against a PlatformServer
 * started in-process for the class, then reads the server's and the second branch's databases
 * directly to check the stock sums. startServer must run before any test. It starts the server at
 * the configured address, points the shared ClientSideHandler at port 8080, initializes InitPack
 * once, sets CompareRecord's product columns and opens the shop's data source. Each test builds
 * its own product IDs from TAG plus a one-letter prefix, so rows left in the same databases by
 * earlier runs or by other tests don't enter its sums.
 */
package com.fenronor.dataplatform.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static com.fenronor.dataplatform.client.StandInFixture.keys;
import static com.fenronor.dataplatform.client.StandInFixture.progress;

import com.fenronor.dataplatform.client.common.InitPack;
import com.fenronor.dataplatform.client.db.ConfigFacadeFactory;
import com.fenronor.dataplatform.client.syn.CompareResultRecord;
import com.fenronor.dataplatform.client.syn.StockCompareHandler;
import com.fenronor.dataplatform.client.syn.StockCorrectingHandler;
import com.fenronor.dataplatform.client.transmit.TransmissionConfiguration;
import com.fenronor.dataplatform.client.transmit.task.AstractTask;
import com.fenronor.dataplatform.client.transmit.task.UpLoadTaskStock;
import com.fenronor.swing.common.model.CompareRecord;
import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.model.RecordChangeStock;
import com.fenronor.swing.common.platform.datasource.DataSourceManger;
import com.fenronor.swing.common.platform.datasource.IDataSourceManager;
import com.fenronor.swing.common.platform.http.ClientDownloadVisitor;
import com.fenronor.swing.common.platform.http.ClientSideHandler;
import com.fenronor.swing.common.platform.http.ServerDownloadVisitor;
import com.fenronor.swing.common.platform.util.IConfigLoader;
import com.fenronor.swing.core.datasource.model.ProductChangeRecord;

import java.util.Arrays;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import platformserver.PlatformServer;

/**
 * The data platform's stock jobs against the head office server's stand-in, run in-process on
 * port 8080 of the address the shop's settings name (configinfopair IP, 127.0.0.1 in the first
 * data). StandInFixture: this shop is branch 0001, the server keeps its rows in &lt;shop&gt;_ho and
 * a second branch (0002) in &lt;shop&gt;_pb.
 */
public class StockTransferStandInTest {

	private static final String WAREHOUSE = "主仓";
	private static PlatformServer server;
	private static ClientSideHandler handler;
	private static IDataSourceManager shop;
	private static DataSourceManger branchB;
	private static String shopDb;
	/**
	 * The current time in milliseconds modulo 100000000 has at most eight digits and differs
	 * between runs, so a time ending in 12345678 gives "S12345678" and product IDs such as
	 * "PS12345678".
	 */
	private static final String TAG = "S" + (System.currentTimeMillis() % 100000000L);

	@BeforeClass
	public static void startServer() throws Exception {
		shopDb = StandInFixture.shopDb();
		String address = ConfigFacadeFactory.getConfigFacade().getIPAddress();
		server = StandInFixture.start(address, new Properties());
		handler = new ClientSideHandler();
		handler.setConnectionInfo(address, 8080);
		// InitPack is static and may already have been set up by another test class in the same
		// JVM, so it is initialized only while its data source factory is still null.
		if (null == InitPack.getDataSourceFactory()) {
			InitPack.initializePack();
		}
		// the compare tool's product columns, as SynchroPanel sets them
		IConfigLoader loader = InitPack.getConfigLoader();
		// This runs once for the class, before any test builds a CompareResultRecord or starts a
		// compare.
		CompareRecord.setMappingInfo(loader.ProductColNameList(InitPack.getPrefix()), loader.getColumShowNameMapping(InitPack.getPrefix()));
		// "AAAA" is the same customer ID that the download request in the first test sends in its
		// CustomerID header.
		shop = InitPack.getDataSourceFactory().getDataSourceManager("AAAA");
		// The second branch's data source manager is used only to save the rows that branch 0002
		// downloads.
		branchB = StandInFixture.branchB(server);
	}

	@AfterClass
	public static void stopServer() {
		// Stops the server that startServer started, once every test in the class has run.
		server.stop();
	}

	/**
	 * Sums stockChangeAmount for one product and branch in the named database. coalesce turns "no
	 * rows" into -1, so a missing product stays apart from a zero total: no rows gives -1, and
	 * rows of 4 and 3 give 7.
	 */
	private static int stock(String db, String product, String branch) throws Exception {
		return Integer.parseInt(StandInFixture.first(db, "select coalesce(sum(stockChangeAmount), -1) from productchangerecord where productID=? and branchID=?", product, branch));
	}

	/** a product in the shop and at the head office (the stock compare lists stock of known products) */
	private static void product(String id) throws Exception {
		// The same product row goes into the shop database and the head office database, with
		// productID, productName and barCode all set to the id and databaseID taken from
		// hibernate_sequence.
		for (String db : new String[] {shopDb, shopDb + "_ho"}) {
			StandInFixture.update(db, "insert into productmodel (databaseID, version, copyVersion, productID, productName, barCode) values (nextval('hibernate_sequence'), 0, 0, ?, ?, ?)", id, id, id);
		}
	}

	/**
	 * Every change is for branch and owner 0001 in WAREHOUSE. The tests below use NORMAL_TYPE for
	 * the shop's own changes and DATA_PLATFORM_TYPE for rows written straight into the server's
	 * manager.
	 */
	private static ProductChangeRecord change(String product, int amount, Integer type) {
		ProductChangeRecord r = new ProductChangeRecord();
		r.setProductID(product);
		r.setBranchID("0001");
		r.setDataOwner("0001");
		r.setWarehouse(WAREHOUSE);
		r.setRecordType(type);
		r.setStockChangeAmount(Integer.valueOf(amount));
		return r;
	}

	/** the change record the back office writes beside a stock change (RecordChangeUtil) */
	private static RecordChangeStock changeMark(String product) {
		// userDefine1 to 3 carry the product, the branch and the warehouse, in the same order as
		// the product:branch:warehouse keys the compare produces.
		RecordChangeStock r = new RecordChangeStock();
		r.setBranchID("0001");
		r.setUserDefine1(product);
		r.setUserDefine2("0001");
		r.setUserDefine3(WAREHOUSE);
		r.setRecordType(Integer.valueOf(2));
		r.setRecordChangeType(Integer.valueOf(7));
		r.setClassName(ProductChangeRecord.class.getName());
		return r;
	}

	@Test
	public void timedStockUploadIsKeptByTheServerAndReachesTheOtherBranchsFirstDownload() throws Exception {
		String product = "P" + TAG;
		// Two changes of 10 and 5 and their change mark are written in one doCorrectUpdate call.
		// The upload is expected to hand the server their sum, 15.
		shop.doCorrectUpdate(Arrays.asList(change(product, 10, ProductChangeRecord.NORMAL_TYPE), change(product, 5, ProductChangeRecord.NORMAL_TYPE), changeMark(product)));
		// The configuration is fetched from the server and then parsed, and both steps must
		// succeed. It goes into AstractTask's static setter before the upload task is created.
		TransmissionConfiguration config = new TransmissionConfiguration(null);
		assertTrue(config.requestConfig());
		assertTrue(config.parseConfig());
		AstractTask.setTransmissionConfiguration(config);
		// run() is called on the test thread, so the upload has ended before the server's sum is
		// read.
		new UpLoadTaskStock().run();
		// the server keeps the branch's stock as one sum per product and warehouse, handed to the others
		assertEquals(15, stock(shopDb + "_ho", product, "0001"));

		// branch 0002's first stock download, into its still empty stock table, as DownLoadTaskStock asks
		StandInFixture.update(shopDb + "_pb", "delete from productchangerecord");
		// The headers name customer AAAA, branch 0002, both record classes joined by ";", and the
		// saver and selector classes the server should use.
		ClientDownloadVisitor request = new ClientDownloadVisitor();
		request.addProtocalHeader("CustomerID", "AAAA");
		request.addProtocalHeader("BranchID", "0002");
		request.addProtocalHeader("TableClassName", RecordChangeStock.class.getName() + ";" + ProductChangeRecord.class.getName());
		request.addProtocalHeader("saverClass", "com.fenronor.swing.core.datasource.saver.ProductStockSaver");
		request.addProtocalHeader("selectorClass", "com.fenronor.swing.core.datasource.selector.ProductStockSelector");
		// httpSend must succeed before httpRecieve reads the answer on the same handler. The
		// Status header is checked before any row is saved.
		assertTrue(handler.httpSend(request, null, "/DataPlatform/DownloadServlet"));
		ServerDownloadVisitor answer = new ServerDownloadVisitor();
		DataCarrier rows = handler.httpRecieve(answer);
		assertEquals("success", answer.getHeaderValueByName("Status"));
		// Once saved into branch 0002's database, branch 0001's uploaded sum of 15 is visible from
		// the other branch.
		branchB.saveDeserializedRecordList(rows);
		assertEquals(15, stock(shopDb + "_pb", product, "0001"));
	}

	/** 库存对比 of the shop's stock with the server's, which must end without failure */
	private static CompareResultRecord compareStock() throws Exception {
		// The record's class name selects the product stock compare. startWork(null) fills the
		// record with keyed results, which keys() then filters by state.
		CompareResultRecord record = new CompareResultRecord();
		record.setRecordClassName(ProductChangeRecord.class.getName());
		StockCompareHandler compare = new StockCompareHandler(handler);
		compare.setUserObject(record);
		compare.setProgress(progress());
		assertTrue(compare.startWork(null));
		return record;
	}

	/** 库存修正 of the differences found */
	private static void correctStock(CompareResultRecord record) throws Exception {
		// Correcting works from the record that compareStock filled, so it can only follow a
		// compare.
		StockCorrectingHandler correct = new StockCorrectingHandler(handler);
		correct.setUserObject(record);
		correct.setProgress(progress());
		assertTrue(correct.startWork(null));
	}

	@Test
	public void stockCompareShowsTheDifferenceAndCorrectingMendsTheServersStock() throws Exception {
		String differs = "D" + TAG;
		String shopOnly = "L" + TAG;
		product(differs);
		product(shopOnly);
		// The shop holds 13 of differs and 2 of shopOnly, while the server gets only 7 of differs.
		// So differs is expected as DATA_DIFF and shopOnly as REMOTE_MISS, each keyed
		// product:0001:WAREHOUSE.
		shop.doCorrectUpdate(Arrays.asList(change(differs, 13, ProductChangeRecord.NORMAL_TYPE), change(shopOnly, 2, ProductChangeRecord.NORMAL_TYPE)));
		server.getManager().doCorrectUpdate(Arrays.asList(change(differs, 7, ProductChangeRecord.DATA_PLATFORM_TYPE)));
		CompareResultRecord record = compareStock();
		assertTrue(keys(record, CompareRecord.DATA_DIFF).contains(differs + ":0001:" + WAREHOUSE));
		assertTrue(keys(record, CompareRecord.REMOTE_MISS).contains(shopOnly + ":0001:" + WAREHOUSE));

		correctStock(record);
		// Polls up to 50 times with 200 ms pauses, about 10 seconds in all, until both server sums
		// equal the shop's. If they never do, the assertions after the loop report it.
		for (int i = 0; i < 50 && (stock(shopDb + "_ho", differs, "0001") != 13 || stock(shopDb + "_ho", shopOnly, "0001") != 2); i++) {
			Thread.sleep(200); // the correcting uploads run on the handler's thread pool
		}
		assertEquals(13, stock(shopDb + "_ho", differs, "0001"));
		assertEquals(2, stock(shopDb + "_ho", shopOnly, "0001"));
	}

	/** 库存修正 of a product whose stock the server keeps in two change rows: the server ends with the shop's total, not a multiple of it. */
	@Test
	public void stockCorrectingOverSeveralServerRowsLeavesTheShopsTotal() throws Exception {
		String split = "M" + TAG;
		product(split);
		shop.doCorrectUpdate(Arrays.asList(change(split, 13, ProductChangeRecord.NORMAL_TYPE)));
		// The server's 7 is split into rows of 4 and 3. Correcting must leave the shop's 13 in
		// total, not 13 written into each row, which would give 26.
		server.getManager().doCorrectUpdate(Arrays.asList(change(split, 4, ProductChangeRecord.DATA_PLATFORM_TYPE), change(split, 3, ProductChangeRecord.DATA_PLATFORM_TYPE)));
		CompareResultRecord record = compareStock();
		assertTrue(keys(record, CompareRecord.DATA_DIFF).contains(split + ":0001:" + WAREHOUSE));

		correctStock(record);
		// The loop waits only while the sum is still the old 7. It stops at the first change, and
		// the assertion then checks that the change reached 13.
		for (int i = 0; i < 50 && stock(shopDb + "_ho", split, "0001") == 7; i++) {
			Thread.sleep(200); // the correcting uploads run on the handler's thread pool
		}
		assertEquals(13, stock(shopDb + "_ho", split, "0001"));
	}

	@Test
	public void stockCompareThatNeverReachesTheServerFails() throws Exception {
		product("N" + TAG);
		shop.doCorrectUpdate(Arrays.asList(change("N" + TAG, 1, ProductChangeRecord.NORMAL_TYPE)));
		CompareResultRecord record = new CompareResultRecord();
		record.setRecordClassName(ProductChangeRecord.class.getName());
		// With the handler from StandInFixture.nowhere(), startWork is expected to return false.
		StockCompareHandler compare = new StockCompareHandler(StandInFixture.nowhere());
		compare.setUserObject(record);
		compare.setProgress(progress());
		// Even though the shop holds stock of the new product, a failed compare must add no
		// REMOTE_MISS entries to the record.
		assertFalse(compare.startWork(null));
		assertTrue(keys(record, CompareRecord.REMOTE_MISS).isEmpty());
	}
}
