/*
 * Exercises the per-table first data tool: one table is exported into a folder with DataExtractor
 * and its .data file is imported with DataInserter, and three kinds of bad import are checked for
 * refusal. Each test first calls InitPack.initializePack and takes the "AAAA" data source manager.
 * The manager field is shared with deleteGroup, which runs after every test to remove the test's
 * group by name. Private state of InitToolFrame and DataInserter is reached by reflection and
 * DialogChild, and each file the tests write goes into a temporary folder.
 */
package com.fenronor.dataplatform.client.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenronor.dataplatform.client.BaseFrame;
import com.fenronor.dataplatform.client.InitToolFrame;
import com.fenronor.dataplatform.client.common.IDataHandler;
import com.fenronor.dataplatform.client.common.IProgress;
import com.fenronor.dataplatform.client.common.InitPack;
import com.fenronor.dataplatform.client.util.TransferUtil;
import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.platform.datasource.IDataSourceManager;
import com.fenronor.swing.common.reuse.SynchroBean;
import com.fenronor.swing.core.datasource.model.SystemGroup;
import com.fenronor.swing.ui.DialogChild;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

import org.junit.After;
import org.junit.Test;

/**
 * The older first data tool (client.InitToolFrame) exports one table at a time into a folder and
 * imports one .data file at a time, through the built DataExtractor and DataInserter.
 */
public class FirstDataPerTableTest {

	/**
	 * Only the first test saves a group with this name, so the group query and deleteGroup can
	 * find that row by its name alone.
	 */
	private static final String GROUP = "h15导出导入组";

	private IDataSourceManager manager;

	@Test
	public void aGroupExportedTableByTableComesBackFromItsFile() throws Exception {
		InitPack.initializePack();
		manager = InitPack.getDataSourceFactory().getDataSourceManager("AAAA");
		SystemGroup group = new SystemGroup();
		group.setGroupName(GROUP);
		group.setGroupProfile("导出后删去，再导入");
		List rows = new ArrayList();
		rows.add(group);
		manager.universalSaver(rows);

		File folder = Files.createTempDirectory("h15-init").toFile();
		// Of all tables in the init config for the current prefix, only SystemGroup is exported,
		// into the temporary folder.
		List tables = TransferUtil.toSynchroBeans(InitPack.getConfigLoader().getInitConfig(InitPack.getPrefix()));
		for (int i = 0; i < tables.size(); i++) {
			SynchroBean table = (SynchroBean) tables.get(i);
			if (table.getJavaClassName().equals(SystemGroup.class.getName())) {
				table.setFilePath(folder.getPath());
				table.setBranchID(InitPack.getDataSourceFactory().getDataSourceManager("AAAA").getBranchID());
				table.setBranchName("分店");
				new DataExtractor(true).startWork(table);
			}
		}
		// The group is removed between the export and the import, so one matching row afterwards
		// can only have come from the file.
		deleteGroup();
		File[] files = folder.listFiles();
		// The folder starts empty, so exactly one file means the single table was written once.
		assertEquals(1, files.length);
		SynchroBean file = new SynchroBean();
		file.setFilePath(files[0].getPath());
		new DataInserter(true).startWork(file);

		assertEquals(1, groups().size());
		files[0].delete();
		folder.delete();
	}

	/** An import whose file cannot be read is reported as failed, not as done. */
	@Test
	public void anImportWhoseFileIsGoneIsReportedAsFailed() throws Exception {
		InitPack.initializePack();
		manager = InitPack.getDataSourceFactory().getDataSourceManager("AAAA");
		File folder = Files.createTempDirectory("h15-init").toFile();
		DataInserter inserter = new DataInserter(true);
		// The user object names a file in a fresh, empty folder, so the import has nothing to
		// read.
		inserter.setUserObject(new File(folder, "init_gone.isaleini").getPath());
		// A one-slot array lets the anonymous IProgress record the result. It stays null if
		// finished is never called, which would fail the second assertion.
		Boolean[] finished = new Boolean[1];
		inserter.setProgress(new IProgress() {
			public void finished(boolean success) { finished[0] = Boolean.valueOf(success); }
			public void setDataHandler(IDataHandler h) { }
			public void setProgressInfo(String info) { }
			public void showProgressGUI() { }
			public void setFailureInfo(String info) { }
		});
		// The failure must show both in the return value and in the finished(false) report.
		assertFalse(inserter.startWork(null));
		assertEquals(Boolean.FALSE, finished[0]);
		folder.delete();
	}

	/**
	 * The tool's import of a file not named as its exports are (init_&lt;time&gt;_&lt;unit&gt;_&lt;type&gt;_.isaleini)
	 * is refused before the unit's users and groups are touched.
	 */
	@Test
	public void aMisnamedImportFileLeavesTheUsersAndGroups() throws Exception {
		InitPack.initializePack();
		manager = InitPack.getDataSourceFactory().getDataSourceManager("AAAA");
		int users = manager.universalQuery("from SystemUser", null).size();
		int groups = manager.universalQuery("from SystemGroup", null).size();
		// The counts must be above zero, or unchanged counts after the import would prove nothing.
		assertTrue(users > 0 && groups > 0);

		// the tool's frame without its window (the constructor needs a display and a confirmation)
		Object tool = DialogChild.allocate(InitToolFrame.class);
		// m_manager is declared on BaseFrame, so it is set through that class, and only the fields
		// shown are filled in.
		DialogChild.set(tool, BaseFrame.class, "m_manager", manager);
		DialogChild.set(tool, InitToolFrame.class, "m_progressInfoLabel", new JLabel());
		DialogChild.set(tool, InitToolFrame.class, "m_ProgressBar", new JProgressBar());
		DialogChild.set(tool, InitToolFrame.class, "confirmbutton", new JButton());
		DialogChild.set(tool, InitToolFrame.class, "cancelbutton", new JButton());
		Method processInput = InitToolFrame.class.getDeclaredMethod("processInput", new Class[] { String.class });
		processInput.setAccessible(true);
		// The file name lies outside the init_<time>_<unit>_<type>_.isaleini pattern.
		processInput.invoke(tool, new Object[] { new File(System.getProperty("java.io.tmpdir"), "门店数据.isaleini").getPath() });

		// Equal counts mean the import neither removed nor added users or groups.
		assertEquals(users, manager.universalQuery("from SystemUser", null).size());
		assertEquals(groups, manager.universalQuery("from SystemGroup", null).size());
	}

	/** A table's file whose carrier names a class the export never writes is refused, not read. */
	@Test
	public void aTableFileNamingAClassOfNoTableIsRefused() throws Exception {
		InitPack.initializePack();
		manager = InitPack.getDataSourceFactory().getDataSourceManager("AAAA");
		File folder = Files.createTempDirectory("h32-init").toFile();
		File file = new File(folder, "SystemGroup_1_1_0.data");
		DataCarrier carrier = new DataCarrier();
		carrier.setClassName(SystemGroup.class.getName());
		// The carrier claims SystemGroup but holds a java.awt.Point, which is serializable yet
		// never written by the export.
		carrier.addData(new java.awt.Point(1, 2));
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(carrier);
		}
		Method processOneTable = DataInserter.class.getDeclaredMethod("processOneTable", new Class[] { File.class });
		processOneTable.setAccessible(true);
		try {
			processOneTable.invoke(new DataInserter(true), new Object[] { file });
			fail("the file was read");
		} catch (InvocationTargetException ex) {
			// The cause is unwrapped twice: once for the reflective call's wrapper, and once more
			// for the exception that wraps the InvalidClassException. The cause's text becomes the
			// message if the check fails.
			Throwable cause = ex.getCause().getCause();
			assertTrue(String.valueOf(cause), cause instanceof InvalidClassException);
		}
		file.delete();
		folder.delete();
	}

	private List groups() {
		Map param = new HashMap();
		param.put("name", GROUP);
		return manager.universalQuery("from SystemGroup o where o.groupName=:name", param);
	}

	@After
	public void deleteGroup() {
		Map param = new HashMap();
		param.put("name", GROUP);
		manager.executeQuery("delete from SystemGroup where groupName=:name", param);
	}
}
