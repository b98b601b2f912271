/*
 * Checks how CompareResultRecord.doCompare pairs local and remote CompareRecords by primary key,
 * and how getCompareResultList filters the results by state. A null filter returns every result,
 * and several states are joined with ";", each followed by one.
 */
package com.fenronor.dataplatform.client.syn;

import static org.junit.Assert.assertEquals;

import com.fenronor.swing.common.model.CompareRecord;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class CompareResultRecordTest {

	/**
	 * Each record fills only its local or its remote side, with "id" as the primary key and "qty"
	 * as the compared value.
	 */
	private static CompareRecord record(boolean local, String id, Integer qty) {
		CompareRecord r = new CompareRecord();
		r.setPrimaryKey("id");
		r.setCompareKey("qty");
		(local ? r.getLocalRecord() : r.getRemoteRecord()).put("id", id);
		(local ? r.getLocalRecord() : r.getRemoteRecord()).put("qty", qty);
		return r;
	}

	/**
	 * Ids 1 (5 and 5) match, 2 is local only, 3 is remote only and 4 differs (7 against 8). That
	 * makes four results: one SAME, one DATA_DIFF and two misses.
	 */
	private CompareResultRecord compared() {
		List local = new ArrayList();
		local.add(record(true, "1", 5));
		local.add(record(true, "2", 3));
		local.add(record(true, "4", 7));
		List remote = new ArrayList();
		remote.add(record(false, "1", 5));
		remote.add(record(false, "3", 1));
		remote.add(record(false, "4", 8));
		CompareResultRecord result = new CompareResultRecord();
		result.doCompare(local, remote, false);
		return result;
	}

	@Test
	public void recordsArePairedByKeyAndFilteredByStatePrefix() {
		CompareResultRecord result = compared();
		assertEquals(4, result.getCompareResultList(null).size());
		assertEquals(1, result.getCompareResultList(CompareRecord.SAME + ";").size());
		assertEquals(1, result.getCompareResultList(CompareRecord.DATA_DIFF + ";").size());
		assertEquals(2, result.getCompareResultList(
			CompareRecord.REMOTE_MISS + ";" + CompareRecord.LOCAL_MISS + ";").size());
	}

	@Test
	public void addingKeepsEarlierResults() {
		CompareResultRecord result = compared();
		List more = new ArrayList();
		more.add(record(true, "9", 1));
		// With true the new local-only "9" is added to the earlier four, giving 5. With false the
		// earlier results are dropped and only its 1 remains.
		result.doCompare(more, new ArrayList(), true);
		assertEquals(5, result.getCompareResultList(null).size());
		result.doCompare(more, new ArrayList(), false);
		assertEquals(1, result.getCompareResultList(null).size());
	}
}
