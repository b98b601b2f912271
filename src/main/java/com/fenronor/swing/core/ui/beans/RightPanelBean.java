/*
 * Holds only the class name of a right-hand panel.
 */
package com.fenronor.swing.core.ui.beans;

/**
 * A right panel bean
 */
public class RightPanelBean {
	private String m_className = null;	
	public String getClassName(){
		return m_className;
	}
	public void setClassName(String name){
		m_className=name;
	}
}
