/*
 * Holds the configuration of one panel: names, class, icon, help and tip text, travel policy and
 * window title, all kept as unparsed strings, plus a visible flag that starts as true.
 */
package com.fenronor.swing.core.ui.beans;

/**
 * a panel bean
 */
public class PanelBean {
    
    private String m_defaultInfo = null;	
	public void setDefaultInfo(String defaultInfo){
		this.m_defaultInfo=defaultInfo;
	}
	public String getDefaultInfo(){
		return m_defaultInfo;
	}

	private String m_helpURL = null;	
	public void setHelpURL(String helpURL){
		this.m_helpURL=helpURL;
	}
	public String getHelpURL(){
		return this.m_helpURL;
	}

	private String m_iconPath = null;	
	public void setIconPath(String iconPath){
		this.m_iconPath=iconPath;
	}
	public String getIconPath(){
		return this.m_iconPath;
	}

	private String m_name = null;	
	public void setName(String name){
		this.m_name=name;
	}
	public String getName(){
		return this.m_name;
	}

	private String m_panelClass = null;	
	public void setPanelClass(String panelClass){
		this.m_panelClass=panelClass;
	}
	public String getPanelClass(){
		return this.m_panelClass;
	}
	
	private String m_showName = null;
	public void setShowName(String showName){
		m_showName=showName;
	}
	public String getShowName(){
		return m_showName;
	}
	
	private String m_textTip = null;
	public void setTextTip(String textTip){
		m_textTip=textTip;
	}
	public String getTextTip(){
		return this.m_textTip;
	}
        
    private String m_travelPolicy = null;        
    public void setTravelPolicy(String policy){
        m_travelPolicy = policy;
    }
    public String getTravelPolicy(){
        return m_travelPolicy;
    }
    
    
	/**
	 * Starts as TRUE; the setter accepts any Boolean, including null.
	 */
	private Boolean m_visible = new Boolean(true);	
	public void setVisible(Boolean visible){
		this.m_visible=visible;
	}
	public Boolean getVisible(){
		return this.m_visible;
	}
	
    private String windowTitle = null;

	public String getWindowTitle(){
		return(this.windowTitle);
	}
	public void setWindowTitle(String windowTitle){
		this.windowTitle = windowTitle;
	}
    
}
