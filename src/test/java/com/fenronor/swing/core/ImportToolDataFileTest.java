/*
 * Tests the import tool's export and import of .data files through its inner dialog, made without
 * a window. The first test runs searchData on StoreMember against the program's data source, then
 * reads the written StoreMember.0.data back with readFile. It expects one record per StoreMember
 * row, each one a StoreMember. The second test writes a list holding a java.awt.Point under the
 * same file name and expects readFile to refuse it with InvalidClassException. Both reach the
 * dialog's private methods by reflection through call.
 */
package com.fenronor.swing.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenronor.swing.core.datasource.model.StoreMember;
import com.fenronor.swing.core.util.ImportToolDataSourceManager;
import com.fenronor.swing.ui.DialogChild;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JProgressBar;

import org.junit.Test;

/**
 * The import tool (StartImportTool): 导出数据 writes a table's records to &lt;Entity&gt;.&lt;n&gt;.data, and
 * 导入数据 reads them back; a .data file that names a class no export writes is refused.
 */
public class ImportToolDataFileTest {

	@Test
	public void anExportedTableReadsBack() throws Exception {
		File folder = Files.createTempDirectory("h32-import").toFile();
		// The manager must exist, or the export below has nothing to read from.
		ImportToolDataSourceManager manager = ImportToolDataSourceManager.getInstance(DbFixture.appDataSource());
		assertNotNull(manager);
		Object dlg = dialog(manager, folder);
		// The export is expected to land in the dialog's root folder as StoreMember.0.data.
		call(dlg, "searchData", new Class[] { String.class, int.class }, new Object[] { "StoreMember", Integer.valueOf(1000) });
		File file = new File(folder, "StoreMember.0.data");
		assertTrue(file.exists());

		List records = (List) call(dlg, "readFile", new Class[] { File.class }, new Object[] { file });
		// Every StoreMember row must come back from this one file, so the count is compared with a
		// full query of the table.
		assertEquals(manager.universalQuery("from StoreMember", null).size(), records.size());
		assertTrue(records.get(0) instanceof StoreMember);
		// The file is deleted first, because File.delete removes only an empty folder.
		file.delete();
		folder.delete();
	}

	@Test
	public void aDataFileNamingAClassOfNoTableIsRefused() throws Exception {
		File folder = Files.createTempDirectory("h32-import").toFile();
		File file = new File(folder, "StoreMember.0.data");
		List records = new ArrayList();
		records.add(new java.awt.Point(1, 2));
		// A plain Java serialization stream holding a List, written under the export's own file
		// name, so only the class inside differs from a real export.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(records);
		}
		try {
			// Reading needs no manager, so the dialog is built with null.
			call(dialog(null, folder), "readFile", new Class[] { File.class }, new Object[] { file });
			fail("the file was read");
		} catch (InvocationTargetException ex) {
			assertTrue(String.valueOf(ex.getCause()), ex.getCause() instanceof InvalidClassException);
		}
		file.delete();
		folder.delete();
	}

	/** The tool's dialog, made without its window, over that manager and output folder. */
	private static Object dialog(ImportToolDataSourceManager manager, File folder) throws Exception {
		// Both the tool and its dialog are allocated without running their constructors. Only the
		// fields these tests rely on are filled in.
		Object tool = DialogChild.allocate(NorviroImportTool.class);
		DialogChild.set(tool, NorviroImportTool.class, "m_manager", manager);
		Class dlgClass = Class.forName(NorviroImportTool.class.getName() + "$ImportToolDlg");
		Object dlg = DialogChild.allocate(dlgClass);
		// this$0 is the field through which the inner dialog reaches the tool and its m_manager.
		DialogChild.set(dlg, dlgClass, "this$0", tool);
		DialogChild.set(dlg, dlgClass, "m_rootPath", folder.getPath());
		// The status label and progress bar are plain components with no window around them.
		DialogChild.set(dlg, dlgClass, "m_statusLabel", new JLabel());
		DialogChild.set(dlg, dlgClass, "m_progress", new JProgressBar());
		return dlg;
	}

	private static Object call(Object dlg, String name, Class[] types, Object[] args) throws Exception {
		// getDeclaredMethod on the runtime class finds only methods that ImportToolDlg itself
		// declares, private ones included.
		Method m = dlg.getClass().getDeclaredMethod(name, types);
		m.setAccessible(true);
		return m.invoke(dlg, args);
	}
}
