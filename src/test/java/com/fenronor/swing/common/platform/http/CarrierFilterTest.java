/*
 * Sends one carrier through each of the platform's three post-body round trips and checks what
 * comes back. The first test saves a 门店调出 order with one line item, reloads it so its lines sit in
 * Hibernate's PersistentSet, and adds a plain stock row. It then rebuilds the carrier with the
 * upload pair, the download pair and the older HttpVisitor, and checks that the order, its line
 * and the stock row all survive. The second test writes a carrier holding a java.awt.Point and
 * expects every reader to throw InvalidClassException. The saved order is deleted after each test.
 */
package com.fenronor.swing.common.platform.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenronor.dataplatform.client.common.InitPack;
import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.platform.bean.TableBean;
import com.fenronor.swing.common.platform.datasource.IDataSourceManager;
import com.fenronor.swing.core.datasource.model.BranchMoveOut;
import com.fenronor.swing.core.datasource.model.BranchMoveOutItem;

import java.io.InvalidClassException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

/**
 * A carrier travels as a post body, read by the platform's visitors (AbstractHttpVisitor's, and the
 * older client's gzipped HttpVisitor): the shop's own rows still read, a 门店调出 with its lines in
 * Hibernate's set among them, and a body that names a class none of the program's carriers holds
 * is refused.
 */
public class CarrierFilterTest {

	/**
	 * The order number is "CF" plus the current milliseconds mod 100000000, so it has at most
	 * eight digits after "CF" (for example 1700000012345 gives "CF12345"), and runs seldom meet an
	 * earlier run's rows.
	 */
	private static final String NUMBER = "CF" + (System.currentTimeMillis() % 100000000L);

	/**
	 * This is set only in the first test. JUnit makes a new instance for each test, so it is still
	 * null after the refusal test, and deleteOrder then does nothing.
	 */
	private IDataSourceManager manager;

	@Test
	public void theShopsOwnRowsStillRead() throws Exception {
		// The pack is initialized before its data source factory is asked for a manager.
		InitPack.initializePack();
		manager = InitPack.getDataSourceFactory().getDataSourceManager("AAAA");
		BranchMoveOut saved = new BranchMoveOut();
		saved.setOrderNumber(NUMBER);
		saved.setStatusE("normal");
		saved.setTargetBranch("0002");
		BranchMoveOutItem item = new BranchMoveOutItem();
		item.setProductID("P" + NUMBER);
		item.setAmount(Integer.valueOf(3));
		// Both directions of the link are set, so the saved order holds the item and the item
		// points at its order.
		saved.addItem(item);
		item.setOrder(saved);
		List rows = new ArrayList();
		rows.add(saved);
		manager.universalSaver(rows);

		Map param = new HashMap();
		param.put("n", NUMBER);
		DataCarrier carrier = new DataCarrier();
		carrier.setTableBean(new TableBean());
		carrier.setClassName(BranchMoveOut.class.getName());
		// The order is queried back rather than kept as built. The reloaded order's lines are
		// Hibernate's set, which is the case the assertion below pins.
		carrier.setDataList(manager.universalQuery("from BranchMoveOut o where o.orderNumber=:n", param));
		// A row of plain values after the entity, so one carrier mixes an order with an Object[]
		// row.
		carrier.addData(new Object[] { "P" + NUMBER, "0001", "主仓", Double.valueOf(12) }); // a stock row, as UpLoadTaskStock sends it
		carrier.setLastDownLoadTime(Long.valueOf(System.currentTimeMillis()));
		assertEquals("org.hibernate.collection.PersistentSet",
				((BranchMoveOut) carrier.getDataList().get(0)).getOrderItems().getClass().getName());

		List backs = new ArrayList();
		ServerUploadVisitor upload = new ServerUploadVisitor();
		// Each pair writes the body on one side and parses it on the other. Each rebuilt carrier
		// is kept in backs to be checked the same way.
		upload.parsePostBody(new ClientUploadVisitor().constructPostBody(carrier));
		backs.add(upload.getDataCarrier());
		ClientDownloadVisitor download = new ClientDownloadVisitor();
		download.parsePostBody(new ServerDownloadVisitor().constructPostBody(carrier));
		backs.add(download.getDataCarrier());
		HttpVisitor older = new HttpVisitor();
		// The older reader parses a body built by a request that carries the branch header, as its
		// real requests do.
		older.parsePostBody(olderRequest().constructPostBody(carrier));
		backs.add(older.getDataCarrier());
		for (int i = 0; i < backs.size(); i++) {
			DataCarrier back = (DataCarrier) backs.get(i);
			assertEquals(BranchMoveOut.class.getName(), back.getClassName());
			BranchMoveOut order = (BranchMoveOut) back.getDataList().get(0);
			assertEquals(NUMBER, order.getOrderNumber());
			assertEquals(Integer.valueOf(3), ((BranchMoveOutItem) order.getOrderItems().iterator().next()).getAmount());
			// Element 3 of the stock row, the Double 12, must come back after the order in
			// position 1.
			assertEquals(Double.valueOf(12), ((Object[]) back.getDataList().get(1))[3]);
		}
	}

	@Test
	public void aBodyNamingAClassOfNoCarrierIsRefused() throws Exception {
		DataCarrier carrier = new DataCarrier();
		// Point is serializable but belongs to no carrier, so each reader must refuse it.
		carrier.addData(new java.awt.Point(1, 2));
		refused(new ServerUploadVisitor(), new ClientUploadVisitor().constructPostBody(carrier));
		refused(new ClientDownloadVisitor(), new ServerDownloadVisitor().constructPostBody(carrier));
		refused(new HttpVisitor(), olderRequest().constructPostBody(carrier));
	}

	/** The older client's request, with the header every one of its requests has. */
	private static HttpVisitor olderRequest() {
		HttpVisitor request = new HttpVisitor();
		request.addProtocalHeader(IHttpVisitor.BRANCH_ID, "0001");
		return request;
	}

	private static void refused(IHttpVisitor reader, String body) throws Exception {
		try {
			reader.parsePostBody(body);
			// If parsing does not throw, the failure message shows what was read.
			fail("read " + reader.getDataCarrier().getDataList());
		} catch (InvalidClassException expected) {
			// Any InvalidClassException is not enough; its message must contain REJECTED.
			assertTrue(expected.getMessage(), expected.getMessage().contains("REJECTED"));
		}
	}

	@After
	public void deleteOrder() {
		if (null == manager)
			return;
		Map product = new HashMap();
		product.put("p", "P" + NUMBER);
		// The line items go first, matched by the test's product ID, and then the order, matched
		// by its number.
		manager.executeQuery("delete from BranchMoveOutItem where productID=:p", product);
		Map param = new HashMap();
		param.put("n", NUMBER);
		manager.executeQuery("delete from BranchMoveOut where orderNumber=:n", param);
	}
}
