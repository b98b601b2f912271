/*
 * Works on its own class on the local side and on BranchMoveOut on the remote side. It selects
 * non-draft orders by date and target branch, and builds IN queries, or deletions, over order
 * numbers.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.reuse.CompareRecord;
import com.fenronor.swing.core.datasource.reuse.BusinessOrder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BranchMoveOutRev extends BusinessOrder {
	private static final long serialVersionUID = 1L;
	public String buildCompareRecSelectQuery(Date baseDate,String branch, boolean local) {
		String className = this.getClass().getName();
		// On the remote side the query reads BranchMoveOut instead of this class.
		if(!local){
			className = BranchMoveOut.class.getName();
		}
		String query = "SELECT orderNumber,orderDate,copyVersion,statusE FROM "
				+ className + " WHERE statusE!='draft' ";
		if (null != baseDate) {
			// baseDate is formatted as year-month-day, and only rows on or after that day are
			// kept.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			String date = format.format(baseDate);
			query = query + " AND orderDate>='" + date + "'";
		}
		if (null != branch) {
			// Only orders whose targetBranch equals the given branch are kept.
			query = query + " AND targetBranch ='" + branch + "'";
		}
		return query;
	}

	public Object buildCorrectingInfo(List inList, boolean localStandard) {
		if (null == inList || inList.size() == 0) {
			return null;
		}
		String className = this.getClass().getName();
		if(!localStandard){
			className = BranchMoveOut.class.getName();
		}
		String query = "FROM " + className + " WHERE orderNumber IN";
		// For a deletion list the query becomes DELETE FROM ...; at the end it is passed with the
		// class name to processDeletion, and that result is returned instead of the string.
		if (isDeletionType(inList)) {
			query = "DELETE " + query;
		}
		String values = "";
		for (int i = 0; i < inList.size(); i++) {
			CompareRecord record = (CompareRecord) inList.get(i);
			// Local key first, remote key when that is null; one of them must be present because
			// it is trimmed.
			String me = (String) record.getKeyValue(true);
			if (null == me) {
				me = (String) record.getKeyValue(false);
			}			
			values = values + "'" + me.trim() + "',";
		}
		values = values.substring(0, values.length() - 1);
		query = query + "(" + values + ")";
		if (isDeletionType(inList)) {
			return processDeletion(query,className);
		}
		return query;
	}

}
