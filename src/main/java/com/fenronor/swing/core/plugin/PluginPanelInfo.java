/*
 * Holds a plugin panel's name, display name, icon path and tooltip text.
 */
package com.fenronor.swing.core.plugin;

import com.fenronor.swing.common.util.ResourceUtil;

import java.awt.Image;

import javax.swing.ImageIcon;

/**
 * Plugin panel信息
 */
public class PluginPanelInfo {
	private String m_panelName = null;
	private String m_panelShowName = null;
	private String m_iconPath = null;
	private String m_textTip = null;

	public PluginPanelInfo(){

	}

	public void setPanelName(String name){
		m_panelName = name;
	}

	public String getPanelName(){
		return m_panelName ;
	}

	public void setPanelShowName(String name){
		m_panelShowName = name;
	}

	public String getPanelShowName(){
		return m_panelShowName;
	}

	public void setIconPath(String path){
		m_iconPath = path;
	}

	/**
	 * The icon and the image are both requested from ResourceUtil with the stored path on every
	 * call; this class keeps neither.
	 */
	public ImageIcon getIcon(){
		return ResourceUtil.getIcon(m_iconPath);
	}
	
	public Image getImage(){
		return ResourceUtil.getImage(m_iconPath);
	}

	public void setTextTip(String tip){
		m_textTip = tip;
	}

	public String getTextTip(){
		return m_textTip;
	}

}
