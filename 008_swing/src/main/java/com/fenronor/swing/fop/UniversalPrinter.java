package com.fenronor.swing.fop;

import com.fenronor.swing.common.ui.IStoreTable;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.StringReader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.print.PrintService;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.OrientationRequested;
import javax.swing.JTable;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamSource;

import org.apache.log4j.Logger;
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
		transformer.transform(new SAXSource(reader, new InputSource()), result);
		final List lines = new ArrayList();
		collectLines(result.getNode(), lines);
		if (m_debug || test) {
			m_logger.info("receipt: " + lines);
		}

		PrinterJob job = PrinterJob.getPrinterJob();
		PrintService[] services = PrinterJob.lookupPrintServices();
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
				int perPage = Math.max(1, (int) (pf.getImageableHeight() / lineHeight));
				if (page * perPage >= lines.size() && page > 0) {
					return NO_SUCH_PAGE;
				}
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
	 * Prints the rows of table under the report's title (FIRST_TITLE of info), page numbers below.
	 * With preview the print dialog is shown first, where the printer and pages are chosen or the
	 * print is cancelled. template is the layout the user chose; the table's own columns are
	 * printed.
	 */
	public static void print2AWT(Map info, IStoreTable table, String template, boolean preview) {
		JTable jtable = table.getJTable();
		Object title = info == null ? null : info.get("FIRST_TITLE");
		PrintRequestAttributeSet attributes = new HashPrintRequestAttributeSet();
		attributes.add(m_landScape ? OrientationRequested.LANDSCAPE : OrientationRequested.PORTRAIT);
		try {
			jtable.print(JTable.PrintMode.FIT_WIDTH, title == null ? null : new MessageFormat(title.toString()),
					new MessageFormat("- {0} -"), preview, attributes, preview);
		} catch (Exception ex) {
			m_logger.error("print failed", ex);
		}
	}
}
