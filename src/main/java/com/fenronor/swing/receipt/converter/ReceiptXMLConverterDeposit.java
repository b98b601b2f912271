/*
 * Emits a receipt layout as element events through the inherited handler: a Table element holding
 * titles, paper and margin sizes, font and logo settings, header and footer lines, and numbered
 * statements. The layout comes from the config string parsed in setConfigStr. $NAME$ placeholders
 * in header and footer lines are filled from the map given to setInfo or from the current date and
 * time. Both setters must be called first, or parse returns without emitting anything.
 */
package com.fenronor.swing.receipt.converter;

import com.fenronor.swing.core.ui.beans.AppConfigParser;
import com.fenronor.swing.core.ui.beans.ReceiptBean;
import com.fenronor.swing.fop.AbstractObjectReader;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ReceiptXMLConverterDeposit extends AbstractObjectReader {
	private Map m_map = null;
	private ReceiptBean m_bean = null ;
	public void setInfo(Map info) {
		m_map = info;
	}
	public void setConfigStr(String config) throws Exception {
		m_bean =  AppConfigParser.parseReceiptConfig(config);
	}
	/**
	 * The given input is ignored, and the output depends only on the stored map and config.
	 */
	public void parse(InputSource input) throws IOException, SAXException {
		parse();
	}
	public void parse() {
		if (m_map == null || m_bean == null) {
			return ;
		}
		try {
			handler.startDocument();
			handler.startElement("Table");
			List titleList = m_bean.getTitleList() ;
			for (int i =0; i < titleList.size(); i++) { // 标题
				String title = (String)titleList.get(i);			
				generateLines("Title", title);		
			}

			generateLines("PaperWidth", m_bean.getPaperWidth() + "cm");
			// Paper height is optional and is written only when it is set and greater than zero.
			if (m_bean.getPaperHeight() != null) {
				double height = Double.parseDouble(m_bean.getPaperHeight()) ;
				if (height > 0) {
					generateLines("PaperHeight", m_bean.getPaperHeight() + "cm");	
				}
			}
			generateLines("Margin", m_bean.getMargin() + "cm");	
			double paperWidth = Double.parseDouble(m_bean.getPaperWidth());
			double margin = Double.parseDouble(m_bean.getMargin());
			// Usable width is the paper width minus a margin on each side, for example 8 - 2*0.5 =
			// 7.0cm.
			double useableWidth = paperWidth - 2*margin ;
			generateLines("UsableWidth", new Double(useableWidth).toString() + "cm");

			generateLines("TopMargin", m_bean.getTopMargin());
			generateLines("BottomMargin", m_bean.getBottomMargin());
			generateLines("TitleFontSize", m_bean.getTitleFontSize());
			generateLines("ContentFontSize", m_bean.getContentFontSize());
			generateLines("BottomFontSize", m_bean.getBottomFontSize());	
			generateLines("Logo", m_bean.getLogo());
			generateLines("LogoWidth", m_bean.getLogoWidth());
			generateLines("LogoHeight", m_bean.getLogoHeight());
			generateLines("TitleColWidth1", m_bean.getTitleColWidth1());
			generateLines("TitleColWidth2", m_bean.getTitleColWidth2());	
			generateLines("TitleColWidth3", m_bean.getTitleColWidth3());
			generateLines("TitleColWidth4", m_bean.getTitleColWidth4());	
			
			List topLineList = m_bean.getTopLineList() ;
			for (int i =0; i < topLineList.size(); i++) { // Top Line
				String line = (String)topLineList.get(i);			
				generateLines("TopLine", translate(line));		
			}
            List bottomLineList = m_bean.getBottomLineList() ;
			// Footer lines are emitted under the ThankYou element name after the same placeholder
			// substitution as header lines.
			for (int i =0; i < bottomLineList.size(); i++) { // Bottom Line
				String line = (String)bottomLineList.get(i);			
				generateLines("ThankYou", translate(line));		
			}
            List statmentList = m_bean.getStatementList() ;
			generateStatement(statmentList);
			
			handler.endElement("Table");
			handler.endDocument();

		} catch (Exception ex) {
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}

	}
    private void generateStatement(List list) throws Exception{
    	for (int i =0; i < list.size(); i++) {
    		String statement = (String)list.get(i) ;
    		handler.startElement("Statement");
    		handler.element("Sequence", new Integer(i+1).toString() + ".)");
    		handler.element("Words", insertSpace(statement, 15));
    		handler.endElement("Statement");
    	}
    }
    /**
     * Puts a U+2000 space after every full block of number characters so the text can break there.
     * With 32 characters and a block size of 15, this gives two blocks of 15, each followed by the
     * space, then the last 2 characters; a length of exactly 30 leaves a trailing space.
     */
    private String insertSpace(String text, int number) { // 插入空字符
    	StringBuffer buffer = new StringBuffer() ;
    	int len = text.length() ;
    	int num = len / number ;
    	for (int i =0; i < num; i++) {
    		buffer.append(text.substring(i*number, i*number + number));
    		buffer.append("\u2000") ;
    	}
    	buffer.append(text.substring(number*num));
    	return buffer.toString() ;
    }
	private void generateLines(String name, String content) throws Exception {
		handler.element(name, content);
	}

	
	private String translate(String title) {
		if (title == null) return null ;
		
		// Splitting on $ alternates literal and variable tokens. "Card $CARD_NUMBER$ ok" gives
		// "Card ", "CARD_NUMBER" and " ok", and only the middle token is replaced by its value. A
		// line with no $ comes back unchanged.
		String[] tokens = title.split("[$]") ;
		if (tokens.length == 1) {
			return title ;
		}
		boolean isLiteral = true ;
		String result = "" ;

		for (int i = 0; i < tokens.length; i++) {
			if (isLiteral) {
				isLiteral = false ;
				result = result +tokens[i] ;
			} else {
				isLiteral = true ;
				result =  result + getValueByVariable(tokens[i]) ;
			}
		}
		
		return result;
	}
	private String getValueByVariable(String variable) {
		if (variable == null)return null ;
		Date date = new Date();
		// DATE and TIME, in any letter case, give today's date as yyyy-MM-dd and the clock time as
		// HH:mm:ss.
		if (variable.equalsIgnoreCase("DATE")) {
			SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd", new Locale("zh","cn") ) ;
			return format1.format(date);		
		}
		if (variable.equalsIgnoreCase("TIME")) {
			SimpleDateFormat format2 = new SimpleDateFormat("HH:mm:ss", new Locale("zh","cn") ) ;
			return format2.format(date);
		}
		// Any other name is looked up in the info map. A missing key yields null, which the
		// concatenation in translate writes out as "null".
		return (String)m_map.get(variable) ;
	}
	
}
