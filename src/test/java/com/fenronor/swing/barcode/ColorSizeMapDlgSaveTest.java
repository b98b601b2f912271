package com.fenronor.swing.barcode;

import static org.junit.Assert.assertFalse;

import java.awt.ComponentOrientation;
import java.awt.HeadlessException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.fenronor.swing.common.ui.IStoreTable;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.IDataSourceManager;
import com.fenronor.swing.core.datasource.model.Attribute;
import com.fenronor.swing.ui.DialogChild;

/**
 * 确定 in the color / size mapping dialog: when saving the rows fails, the dialog stays open with
 * the edits instead of closing as if they were saved. The dialog needs a display to be built, so
 * it is made without its constructor and its table is set as the constructor sets it.
 */
public class ColorSizeMapDlgSaveTest {

	@Test
	public void failedSaveKeepsTheDialogOpen() throws Exception {
		Attribute red = new Attribute();
		red.setAttributeValue("红");
		red.setValueMappingCode("01");
		final List rows = new ArrayList();
		rows.add(red);
		IStoreTable table = (IStoreTable) proxy(IStoreTable.class, (p, m, a) ->
				"getRowList".equals(m.getName()) ? rows : null);
		IDataSourceManager failing = (IDataSourceManager) proxy(IDataSourceManager.class, (p, m, a) -> {
			throw new RuntimeException("Cannot open connection");
		});

		Dlg dlg = (Dlg) DialogChild.allocate(Dlg.class);
		DialogChild.set(dlg, com.fenronor.swing.core.ui.dialog.SizeSavedDlg.class, "m_storeTable", table);
		Field user = DataSourceFactory.class.getDeclaredField("m_user");
		user.setAccessible(true);
		Object before = user.get(null);
		user.set(null, failing);
		try {
			dlg.processButton("确定(F3)");
		} catch (HeadlessException failureShown) {
			// the failure is shown in a message box; the tests run headless
		} finally {
			user.set(null, before);
		}
		assertFalse(dlg.closed);
	}

	private static Object proxy(Class cls, InvocationHandler h) {
		return Proxy.newProxyInstance(cls.getClassLoader(), new Class[] { cls }, h);
	}

	/** the dialog without a window: closing is recorded */
	static class Dlg extends ColorSizeMapDlg {
		private static final long serialVersionUID = 1L;
		boolean closed;

		Dlg() {
			super(COLOR_TYPE);
		}

		public void dispose() {
			closed = true;
		}

		/** read by the message box before it fails headless; the unbuilt window has none */
		public ComponentOrientation getComponentOrientation() {
			return ComponentOrientation.UNKNOWN;
		}
	}
}
