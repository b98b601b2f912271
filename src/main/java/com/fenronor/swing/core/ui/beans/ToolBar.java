/*
 * Wraps a built JToolBar together with a map from button name to JButton, so buttons can be found
 * by name later. Enabling, disabling and removing buttons all go through that map, and removal
 * also takes the button off the bar itself.
 */
package com.fenronor.swing.core.ui.beans;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JToolBar;

public class ToolBar 
{
// Map<String btnName,JButton> 
private Map m_btnMap=null;
private JToolBar m_toolBar=null;

public ToolBar(JToolBar bar,Map map) 
{
	super();
	m_toolBar=bar;
	m_btnMap=map;
}
public JToolBar getJToolBar()
{
	return m_toolBar;
}
/**
 * 启用或禁用某个按钮
 * @param btnName
 * @param enabled
 */
public void setBtnEnabledByName(String btnName,boolean enabled)
{
	// An unknown name finds no button and is ignored.
	JButton btn=(JButton)m_btnMap.get(btnName);
	if(btn!=null)
		btn.setEnabled(enabled);
}
/**
 * 启用或禁用所有的按钮（名称中含 "_on" 的按钮除外）
 * @param enabled
 */
public void setAllBtnEnabled(boolean enabled)
{
	// Copies the key set so the map can be read while the names are walked; the order follows the
	// map's own key order.
	java.util.List list=new ArrayList(m_btnMap.keySet());
	for(int i=0;i<list.size();i++)
	{
		String name=(String)list.get(i);
		// Any name containing "_on" anywhere, such as "btn_on_top", keeps its current state.
		if(name.indexOf("_on")>=0)
			continue;
		JButton btn=(JButton)m_btnMap.get(name);
		btn.setEnabled(enabled);
	}
}
/**
 * 从工具条删除一个按钮 ,如果在Map中和在UI中都删除。
 * @param name
 */
public void removeBtnByName(String name)
{
	JButton btn=(JButton)m_btnMap.get(name);
	if(btn!=null)
	{
		// Removes the button from the bar before the map, so the two stay in step; a name not in
		// the map changes neither.
		m_toolBar.remove(btn);
		m_btnMap.remove(name);
	}
}
public String toString()
{
	if(m_btnMap!=null)
		return m_btnMap.toString();
	else
		return "NO BUTTons";
}
}
