/*
 * Builds the order comparison query: it keeps orders from a base date on, and orders where the
 * branch is either the target or the owner.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.core.datasource.reuse.BusinessOrder;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BranchMoveRequest extends BusinessOrder {
	private static final long serialVersionUID = 1L;

	public String buildCompareRecSelectQuery(Date baseDate,String branch, boolean local) {
		String query = "SELECT orderNumber,orderDate,copyVersion,statusE FROM "
				+ this.getClass().getName();
		if (null != baseDate) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			String date = format.format(baseDate);
			query = query + " WHERE orderDate>='" + date + "'";
		}
		if (null != branch) {
			// A WHERE exists only if baseDate added one. In that case the branch test is
			// parenthesised after AND; otherwise it opens a WHERE, for branch B1 giving: WHERE
			// targetBranch ='B1' OR branchID='B1'.
			int p=query.indexOf("WHERE");
			if(p>0){
				query = query + " AND (targetBranch ='" + branch + "' OR branchID='"+branch+"')";
			}else{
				query = query + " WHERE  targetBranch ='" + branch + "' OR branchID='"+branch+"'";
			}				
		}
		return query;
	}

}
