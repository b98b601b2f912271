/*
 * Describes one plugin: display and internal names, class, resource loader, tip text, a visible
 * flag, and two icon paths. Both icon setters insert the look-and-feel resource prefix into the
 * path as they store it.
 */
package com.fenronor.swing.core.ui.beans;

import com.fenronor.swing.common.ui.LookFeelPreference;

/**
 * A plugin bean
 */
public class PluginBean {
    /**
     * Starts as TRUE; nothing in this class reads it.
     */
    private Boolean visable = new Boolean(true);

    public void setVisable(Boolean visable) {
        this.visable = visable;
    }

    public Boolean getVisable() {
        return(this.visable);
    }
	private String m_showname=null;
	private String m_name=null;
	private String m_className=null;
	private String m_iconPath=null;
	private String m_barIconPath=null;
	private String m_pluginResourceLoader=null;
    private String m_textTip = null;

    public String getTextTip() {
        return(this.m_textTip);
    }

    public void setTextTip(String textTip) {
        this.m_textTip = textTip;
    }


	/**
	 * Stores the path with the resource prefix already inserted, so the getter returns the changed
	 * path, not the value passed in.
	 */
	public void setBarIconpath(String path){
		m_barIconPath = getTranslatedStr(path);
	}
	public String getBarIconpath(){
		return m_barIconPath;
	}

	public void setShowname(String name){
		m_showname = name;
	}
	public String getShowname(){
		return m_showname;
	}
	
	public void setName(String name){
		m_name = name;
	}
	public String getName(){
		return m_name;
	}
	
	public void setIconpath(String path){
		m_iconPath = getTranslatedStr(path);
	}
	public String getIconpath(){
		return m_iconPath;
	}
	
	public void setClassname(String name){
		m_className=name;
	}
	public String getClassname(){
		return m_className;
	}
	
	public void setPluginResourceLoader(String name){
		m_pluginResourceLoader=name;
	}
	public String getPluginResourceLoader(){
		return m_pluginResourceLoader;
	}
	
	/**
	 * Puts the prefix just after the first slash, or in front when there is no slash. With a
	 * prefix P, "icons/a.png" becomes "icons/Pa.png" and "a.png" becomes "Pa.png". The prefix is
	 * read when the setter is called, and a null path fails on indexOf.
	 */
	private String getTranslatedStr(String str){
	    int index = str.indexOf('/');
	    if(index<0){
	        return LookFeelPreference.getResourcePrexBig() + str;    
	    }else{
	        return str.substring(0,index+1) +
	        		LookFeelPreference.getResourcePrexBig() +
	        		str.substring(index+1);
	    }
	}
	
}
