/*
 * Describes one branch of the dynamic tree: an icon path, resolved to an Icon on each getIcon
 * call, and a display name.
 */
package com.fenronor.swing.core.ui.beans;

import com.fenronor.swing.common.util.ResourceUtil;

import javax.swing.Icon;

public class DynamicTreeBranchBean {
    private String m_iconPath = null;
    private String m_showName = null;
    public DynamicTreeBranchBean()
    {
    }
    
    public Icon getIcon(){
        return ResourceUtil.getIcon(m_iconPath);
    }
    public String getIconPath(){
        return m_iconPath;
    }
    public void setIconPath(String str){
        this.m_iconPath = str;
    }
    
    public String getShowName(){
        
        return  m_showName;
    }
    /**
     * The show name is converted when set, not when read.
     */
    public void setShowName(String str){
        m_showName = ResourceUtil.convertString(str);
    }
}
