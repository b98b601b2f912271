/*
 * Describes a toolbar button with an optional drop-down menu and decides which panels show it.
 * createJSXButton builds the button and, if there are item beans, a popup made from them.
 * isIncluded checks a panel name against a comma-separated blacklist or, if there is none, a
 * comma-separated name list.
 */
package com.fenronor.swing.core.ui.beans;

import com.fenronor.swing.common.ui.JSxButton;
import com.fenronor.swing.common.util.ResourceUtil;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JPopupMenu;

import org.apache.log4j.Logger;

/**
 * Extends ActionBean; the fields here add the name, icon, blacklist and drop-down items.
 */
public class SXButtonBean extends com.fenronor.swing.core.ui.beans.ActionBean {
    private static Logger m_logger = Logger.getLogger(SXButtonBean.class);
    
    private String m_name;

    private String m_showName;

    private String m_icon;

    private String m_blackList;

    /**
     * Drop-down entries in the order added; the constructor creates it, so it is never null unless
     * a subclass changes it.
     */
    private List m_sxItemBeans;

    public SXButtonBean() {
        super();
        m_sxItemBeans = new ArrayList();
    }

    public String getIcon() {
        return (this.m_icon);
    }

    public void setIcon(String icon) {
        this.m_icon = icon;
    }

    public String getName() {
        return (this.m_name);
    }

    public void setName(String name) {
        this.m_name = name;
    }

    public String getShowName() {
        return (this.m_showName);
    }

    public void setShowName(String showName) {
        this.m_showName = showName;
    }

    public String getBlackList() {
        return (this.m_blackList);
    }

    public void setBlackList(String blackList) {
        this.m_blackList = blackList;
    }

    public void addSXItemBean(SXMenuItemBean bean) {
        m_sxItemBeans.add(bean);
    }

    public List getSXItemBeanList() {
        return (m_sxItemBeans);
    }

    /**
     * Every built button is transparent and takes its icon from ResourceUtil. Items named
     * "seperator" in any case become separators, items with a null name are skipped, and every
     * other item becomes a menu item wired to the given listener. A popup is attached only when at
     * least one item bean exists.
     */
    public JButton createJSXButton(ActionListener action) {
        JSxButton sxButton = new JSxButton();
        sxButton.setName(this.getName());
        sxButton.setIcon(ResourceUtil.getIcon(this.getIcon()));
        sxButton.setOpaque(false);
        if (m_sxItemBeans != null && m_sxItemBeans.size() > 0) {
            JPopupMenu popup = new JPopupMenu();
            for (int i = 0; i < m_sxItemBeans.size(); i++) {
                SXMenuItemBean bean = (SXMenuItemBean) m_sxItemBeans.get(i);
                String name = bean.getName();
                if (name != null) {
                	 if(name.equalsIgnoreCase("seperator")){
                		 popup.addSeparator();
                     }
                	 else{
                	 	popup.add(bean.createMenuItem(action));                		 
                	 }
                }
            }
            sxButton.setDropDownMenu(popup);
            return sxButton;
        }
        return sxButton;
    }

    /**
     * A non-blank blacklist takes priority and the name list is then ignored; with both blank the
     * button shows on every panel. For example, blacklist "a,b" with panel "B" gives false, and
     * name "a,b" with panel "c" also gives false.
     */
    public boolean isIncluded(String panelName) {
        boolean isInclued = false;

        if (m_blackList != null && m_blackList.trim().length() > 0) {
            isInclued = !isInBlackList(panelName);
        } else if (m_name != null && m_name.trim().length() != 0) {
            isInclued = isInName(panelName);
        } else {// both are empty, return true;
            isInclued = true;
        }
        m_logger.debug("panelName=" + panelName + " included:" + isInclued);
        return isInclued;
    }

    /**
     * Tokens are not trimmed, so "a, b" holds " b" and does not match "b"; the test ignores case.
     */
    private boolean isInBlackList(String panelName) {
        boolean isInBlackList = false;
        StringTokenizer tokenizer = new StringTokenizer(m_blackList, ",");
        while (tokenizer.hasMoreTokens()) {
            String panel = tokenizer.nextToken();
            if (panel.equalsIgnoreCase(panelName)) {
                isInBlackList = true;
                break;
            }
        }
        m_logger.debug("panelName=" + panelName + " isInBlackList:" + isInBlackList + "[blacklist:" + m_blackList + "]");
        return isInBlackList;
    }

    /**
     * Matches the same way as the blacklist, one comma-separated token at a time, ignoring case
     * but not spaces.
     */
    private boolean isInName(String panelName) {
        boolean isInName = false;
        StringTokenizer tokenizer = new StringTokenizer(m_name, ",");
        while (tokenizer.hasMoreTokens()) {
            String panel = tokenizer.nextToken();
            if (panel.equalsIgnoreCase(panelName)) {
                isInName = true;
                break;
            }
        }
        m_logger.debug("panelName=" + panelName + " isInName:" + isInName);
        return isInName;
    }
}
