package com.fenronor.swing.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.Test;

import com.fenronor.swing.ui.DialogChild;

/**
 * The scheme dialog of the barcode designer (打开/保存): a single click on a listed name only
 * selects it, so 取消 or closing the window gives the caller null; a double click or 打开 picks it.
 * The dialog needs a display to be built, so it is made without its constructor and its fields
 * are set as the constructor sets them.
 */
public class ConfigOpenSaveDlgCancelTest {

	@Test
	public void singleClickThenCancelGivesNull() throws Exception {
		Dlg dlg = dialog();
		click(dlg, 1);
		dlg.processButton("取消(F4)");
		assertNull(dlg.getConfigName());
		assertTrue(dlg.closed);
	}

	@Test
	public void singleClickThenOpenOrDoubleClickGivesTheName() throws Exception {
		Dlg dlg = dialog();
		click(dlg, 1);
		dlg.processButton("打开(F3)");
		assertEquals("B70", dlg.getConfigName());

		dlg = dialog();
		click(dlg, 2);
		assertEquals("B70", dlg.getConfigName());
		assertTrue(dlg.closed);
	}

	@Test
	public void deletingTheSelectedSchemeLeavesNoneSelected() throws Exception {
		ConfigOpenSaveDlg dlg = dialog();
		List names = new ArrayList(Arrays.asList(new Object[] { "A50", "B70", "C90" }));
		ConfigOpenSaveDlg.MyListModel model = dlg.new MyListModel(names);
		JList list = new JList(model);
		list.setSelectedIndex(1);
		model.removeElements(new Object[] { "B70" });
		// 打开 reads the selection: C90, now in B70's row, was never chosen
		assertNull(list.getSelectedValue());
	}

	private static Dlg dialog() throws Exception {
		Dlg dlg = (Dlg) DialogChild.allocate(Dlg.class);
		JList list = new JList(new Object[] { "A50", "B70" });
		list.setSelectedIndex(1);
		DialogChild.set(dlg, ConfigOpenSaveDlg.class, "m_list", list);
		DialogChild.set(dlg, ConfigOpenSaveDlg.class, "m_inputField", new JTextField());
		return dlg;
	}

	/** a left click on the list, as the list's mouse listener (the constructor's) receives it */
	private static void click(Dlg dlg, int count) throws Exception {
		JList list = (JList) field(dlg, "m_list");
		MouseEvent e = new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, count, false,
				MouseEvent.BUTTON1);
		listener(dlg).mouseClicked(e);
	}

	private static MouseListener listener(Dlg dlg) throws Exception {
		for (int i = 1; i < 10; i++) {
			Class cls = Class.forName(ConfigOpenSaveDlg.class.getName() + "$" + i);
			if (MouseListener.class.isAssignableFrom(cls)) {
				Constructor c = cls.getDeclaredConstructor(new Class[] { ConfigOpenSaveDlg.class });
				c.setAccessible(true);
				return (MouseListener) c.newInstance(new Object[] { dlg });
			}
		}
		throw new AssertionError("no list mouse listener");
	}

	private static Object field(Object target, String name) throws Exception {
		java.lang.reflect.Field f = ConfigOpenSaveDlg.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(target);
	}

	/** the dialog without a window: closing is recorded */
	static class Dlg extends ConfigOpenSaveDlg {
		private static final long serialVersionUID = 1L;
		boolean closed;

		Dlg() {
			super(true, null);
		}

		public void dispose() {
			closed = true;
		}
	}
}
