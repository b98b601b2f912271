/*
 * Tests the transfer tool's head office export to a branch, and the refusal of import files that
 * name an unexpected class. The round trip saves a group, exports it with HeadOutProcessor into a
 * temporary folder, deletes it and imports the single .down_data file with BranchMoveIn, which
 * must bring the group back. The refusal test writes serialized objects holding a java.awt.Point
 * and calls each private reading method by reflection, expecting an InvalidClassException whose
 * message contains REJECTED. The branch import changes the shop's download marks, so they are read
 * over JDBC first and restored, along with the group's deletion, after each test.
 */
package com.fenronor.dataplatform.client.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenronor.dataplatform.client.StandInFixture;
import com.fenronor.dataplatform.client.common.InitPack;
import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.platform.datasource.IDataSourceManager;
import com.fenronor.swing.core.datasource.model.SystemGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

/**
 * The transfer tool's files: what the head office exports for a branch (HeadOutProcessor's
 * .down_data) is read back by the branch's import (BranchMoveIn), and a file of an import
 * (HeadInProcessor's .up_data, BranchMoveIn's .down_data) that names a class the program never
 * writes there is refused.
 */
public class TransferFileFilterTest {

	/**
	 * The time-based suffix keeps the name apart from groups left by other runs; for example,
	 * 1700000012345 ms modulo 100000000 gives the suffix 12345.
	 */
	private static final String GROUP = "h32传输组" + (System.currentTimeMillis() % 100000000L);

	private IDataSourceManager manager;
	/** the shop's download marks before the test (the branch's import moves them on) */
	private List marks = null;

	@Test
	public void aHeadOfficeExportReadsBackAtTheBranch() throws Exception {
		InitPack.initializePack();
		manager = InitPack.getDataSourceFactory().getDataSourceManager("AAAA");
		// The marks are read before any change so the @After method can restore them. The refusal
		// test leaves this field null, so nothing is restored after it.
		marks = marks();
		long before = System.currentTimeMillis() - 1000;
		SystemGroup group = new SystemGroup();
		group.setGroupName(GROUP);
		group.setGroupProfile("导出后删去，再导入");
		group.setBranchID("0001");
		group.setDataOwner("0001");
		List rows = new ArrayList();
		rows.add(group);
		manager.universalSaver(rows);

		File dir = Files.createTempDirectory("h32-transfer").toFile();
		Map out = new HashMap();
		out.put("OUT_PUT_FILE", dir.getPath());
		out.put("OUT_PUT_BRANCH_NAME", "branch");
		out.put("OUT_PUT_BRANCH_ID", "0002");
		out.put("DOWNLOAD_START_TIME", Long.valueOf(before));
		HeadOutProcessor export = new HeadOutProcessor();
		export.setUserObject(out);
		assertTrue(export.startWork(null));
		// Only files ending in .down_data are counted, and the export must produce exactly one.
		File[] files = dir.listFiles((d, n) -> n.endsWith(".down_data"));
		assertNotNull(files);
		assertEquals(1, files.length);

		deleteGroup();
		BranchMoveIn moveIn = new BranchMoveIn();
		// The user object is one string of three %-separated parts, the last being the file path.
		moveIn.setUserObject("0002%10%" + files[0].getPath());
		assertTrue(moveIn.startWork(null));
		assertEquals(1, groups().size());
		files[0].delete();
		dir.delete();
	}

	@Test
	public void anImportFileNamingAClassOfNoTableIsRefused() throws Exception {
		InitPack.initializePack();
		File dir = Files.createTempDirectory("h32-transfer").toFile();
		DataCarrier carrier = new DataCarrier();
		carrier.setClassName(SystemGroup.class.getName());
		carrier.addData(new java.awt.Point(1, 2));
		File table = write(new File(dir, "SystemGroup_1.isale_data"), carrier);
		Map times = new HashMap();
		times.put("BRANCH_ID_KEY", "0002");
		// The time-info map holds a Point under the SystemGroup key, so findDownloadInfo meets the
		// same unexpected class as the table file.
		times.put(SystemGroup.class.getName(), new java.awt.Point(1, 2));
		File timeInfo = write(new File(dir, "time_info.isale_data"), times);

		// The same table file is given to three reading methods across the two handlers.
		refused(new HeadInProcessor(), "processOneTable", File.class, table);
		refused(new BranchMoveIn(), "processOneTable", File.class, table);
		refused(new BranchMoveIn(), "processBranchNameInfo", File.class, table);
		refused(new BranchMoveIn(), "findDownloadInfo", File[].class, new File[] { timeInfo });
		table.delete();
		timeInfo.delete();
		dir.delete();
	}

	private static File write(File file, Object content) throws Exception {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(content);
		}
		return file;
	}

	/** The handler's reading method, given that file, stops at the class the stream names. */
	private static void refused(Object handler, String method, Class type, Object file) throws Exception {
		Method read = handler.getClass().getDeclaredMethod(method, new Class[] { type });
		read.setAccessible(true);
		try {
			read.invoke(handler, new Object[] { file });
			fail(method + " read the file");
		} catch (InvocationTargetException ex) {
			Throwable cause = ex.getCause();
			// The InvalidClassException may sit at any depth of the cause chain, so the loop walks
			// down until it finds one or runs out. A null result fails with the outer cause in the
			// message.
			while (null != cause && !(cause instanceof InvalidClassException))
				cause = cause.getCause();
			assertNotNull(method + ": " + ex.getCause(), cause);
			// ObjectInputStream puts REJECTED in this exception's message when a serialization
			// filter turns a class away.
			assertTrue(cause.getMessage(), cause.getMessage().contains("REJECTED"));
		}
	}

	private List groups() {
		Map param = new HashMap();
		param.put("name", GROUP);
		return manager.universalQuery("from SystemGroup o where o.groupName=:name", param);
	}

	/** Each download mark of the shop's database: its id, time and time stamp. */
	private static List marks() throws Exception {
		List rows = new ArrayList();
		try (Connection c = connect(); ResultSet r = c.createStatement().executeQuery(
				"select databaseid, downloadtime, downloadtime2 from downloadtimeinfo")) {
			while (r.next())
				rows.add(new Object[] { r.getObject(1), r.getObject(2), r.getObject(3) });
		}
		return rows;
	}

	private static Connection connect() throws Exception {
		// The marks are read and written directly over JDBC on the shop database named by
		// StandInFixture, outside the data source manager.
		return DriverManager.getConnection(StandInFixture.JDBC + StandInFixture.shopDb(), "postgres", "");
	}

	private void deleteGroup() {
		Map param = new HashMap();
		param.put("name", GROUP);
		manager.executeQuery("delete from SystemGroup where groupName=:name", param);
	}

	@After
	public void putBackGroupAndMarks() throws Exception {
		// The refusal test never sets manager, so no group is deleted after it.
		if (null != manager)
			deleteGroup();
		if (null != marks) {
			try (Connection c = connect()) {
				// Rows whose ids were not recorded are deleted. The leading -1 keeps the list
				// valid SQL when no marks were recorded; for example, recorded ids 3 and 5 give
				// "not in (-1,3,5)".
				StringBuffer kept = new StringBuffer("delete from downloadtimeinfo where databaseid not in (-1");
				for (int i = 0; i < marks.size(); i++) {
					Object[] mark = (Object[]) marks.get(i);
					kept.append(",").append(mark[0]);
					// Each recorded mark gets both of its times back, keyed by its database id.
					try (PreparedStatement s = c.prepareStatement(
							"update downloadtimeinfo set downloadtime=?, downloadtime2=? where databaseid=?")) {
						s.setObject(1, mark[1]);
						s.setObject(2, mark[2]);
						s.setObject(3, mark[0]);
						s.executeUpdate();
					}
				}
				c.createStatement().executeUpdate(kept.append(")").toString());
			}
		}
	}
}
