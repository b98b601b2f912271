/*
 * Holds one panel of the print layout: either a grid of rows of controls with column width
 * fractions, or a fixed spacer panel, plus optional font, padding, alignment and footer settings.
 * XMLConfigParser fills instances from the Panel element, and createDefault builds new ones. The
 * header property and headerList are linked: every setHeader call also appends its value to
 * headerList, so header keeps only the latest value while the list collects all of them in call
 * order.
 */
package com.fenronor.swing.printdesign.model;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: a panel XML configuration model class</p>
 * */
public class PanelBean 
{
    private String name;
    private String type;
    private boolean showGrid = true;
    private int columNum;
    private int rowNum;
    /**
     * Raw list of RowBean objects; the getter returns this same live instance and the setter
     * replaces it.
     */
    private List rowList = new ArrayList();
    private List headerList = new ArrayList();
    private Double header;
    private int spacing;
    /**
     * Defaults to false and footerHeight to "10mm"; the font, padding, alignment and decoration
     * fields below stay null until set.
     */
    private Boolean isFooter = new Boolean(false);
    private String footerHeight = "10mm";
    private Integer padding = null;
    private String fontName = null;
    private Integer fontSize = null;
    private String fontType = null;
    private String alignment = null;
    private String textDecoration = null;
    
    
    
    
    public String getAlignment() {
		return alignment;
	}

	public void setAlignment(String alignment) {
		this.alignment = alignment;
	}

	public String getFontName() {
		return fontName;
	}

	public void setFontName(String fontName) {
		this.fontName = fontName;
	}

	public Integer getFontSize() {
		return fontSize;
	}

	public void setFontSize(Integer fontSize) {
		this.fontSize = fontSize;
	}

	public String getFontType() {
		return fontType;
	}

	public void setFontType(String fontType) {
		this.fontType = fontType;
	}

	public String getTextDecoration() {
		return textDecoration;
	}

	public void setTextDecoration(String textDecoration) {
		this.textDecoration = textDecoration;
	}

	public Integer getPadding() {
		return padding;
	}

	public void setPadding(Integer padding) {
		this.padding = padding;
	}

	public String getFooterHeight() {
		return footerHeight;
	}

	public void setFooterHeight(String footerHeight) {
		this.footerHeight = footerHeight;
	}

	public Boolean getIsFooter() {
		return isFooter;
	}

	public void setIsFooter(Boolean isFooter) {
		this.isFooter = isFooter;
	}

	public boolean isShowGrid() {
		return showGrid;
	}

	public void setShowGrid(boolean showGrid) {
		this.showGrid = showGrid;
	}

	public String getName() 
    {
      return name;
    }

    public void setName(String name) 
    {
      this.name = name;
    }

    public String getType() 
    {
        return type;
    }

    public void setType(String type) 
    {
        this.type = type;
    }

    public void addRowBean(RowBean bean)
    {
        this.rowList.add(bean);
    }
    
    public Double getHeader() 
    {
        return header;
    }

    /**
     * Appends rather than replaces in headerList, so two calls with 0.5 leave header 0.5 and the
     * list [0.5, 0.5]; a null argument is appended too.
     */
    public void setHeader(Double header) 
    {
        this.header = header;
        
        this.headerList.add(this.header);
    }

    public int getColumNum() 
    {
       return columNum;
    }

    public void setColumNum(int columNum) 
    {
         this.columNum = columNum;
    }

    public int getRowNum() 
    {
        return rowNum;
    }

    public void setRowNum(int rowNum) 
    {
        this.rowNum = rowNum;
    }

    public List getRowList() 
    {
        return rowList;
    }

    public void setRowList(List rowList) 
    {
       this.rowList = rowList;
    }

    public List getHeaderList() 
    {
        return headerList;
    }

    /**
     * Replaces the list wholesale; later setHeader calls append to the new list.
     */
    public void setHeaderList(List headerList) 
    {
        this.headerList = headerList;
    }

    
    /**
     * Chooses the kind of panel by spacing alone: zero gives a grid panel, while any other value
     * gives a fixed panel with one header of 1.0 that ignores row, col and showGrid, leaving both
     * counts 0 and the grid flag at its default.
     */
    public static PanelBean createDefault(int row, int col, boolean showGrid, int spacing)
    {
      PanelBean bean = new PanelBean();
      
      bean.setSpacing(spacing);
      
      if( bean.getSpacing() == 0){
          bean.setRowNum(row);
          bean.setColumNum(col);
          bean.setShowGrid(showGrid);

          bean.setName("newDynamic");
          bean.setType("Dynamic");

          // Splits the width evenly: col 4 adds four headers of 0.25 to headerList, and col 0 adds
          // none.
          for( int i = 0 ; i < bean.columNum ; i++ ){
            bean.setHeader(new Double( 1.0 / bean.columNum ));
          }

          // Rows are numbered from 1, each filled with one default control per column.
          for( int i = 0 ; i < bean.rowNum ; i++ ){
              bean.addRowBean(RowBean.createDefault(i+1, bean.columNum));
          }
      }else{
          bean.setHeader(new Double(1.0));
          bean.setName("newSpacing");
          bean.setType("Fixed");
      }
      
      return bean;
    }

	public int getSpacing() {
		return spacing;
	}

	public void setSpacing(int spacing) {
		this.spacing = spacing;
	}
}
