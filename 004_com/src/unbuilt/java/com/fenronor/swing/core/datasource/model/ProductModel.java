/*
 * Adds to the product attributes what is needed to find one product by its productID and to
 * compare product rows between a local and a remote store. buildCompareRecSelectQuery and
 * buildCompareRecCountQuery build query text over this class. Both can be limited to rows modified
 * on or after a start date. buildCompareRecord turns the selected rows into CompareRecord objects
 * and depends on the select's column order. buildCorrectingInfo turns chosen CompareRecords back
 * into a query for the full rows, and getRecordChange builds the change entry for one product.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.RecordChange;
import com.fenronor.swing.common.model.RecordChangeGeneral;
import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.common.model.CompareRecord;
import com.fenronor.swing.core.datasource.reuse.ProductAttribute;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductModel extends ProductAttribute {
	private static final long serialVersionUID = 1L;

	private static final String PRODUCT_NUMBER_KEY = "productID";

	private static final String VERSION_KEY = "copyVersion";

	private static final String PRODUCT_NAME_KEY = "productName";

	/**
	 * Returns the name of the identifying property, not its value. The same key is the primary key
	 * of every CompareRecord built here.
	 */
	public String getPrimaryID() {
		return PRODUCT_NUMBER_KEY;
	}

	/**
	 * Copies only from ProductAttribute instances, and the superclass does the copying. Null or
	 * any other type leaves this object unchanged.
	 */
	public void copyFromIdenticalRecord(BasicPersistObject in) {
		if (null == in || !(in instanceof ProductAttribute)) {
			return;
		}
		super.copyFromIdenticalRecord(in);
	}

	/**
	 * Single quotes in the ID are doubled so the value stays inside the quoted literal. For
	 * example, ID O'K gives ...productID='O''K'.
	 */
	public String getIdentityQuery() {
		String query = "from ProductModel o where o." + PRODUCT_NUMBER_KEY
				+ "='" + String.valueOf(getProductID()).replace("'", "''") + "'";
		return query;
	}

	/**
	 * 对数据库返回的记录进行筛选，取出需要对比的数据 <br>
	 * 需要对比的记录包括唯一标识、版本号、用于对比的数据是哪些
	 */
	public List buildCompareRecord(List list, boolean local) {
		if (null == list || list.size() == 0) {
			return new ArrayList();
		}

		List result = new ArrayList();
		// Each row follows the column order of buildCompareRecSelectQuery: the extra columns from
		// CompareRecord.getProductColList, then productID, productName and copyVersion. With two
		// extra columns a row is [e0, e1, id, name, version], so start is 2 and the fixed fields
		// are read at 2, 3 and 4.
		List extralColList = CompareRecord.getProductColList();

		int start = extralColList.size();

		for (int i = 0; i < list.size(); i++) {
			Object[] data = (Object[]) list.get(i);
			String productID = (String) data[start];
			String productName = (String) data[start + 1];
			Long version = (Long) data[start + 2];

			CompareRecord record = new CompareRecord();
			record.setClassName(this.getClass().getName());
			record.setPrimaryKey(PRODUCT_NUMBER_KEY);
			record.setCompareKey(VERSION_KEY);

			// build record
			Map map = new HashMap();
			// The map holds the values to compare, keyed by column name. copyVersion is the
			// compare key and productID is the primary key.
			map.put(PRODUCT_NUMBER_KEY, productID);
			map.put(VERSION_KEY, version);
			map.put(PRODUCT_NAME_KEY, productName);

			List columList = new ArrayList();
			columList.add(PRODUCT_NUMBER_KEY);
			columList.add(PRODUCT_NAME_KEY);

			// Extra columns are stored under their own names and listed after productID and
			// productName, in the order getProductColList returns them.
			for (int k = 0; k < extralColList.size(); k++) {
				String key = (String) extralColList.get(k);
				String value = (String) data[k];
				map.put(key, value);
				columList.add(key);
			}

			// The local version, remote version and state columns close the column list, but get
			// no value in this map.
			columList.add(VERSION_KEY + ":local");
			columList.add(VERSION_KEY + ":remote");
			columList.add("STATE_COLUMN");
			record.setColumnList(columList);

			// Each call fills only one side of every record, chosen by local.
			if (local) {
				record.setLocalRecord(map);
			} else {
				record.setRemoteRecord(map);
			}

			result.add(record);
		}
		return result;
	}

	public String buildCompareRecSelectQuery(Date startDate, String branchID,
			boolean local) {

		// The extra columns come first, each followed by a comma, so the fixed columns after them
		// sit at the offset buildCompareRecord reads.
		List list = CompareRecord.getProductColList();

		String query = "SELECT ";
		for (int i = 0; i < list.size(); i++) {
			query += list.get(i) + ",";
		}

		// With a start date, only rows modified on or after that day are selected, compared as
		// yyyy-MM-dd with the time of day dropped. Without one, the whole table is read. Rows are
		// ordered by productID either way, and branchID and local do not change the text.
		if (null != startDate) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			String dateStr = format.format(startDate);

			query += " " + PRODUCT_NUMBER_KEY + " , " + PRODUCT_NAME_KEY + ", "
					+ VERSION_KEY + " FROM " + this.getClass().getName()
					+ " WHERE lastModifyTime>='" + dateStr + "'" + " ORDER BY "
					+ PRODUCT_NUMBER_KEY + " ";
		} else {
			query += " " + PRODUCT_NUMBER_KEY + " , " + PRODUCT_NAME_KEY + ", "
					+ VERSION_KEY + " FROM " + this.getClass().getName()
					+ " ORDER BY " + PRODUCT_NUMBER_KEY + " ";
		}

		return query;

	}

	public String buildCompareRecCountQuery(Date startDate,
			String branchID, boolean local) {
		// Applies the same date filter as buildCompareRecSelectQuery, so the count covers the same
		// rows.
		if (null != startDate) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			String dateStr = format.format(startDate);

			return "SELECT COUNT(*) FROM " + this.getClass().getName()
					+ " WHERE lastModifyTime>='" + dateStr + "'";
		} else {
			return "SELECT COUNT(*) FROM " + this.getClass().getName();
		}
	}

	/**
	 * Returns null for a null or empty list, and otherwise an IN query over the keys of the given
	 * CompareRecords.
	 */
	public Object buildCorrectingInfo(List list, boolean localStandard) {
		if (null == list || list.size() == 0) {
			return null;
		}

		String query = "FROM " + this.getClass().getName()
				+ " WHERE productID IN";

		String where = "";
		// Each key is taken from the local side, or from the remote side when the local key is
		// null, then trimmed with its quotes doubled. For keys A01 and O'B the result ends WHERE
		// productID IN('A01','O''B'), the last comma being cut off before the list is closed.
		for (int i = 0; i < list.size(); i++) {
			CompareRecord rec = (CompareRecord) list.get(i);
			String value = (String) rec.getKeyValue(true);
			if (null == value) {
				value = (String) rec.getKeyValue(false);
			}
			where += "'" + value.trim().replace("'", "''") + "'" + ",";
		}

		where = where.substring(0, where.length() - 1);
		query += "(" + where + ")";

		return query;
	}

	public RecordChange getRecordChange() {
		RecordChange recordChange = new RecordChangeGeneral();
		recordChange.setBranchID(getDataOwner());
		recordChange.setTargetBranch(getTargetBranch());
		// userDefine1 carries the productID. Record type 1 and change type 7 are the same values
		// the other models here set.
		recordChange.setUserDefine1(getProductID());

		recordChange.setBusinessType("数据传输");
		recordChange.setRecordType(new Integer(1));
		recordChange.setRecordChangeType(new Integer(7));
		recordChange.setClassName(this.getClass().getName());

		return recordChange;
	}
}
