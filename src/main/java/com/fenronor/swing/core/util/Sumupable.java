package com.fenronor.swing.core.util;

import com.fenronor.swing.core.datasource.reuse.ProductModelBase;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A row that sums up a group of detail rows. Each subclass registers, once, in its constructor
 * which properties of the detail rows it totals (see ClassOwnData); groupRows builds one such row
 * per group, and computePercent sets each total's share in its "...Percent" property.
 */
public class Sumupable extends ProductModelBase {
	private static final long serialVersionUID = 1L;

	/**
	 * Keyed by the runtime row class, so each subclass gets its own ClassOwnData. Being static, it
	 * is shared by every instance of that class.
	 */
	private static Map m_classDataMap = new HashMap();

	/**
	 * The detail rows this row sums up.
	 */
	protected List detailRowList = null;

	private Object m_groupValue = null;

	private Object m_groupValue2 = null;

	/**
	 * The data shared by all rows of this class; with create, made when there is none yet.
	 */
	protected ClassOwnData getChildClassPrivate(boolean create) {
		ClassOwnData data = (ClassOwnData) m_classDataMap.get(getClass());
		if (data == null && create) {
			data = new ClassOwnData();
			m_classDataMap.put(getClass(), data);
		}
		return data;
	}

	/**
	 * Names the group column of this class's rows.
	 */
	public void setGroupName(String name) {
		// Group names belong to the class, not this row. Setting them on any instance renames the
		// columns for all rows of that class.
		ClassOwnData data = getChildClassPrivate(true);
		data.groupName = name;
		// This clears a second name left over from an earlier two-name call.
		data.groupName2 = null;
	}

	/**
	 * Names the two group columns of this class's rows.
	 */
	public void setGroupName(String name, String name2) {
		ClassOwnData data = getChildClassPrivate(true);
		data.groupName = name;
		data.groupName2 = name2;
	}

	/**
	 * The value the detail rows of this row share.
	 */
	public Object getGroupValue() {
		return m_groupValue;
	}

	public Object getGroupValue2() {
		return m_groupValue2;
	}

	/**
	 * The group columns take the group names; other properties the names of the detail model.
	 */
	public String getPropMappingName(String propName) {
		ClassOwnData data = getChildClassPrivate(false);
		if (data != null) {
			// Group names take precedence over the names of the default base object.
			if ("groupValue".equals(propName) && data.groupName != null) {
				return data.groupName;
			}
			if ("groupValue2".equals(propName) && data.groupName2 != null) {
				return data.groupName2;
			}
			if (data.m_defaultBase != null) {
				String name = data.m_defaultBase.getPropMappingName(propName);
				if (name != null) {
					return name;
				}
			}
		}
		return super.getPropMappingName(propName);
	}

	/**
	 * One row of sumRowClass for each value of groupProp in rows, in the order the values first
	 * come.
	 */
	public static List groupRows(Class sumRowClass, String groupProp, List rows) {
		return groupRows2(sumRowClass, groupProp, null, rows);
	}

	/**
	 * One row of sumRowClass for each pair of values of groupProp and groupProp2 in rows; without
	 * groupProp2, for each value of groupProp.
	 */
	public static List groupRows2(Class sumRowClass, String groupProp, String groupProp2, List rows) {
		// LinkedHashMap keeps the groups in the order their first row appears.
		Map groups = new LinkedHashMap();
		for (int i = 0; i < rows.size(); i++) {
			Object row = rows.get(i);
			Object value = getValue(row, groupProp);
			Object value2 = groupProp2 == null ? null : getValue(row, groupProp2);
			// The key is a two-element list, and List.equals compares elements, so rows with equal
			// values share one sum row. A null value forms its own group. Without groupProp2 the
			// second element is always null.
			List key = new ArrayList();
			key.add(value);
			key.add(value2);
			Sumupable sum = (Sumupable) groups.get(key);
			if (sum == null) {
				try {
					// The subclass needs a public no-argument constructor. That constructor
					// registers sumPropMap on first use, so the class data exists for the totals
					// loop below.
					sum = (Sumupable) sumRowClass.newInstance();
				} catch (Exception ex) {
					throw new RuntimeException(ex);
				}
				sum.setGroupByRow(true);
				sum.m_groupValue = value;
				sum.m_groupValue2 = value2;
				sum.detailRowList = new ArrayList();
				groups.put(key, sum);
			}
			sum.detailRowList.add(row);
		}
		List result = new ArrayList(groups.values());
		for (int i = 0; i < result.size(); i++) {
			Sumupable sum = (Sumupable) result.get(i);
			ClassOwnData data = sum.getChildClassPrivate(false);
			// A class that never registered data yields sum rows without totals.
			if (data == null) {
				continue;
			}
			Iterator it = data.sumPropMap.keySet().iterator();
			while (it.hasNext()) {
				String prop = (String) it.next();
				// Null values are skipped, so a group whose values are all null gets 0, not null.
				double total = 0;
				for (int j = 0; j < sum.detailRowList.size(); j++) {
					// The getter must return a Number, or the cast throws ClassCastException.
					Number n = (Number) getValue(sum.detailRowList.get(j), prop);
					if (n != null) {
						total += n.doubleValue();
					}
				}
				Class type = (Class) data.sumPropMap.get(prop);
				// The double total is converted to the registered type, e.g. 1.4 + 2.3 = 3.7
				// becomes Integer 4. The setter must take exactly that type.
				setValue(sum, prop, type, toType(type, total));
			}
		}
		return result;
	}

	/**
	 * Sets on each row, for each total, its share of that total over all rows, in the
	 * "...Percent" property where the row has one.
	 */
	public static void computePercent(List rows) {
		if (rows == null || rows.size() == 0) {
			return;
		}
		// The class data comes from the first row only, so all rows are expected to share its
		// class.
		ClassOwnData data = ((Sumupable) rows.get(0)).getChildClassPrivate(false);
		if (data == null) {
			return;
		}
		Iterator it = data.sumPropMap.keySet().iterator();
		while (it.hasNext()) {
			String prop = (String) it.next();
			double total = 0;
			for (int i = 0; i < rows.size(); i++) {
				Number n = (Number) getValue(rows.get(i), prop);
				if (n != null) {
					total += n.doubleValue();
				}
			}
			for (int i = 0; i < rows.size(); i++) {
				Object row = rows.get(i);
				Number n = (Number) getValue(row, prop);
				// Each share is value / column total, e.g. values 30 and 70 give 0.3 and 0.7. A
				// zero total gives null on every row.
				Double percent = (total == 0 || n == null) ? null : new Double(n.doubleValue() / total);
				// Rows without a Double setter for the Percent property are left unchanged.
				if (hasSetter(row, prop + "Percent")) {
					setValue(row, prop + "Percent", Double.class, percent);
				}
			}
		}
	}

	private static Object toType(Class type, double value) {
		if (Integer.class.equals(type)) {
			// Math.round rounds half up: 2.5 gives 3 and -2.5 gives -2.
			return new Integer((int) Math.round(value));
		}
		if (Long.class.equals(type)) {
			return new Long(Math.round(value));
		}
		return new Double(value);
	}

	private static String cap(String prop) {
		// Only the first letter is upper-cased, so "amount" becomes "Amount". An empty name throws
		// StringIndexOutOfBoundsException.
		return Character.toUpperCase(prop.charAt(0)) + prop.substring(1);
	}

	private static boolean hasSetter(Object obj, String prop) {
		try {
			// Only a public setter whose parameter is exactly Double counts. A setter taking
			// primitive double is not found.
			obj.getClass().getMethod("set" + cap(prop), new Class[] { Double.class });
			return true;
		} catch (NoSuchMethodException ex) {
			return false;
		}
	}

	private static Object getValue(Object obj, String prop) {
		try {
			// getMethod sees public methods only. Any failure, including a missing getter, is
			// rethrown unchecked.
			Method m = obj.getClass().getMethod("get" + cap(prop), new Class[0]);
			return m.invoke(obj, new Object[0]);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	private static void setValue(Object obj, String prop, Class type, Object value) {
		try {
			Method m = obj.getClass().getMethod("set" + cap(prop), new Class[] { type });
			m.invoke(obj, new Object[] { value });
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}
}
