/*
 * Carries the LeftPane settings: the class to instantiate, a title and an icon path.
 */
package com.fenronor.swing.core.ui.beans;

import com.fenronor.swing.common.util.ResourceUtil;

public class LeftPanelBean
{
    public LeftPanelBean()
    {
    }

    private String m_className = null;
    private String m_title = null;
    private String m_leftPaneIcon = null; //左边功能面板的图


    public String  getLeftPaneIcon(){
      return m_leftPaneIcon;
    }

    public void setLeftPaneIcon(String str){
      this.m_leftPaneIcon = str;
    }


    public String getClassName()
    {
        return m_className;
    }

    public void setClassName(String name)
    {
        m_className = name;
    }

    /**
     * Unlike the tree beans, the title is stored raw and converted by ResourceUtil.convertString
     * on every read.
     */
    public String getTitle()
    {
      return ResourceUtil.convertString(this.m_title);
    }

    public void setTitle(String name)
    {
        m_title = name;
    }
}
