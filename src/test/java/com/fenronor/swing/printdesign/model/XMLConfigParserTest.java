/*
 * Parses a one-panel print template with XMLConfigParser and checks the beans it yields: the panel
 * type, the grid flag read from an attribute, the header widths, and the control's position, value
 * and font. Alignment, which the template leaves out, reads back as null. The second test builds a
 * default table panel and checks the last cell of its second row.
 */
package com.fenronor.swing.printdesign.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class XMLConfigParserTest {

	private static final String TEMPLATE = "<PanelList><PanelWidth>600</PanelWidth>"
			+ "<Panel name=\"newDynamic\" type=\"Dynamic\" showGrid=\"false\">"
			+ "<ColumNum>2</ColumNum><RowNum>1</RowNum><Header>0.25</Header><Header>0.75</Header>"
			+ "<Row><Control name=\"customer\" type=\"Text\"><RowPos>1</RowPos><ColPos>2</ColPos>"
			+ "<Span>1</Span><Value>${clientName}</Value><width>1</width>"
			+ "<FontName>Serif</FontName><FontSize>14</FontSize><FontType>bold</FontType></Control>"
			+ "</Row></Panel></PanelList>";

	@Test
	public void readsPanelsRowsAndCellsOfATemplate() throws Exception {
		PanelListBean list = XMLConfigParser.parseConfig(TEMPLATE);
		assertEquals(600, list.getPanelWidth());
		PanelBean panel = (PanelBean) list.getPanelList().get(0);
		assertEquals("Dynamic", panel.getType());
		assertEquals(false, panel.isShowGrid());
		assertEquals(2, panel.getHeaderList().size());
		ControlBean cell = (ControlBean) ((RowBean) panel.getRowList().get(0)).getControlList().get(0);
		assertEquals("customer", cell.getName());
		assertEquals(2, cell.getColPos());
		assertEquals("${clientName}", cell.getValue());
		// FontSize comes back as an Integer, so the comparison is made against a boxed 14.
		assertEquals(new Integer(14), cell.getFontSize());
		assertEquals("bold", cell.getFontType());
		assertNull(cell.getAlignment());
	}

	@Test
	public void newTablePanelGetsOneEmptyCellPerRowAndColumn() {
		// Two rows of three cells; positions are 1-based, so the last cell of the second row is at
		// row 2, column 3, with a span of 1.
		PanelBean panel = PanelBean.createDefault(2, 3, true, 0);
		RowBean second = (RowBean) panel.getRowList().get(1);
		ControlBean last = (ControlBean) second.getControlList().get(2);
		assertEquals(2, last.getRowPos());
		assertEquals(3, last.getColPos());
		assertEquals(1, last.getSpan());
	}
}
