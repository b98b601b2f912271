/*
 * Holds the TableBeans parsed from one BigDataList element; the parser appends them through
 * addTable in document order, and toString lists them under a header.
 */
package com.fenronor.swing.common.platform.bean;

import java.util.ArrayList;
import java.util.List;

public class BigDataListBean{
	public void addTable(TableBean table){
		tables.add(table);
	}
	private List tables = new ArrayList();
	public List getTables() {
		return tables;
	}

	public void setTables(List tables) {
		this.tables = tables;
	}
	public String toString(){
		StringBuffer buf = new StringBuffer();
		String newline = System.getProperty("line.separator");
		buf.append("+++++Tables++++++").append(newline);
		for(int i=0;i<tables.size();i++){
			buf.append(tables.get(i).toString()).append(newline);
		}
		return buf.toString();
	}
}
