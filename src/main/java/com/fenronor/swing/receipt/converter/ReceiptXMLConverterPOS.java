/*
 * Turns one retail order, its item lines and a parsed receipt configuration into a stream of
 * element events on the inherited handler, forming a single Table document. The document holds
 * page settings, optional VIP details, column headers, one row per item, then total and payment
 * rows, footer lines and numbered statements. setSaleOrder and setConfigStr must both be called
 * before parse, or parse emits nothing. Both parse overloads read only the fields and ignore any
 * input source. The visible, sorted column list built in parse is passed to every row helper, so
 * item and summary rows emit cells for the same columns.
 */
package com.fenronor.swing.receipt.converter;

import com.fenronor.swing.common.ui.LookFeelPreference;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.model.RetailOrder;
import com.fenronor.swing.core.datasource.model.RetailOrderItem;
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

/**
 * The three fields are set by separate calls and only read by parse, so the same instance can emit
 * again after the setters change them.
 */
public class ReceiptXMLConverterPOS extends AbstractObjectReader{

	private RetailOrder m_order = null;
	/**
	 * Elements are cast to RetailOrderItem while rows are built.
	 */
	private List        m_ordeLineList = null;
	private ReceiptBean m_bean = null;

	public ReceiptXMLConverterPOS(){
		super();
	}

	public void setSaleOrder(RetailOrder order,List ordeLineList){
		m_order = order;
		m_ordeLineList = ordeLineList;
	}

	public void setConfigStr(String configStr) throws Exception{
		// If parsing throws, the assignment does not happen and the previously parsed bean stays
		// in place.
		m_bean = AppConfigParser.parseReceiptConfig(configStr);
	}

	public void parse(InputSource inputSource) throws IOException,SAXException {
		// The input source is ignored; all data comes from the fields.
		parse();
	}

	public void parse(){

		// These early returns happen before startDocument, so no events at all are sent, not even
		// an empty Table.
		if (m_order == null ||
			m_bean == null)
			return;
		
		// An order with no item lines also produces nothing, including its titles and footer.
		if (m_ordeLineList == null ||
			m_ordeLineList.size() == 0)
			return;
		
		try{
			
			handler.startDocument();
			handler.startElement("Table");

			// generate individual lines
			List titles = m_bean.getTitleList();
			for (int i = 0; i < titles.size(); i++){
				String title = (String) titles.get(i);
				generateLines("Title",title);
			}

			// The width is kept as text with "cm" appended; it is parsed as a number only further
			// down.
			generateLines("PaperWidth",new StringBuilder(String.valueOf(m_bean.getPaperWidth())).append("cm").toString());
			
			// The height element is written only when a height is configured and parses to a
			// positive number; non-numeric text throws and ends in the catch below.
			if(m_bean.getPaperHeight()!= null){
				double paperHeight = Double.parseDouble(m_bean.getPaperHeight());
				if(paperHeight > 0)
				    generateLines("PaperHeight",new StringBuilder(String.valueOf(m_bean.getPaperHeight())).append("cm").toString());
			}
			
			generateLines("Margin",new StringBuilder(String.valueOf(m_bean.getMargin())).append("cm").toString());
			// A non-numeric width or margin throws here, after earlier elements have already been
			// sent to the handler.
			double paperWidth  = Double.parseDouble(m_bean.getPaperWidth());
			double margin   = Double.parseDouble(m_bean.getMargin());
			// Margins are taken off both sides, e.g. width 8 and margin 0.5 give 7.0, emitted as
			// "7.0cm".
			double usableWidth  = (paperWidth-2*margin);
			generateLines("UsableWidth",new StringBuilder(String.valueOf((new Double(usableWidth).toString()))).append("cm").toString());
			generateLines("FontName",ResourceUtil.getFont().getFamily());
			generateLines("TopMargin",m_bean.getTopMargin());
			generateLines("BottomMargin",m_bean.getBottomMargin());
			generateLines("TitleFontSize",m_bean.getTitleFontSize());
			generateLines("ContentFontSize",m_bean.getContentFontSize());
			generateLines("BottomFontSize",m_bean.getBottomFontSize());
			generateLines("NameSameLine",m_bean.getNameSameLine());
			
			generateLines("Logo",m_bean.getLogo());
			generateLines("LogoWidth",m_bean.getLogoWidth());
			generateLines("LogoHeight",m_bean.getLogoHeight());

			generateLines("TitleColWidth1",m_bean.getTitleColWidth1());
			generateLines("TitleColWidth2",m_bean.getTitleColWidth2());
			generateLines("TitleColWidth3",m_bean.getTitleColWidth3());
			generateLines("TitleColWidth4",m_bean.getTitleColWidth4());

			// The VIP block needs a VIP number, a balance and the ShowVipInfo setting equal to
			// exactly "true". All values share the name VipInfo, so their meaning depends on this
			// order.
			if (m_order.getVipNo() != null &&
				m_order.getVipBalance() != null &&
				"true".equals(m_bean.getShowVipInfo())){
				
				generateLines("VipInfo",m_order.getVipNo());
				generateLines("VipInfo",m_order.getVipBalance());
				generateLines("VipInfo",m_order.getVipUsed());
				if(m_order.getVipAcctBal() != null)
				    generateLines("VipInfo",m_order.getVipAcctBal());
				if(m_order.getThisTimeUsed()!=null)
				    generateLines("VipInfo",m_order.getThisTimeUsed());
			}

			List tops = m_bean.getTopLineList();
			for (int i = 0; i < tops.size(); i++){
				String ln = (String) tops.get(i);
				generateLines("TopLine",translate(ln));
			}

			List columnBeans = m_bean.getColumnBeanList();
			List newcolBeanList = new ArrayList();
			
			// Sorting changes the bean's own list in place, in the order ReceiptComparator
			// defines.
			Collections.sort(columnBeans,new ReceiptComparator());
			for (int i = 0; i < columnBeans.size(); i++){
				ColumnBean colBean = (ColumnBean) columnBeans.get(i);
				if (colBean.getVisible()){


					// The productName column gets a header and a place in the column list only
					// when NameSameLine is "true". Otherwise processOrderLine writes the name as a
					// leading cell with no header.
					if (!"productName".equals(colBean.getColumnName()) || "true".equals(m_bean.getNameSameLine())){
						generateColTitle(colBean);
					    newcolBeanList.add(colBean);
					}
				}
			}
			
			// Totals cover every item line, even when no column is visible. Quantities go through
			// intValue, so fractional amounts are truncated.
			double sum = 0.0;
			int cou = 0;
			for (int i = 0; i < m_ordeLineList.size(); i++){
				RetailOrderItem line = (RetailOrderItem) m_ordeLineList.get(i);
				// order line //////////////////////////////////////////////////
				if (line.getSubTotal() != null)
				    sum += line.getSubTotal().doubleValue();
				if (line.getAmount() != null)
					cou += line.getAmount().intValue();
				// The first item row gets padding 5 to set it off from the headers; later rows get
				// 1.
				if( i == 0){
					if(newcolBeanList.size()>0)
					    processOrderLine(line,new Integer(5),newcolBeanList);
				}else{
					if(newcolBeanList.size()>0)
					    processOrderLine(line,new Integer(1),newcolBeanList);
				}
			}

			// With no visible columns there are no cells to hold labels or values, so all summary
			// rows are skipped.
			if(newcolBeanList.size()>0){
				// total /////////////////////////////////////////////////////
				processSumLine("合计",new Integer(cou),new Double(sum),new Integer(5),true,false,newcolBeanList);

				// discount ////////////////////////////////////////////////
				boolean hasPayable = false;
				// A member discount has no row of its own; it only causes the payable row to
				// appear.
				if (m_order.getMemberDiscountString() != null)
					hasPayable = true;
				
				if (m_order.getOrderDiscountString() != null){
					// payable //////////////////////////////////////
					hasPayable = true;
					//处理整单折扣
					processDiscountLine("整单打折",m_order.getOrderDiscountString(),new Integer(1), false,false,newcolBeanList);
	
				}
				// The payable row shows the order amount and appears only when a member or order
				// discount exists.
				if (hasPayable)
					processSumLine("应付",null,m_order.getAmount(),new Integer(1),false,false,newcolBeanList);
				
				// actual pay //////////////////////////////////////////////////
				processSumLine("付款",null,m_order.getPaymentAmount(),new Integer(1),false,false,newcolBeanList);

				// change //////////////////////////////////////////////////////
				processSumLine("找回",null,m_order.getChangeAmount(),new Integer(1),false,false,newcolBeanList);
			}
			 // thank you ///////////////////////////////////////////////////////
			List bottoms = m_bean.getBottomLineList();
			for (int i = 0; i < bottoms.size(); i++){
				String ln = (String) bottoms.get(i);
				generateLines("ThankYou",translate(ln));
			}

			// statement lines /////////////////////////////////////////////////
			List statmentList = m_bean.getStatementList();
			// Statements come last, just before the Table is closed.
			generateStatement(statmentList);

			handler.endElement("Table");
			handler.endDocument();
		}
		catch(Exception e)
	    {
	        // Any failure is printed and rethrown unchecked, so callers of the no-argument parse
	        // need not declare exceptions.
	        e.printStackTrace();
	        throw new RuntimeException(e);
	    }

	}

	/**
	 * Each statement is numbered from 1, as "1.)", "2.)" and so on.
	 */
	private void generateStatement(List statmentList) throws Exception{
		String sentence = null;
		for(int i=0;i<statmentList.size();i++){
			sentence = (String)statmentList.get(i);
			handler.startElement("Statement");
			handler.element("Sequence",new StringBuilder(String.valueOf((new Integer(i+1).toString()))).append(".)").toString());
			handler.element("Words",insertSpace(sentence,15));
			handler.endElement("Statement");
		}
	}

	/**
	 * Puts a U+2000 space after each full chunk of len characters. With len 15, a 32-character
	 * sentence becomes 15 characters, space, 15 characters, space, then the last 2. A 30-character
	 * sentence ends with a trailing space, because the remainder is empty.
	 */
	private String insertSpace(String sentence,int len){
		StringBuffer sb = new StringBuffer();
		int length = sentence.length();
		int chunkCount = length/len;
		for(int i=0;i<chunkCount;i++){
			sb.append(sentence.substring(i*len,i*len+len));
			sb.append("\u2000");
		}
		sb.append(sentence.substring(len*chunkCount));
		return sb.toString();
	}

	private void generateLines(String typeName, String lineStrValue) throws Exception{
		handler.element(typeName,lineStrValue);
	}

	private void generateColTitle(ColumnBean colBean) throws Exception{
		handler.startElement("Header");
		handler.element("columnName",colBean.getColumnName());
		handler.element("showName",colBean.getColumnShowName());
		// The visible and width elements are written only when a width is set.
		if(colBean.getWidth()!= null){
			handler.element("visible",colBean.getVisible().toString());
			handler.element("width",colBean.getWidth().toString());
		}
		handler.endElement("Header");
	}

	private void processOrderLine(RetailOrderItem line,Integer padding,List newcolBeanList) throws Exception {
		handler.startElement("TableRow");
		if (padding != null)
			handler.element("Padding",padding.toString());
		
		// When names are not on the same line, productName is not in the column list (see the
		// filter in parse), so exactly one name cell is written per row.
		if(!"true".equals(m_bean.getNameSameLine()))
		    processCell("productName",line.getProductName(),false,false);
		
		// Cells follow the sorted column order. A column name that matches no branch below adds no
		// cell, so such a row has fewer cells than there are headers.
		for ( int j =0;j<newcolBeanList.size();j++){
			
			ColumnBean newcolBean =(ColumnBean)newcolBeanList.get(j);
			
			if (newcolBean.getColumnName().equals("productModelID"))
				processCell("productModelID",line.getProductModelID(),false,false);
			if (newcolBean.getColumnName().equals("productName"))
				processCell("productName",line.getProductName(),false,false);
			if (newcolBean.getColumnName().equals("barCode"))
				processCell("barCode",line.getBarCode(),false,false);
			if (newcolBean.getColumnName().equals("quantity"))
				processCell("quantity",line.getAmount() == null ? null : line.getAmount().toString(),false,false);
			if (newcolBean.getColumnName().equals("productPrice")){
				Double productPrice = LookFeelPreference.removeFractionDigit(line.getProductPrice());
				processCell("productPrice",formatDouble(productPrice),false,false);
			}
			if (newcolBean.getColumnName().equals("salePrice")){
				Double salePrice = LookFeelPreference.removeFractionDigit(line.getMemberPrice());
				processCell("salePrice",formatDouble(salePrice),false,false);
				
			}
			if (newcolBean.getColumnName().equals("size"))
				processCell("size",line.getAttribute2(),false,false);
			if (newcolBean.getColumnName().equals("color"))
				processCell("color",line.getAttribute1(),false,false);
			if (newcolBean.getColumnName().equals("brand"))
				processCell("brand",line.getAttribute4(),false,false);
			// The discount is the member price as a share of the list price. A missing price, or a
			// list price of zero or less, leaves it at 1.0, shown as 100%.
			double discount = 1.0;
			Double memberPrice = line.getMemberPrice();
			Double productPrice = line.getProductPrice();
			if(memberPrice != null && (productPrice != null)&&(productPrice.doubleValue()>0)){
				discount = memberPrice.doubleValue()/productPrice.doubleValue();
			}
			// For example, member price 80 and list price 100 give 0.8, which becomes 80 here and
			// is shown as "80%".
			discount = LookFeelPreference.removeFractionDigit(100*discount);
			if (newcolBean.getColumnName().equals("retailDiscount"))
				processCell("retailDiscount",new StringBuilder(String.valueOf(formatDouble(discount))).append("%").toString(),false,false);
			if (newcolBean.getColumnName().equals("subTotal")){
				Double subTotal = LookFeelPreference.removeFractionDigit(line.getSubTotal());
				processCell("subTotal",formatDouble(subTotal),false,false);
			}
		}

		handler.endElement("TableRow");
	}

	/**
	 * Only values above their integer part get the configured fraction digits: 87.5 keeps them,
	 * 80.0 prints as "80". The zh-CN locale groups thousands with commas, e.g. 1234 prints as
	 * "1,234".
	 */
	private String formatDouble(double dValue){
		NumberFormat displayFormat = NumberFormat.getNumberInstance(
    			new Locale("zh","cn"));
		if (dValue>(int)dValue){
			displayFormat.setMinimumFractionDigits(LookFeelPreference.getFractionDigit());
			displayFormat.setMaximumFractionDigits(LookFeelPreference.getFractionDigit());
		}
		else{
			displayFormat.setMinimumFractionDigits(0);
			displayFormat.setMaximumFractionDigits(0);
		}
		return displayFormat.format(dValue);
	}

	/**
	 * Null prints as an empty string. Negatives are compared by their absolute value, so -2.5
	 * keeps its fraction digits and -3.0 prints as "-3".
	 */
	private String formatDouble(Double dValue){
		if (dValue==null) return "";
		NumberFormat displayFormat = NumberFormat.getNumberInstance(
    			new Locale("zh","cn"));
		double flgValue = dValue.doubleValue();
		double flgIntValue = dValue.intValue();
		if(dValue.doubleValue()<0){
			flgValue = -flgValue;
			flgIntValue = -flgIntValue;
		}
		if (flgValue>flgIntValue){
			displayFormat.setMinimumFractionDigits(LookFeelPreference.getFractionDigit());
			displayFormat.setMaximumFractionDigits(LookFeelPreference.getFractionDigit());
		}
		else{
			displayFormat.setMinimumFractionDigits(0);
			displayFormat.setMaximumFractionDigits(0);
		}
		return displayFormat.format(dValue.doubleValue());
	}

	/**
	 * The label goes into a barCode or productModelID column if either is visible and not last.
	 * Other non-last columns get a single space, and the last column always holds the discount
	 * text. With only one visible column, only the discount shows.
	 */
	private void processDiscountLine(String label, String discount,Integer padding, boolean topLine, boolean bottomLine,List newcolBeanList) throws Exception{
		handler.startElement("TableRow");
		if (padding != null)
			handler.element("Padding",padding.toString());
		for(int j=0;j<newcolBeanList.size();j++){
			ColumnBean b = (ColumnBean)newcolBeanList.get(j);
			if(j<(newcolBeanList.size()-1)){
				if (b.getColumnName().equals("barCode"))
					processCell("barCode",label,topLine,bottomLine);
				else if (b.getColumnName().equals("productModelID"))
					processCell("productModelID",label,topLine,bottomLine);
				else
					processCell(b.getColumnName()," ",topLine,bottomLine);
				
			}else
				processCell(b.getColumnName(),discount,topLine,bottomLine);
		}

		handler.endElement("TableRow");
	}

	/**
	 * Laid out like the discount row, except that the quantity column shows the quantity or a
	 * space. The last column holds the formatted value, or an empty string when the value is null.
	 * The total row passes topLine true, so its cells get a solid top border.
	 */
	private void processSumLine(String label,Integer quantity, Double value, Integer padding, boolean topLine, boolean bottomLine, List newcolBeanList) throws Exception{
		handler.startElement("TableRow");
		if (padding != null)
			handler.element("Padding",padding.toString());
		for(int j=0;j<newcolBeanList.size();j++){
			ColumnBean b = (ColumnBean)newcolBeanList.get(j);
			if(j<(newcolBeanList.size()-1)){
				if (b.getColumnName().equals("barCode"))
					processCell("barCode",label,topLine,bottomLine);
				else if (b.getColumnName().equals("productModelID"))
					processCell("productModelID",label,topLine,bottomLine);
				else if (b.getColumnName().equals("quantity")){
					if(quantity != null)
					    processCell("quantity",quantity.toString(),topLine,bottomLine);
					else
					    processCell("quantity"," ",topLine,bottomLine);
				}
				else
					processCell(b.getColumnName()," ",topLine,bottomLine);
				
			}	
			else
				processCell(b.getColumnName(),formatDouble(value),topLine,bottomLine);
		}

		handler.endElement("TableRow");
	}

	private void processCell(String col, String value, boolean topLine, boolean bottomLine) throws Exception{
		// A null value becomes an empty string, so every cell always has a value element.
		if(value == null)
			value = "";
		
		handler.startElement("TableCell");
		handler.element("columnName",col);
		handler.element("value",value);
		if (topLine)
			handler.element("topLine","solid");
		else
			handler.element("topLine","none");
		if (bottomLine)
			handler.element("bottomLine","solid");
		else
			handler.element("bottomLine","none");
		
		handler.endElement("TableCell");
	}

	/**
	 * Text is split on literal '$'. Even-indexed pieces are copied as they are, and odd-indexed
	 * pieces are variable names. For example, "No $ORDER_ID$ ok" gives ["No ", "ORDER_ID", " ok"]
	 * and is output with the order number in the middle.
	 */
	private String translate(String title) {
		if (title == null)
			return null;

		String[] fragments = title.split("[$]");

		// Text with no '$' is returned unchanged.
		if (fragments.length == 1)
			return title;

		boolean isLiteral = true;
		String translated = "";
		for (int i = 0; i < fragments.length; i++){
			if (isLiteral){
				isLiteral = false;
				translated += fragments[i];
			}
			else{
				isLiteral = true;
				// An unrecognised variable name gives null, which the concatenation writes as the
				// text "null".
				translated += getValueByVariable(fragments[i]);
			}
		}

		return translated;
	}

	/**
	 * Names match without regard to case. DATE and TIME format the current time when this runs,
	 * not a time stored on the order.
	 */
	private String getValueByVariable(String variable){
		if (variable == null)
			return null;

		Date now = new Date();
		if (variable.equalsIgnoreCase("ORDER_ID"))
			return m_order.getOrderNumber();
		else if (variable.equalsIgnoreCase("DATE")){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
			    new Locale("zh","cn"));
			return sdf.format(now);
		}
		else if (variable.equalsIgnoreCase("TIME")){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
			    new Locale("zh","cn"));
			return sdf.format(now);
		}
		else if (variable.equalsIgnoreCase("HELPER")){
			// HELPER gives both the handling person and the creator on one line, joined by the
			// fixed label.
			return m_order.getHandlePerson() + "    收银员:" + m_order.getCreator();
		}
		else if (variable.equalsIgnoreCase("SALES"))
			return m_order.getCreator();
		else if (variable.equalsIgnoreCase("METHOD"))
			return m_order.getPaymentMethod();
		else
			return null;
	}
		
	
	
}
