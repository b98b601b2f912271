package com.fenronor.swing.printdesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionListener;
import java.lang.reflect.Constructor;

import org.junit.Test;

import com.fenronor.swing.ui.DialogChild;

/**
 * 取消 in the template settings dialog (类型模版设置) leaves the caller's bean as it was, as closing
 * the window does. The dialog needs a display to be built, so it is made without its constructor
 * and its fields are set as the constructor sets them.
 */
public class PrintTemplatePanelCancelTest {

	@Test
	public void cancelLeavesTheBeanUnchanged() throws Exception {
		PrintTemplateBean bean = new PrintTemplateBean();
		bean.setName("批发单");
		bean.setNotes("备注");
		Panel dlg = (Panel) DialogChild.allocate(Panel.class);
		DialogChild.set(dlg, PrintTemplatePanel.class, "m_BeanObject", bean);

		Class cls = Class.forName(PrintTemplatePanel.class.getName() + "$CancelListener");
		Constructor c = cls.getDeclaredConstructor(new Class[] { PrintTemplatePanel.class });
		c.setAccessible(true);
		((ActionListener) c.newInstance(new Object[] { dlg })).actionPerformed(null);

		assertTrue(dlg.closed);
		assertEquals(PrintTemplatePanel.CANCEL_OPTION, dlg.getSelectOption());
		assertEquals("批发单", bean.getName());
		assertEquals("备注", bean.getNotes());
	}

	/** the dialog without a window: closing is recorded */
	static class Panel extends PrintTemplatePanel {
		private static final long serialVersionUID = 1L;
		boolean closed;

		Panel() {
			super(null, false);
		}

		public void dispose() {
			closed = true;
		}
	}
}
