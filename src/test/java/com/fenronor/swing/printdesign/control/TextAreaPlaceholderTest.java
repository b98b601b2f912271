package com.fenronor.swing.printdesign.control;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.printdesign.PrintDesigner;
import com.fenronor.swing.printdesign.model.ControlBean;
import com.fenronor.swing.ui.DialogChild;

/**
 * 预览 of a template of 进货单: the second title "电话 ${电话}" prints its placeholder as the print data
 * key ${PHONE} and keeps the typed label 电话 as it is; so does the first title.
 */
public class TextAreaPlaceholderTest {

	@Test
	public void onlyThePlaceholderIsMapped() throws Exception {
		// the designer frame needs a display to be built; the text area only asks it for the
		// parameter table
		PrintDesigner frame = (PrintDesigner) DialogChild.allocate(PrintDesigner.class);
		DialogChild.set(frame, PrintDesigner.class, "m_parameterTableName", "进货单");
		DialogChild.set(null, PrintDesigner.class, "m_frm", frame);
		try {
			ControlBean bean = new ControlBean();
			bean.setName("titledetail");
			bean.setType("TextArea");
			bean.setValue("电话 ${电话}");
			TextAreaControl control = new TextAreaControl(true);
			control.buildComponent(bean);
			String xml = control.xmlOutput(true);
			assertTrue(xml, xml.contains("<Text>" + ResourceUtil.saveConvert("电话 ${PHONE}", true) + "</Text>"));
			// the first title, a single text field, maps its placeholder the same way
			bean.setName("title");
			bean.setType("Text");
			TextControl title = new TextControl(null, true);
			title.buildComponent(bean);
			xml = title.xmlOutput(true);
			assertTrue(xml, xml.contains("<Text>" + ResourceUtil.saveConvert("电话 ${PHONE}", true) + "</Text>"));
		} finally {
			DialogChild.set(null, PrintDesigner.class, "m_frm", null);
		}
	}
}
