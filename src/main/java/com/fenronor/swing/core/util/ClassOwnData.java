package com.fenronor.swing.core.util;

import com.fenronor.swing.common.model.AbstractModel;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What one Sumupable class shares among its rows: the detail model it sums up, the properties it
 * totals with their number type, and the names of its group columns.
 */
public class ClassOwnData {
	/**
	 * A detail row, whose property names label the columns of the sum-up rows.
	 */
	public AbstractModel m_defaultBase = null;

	/**
	 * property name -> Double.class, Integer.class or Long.class
	 */
	public Map sumPropMap = new LinkedHashMap();

	/**
	 * The names of the group columns are kept as given, and both start null until set.
	 */
	public String groupName = null;

	public String groupName2 = null;
}
