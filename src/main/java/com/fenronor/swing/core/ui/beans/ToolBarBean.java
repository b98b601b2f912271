/*
 * Holds the ordered list of ActionBeans for one toolbar and builds it in getJToolBar. Each bean
 * becomes a separator, a named button or, for SXButtonBean entries, a button that appears only for
 * some panels. Named buttons are also collected into a name-to-button map that the returned
 * ToolBar uses to enable, disable or remove them later.
 */
package com.fenronor.swing.core.ui.beans;

import java.awt.Color;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JToolBar;

public class ToolBarBean  
{
	private String m_name=null;
	
	/**
	 * @param n The name to set.
	 */
	public void setName(String n) {
		this.m_name = n;
	}



	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return m_name;
	}



	private String m_blackList=null;
	
	
	/**
	 * @param l The blackList to set.
	 */
	public void setBlackList(String l) {
		this.m_blackList = l;
	}



	/**
	 * @return Returns the blackList.
	 */
	public String getBlackList() {
		return m_blackList;
	}



	/**
	 * Order of insertion through addActionBean is the order the buttons appear on the bar.
	 */
	private List m_actionList=new ArrayList();

	
	public ToolBarBean() {
		super();
		
	}
	
	public void addActionBean(ActionBean bean)
	{
		m_actionList.add(bean);
	}

	/**
	 * Builds a new bar and map on every call, with textTipMap giving tooltips by button name and
	 * panelName choosing which SXButtonBean entries are shown.
	 */
	public ToolBar getJToolBar(ActionListener action,Map textTipMap,String panelName)
	{
		Map btnMap=new HashMap();
		JToolBar toolBar=new JToolBar("");
		toolBar.setBackground(new Color(218,225,240));
		
		for(int i=0;i<m_actionList.size();i++)
		{
			ActionBean bean=(ActionBean)m_actionList.get(i);
			// SXButtonBean entries are handled first and never reach the name checks below.
			if(bean instanceof SXButtonBean)
			{
				SXButtonBean jsxBean=(SXButtonBean)bean;
				createJSXButton(jsxBean,toolBar,btnMap,action,panelName);
				
				continue;
			}
			String name=bean.getName();
			if(name==null)
				continue;
			// A bean named "seperator" in any letter case becomes a gap in the bar, not a button.
			if(name.equalsIgnoreCase("seperator"))
			{
				toolBar.addSeparator();
			}
			else
			{
				JButton btn=bean.creatJButton(action);
				// A name missing from textTipMap keeps whatever tooltip creatJButton set.
				String textTip=(String)textTipMap.get(name);
				if(textTip!=null)
					btn.setToolTipText(textTip);
				toolBar.add(btn);
				// If two beans share a name, both buttons stay on the bar but the map keeps only
				// the later one.
				btnMap.put(name,btn);
			}
		}
		return new ToolBar(toolBar,btnMap);
	}
	
	private void createJSXButton(SXButtonBean bean,JToolBar toolBar,Map btnMap,ActionListener action,String panelName)
	{
		// With no panel name, no SXButtonBean button is added at all.
		if(panelName==null)
			return;
		if(bean.isIncluded(panelName))
		{
			// These buttons go on the bar but not into btnMap, so the ToolBar methods cannot find
			// them by name.
			JButton btn=bean.createJSXButton(action);
			toolBar.add(btn);
		}
	}
	
}
