/*
 * Holds the TableBeans parsed from one UpLoadList element; the parser appends them through
 * addTable, and toString prints a header and then each table.
 */
package com.fenronor.swing.common.platform.bean;

import java.util.ArrayList;
import java.util.List;

public class UploadListBean{
	private List tables = new ArrayList();
	public void addTable(TableBean table){
		tables.add(table);
	}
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
			// Appending the element itself prints "null" for a null entry, whereas the download
			// and big-data versions call toString and would throw.
			buf.append(tables.get(i)).append(newline);
		}
		return buf.toString();
	}
}
