package com.fenronor.dataplatform.client.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.fenronor.dataplatform.client.common.IDataHandler;
import com.fenronor.dataplatform.client.common.IProgress;
import com.fenronor.dataplatform.client.common.InitPack;
import com.fenronor.dataplatform.client.util.TransferUtil;
import com.fenronor.swing.common.platform.datasource.IDataSourceManager;
import com.fenronor.swing.common.reuse.SynchroBean;
import com.fenronor.swing.core.datasource.model.SystemGroup;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

/**
 * The older first data tool (client.InitToolFrame) exports one table at a time into a folder and
 * imports one .data file at a time, through the built DataExtractor and DataInserter.
 */
public class FirstDataPerTableTest {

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
		deleteGroup();
		File[] files = folder.listFiles();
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
		inserter.setUserObject(new File(folder, "init_gone.isaleini").getPath());
		Boolean[] finished = new Boolean[1];
		inserter.setProgress(new IProgress() {
			public void finished(boolean success) { finished[0] = Boolean.valueOf(success); }
			public void setDataHandler(IDataHandler h) { }
			public void setProgressInfo(String info) { }
			public void showProgressGUI() { }
			public void setFailureInfo(String info) { }
		});
		assertFalse(inserter.startWork(null));
		assertEquals(Boolean.FALSE, finished[0]);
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
