/*
 * Lays out small XML print templates with UniversalPrinter and checks the result as a list of
 * pages, each a list of lines of positioned cells. HEAD gives an A4 page with 10 mm margins and a
 * title line. TABLE adds a gridded row whose two cells take the three column widths by their
 * spans. Positions come out in points, so expected values are converted from millimetres through
 * MM.
 */
package com.fenronor.swing.fop;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.fenronor.swing.barcode.print.PFPageFormat;

public class UniversalPrinterTest {

	/**
	 * Points per millimetre: 72 points to the inch and 25.4 mm to the inch, so 10 mm is about
	 * 28.35 points.
	 */
	private static final double MM = 72 / 25.4;

	private static final String HEAD = "<PanelList><PaperWidth>210mm</PaperWidth><PaperHight>297mm</PaperHight>"
			+ "<TopMargin>10mm</TopMargin><BottomMargin>10mm</BottomMargin>"
			+ "<LeftMargin>10mm</LeftMargin><RightMargin>10mm</RightMargin>"
			+ "<MessageLine><FontSize>16pt</FontSize><Text>${FIRST_TITLE}</Text></MessageLine>";

	private static final String TABLE = "<Panel><ShowGrid>true</ShowGrid>"
			+ "<Header><width>0.25</width></Header><Header><width>0.25</width></Header>"
			+ "<Header><width>0.5</width></Header><TableRow>"
			+ "<TableCell><Value>\\u5355\\u53f7</Value><CellSpan>1</CellSpan></TableCell>"
			+ "<TableCell><Value>No. ${ORDER_NUMBER}</Value><CellSpan>2</CellSpan></TableCell>"
			+ "</TableRow></Panel>";

	private static UniversalPrinter.Cell cell(List pages, int page, int line, int cell) {
		List lines = (List) pages.get(page);
		return (UniversalPrinter.Cell) ((UniversalPrinter.Line) lines.get(line)).cells.get(cell);
	}

	/** A template without a detail panel is laid out with no table: title, then the cells by the column widths. */
	@Test
	public void cellsTakeTheirColumnsAndValues() throws Exception {
		Map info = new HashMap();
		info.put("FIRST_TITLE", "示例公司");
		info.put("ORDER_NUMBER", "CG-01");
		List pages = UniversalPrinter.layout(HEAD + TABLE + "</PanelList>", info, null, new PFPageFormat());

		assertEquals(1, pages.size());
		assertEquals("示例公司", cell(pages, 0, 0, 0).text);
		// Printable width: 210 mm of paper less 10 mm on each side leaves 190 mm.
		double area = 190 * MM;
		UniversalPrinter.Cell first = cell(pages, 0, 1, 0);
		UniversalPrinter.Cell second = cell(pages, 0, 1, 1);
		assertEquals("单号", first.text);
		assertEquals(10 * MM, first.x, 0.01);
		assertEquals(0.25 * area, first.w, 0.01);
		assertEquals("No. CG-01", second.text);
		assertEquals(10 * MM + 0.25 * area, second.x, 0.01);
		// The second cell spans columns two and three, 0.25 + 0.5 = 0.75 of the width, and starts
		// right after the first column.
		assertEquals(0.75 * area, second.w, 0.01);
	}

	/** A line that does not fit below the others starts the next page at the top margin. */
	@Test
	public void lineBelowThePageGoesToTheNextPage() throws Exception {
		// Top margin, title and 265 mm of spacing reach past 275 mm, so the table row no longer
		// fits above the 287 mm bottom margin line.
		String spacing = "<Panel><Spacing>265mm</Spacing><IsFooter>false</IsFooter></Panel>";
		List pages = UniversalPrinter.layout(HEAD + spacing + TABLE + "</PanelList>", new HashMap(), null,
				new PFPageFormat());

		assertEquals(2, pages.size());
		assertEquals(10 * MM, ((UniversalPrinter.Line) ((List) pages.get(1)).get(0)).y, 0.01);
		// With no ORDER_NUMBER in the map, the placeholder prints as nothing and only the literal
		// text is left.
		assertEquals("No. ", cell(pages, 1, 0, 1).text);
	}
}
