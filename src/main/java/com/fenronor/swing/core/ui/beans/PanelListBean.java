/*
 * Groups the panel beans of one plugin with its main panel class name and a list of toolbar beans.
 * getToolBarBeanList picks the toolbar beans that apply to one panel.
 */
package com.fenronor.swing.core.ui.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * A panel list bean
 */
public class PanelListBean {
	
	private List m_list = new ArrayList();	
	/**
	 * Returns the list field itself, so changes a caller makes show up in this bean.
	 */
	public List getPanelList(){
		return m_list;
	}
	public void addPanel(PanelBean bean){
		m_list.add(bean);
	}	
	
	
	private String m_pluginMainPanelClassName = null;	
	public void setMainPanelClassName(String name){
		m_pluginMainPanelClassName=name;
	}
	public String getMainPanelClassName(){
		return m_pluginMainPanelClassName;
	}
	
	private List m_toolBarBeanList = new ArrayList();
	public void addToolBarBean(ToolBarBean bean){
	    m_toolBarBeanList.add(bean);
	}
	
	/**
	 * Builds a new list on each call. A bean with no name is kept unless panelName occurs anywhere
	 * in its blacklist string, which is a substring test: "Sale" also matches a blacklist of
	 * "SaleReturn". A named bean is kept when panelName is one comma-separated entry of the name.
	 * For example, name "a,b" with panel "b" gives ",a,b," containing ",b,". That test is
	 * case-sensitive; the last test accepts a whole-name match in any case.
	 */
	public List getToolBarBeanList(String panelName){
	    List returnList = new ArrayList();
	    for(int i=0;i<m_toolBarBeanList.size();i++){
	        ToolBarBean bean = (ToolBarBean)m_toolBarBeanList.get(i);
	        if(bean.getName()==null){
	        String blackList = bean.getBlackList();
	        if(blackList==null || blackList.lastIndexOf(panelName)<0){
	            returnList.add(bean);    
	        }}else
	        if(("," + bean.getName() + ",").indexOf("," + panelName + ",")>=0){
	            returnList.add(bean);    
	        }else if(("," + bean.getName() + ",").indexOf("," + panelName + ",")>=0){
	            returnList.add(bean);    
	        }else
	        if(panelName.equalsIgnoreCase(bean.getName())){
	            returnList.add(bean);    
	        }
	    }
	    return returnList;
	}
}
