/*
 * Puts a second unit, T11B, into unitnameinfo beside 总店 and checks that a comma list of unit names
 * typed with spaces becomes one OR condition over unit codes.
 */
package com.fenronor.swing.core.ui.control;

import static org.junit.Assert.assertEquals;

import com.fenronor.swing.common.model.UnitNameInfo;
import com.fenronor.swing.common.ui.control.simple.SearchOperator;
import com.fenronor.swing.core.DbFixture;
import com.fenronor.swing.core.datasource.TestDatabase;
import com.fenronor.swing.core.datasource.UnitInfoUtil;

import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The unit name condition of the report searches, against the database made by db/setup.sh (its
 * 总店 0001, and the second unit that OrderScreenProductInputTest adds too).
 */
public class UnitNameSearchBuilderTest {

	@BeforeClass
	public static void twoUnits() throws Exception {
		Properties props = TestDatabase.logIn();
		// The insert runs only when the lookup comes back null, so a run after another test has
		// added T11B does not add it a second time.
		if (DbFixture.query(props, "select unitCode from unitnameinfo where unitCode='T11B'") == null) {
			DbFixture.update(props, "insert into unitnameinfo (databaseID, unitCode, unit_name, unitType, isThisUnit)"
					+ " values (nextval('hibernate_sequence'), ?, ?, ?, ?)", "T11B", "测试分店T11B",
					UnitNameInfo.BRANCH_STORE, Boolean.FALSE);
		}
		// Reloaded after the insert so that unit data it had already loaded takes in T11B.
		UnitInfoUtil.reload();
	}

	@Test
	public void unitsTypedWithASpaceAfterTheCommaAreAllFound() {
		String condition = new UnitNameSearchBuilder().buildSearchString("branchID",
				new SearchOperator("=", "等于"), "总店, 测试分店T11B");
		// 总店 maps to 0001 and 测试分店T11B to T11B. Each code becomes one (branchID = 'code') term,
		// and the terms are joined by OR inside one outer pair of brackets, even with the space
		// after the comma.
		assertEquals("((branchID = '0001')OR(branchID = 'T11B'))", condition);
	}
}
