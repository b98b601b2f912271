/*
 * Holds a name and value pair for a combo box entry; each setter passes the old and new value to
 * checkIsUpdated before storing.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.AbstractModel;

/**
* <p>Title: 下拉框所有数据类</p>
*/
public class ComboxValues extends AbstractModel{
	private static final long serialVersionUID = 1L;

	private String name = null;
	public void setName(String n){
		// This must run before the assignment, while name still holds the old value.
		checkIsUpdated(name, n);
		name = n;
	}
	public String getName(){
		return name;
	}

	private String value = null;
	public void setValue(String v){
		checkIsUpdated(value, v);
		value = v;
	}
	public String getValue(){
		return value;
	}
}
