/*
 * Turns a retail book order, its item lines and a parsed receipt configuration into a sequence of
 * element events on the inherited handler, forming one "Table" document that describes a receipt
 * layout. Callers must call setSaleOrder and setConfigStr before parse. Events come in a fixed
 * order: titles, page geometry and fonts, logo, top lines, column headers, one row per item, a
 * summary row, bottom lines and numbered statements. The columns kept while writing the headers
 * also decide which cells each item row and the summary row get.
 */
package com.fenronor.swing.receipt.converter;

import com.fenronor.swing.common.ui.LookFeelPreference;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.model.RetailBookOrder;
import com.fenronor.swing.core.datasource.model.RetailBookOrderItem;
import com.fenronor.swing.core.ui.beans.AppConfigParser;
import com.fenronor.swing.core.ui.beans.ColumnBean;
import com.fenronor.swing.core.ui.beans.ReceiptBean;
import com.fenronor.swing.fop.AbstractObjectReader;

import java.io.IOException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ReceiptXMLConverterPOSBook extends AbstractObjectReader {

	private RetailBookOrder m_order = null;
	/**
	 * Item lines for the receipt; each element is cast to RetailBookOrderItem, and parse emits
	 * nothing if this is null or empty.
	 */
	private List m_ordeLineList = null;
	/**
	 * Receipt layout configuration; stays null until setConfigStr succeeds, and parse emits
	 * nothing while it is null.
	 */
	private ReceiptBean m_bean = null;

	public void setSaleOrder(RetailBookOrder order, List list) {
		m_order = order;
		m_ordeLineList = list;
	}

	/**
	 * If parsing throws, the assignment is skipped and any previously parsed configuration stays
	 * in place.
	 */
	public void setConfigStr(String configStr) throws Exception {
		m_bean = AppConfigParser.parseReceiptConfig(configStr);
	}

	/**
	 * The InputSource is ignored; all content comes from the fields set beforehand.
	 */
	public void parse(InputSource input) throws IOException, SAXException {
		parse();
	}

	public void parse() {

		// Returning here happens before startDocument, so the handler receives no events at all.
		if (m_order == null || m_bean == null) {
			return;
		}
		if (m_ordeLineList == null || m_ordeLineList.size() == 0) {
			return;
		}
		try {
			handler.startDocument();
			handler.startElement("Table");

			List titleList = m_bean.getTitleList();
			for (int i = 0; i < titleList.size(); i++) {
				String title = (String) titleList.get(i);
				generateLines("Title", title);
			}

			generateLines("PaperWidth", m_bean.getPaperWidth() + "cm");
			if (m_bean.getPaperHeight() != null) {
				// A non-numeric height throws NumberFormatException, which is wrapped below; zero
				// or negative heights leave out the PaperHeight element.
				double height = Double.parseDouble(m_bean.getPaperHeight());
				if (height > 0) {
					generateLines("PaperHeight", m_bean.getPaperHeight() + "cm");
				}
			}
			generateLines("Margin", m_bean.getMargin() + "cm");
			double paperWidth = Double.parseDouble(m_bean.getPaperWidth());
			double margin = Double.parseDouble(m_bean.getMargin());
			// Margin is taken off both sides, e.g. width 8 and margin 0.5 give 7.0, written as
			// "7.0cm" by Double.toString.
			double useableWidth = paperWidth - 2 * margin;
			generateLines("UsableWidth", new Double(useableWidth).toString() + "cm");
			generateLines("FontName", ResourceUtil.getFont().getFamily());

			generateLines("TopMargin", m_bean.getTopMargin());
			generateLines("BottomMargin", m_bean.getBottomMargin());
			generateLines("TitleFontSize", m_bean.getTitleFontSize());
			generateLines("ContentFontSize", m_bean.getContentFontSize());
			generateLines("BottomFontSize", m_bean.getBottomFontSize());
			generateLines("NameSameLine", m_bean.getNameSameLine());

			generateLines("Logo", m_bean.getLogo());
			generateLines("LogoWidth", m_bean.getLogoWidth());
			generateLines("LogoHeight", m_bean.getLogoHeight());

			generateLines("TitleColWidth1", m_bean.getTitleColWidth1());
			generateLines("TitleColWidth2", m_bean.getTitleColWidth2());
			generateLines("TitleColWidth3", m_bean.getTitleColWidth3());
			generateLines("TitleColWidth4", m_bean.getTitleColWidth4());

			List topLineList = m_bean.getTopLineList();
			for (int i = 0; i < topLineList.size(); i++) {
				String line = (String) topLineList.get(i);
				// Top lines may hold $NAME$ placeholders, which are filled from the order or the
				// current clock.
				generateLines("TopLine", translate(line));
			}

			List columnList = m_bean.getColumnBeanList();
			List newcolBeanList = new ArrayList();
			// Sorts the configuration's own list in place, so the ordering from ReceiptComparator
			// also sets the cell order of every row.
			Collections.sort(columnList, new ReceiptComparator());
			for (int i = 0; i < columnList.size(); i++) {
				ColumnBean colBean = (ColumnBean) columnList.get(i);

				// Hidden columns are dropped; the productName column only gets a header when
				// NameSameLine is "true", because otherwise the name is written as a separate
				// leading cell in each row.
				if (colBean.getVisible() && (!"productName".equals(colBean.getColumnName()) || "true".equals(m_bean.getNameSameLine()))) {
					generateColTitle(colBean);
					newcolBeanList.add(colBean);
				}

			}

			double totalBeforeDiscount = 0;
			int totalQuantity = 0;

			// Null subtotals and amounts are skipped in the totals, and intValue drops any
			// fraction of an amount.
			for (int k = 0; k < m_ordeLineList.size(); k++) {
				RetailBookOrderItem line = (RetailBookOrderItem) m_ordeLineList.get(k);

				if (line.getSubTotal() != null) {
					totalBeforeDiscount += line.getSubTotal();
				}
				if (line.getAmount() != null) {
					totalQuantity += line.getAmount().intValue();
				}
				// The first item row gets padding 5 and later rows padding 1; no rows are written
				// when no column survived the filter.
				if (k == 0) {
					if (newcolBeanList.size() > 0)
						processOrderLine(line, new Integer(5), newcolBeanList);
				} else {
					if (newcolBeanList.size() > 0)
						processOrderLine(line, new Integer(1), newcolBeanList);
				}
			}

			if (newcolBeanList.size() > 0) {
				// Summary row carries the quantity total and the pre-discount sum, drawn with a
				// solid top line only.
				processSumLine("合计", new Integer(totalQuantity), new Double(totalBeforeDiscount), new Integer(5), true, false, newcolBeanList);

				boolean addDueLine = false;
				if (addDueLine)
					processSumLine("应付", null, m_order.getAmount(), new Integer(1), false, false, newcolBeanList);
			}

			List bottomLineList = m_bean.getBottomLineList();
			for (int i = 0; i < bottomLineList.size(); i++) {
				String line = (String) bottomLineList.get(i);
				// Bottom lines go out under the ThankYou element name after the same placeholder
				// substitution as the top lines.
				generateLines("ThankYou", translate(line));
			}

			List statmentList = m_bean.getStatementList();
			generateStatement(statmentList);

			handler.endElement("Table");
			handler.endDocument();
		} catch (Exception ex) {
			// If an exception occurs after startDocument, the handler never receives the matching
			// end events before the wrapped exception escapes.
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}

	}

	private void generateStatement(List statements) throws Exception {
		for (int i = 0; i < statements.size(); i++) {
			String statement = (String) statements.get(i);

			handler.startElement("Statement");

			// Numbering starts at 1, so the first statement gets "1.)".
			handler.element("Sequence", new Integer(i + 1).toString() + ".)");
			handler.element("Words", insertSpace(statement, 15));

			handler.endElement("Statement");
		}
	}

	/**
	 * Appends U+2000 after each full chunk, e.g. 32 characters with chunk 15 give 15 + space + 15
	 * + space + 2; a length of exactly 30 ends in a space followed by an empty remainder.
	 */
	private String insertSpace(String text, int chunkSize) {
		StringBuffer buffer = new StringBuffer();
		int len = text.length();
		int num = len / chunkSize;
		for (int i = 0; i < num; i++) {
			buffer.append(text.substring(i * chunkSize, i * chunkSize + chunkSize));
			buffer.append("\u2000");
		}
		buffer.append(text.substring(chunkSize * num));
		return buffer.toString();
	}

	private void generateLines(String name, String content) throws Exception {
		handler.element(name, content);
	}

	private void generateColTitle(ColumnBean colBean) throws Exception {

		handler.startElement("Header");

		handler.element("columnName", colBean.getColumnName());
		handler.element("showName", colBean.getColumnShowName());
		// Visibility and width are only written when a width is configured.
		if (colBean.getWidth() != null) {
			handler.element("visible", colBean.getVisible().toString());
			handler.element("width", colBean.getWidth().toString());
		}
		handler.endElement("Header");

	}

	private void processOrderLine(RetailBookOrderItem line, Integer pad, List newcolBeanList) throws Exception {
		handler.startElement("TableRow");
		if (pad != null) {
			handler.element("Padding", pad.toString());
		}

		// The leading name cell pairs with the header filter in parse, so the name never shows up
		// twice in one row.
		if (!"true".equals(m_bean.getNameSameLine())) {
			processCell("productName", line.getProductName(), false, false);
		}

		for (int j = 0; j < newcolBeanList.size(); j++) {
			ColumnBean newcolBean = (ColumnBean) newcolBeanList.get(j);

			// Each column is matched by name; unknown names produce no cell, so a row can have
			// fewer cells than there are headers.
			if(newcolBean.getColumnName().equals("productModelID")) {
				processCell("productModelID", line.getProductModelID(), false, false);
			}
			if (newcolBean.getColumnName().equals("productName")) {
				processCell("productName", line.getProductName(), false, false);
			}

			if (newcolBean.getColumnName().equals("barCode")) {
				processCell("barCode", line.getBarCode(), false, false);
			}

			if (newcolBean.getColumnName().equals("quantity")) {
				processCell("quantity", line.getAmount() != null ? line.getAmount().toString() : null, false, false);
			}

			if (newcolBean.getColumnName().equals("productPrice")) {
				Double price = LookFeelPreference.removeFractionDigit(line.getProductPrice());

				processCell("productPrice", formatDouble(price), false, false);
			}

			if (newcolBean.getColumnName().equals("salePrice")) {
				Double retailPrice = LookFeelPreference.removeFractionDigit(line.getRetailPrice());
				processCell("salePrice", formatDouble(retailPrice), false, false);
			}

			if (newcolBean.getColumnName().equals("size")) {
				processCell("size", line.getAttribute2(), false, false);
			}

			if (newcolBean.getColumnName().equals("color")) {
				processCell("color", line.getAttribute1(), false, false);
			}

			// Discount is the retail price as a percent of the list price, e.g. 45 over 60 gives
			// 75 and "75%"; missing prices or a non-positive list price give 100.
			double discount = 1.00;
			Double retail = line.getRetailPrice();
			Double product = line.getProductPrice();

			if (retail != null && product != null && product > 0.00) {
				discount = retail / product;
			}
			discount *= 100.00;
			discount = LookFeelPreference.removeFractionDigit(discount);

			if (newcolBean.getColumnName().equals("retailDiscount")) {
				processCell("retailDiscount", formatDouble(discount) + "%", false, false);
			}
			if (newcolBean.getColumnName().equals("subTotal")) {
				Double sub = LookFeelPreference.removeFractionDigit(line.getSubTotal());
				processCell("subTotal", formatDouble(sub), false, false);
			}
		}
		handler.endElement("TableRow");
	}

	/**
	 * Whole values print with no decimals, e.g. 75.0 becomes "75"; otherwise the fraction digit
	 * count from LookFeelPreference is used, with zh-CN grouping such as "1,234".
	 */
	private String formatDouble(double value) {

		NumberFormat displayFormat = NumberFormat.getNumberInstance(new Locale("zh", "cn"));
		if (value > (int) value) {
			displayFormat.setMinimumFractionDigits(LookFeelPreference.getFractionDigit());
			displayFormat.setMaximumFractionDigits(LookFeelPreference.getFractionDigit());
		} else {
			displayFormat.setMinimumFractionDigits(0);
			displayFormat.setMaximumFractionDigits(0);
		}
		return displayFormat.format(value);
	}

	/**
	 * Null becomes an empty cell; a value such as 12.5 with two fraction digits prints as "12.50".
	 */
	private String formatDouble(Double value) {
		if (value == null)
			return "";

		NumberFormat displayFormat = NumberFormat.getNumberInstance(new Locale("zh", "cn"));
		if (value.doubleValue() != value.intValue()) {
			displayFormat.setMinimumFractionDigits(LookFeelPreference.getFractionDigit());
			displayFormat.setMaximumFractionDigits(LookFeelPreference.getFractionDigit());
		} else {
			displayFormat.setMinimumFractionDigits(0);
			displayFormat.setMaximumFractionDigits(0);
		}
		return displayFormat.format(value.doubleValue());
	}

	private void processSumLine(String label, Integer quantity, Double amount, Integer pad, boolean tLine, boolean bLine, List newcolBeanList) throws Exception {
		handler.startElement("TableRow");
		if (pad != null) {
			handler.element("Padding", pad.toString());
		}

		for (int j = 0; j < newcolBeanList.size(); j++) {

			ColumnBean columnBean = (ColumnBean) newcolBeanList.get(j);

			if (j < newcolBeanList.size() - 1) { // every column but the last; the last one holds the amount
				// The label goes into the barCode or productModelID column, and into both if both
				// are shown; the quantity column receives the total count.
				if (columnBean.getColumnName().equals("barCode")) {
					processCell("barCode", label, tLine, bLine);
				} else if (columnBean.getColumnName().equals("productModelID")) {
					processCell("productModelID", label, tLine, bLine);
				} else if (columnBean.getColumnName().equals("quantity")) {
					if (quantity != null) {
						processCell("quantity", quantity.toString(), tLine, bLine);
					} else {
						processCell("quantity", " ", tLine, bLine);
					}
				} else {
					processCell(columnBean.getColumnName(), " ", tLine, bLine);
				}
			} else {
				// The amount always lands in the last column whatever that column is named, and a
				// null amount yields an empty cell.
				processCell(columnBean.getColumnName(), formatDouble(amount), tLine, bLine);
			}
		}

		handler.endElement("TableRow");
	}

	/**
	 * Null values become empty text, and each flag maps to "solid" or "none" so every cell carries
	 * both line elements.
	 */
	private void processCell(String columnName, String value, boolean topLine, boolean bottomLine) throws Exception {
		if (value == null) {
			value = "";
		}

		handler.startElement("TableCell");
		handler.element("columnName", columnName);
		handler.element("value", value);
		if (topLine) {
			handler.element("topLine", "solid");
		} else {
			handler.element("topLine", "none");
		}

		if (bottomLine) {
			handler.element("bottomLine", "solid");
		} else {
			handler.element("bottomLine", "none");
		}
		handler.endElement("TableCell");
	}

	private String translate(String title) {
		if (title == null) {
			return null;
		}

		// Splitting on a literal dollar sign puts placeholders at odd indices, e.g. "No:$ORDER_ID$
		// at $TIME$" gives "No:", "ORDER_ID", " at ", "TIME".
		String[] tokens = title.split("[$]");

		// Text without any dollar sign is returned unchanged.
		if (tokens.length == 1) {
			return title;
		} else {
			boolean isLiteral = true;
			String result = "";
			for (int i = 0; i < tokens.length; i++) {
				if (isLiteral == true) {
					isLiteral = false;
					result += tokens[i];
				} else {
					isLiteral = true;
					result += getValueByVariable(tokens[i]);
				}
			}

			return result;
		}
	}

	private String getValueByVariable(String variable) {
		if (variable == null) {
			return null;
		} else {
			// DATE and TIME use the clock when parse runs, not a time taken from the order;
			// variable names are matched case-insensitively.
			Date date = new Date();
			if (variable.equalsIgnoreCase("ORDER_ID")) {
				return m_order.getOrderNumber();
			} else if (variable.equalsIgnoreCase("DATE")) {
				SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd", new Locale("zh", "cn"));
				return format1.format(date);
			} else if (variable.equalsIgnoreCase("TIME")) {
				SimpleDateFormat format2 = new SimpleDateFormat("HH:mm:ss", new Locale("zh", "cn"));
				return format2.format(date);
			} else if (variable.equalsIgnoreCase("HELPER")) {
				return m_order.getHandlePerson();
			} else if (variable.equalsIgnoreCase("SALES")) {
				return m_order.getCreator();
			}
		}
		return null;
	}

}
