/*
 * Lays PFFrame labels of 100 x 50 points on a page with PFFlowLayout and records, through Probe,
 * the translation each copy is printed at. printSheet gives the layout one label with true, which
 * repeats it over the area. printBatch adds count labels with false, one per cell. Every format
 * here has a left margin of 10 and a top margin of 20, so each test's first spot is 10,20.
 */
package com.fenronor.swing.barcode.print;

import static org.junit.Assert.assertEquals;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PFFlowLayoutTest {

	/** Records where (in points) each copy of the label is printed. */
	private static class Probe extends PFPrintObject {
		List<String> spots = new ArrayList<String>();

		/**
		 * The graphics' translation at print time is the label's position in points, rounded to
		 * whole numbers.
		 */
		public void print(Graphics2D parG) {
			spots.add((int) Math.round(parG.getTransform().getTranslateX()) + ","
					+ (int) Math.round(parG.getTransform().getTranslateY()));
		}
	}

	/**
	 * The unit is set in points, so every size and gap in these tests is in points.
	 */
	private static PFUnit pt(double points) {
		PFInchUnit unit = new PFInchUnit();
		unit.setPoints(points);
		return unit;
	}

	private static List<String> printSheet(PFPageFormat format) {
		PFFrame label = new PFFrame();
		label.setDrawRectangel(false);
		label.setWidth(pt(100));
		label.setHeight(pt(50));
		Probe probe = new Probe();
		label.add(probe);
		PFPage page = new PFPage();
		page.setPageFormat(format);
		PFFlowLayout layout = new PFFlowLayout(true, format);
		layout.add(label);
		page.add(layout);
		// The 10 x 10 image only supplies a Graphics2D. Probe reads translations, not pixels.
		Graphics2D g = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).createGraphics();
		page.printSimple(g);
		g.dispose();
		return probe.spots;
	}

	/** Prints count labels as a batch (one label a cell, as BarcodeDesignDlg.createPage lays them). */
	private static List<String> printBatch(PFPageFormat format, int count) {
		List<String> spots = new ArrayList<String>();
		PFFlowLayout layout = new PFFlowLayout(false, format);
		for (int i = 0; i < count; i++) {
			PFFrame label = new PFFrame();
			label.setDrawRectangel(false);
			label.setWidth(pt(100));
			label.setHeight(pt(50));
			Probe probe = new Probe();
			// All probes share one list, so the spots come in print order across the labels.
			probe.spots = spots;
			label.add(probe);
			layout.add(label);
		}
		PFPage page = new PFPage();
		page.setPageFormat(format);
		page.add(layout);
		Graphics2D g = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).createGraphics();
		page.printSimple(g);
		g.dispose();
		return spots;
	}

	private static PFPageFormat format(double width, double height) {
		PFPageFormat format = new PFPageFormat();
		format.setPageSize(new PFSize(pt(width), pt(height)));
		format.setLeftMargin(pt(10));
		format.setTopMargin(pt(20));
		format.setRightMargin(pt(0));
		format.setBottomMargin(pt(0));
		return format;
	}

	/** pre-cut paper of 2 rows and 2 columns, 5 points between columns and 10 between rows */
	private static PFPageFormat cutPaper() {
		// The 600 x 600 page is large enough that the configured rows, columns and gaps, not the
		// page size, bound the cells.
		PFPageFormat format = format(600, 600);
		format.setPaperStyle("已裁减类型");
		format.setNumOfRows(new Integer(2));
		format.setNumOfCols(new Integer(2));
		format.setColGap(pt(5));
		format.setRowGap(pt(10));
		return format;
	}

	@Test
	public void continuousPaperRepeatsLabelAcrossAndDownTheArea() {
		// area 297 x 100 points: 2.97 labels across count as 3, 2 rows
		List<String> spots = printSheet(format(307, 120));
		// Width 307 minus the margin of 10 leaves 297, and 297/100 = 2.97 counts as 3 across.
		// Height 120 minus 20 leaves 100, and 100/50 gives 2 rows. So x runs 10, 110, 210 and y
		// runs 20, 70.
		assertEquals("[10,20, 110,20, 210,20, 10,70, 110,70, 210,70]", spots.toString());
	}

	@Test
	public void cutPaperUsesConfiguredRowsColumnsAndGaps() {
		// The column step is 100 + 5 = 105, giving x 10 and 115. The row step is 50 + 10 = 60,
		// giving y 20 and 80.
		assertEquals("[10,20, 115,20, 10,80, 115,80]", printSheet(cutPaper()).toString());
	}

	@Test
	public void cutPaperBatchWrapsAfterTheConfiguredColumns() {
		// Three labels fill both columns of the first row, and the third wraps to the first column
		// of the second row at 10,80.
		assertEquals("[10,20, 115,20, 10,80]", printBatch(cutPaper(), 3).toString());
	}
}
