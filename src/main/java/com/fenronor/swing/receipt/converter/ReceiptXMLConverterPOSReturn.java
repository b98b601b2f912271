/*
 * Builds a return receipt as a stream of XML-style elements sent through the inherited handler,
 * from a parsed receipt layout and a return order with its item lines. Callers set the order and
 * lines with setSaleOrder and the layout with setConfigStr, then call parse, which emits one Table
 * element. The table holds page settings, headers, one row per item, two summary rows, bottom
 * lines and numbered statements. The printed column list built in parse drives the item rows and
 * the summary rows, so their cells line up with the headers.
 */
package com.fenronor.swing.receipt.converter;

import com.fenronor.swing.common.ui.LookFeelPreference;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.model.RetailOrderReturn;
import com.fenronor.swing.core.datasource.model.RetailOrderReturnItem;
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

public class ReceiptXMLConverterPOSReturn extends AbstractObjectReader {

	private RetailOrderReturn m_order = null;
	/**
	 * Raw list that parse casts element by element to RetailOrderReturnItem.
	 */
	private List m_ordeLineList = null;
	private ReceiptBean m_bean = null;

	public void setSaleOrder(RetailOrderReturn order, List list) {
		this.m_order = order;
		this.m_ordeLineList = list;
	}

	/**
	 * Any parse error propagates, and m_bean keeps its previous value.
	 */
	public void setConfigStr(String config) throws Exception {
		m_bean = AppConfigParser.parseReceiptConfig(config);
	}

	/**
	 * The InputSource is ignored; output depends only on the order, lines and layout set
	 * beforehand.
	 */
	@Override
	public void parse(InputSource input) throws IOException, SAXException {
		parse();
	}

	/**
	 * Emits nothing at all, not even startDocument, when the order, the layout or the item lines
	 * are missing or empty.
	 */
	public void parse() {
		if (m_order == null || m_bean == null)
			return;
		if (m_ordeLineList == null || m_ordeLineList.size() == 0)
			return;
		try {
			handler.startDocument();
			handler.startElement("Table");
			// title
			List titleList = m_bean.getTitleList();
			for (int i = 0; i < titleList.size(); i++) {
				String title = (String) titleList.get(i);
				generateLines("Title", title);
			}
			generateLines("PaperWidth", m_bean.getPaperWidth() + "cm");
			// PaperHeight is written only when it parses to a positive number. A non-numeric value
			// throws NumberFormatException, which the catch below wraps.
			if (m_bean.getPaperHeight() != null) {
				double height = Double.parseDouble(m_bean.getPaperHeight());
				if (height > 0)
					generateLines("PaperHeight", m_bean.getPaperHeight()
							+ "cm");
			}
			generateLines("Margin", m_bean.getMargin() + "cm");
			double paperWidth = Double.parseDouble(m_bean.getPaperWidth());
			double margin = Double.parseDouble(m_bean.getMargin());
			// For example, width 8 and margin 0.5 give 7.0, written as "7.0cm" through
			// Double.toString.
			double useableWidth = paperWidth - 2 * margin;
			generateLines("UsableWidth", (new Double(useableWidth)).toString()
					+ "cm");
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

			// topLine
			List topLineList = m_bean.getTopLineList();
			for (int i = 0; i < topLineList.size(); i++) {
				String line = (String) topLineList.get(i);
				generateLines("TopLine", translate(line));
			}
			// header title

			List columnList = m_bean.getColumnBeanList();
			List newcolBeanList = new ArrayList();
			// Sorts the layout's own column list in place, in the order ReceiptComparator defines.
			Collections.sort(columnList, new ReceiptComparator());

			// newcolBeanList collects exactly the columns that get a header, so rows and headers
			// use the same list.
			for (int i = 0; i < columnList.size(); i++) {
				ColumnBean colBean = (ColumnBean) columnList.get(i);
				if (!colBean.getVisible())
					continue; // only print visible column here
				if ("productName".equals(colBean.getColumnName())) {
					// product name is a column only when printed on the same line
					if ("true".equals(m_bean.getNameSameLine())) {
						generateColTitle(colBean);
						newcolBeanList.add(colBean);
					}
				} else {
					generateColTitle(colBean);
					newcolBeanList.add(colBean);
				}
			}

			// order line
			double totalBeforeDiscount = 0;
			int totalQuantity = 0;

			for (int k = 0; k < m_ordeLineList.size(); k++) {
				RetailOrderReturnItem line = (RetailOrderReturnItem) m_ordeLineList.get(k);
				if (line.getSubTotal() != null)
					totalBeforeDiscount += line.getSubTotal();
				if (line.getAmount() != null)
					totalQuantity += line.getAmount().intValue();

				if (k == 0) // first line gets a larger padding
				{
					if (newcolBeanList.size() > 0) {
						processOrderLine(line, new Integer(5), newcolBeanList);
					}
				} else {
					if (newcolBeanList.size() > 0) {
						processOrderLine(line, new Integer(1), newcolBeanList);
					}
				}
			}

			// Summary rows need at least one printed column, because the amount goes into the last
			// one.
			if (newcolBeanList.size() > 0) {
				// summary line
				processSumLine("合计", new Integer(totalQuantity), new Double(
						totalBeforeDiscount), new Integer(5), true, false,
						newcolBeanList);
				processSumLine("应退", null, m_order.getAmount(), new Integer(1),
						false, false, newcolBeanList);
			}

			List bottomLineList = m_bean.getBottomLineList();
			for (int i = 0; i < bottomLineList.size(); i++) {
				String line = (String) bottomLineList.get(i);
				generateLines("ThankYou", translate(line));
			}

			// statement
			List statmentList = m_bean.getStatementList();
			generateStatement(statmentList);

			handler.endElement("Table");

			handler.endDocument();
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}

	}

	private void generateStatement(List statements) throws Exception {

		for (int i = 0; i < statements.size(); i++) {
			String statement = (String) statements.get(i);

			handler.startElement("Statement");
			handler.element("Sequence",
					(new Integer(i + 1).toString()) + ".)");
			// Statements are numbered from 1, as in "1.)".
			handler.element("Words", insertSpace(statement, 15));
			handler.endElement("Statement");
		}
	}

	/**
	 * Appends a U+2000 space after every full chunk of size characters. Length 32 with size 15
	 * gives two chunks, each followed by the space, plus a 2-character tail. Length 30 ends with
	 * the space and an empty tail.
	 */
	private String insertSpace(String text, int size) {
		StringBuffer buffer = new StringBuffer();
		int len = text.length();
		int num = len / size;
		for (int i = 0; i < num; i++) {
			buffer.append(text.substring(i * size, i * size + size));

			buffer.append("\u2000");
		}
		buffer.append(text.substring(size * num));
		return buffer.toString();

	}

	private void generateLines(String name, String content) throws Exception {
		handler.element(name, content);
	}

	private void generateColTitle(ColumnBean colBean) throws Exception {
		handler.startElement("Header");
		handler.element("columnName", colBean.getColumnName());
		handler.element("showName", colBean.getColumnShowName());
		// visible and width are written only when a width is set.
		if (colBean.getWidth() != null) {
			handler.element("visible", colBean.getVisible().toString());
			handler.element("width", colBean.getWidth().toString());
		}
		handler.endElement("Header");
	}

	/**
	 * pad becomes a Padding element. Item rows always pass false for both border flags, so every
	 * item cell gets "none" borders.
	 */
	private void processOrderLine(RetailOrderReturnItem line, Integer pad, List newcolBeanList)
			throws Exception {

		handler.startElement("TableRow");
		if (pad != null)
			handler.element("Padding", pad.toString());
		boolean tLine = false;
		boolean bLine = false;

		// When the name is not a column, it is still emitted as a productName cell ahead of the
		// column cells.
		if (!"true".equals(m_bean.getNameSameLine())) {
			processCell("productName", line.getProductName(), tLine, bLine);
		}

		for (int j = 0; j < newcolBeanList.size(); j++) {
			ColumnBean newcolBean = (ColumnBean) newcolBeanList.get(j);
			if (newcolBean.getColumnName().equals("productModelID")) {
				processCell("productModelID", line.getProductModelID(), tLine, bLine);
			}
			if (newcolBean.getColumnName().equals("productName")) {
				processCell("productName", line.getProductName(), tLine, bLine);
			}
			if (newcolBean.getColumnName().equals("barCode")) {
				processCell("barCode", line.getBarCode(), tLine, bLine);
			}
			if (newcolBean.getColumnName().equals("quantity")) {
				processCell("quantity", line.getAmount() != null ? line
						.getAmount().toString() : null, tLine, bLine);
			}
			if (newcolBean.getColumnName().equals("productPrice")) {
				Double price = line.getProductPrice();
				price = LookFeelPreference.removeFractionDigit(price);
				processCell("productPrice", formatDouble(price), tLine, bLine);
			}
			if (newcolBean.getColumnName().equals("salePrice")) {
				Double retailPrice = line.getRetailPrice();
				retailPrice = LookFeelPreference
						.removeFractionDigit(retailPrice);
				processCell("salePrice", formatDouble(retailPrice), tLine,
						bLine);
			}
			if (newcolBean.getColumnName().equals("size")) {
				processCell("size", line.getAttribute2(), tLine, bLine);
			}
			if (newcolBean.getColumnName().equals("color")) {
				processCell("color", line.getAttribute1(), tLine, bLine);
			}

			// get discount
			double discount = 1;
			Double retail = line.getRetailPrice();
			Double product = line.getProductPrice();
			if (retail != null && product != null && product > 0) {
				discount = retail / product;
			}
			discount = LookFeelPreference.removeFractionDigit(discount * 100);
			if (newcolBean.getColumnName().equals("retailDiscount")) {
				processCell("retailDiscount",
						formatDouble(discount) + "%", tLine, bLine);
			}

			if (newcolBean.getColumnName().equals("subTotal")) {
				Double sub = line.getSubTotal();
				sub = LookFeelPreference.removeFractionDigit(sub);
				processCell("subTotal", formatDouble(sub), tLine, bLine);
			}
		}
		handler.endElement("TableRow");

	}

	/**
	 * Used for the primitive discount value. With the zh_CN number format, 3.0 prints as "3", a
	 * positive 2.5 gets getFractionDigit digits, and large values are grouped with commas.
	 */
	private String formatDouble(double dValue) {
		NumberFormat displayFormat = NumberFormat.getNumberInstance(new Locale(
				"zh", "cn"));
		if (dValue > (int) dValue) {
			displayFormat.setMinimumFractionDigits(LookFeelPreference
					.getFractionDigit());
			displayFormat.setMaximumFractionDigits(LookFeelPreference
					.getFractionDigit());
		} else {
			displayFormat.setMinimumFractionDigits(0);
			displayFormat.setMaximumFractionDigits(0);
		}
		return displayFormat.format(dValue);
	}

	/**
	 * A null value gives an empty string. Otherwise any value whose int part differs from itself
	 * gets getFractionDigit fraction digits.
	 */
	private String formatDouble(Double dValue) {
		if (dValue == null)
			return "";

		NumberFormat displayFormat = NumberFormat.getNumberInstance(new Locale(
				"zh", "cn"));
		if (dValue.doubleValue() != dValue.intValue()) {
			displayFormat.setMinimumFractionDigits(LookFeelPreference
					.getFractionDigit());
			displayFormat.setMaximumFractionDigits(LookFeelPreference
					.getFractionDigit());
		} else {
			displayFormat.setMinimumFractionDigits(0);
			displayFormat.setMaximumFractionDigits(0);
		}
		return displayFormat.format(dValue.doubleValue());
	}

	/**
	 * The last printed column always holds third. Earlier barCode and productModelID columns hold
	 * the label, quantity holds second or a blank, and others hold a blank. For example, columns
	 * barCode, quantity and subTotal give the label, the count and the amount. With a single
	 * column, only the amount is printed.
	 */
	private void processSumLine(String first, Integer second, Double third,
			Integer pad, boolean tLine, boolean bLine, List newcolBeanList)
			throws Exception {
		handler.startElement("TableRow");
		if (pad != null)
			handler.element("Padding", pad.toString());
		for (int j = 0; j < newcolBeanList.size(); j++) {
			ColumnBean b = (ColumnBean) newcolBeanList.get(j);
			if (j < newcolBeanList.size() - 1) {
				if (b.getColumnName().equals("barCode")) {
					processCell("barCode", first, tLine, bLine);
				} else if (b.getColumnName().equals("productModelID")) {
					processCell("productModelID", first, tLine, bLine);
				} else if (b.getColumnName().equals("quantity")) {
					if (second != null)
						processCell("quantity", second.toString(), tLine, bLine);
					else
						processCell("quantity", " ", tLine, bLine);
				} else {
					processCell(b.getColumnName(), " ", tLine, bLine);
				}
			} else {
				processCell(b.getColumnName(), formatDouble(third), tLine, bLine);
			}
		}
		handler.endElement("TableRow");
	}

	private void processCell(String columnName, String value, boolean topLine,
			boolean bottomLine) throws Exception {

		// A null value is written as an empty value element.
		if (value == null)
			value = "";

		handler.startElement("TableCell");
		handler.element("columnName", columnName);
		handler.element("value", value);
		// Border flags become the values "solid" or "none". Only the first summary row passes a
		// solid top line.
		if (topLine)
			handler.element("topLine", "solid");
		else
			handler.element("topLine", "none");

		if (bottomLine)
			handler.element("bottomLine", "solid");
		else
			handler.element("bottomLine", "none");

		handler.endElement("TableCell");
	}

	/**
	 * Splits on "$" and treats the pieces as alternating literal text and variable names. For
	 * example, "No.$ORDER_ID$ ok" becomes "No.", the order number and " ok". "$DATE$" splits into
	 * "" and "DATE", giving just the date. Text without "$" comes back unchanged.
	 */
	private String translate(String title) {
		if (title == null)
			return null;
		String[] tokens = title.split("[$]");
		if (tokens.length == 1)
			return title;
		boolean isLiteral = true;
		String result = "";
		for (int i = 0; i < tokens.length; i++) {
			if (isLiteral) {
				isLiteral = false;
				result = result + tokens[i];
			} else {
				isLiteral = true;
				// A variable name that getValueByVariable does not recognise returns null, which
				// string concatenation appends as "null".
				result = result + getValueByVariable(tokens[i]);
			}
		}

		return result;
	}

	/**
	 * Names match case-insensitively. DATE and TIME use the moment of the call, not a date on the
	 * order.
	 */
	private String getValueByVariable(String variable) {
		if (variable == null)
			return null;
		Date date = new Date();
		if (variable.equalsIgnoreCase("ORDER_ID")) {
			return m_order.getOrderNumber();
		}
		if (variable.equalsIgnoreCase("DATE")) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",
					new Locale("zh", "cn"));

			return (format.format(date));
		}
		if (variable.equalsIgnoreCase("TIME")) {
			SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss",
					new Locale("zh", "cn"));
			return (format.format(date));
		}
		if (variable.equalsIgnoreCase("HELPER")) {
			return m_order.getHandlePerson();
		}
		if (variable.equalsIgnoreCase("SALES")) {
			return m_order.getCreator();
		}
		return null;

	}
}
