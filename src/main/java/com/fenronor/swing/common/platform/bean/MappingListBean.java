/*
 * Collects the JavaClassName strings of one MappingList element; BeanParser's call-method rule
 * appends each element's text through addJavaClassName. getJavaClassNames returns the live list,
 * and toString prints one name per line.
 */
package com.fenronor.swing.common.platform.bean;

import java.util.ArrayList;
import java.util.List;

public class MappingListBean{
	private List javaClassNames;
	public MappingListBean(){
		javaClassNames = new ArrayList();
	}
	public void addJavaClassName(String name){
		javaClassNames.add(name);
	}
	public List getJavaClassNames() {
		return javaClassNames;
	}

	public void setJavaClassNames(List javaClassNames) {
		this.javaClassNames = javaClassNames;
	}	
	public String toString(){
		StringBuffer buf = new StringBuffer();
		String newline = System.getProperty("line.separator");
		for(int i=0;i<javaClassNames.size();i++){
			buf.append(javaClassNames.get(i).toString()).append(newline);
		}
		return buf.toString();
	}
}
