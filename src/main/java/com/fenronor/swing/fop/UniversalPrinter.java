/*
 * Prints two kinds of output. print runs SAX events from an object reader through an XSLT
 * stylesheet into a DOM, flattens its text into lines, and sends them to an AWT printer job in a
 * small fixed font. print2AWT has layout turn a designer template into pages of cell bands, and
 * drawPage renders each page for printing or preview. The static flags are shared by every caller
 * and stay set until they are changed.
 */
package com.fenronor.swing.fop;

import com.fenronor.swing.barcode.print.PFCmUnit;
import com.fenronor.swing.barcode.print.PFDocument;
import com.fenronor.swing.barcode.print.PFPage;
import com.fenronor.swing.barcode.print.PFPageFormat;
import com.fenronor.swing.barcode.print.PFSize;
import com.fenronor.swing.barcode.print.PrintPreviewPanel;
import com.fenronor.swing.common.ui.IStoreTable;
import com.fenronor.swing.common.util.ResourceUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.print.PrintService;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamSource;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Prints receipts and table reports.
 */
public class UniversalPrinter {
	private static Logger m_logger = Logger.getLogger(UniversalPrinter.class);
	private static boolean m_debug = false;
	/**
	 * Swaps the paper's width and height in layout for every later print2AWT call until it is
	 * reset.
	 */
	private static boolean m_landScape = false;

	/**
	 * In debug the lines of each receipt are logged too.
	 */
	public static void setDebug(boolean debug) {
		m_debug = debug;
	}

	/**
	 * Whether the next table reports are printed across the page.
	 */
	public static void setPrintLandScape(boolean landScape) {
		m_landScape = landScape;
	}

	/**
	 * Prints a receipt: the events of reader go through the stylesheet xslt, and the text of each
	 * block of the result is printed as one line, on the first printer whose name holds keyWord,
	 * else on the default printer. test marks a test print, printed the same way.
	 */
	public static void print(boolean test, String xslt, XMLReader reader, String keyWord) throws Exception {
		Transformer transformer = TransformerFactory.newInstance().newTransformer(
				new StreamSource(new StringReader(xslt)));
		DOMResult result = new DOMResult();
		// The transformer sets itself as the reader's content handler and calls parse with this
		// empty InputSource, so the reader supplies its own data.
		transformer.transform(new SAXSource(reader, new InputSource()), result);
		final List lines = new ArrayList();
		collectLines(result.getNode(), lines);
		if (m_debug || test) {
			m_logger.info("receipt: " + lines);
		}

		PrinterJob job = PrinterJob.getPrinterJob();
		PrintService[] services = PrinterJob.lookupPrintServices();
		// A null keyWord skips the search; when no printer name matches, the job keeps its default
		// printer.
		for (int i = 0; keyWord != null && i < services.length; i++) {
			if (services[i].getName().indexOf(keyWord) >= 0) {
				job.setPrintService(services[i]);
				break;
			}
		}
		job.setPrintable(new Printable() {
			public int print(Graphics g, PageFormat pf, int page) {
				Graphics2D g2 = (Graphics2D) g;
				g2.setFont(new Font("Dialog", Font.PLAIN, 9));
				int lineHeight = g2.getFontMetrics().getHeight();
				// Lines per page, at least one: a 720-point height with 12-point lines gives 60,
				// so 130 lines fill pages 0 to 2 and page 3 (180 >= 130) ends the job. Page 0
				// always exists, so an empty receipt prints a blank page.
				int perPage = Math.max(1, (int) (pf.getImageableHeight() / lineHeight));
				if (page * perPage >= lines.size() && page > 0) {
					return NO_SUCH_PAGE;
				}
				// drawString places the baseline, so the first line starts one line height below
				// the imageable top.
				int y = (int) pf.getImageableY() + lineHeight;
				for (int i = page * perPage; i < lines.size() && i < (page + 1) * perPage; i++) {
					g2.drawString((String) lines.get(i), (int) pf.getImageableX(), y);
					y += lineHeight;
				}
				return PAGE_EXISTS;
			}
		});
		job.print();
	}

	/**
	 * The text of each block (an element with text of its own) in document order.
	 */
	private static void collectLines(Node node, List lines) {
		// Text is gathered between child elements and flushed before each child and at the end,
		// trimmed and dropped when blank: <p>Sum <b>5</b> yuan</p> gives Sum, 5 and yuan.
		StringBuffer text = new StringBuffer();
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeType() == Node.TEXT_NODE) {
				text.append(child.getNodeValue());
			} else if (child.getNodeType() == Node.ELEMENT_NODE) {
				if (text.toString().trim().length() > 0) {
					lines.add(text.toString().trim());
				}
				text.setLength(0);
				collectLines(child, lines);
			}
		}
		if (text.toString().trim().length() > 0) {
			lines.add(text.toString().trim());
		}
	}

	/**
	 * Lays out the template (the print designer's converted XML: paper size and margins in mm,
	 * MessageLine titles, Panel tables of TableCell, Spacing panels and the detailPanel where the
	 * rows of table go) with the values of info put in for its ${KEY} fields, and prints it. With
	 * preview the pages are shown first in a window that prints them on request.
	 */
	public static void print2AWT(Map info, IStoreTable table, String template, boolean preview) {
		// Errors in parsing, layout or printing are logged and not passed to the caller.
		try {
			PFPageFormat format = new PFPageFormat();
			final List pages = layout(template, info, table, format);
			PFDocument doc = new PFDocument();
			for (int i = 0; i < pages.size(); i++) {
				final int pageNo = i;
				PFPage page = new PFPage() {
					public void print(Graphics2D g) {
						drawPage(g, (List) pages.get(pageNo), pageNo + 1);
					}
				};
				page.setPageFormat(format);
				doc.addPage(page);
			}
			if (preview) {
				PrintPreviewPanel pane = new PrintPreviewPanel();
				pane.setDocument(doc);
				// A modal dialog with no owner, so this call blocks until the preview is closed.
				JDialog dlg = new JDialog((Frame) null, "打印预览", true);
				dlg.setContentPane(pane);
				dlg.setSize(700, 800);
				ResourceUtil.moveWindowToCenter(dlg);
				dlg.setVisible(true);
			} else {
				doc.print();
			}
		} catch (Exception ex) {
			m_logger.error("print failed", ex);
		}
	}

	/**
	 * A band across the page at y (points from the paper's top), h high.
	 */
	static class Line {
		double y;
		double h;
		List cells = new ArrayList();
	}

	/**
	 * One text cell of a line, x and w in points from the paper's left edge.
	 */
	static class Cell {
		double x;
		double w;
		String text;
		Font font;
		String align;
		boolean border;
	}

	/**
	 * Sets the paper of format from the template and breaks its panels into pages of lines.
	 */
	static List layout(String template, Map info, IStoreTable table, PFPageFormat format) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(
				new InputSource(new StringReader(template))).getDocumentElement();
		// Sizes default to 210 by 297 mm with 10 mm margins; PFCmUnit takes centimetres, which is
		// why each value is divided by ten.
		double width = mm(root, "PaperWidth", 210);
		double height = mm(root, "PaperHight", 297);
		format.setPageSize(new PFSize(new PFCmUnit((m_landScape ? height : width) / 10),
				new PFCmUnit((m_landScape ? width : height) / 10)));
		format.setLeftMargin(new PFCmUnit(mm(root, "LeftMargin", 10) / 10));
		format.setRightMargin(new PFCmUnit(mm(root, "RightMargin", 10) / 10));
		format.setTopMargin(new PFCmUnit(mm(root, "TopMargin", 10) / 10));
		format.setBottomMargin(new PFCmUnit(mm(root, "BottomMargin", 10) / 10));
		double left = format.getPageAreaOrigin().getX().getPoints();
		double areaWidth = format.getPageAreaSize().getWidth().getPoints();

		List lines = new ArrayList();
		NodeList parts = root.getChildNodes();
		for (int i = 0; i < parts.getLength(); i++) {
			if (!(parts.item(i) instanceof Element)) {
				continue;
			}
			Element part = (Element) parts.item(i);
			if (part.getTagName().equals("MessageLine")) {
				double pad = number(text(part, "Padding"), 0);
				Line line = new Line();
				Cell cell = cell(part, text(part, "Text"), info, left, areaWidth, false);
				// The height is 1.5 font sizes plus the padding above and below, so a 12-point
				// title with padding 3 is 24 high; its one borderless cell spans the whole area.
				line.h = cell.font.getSize() * 1.5 + 2 * pad;
				line.cells.add(cell);
				lines.add(line);
			} else if (part.getTagName().equals("Panel") && text(part, "Spacing") != null) {
				Line line = new Line();
				// A Spacing panel adds an empty band of that many millimetres, so 5 gives about
				// 14.2 points.
				line.h = number(text(part, "Spacing"), 0) * MM;
				lines.add(line);
			} else if (part.getTagName().equals("Panel")) {
				boolean grid = "true".equals(text(part, "ShowGrid"));
				NodeList headers = part.getElementsByTagName("Header");
				NodeList rows = part.getElementsByTagName("TableRow");
				for (int r = 0; r < rows.getLength(); r++) {
					Line line = new Line();
					NodeList cells = ((Element) rows.item(r)).getElementsByTagName("TableCell");
					int col = 0;
					double x = left;
					for (int c = 0; c < cells.getLength(); c++) {
						Element e = (Element) cells.item(c);
						double w = 0;
						// Each Header holds a fraction of the area width, and a cell takes
						// CellSpan of them from col onward. With headers 0.25, 0.5 and 0.25, a
						// first cell spanning 2 gets 0.75 of the width and the next cell starts at
						// header 2. Once the headers run out, cells get no width.
						for (int span = (int) number(text(e, "CellSpan"), 1); span > 0
								&& col < headers.getLength(); span--, col++) {
							w += number(headers.item(col).getTextContent(), 0) * areaWidth;
						}
						Cell cell = cell(e, text(e, "Value"), info, x, w, grid);
						line.h = Math.max(line.h, cell.font.getSize() * 1.8);
						line.cells.add(cell);
						x += w;
					}
					lines.add(line);
				}
			} else if (part.getTagName().equals("detailPanel") && table != null) {
				JTable jtable = table.getJTable();
				boolean grid = "true".equals(part.getAttribute("showGrid"));
				double total = jtable.getColumnModel().getTotalColumnWidth();
				// Row -1 is the line of column names, followed by one line per table row; the
				// cells take their font and alignment from the detailPanel element, and their text
				// is not filled from info.
				for (int r = -1; r < jtable.getRowCount(); r++) {
					Line line = new Line();
					double x = left;
					for (int c = 0; c < jtable.getColumnCount(); c++) {
						// Screen widths scale to the area, so columns of 100 and 300 pixels on a
						// 500-point area get 125 and 375 points.
						double w = jtable.getColumnModel().getColumn(c).getWidth() * areaWidth / total;
						Cell cell = cell(part, r < 0 ? jtable.getColumnName(c) : cellText(jtable, r, c), null, x,
								w, grid);
						line.h = cell.font.getSize() * 1.8;
						line.cells.add(cell);
						x += w;
					}
					lines.add(line);
				}
			}
		}

		// 逐行排入各页, 一页排满换下一页
		List pages = new ArrayList();
		// A line that would pass the bottom starts a new page unless the page is still empty, so a
		// line taller than the area gets a page of its own. The last page is always added, so a
		// template with no lines yields one blank page.
		List page = new ArrayList();
		double top = format.getPageAreaOrigin().getY().getPoints();
		double bottom = top + format.getPageAreaSize().getHeight().getPoints();
		double y = top;
		for (int i = 0; i < lines.size(); i++) {
			Line line = (Line) lines.get(i);
			if (y + line.h > bottom && !page.isEmpty()) {
				pages.add(page);
				page = new ArrayList();
				y = top;
			}
			line.y = y;
			y += line.h;
			page.add(line);
		}
		pages.add(page);
		return pages;
	}

	private static final double MM = 72 / 25.4;

	/**
	 * A cell of the font, alignment and text of e, its ${KEY} fields filled from info.
	 */
	private static Cell cell(Element e, String value, Map info, double x, double w, boolean border) {
		Cell cell = new Cell();
		cell.x = x;
		cell.w = w;
		cell.border = border;
		String align = text(e, "TextAlign");
		// TextAlign wins over Alignment; with neither, drawPage aligns the text left.
		cell.align = align == null ? text(e, "Alignment") : align;
		int style = "bold".equals(text(e, "FontWeight")) ? Font.BOLD : Font.PLAIN;
		if ("italic".equals(text(e, "FontStyle"))) {
			style |= Font.ITALIC;
		}
		cell.font = new Font("Dialog", style, (int) number(text(e, "FontSize"), 12));
		String str = value == null ? "" : ResourceUtil.convertString(value);
		// Each ${KEY} is replaced by its value in info, or by nothing when the key is missing, so
		// No. ${ID} with ID 42 gives No. 42. An unclosed ${ stops the replacing, and a null info
		// skips it.
		for (int i = str.indexOf("${"); info != null && i >= 0; i = str.indexOf("${", i)) {
			int end = str.indexOf("}", i);
			if (end < 0) {
				break;
			}
			Object v = info.get(str.substring(i + 2, end));
			str = str.substring(0, i) + (v == null ? "" : v.toString()) + str.substring(end + 1);
		}
		cell.text = str;
		return cell;
	}

	/**
	 * The text the table shows in the cell.
	 */
	private static String cellText(JTable jtable, int row, int col) {
		// Goes through the renderer so the printed text matches what the table shows; a renderer
		// that is not a JLabel falls back to the model value.
		Component c = jtable.prepareRenderer(jtable.getCellRenderer(row, col), row, col);
		if (c instanceof JLabel) {
			return ((JLabel) c).getText();
		}
		Object value = jtable.getValueAt(row, col);
		return value == null ? "" : value.toString();
	}

	private static void drawPage(Graphics2D g, List lines, int pageNo) {
		g.setColor(Color.black);
		for (int i = 0; i < lines.size(); i++) {
			Line line = (Line) lines.get(i);
			for (int k = 0; k < line.cells.size(); k++) {
				Cell cell = (Cell) line.cells.get(k);
				if (cell.border) {
					g.draw(new Rectangle2D.Double(cell.x, line.y, cell.w, line.h));
				}
				// The word pagenumber anywhere in a cell becomes the 1-based page number.
				String str = cell.text.replaceAll("pagenumber", String.valueOf(pageNo));
				g.setFont(cell.font);
				FontMetrics fm = g.getFontMetrics();
				double x = cell.x + 2;
				if ("center".equals(cell.align)) {
					x = cell.x + (cell.w - fm.stringWidth(str)) / 2;
				} else if ("right".equals(cell.align)) {
					x = cell.x + cell.w - 2 - fm.stringWidth(str);
				}
				Shape clip = g.getClip();
				// Clips to the cell so long text is cut at its edge, then restores the earlier
				// clip for the next cell.
				g.clip(new Rectangle2D.Double(cell.x, line.y, cell.w, line.h));
				// Centres the text vertically: with h 21.6, ascent 11 and descent 3, the baseline
				// lands at y + 14.8.
				g.drawString(str, (float) x, (float) (line.y + (line.h + fm.getAscent() - fm.getDescent()) / 2));
				g.setClip(clip);
			}
		}
	}

	private static String text(Element e, String tag) {
		NodeList list = e.getElementsByTagName(tag);
		// Returns the first element of that tag at any depth under e, trimmed, or null when there
		// is none.
		return list.getLength() == 0 ? null : list.item(0).getTextContent().trim();
	}

	/**
	 * The leading number of a size such as "12pt" or "210mm".
	 */
	private static double number(String size, double def) {
		if (size == null) {
			return def;
		}
		// Takes the leading number and ignores any unit, so 12pt gives 12 and text without a
		// leading number gives def.
		Matcher m = Pattern.compile("^-?[0-9.]+").matcher(size);
		return m.find() ? Double.parseDouble(m.group()) : def;
	}

	private static double mm(Element root, String tag, double def) {
		return number(text(root, tag), def);
	}
}
