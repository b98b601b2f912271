/*
 * Holds the layout of a printed receipt: repeated text lines for the top, title, bottom and
 * statement sections, column beans, and page, margin, font, logo and title-column sizes. Each text
 * setter converts its line through ResourceUtil and appends it to that section's list, so calling
 * it several times builds up the section. All sizes and flags are kept as unparsed strings for the
 * printing code to read.
 */
package com.fenronor.swing.core.ui.beans;

import com.fenronor.swing.common.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A receipt printing bean
 */
public class ReceiptBean {
	
    private List m_topLineList = new ArrayList();
    private String m_topLine = null;

    /**
     * Each call appends a new line instead of replacing the old one, so two calls give a two-line
     * section. The single-value getter returns only the last line set, and the list holds them all
     * in call order.
     */
    public void setTopLine(String line){
        String aLine = ResourceUtil.convertString(line);
        this.m_topLine=aLine;
        m_topLineList.add(aLine);
    }
    public String getTopLine(){
        return this.m_topLine;
    }    
    /**
     * Returns the list itself, not a copy.
     */
    public List getTopLineList(){
        return m_topLineList;
    }
    
    private List m_titleList = new ArrayList();
    private String m_title = null;

    /**
     * Title lines build up like top lines: each converted line is appended, and getTitle returns
     * the latest one.
     */
    public void setTitle(String line){
        String aLine = ResourceUtil.convertString(line);
        this.m_title=aLine;    
        m_titleList.add(aLine);
    }
    public String getTitle(){
        return this.m_title;
    }
    public List getTitleList(){
        return m_titleList;
    }
    
    /**
     * Column definitions in the order added; the printing code is expected to lay them out in that
     * order.
     */
    private List m_columBeanList = new ArrayList();
    public void addColumnBean(ColumnBean bean){
        m_columBeanList.add(bean);
    }
    public List getColumnBeanList(){
        return m_columBeanList;
    }
    
    private List m_bottomLineList = new ArrayList();
    private String m_bottomLine = null;

    /**
     * Bottom lines build up the same way, one entry per call.
     */
    public void setBottomLine(String line){
        String aLine = ResourceUtil.convertString(line);
        this.m_bottomLine=aLine;
        m_bottomLineList.add(aLine);
    }
    public String getBottomLine(){
        return this.m_bottomLine;
    }
    public List getBottomLineList(){
        return m_bottomLineList;
    }
    
    private List m_statementList = new ArrayList();
    private String m_statement = null;

    /**
     * Statement lines build up the same way, one entry per call.
     */
    public void setStatement(String line){
        String aLine = ResourceUtil.convertString(line);
        this.m_statement=aLine;    
        m_statementList.add(aLine);
    }
    public String getStatement(){
        return this.m_statement;
    }
    public List getStatementList(){
        return m_statementList;
    }
    
    //page format
    private String paperWidth = null;
    /**
     * Stored as text with no unit or range check; whoever reads it has to parse it.
     */
    public void setPaperWidth(String line){
        paperWidth = line;
    }
    public String getPaperWidth(){
        return paperWidth;
    }
 
    //page format
    private String paperHeight = null;
    public String getPaperHeight() {
        return(this.paperHeight);
    }

    public void setPaperHeight(String paperHeight) {
        this.paperHeight = paperHeight;
    }
    
    
    //page format
    private String margin = null;
    public void setMargin(String line){
        margin = line;
    }
    public String getMargin(){
        return margin;
    }
    
    //layout
    private String titleFontSize = null;
    private String contentFontSize = null;
    private String bottomFontSize = null;
    public String getBottomFontSize() {
        return(this.bottomFontSize);
    }

    public void setBottomFontSize(String bottomFontSize) {
        this.bottomFontSize = bottomFontSize;
    }

    public String getContentFontSize() {
        return(this.contentFontSize);
    }

    public void setContentFontSize(String contentFontSize) {
        this.contentFontSize = contentFontSize;
    }

    public String getTitleFontSize() {
        return titleFontSize;
    }

    public void setTitleFontSize(String titleFontSize) {
        this.titleFontSize = titleFontSize;
    }
    
    //layout
    private String topMargin = null;
    private String bottomMargin = null;
    public String getBottomMargin() {
        return bottomMargin;
    }

    public void setBottomMargin(String bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    public String getTopMargin() {
        return topMargin;
    }

    public void setTopMargin(String topMargin) {
        this.topMargin = topMargin;
    }
    
    /**
     * A boolean kept as the string "false" by default, not a Boolean, so readers compare the text.
     */
    private String nameSameLine = "false";
    public String getNameSameLine() {
        return nameSameLine;
    }

    public void setNameSameLine(String nameSameLine) {
        this.nameSameLine = nameSameLine;
    }
    
    /**
     * Also a text flag that starts as "false".
     */
    private String showVipInfo = "false";
    public String getShowVipInfo() {
        return showVipInfo;
    }

    public void setShowVipInfo(String showVipInfo) {
        this.showVipInfo = showVipInfo;
    }
    
    /**
     * Logo reference and size, all null until set; nothing here checks that width and height are
     * set along with the logo.
     */
    private String logo=null;
    private String logoWidth=null;
    private String logoHeight=null;
    public String getLogo() {
        return(this.logo);
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getLogoHeight() {
        return(this.logoHeight);
    }

    public void setLogoHeight(String logoHeight) {
        this.logoHeight = logoHeight;
    }

    public String getLogoWidth() {
        return(this.logoWidth);
    }

    public void setLogoWidth(String logoWidth) {
        this.logoWidth = logoWidth;
    }
	public String getTitleColWidth1() {
		return(this.titleColWidth1);
	}

	public void setTitleColWidth1(String titleColWidth1) {
		this.titleColWidth1 = titleColWidth1;
	}
	public String getTitleColWidth2() {
		return(this.titleColWidth2);
	}

	public void setTitleColWidth2(String titleColWidth2) {
		this.titleColWidth2 = titleColWidth2;
	}
	public String getTitleColWidth3() {
		return(this.titleColWidth3);
	}

	public void setTitleColWidth3(String titleColWidth3) {
		this.titleColWidth3 = titleColWidth3;
	}
	public String getTitleColWidth4() {
		return(this.titleColWidth4);
	}

	public void setTitleColWidth4(String titleColWidth4) {
		this.titleColWidth4 = titleColWidth4;
	}

    /**
     * The four title column widths used by the getters above; they stay null until set.
     */
    private String titleColWidth1 = null;
    private String titleColWidth2 = null;
    private String titleColWidth3 = null;
    private String titleColWidth4 = null;
}
