/*
 * Root of a parsed print layout: the ordered list of panels plus page settings such as panel
 * width, paper type and size, the four margins and an apply type. XMLConfigParser creates it from
 * the PanelList element and adds each parsed PanelBean through addPanelBean, in document order.
 */
package com.fenronor.swing.printdesign.model;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: a panel list XML configuration model class</p>
 * */
public class PanelListBean {

    
    /**
     * Raw list of PanelBean objects; getPanelList returns this same instance, so changes made
     * through it change the bean.
     */
    private List panelList = new ArrayList();
    
    private int panelWidth;
    
    private String paperType = null;
    
    private int paperWidth;
    
    private int paperHight;
    
    private int topMargin;
    
    private int bottomMargin;
    
    private int leftMargin;
    
    private int rightMargin;
    
    /**
     * Text settings stay null and numeric ones 0 until a setter runs, so an element missing from
     * the XML leaves these defaults in place.
     */
    private String applyType = null;
    
    
    public String getApplyType() {
		return applyType;
	}

	public void setApplyType(String applyType) {
		this.applyType = applyType;
	}

	public int getPaperHight() {
		return paperHight;
	}

	public void setPaperHight(int paperHight) {
		this.paperHight = paperHight;
	}

	public int getPaperWidth() {
		return paperWidth;
	}

	public void setPaperWidth(int paperWidht) {
		this.paperWidth = paperWidht;
	}

	public void addPanelBean(PanelBean bean){
        panelList.add(bean);
    }
    
    public List getPanelList() {
      return panelList;
    }

    public void setPanelList(List panelList) {
      this.panelList = panelList;
    }

    public int getPanelWidth() {
      return panelWidth;
    }

    public void setPanelWidth(int panelWidth) {
      this.panelWidth = panelWidth;
    }

    public int getBottomMargin() {
      return bottomMargin;
    }

    public void setBottomMargin(int bottomMargin) {
      this.bottomMargin = bottomMargin;
    }

    public int getLeftMargin() {
      return leftMargin;
    }

    public void setLeftMargin(int leftMargin) {
      this.leftMargin = leftMargin;
    }

    public int getRightMargin() {
      return rightMargin;
    }

    public void setRightMargin(int rightMargin) {
      this.rightMargin = rightMargin;
    }

    public int getTopMargin() {
      return topMargin;
    }

    public void setTopMargin(int topMargin) {
      this.topMargin = topMargin;
    }

    public String getPaperType() {
      return paperType;
    }

    public void setPaperType(String paperType) {
      this.paperType = paperType;
    }

	
}
