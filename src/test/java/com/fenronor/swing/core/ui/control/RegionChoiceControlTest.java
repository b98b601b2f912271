package com.fenronor.swing.core.ui.control;

import static org.junit.Assert.assertEquals;

import com.fenronor.swing.common.model.UnitNameInfo;
import com.fenronor.swing.core.datasource.TestDatabase;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The unit control of the report searches (its simple mode picks one unit from the drop-down),
 * against the database made by db/setup.sh (its 总店 0001).
 */
public class RegionChoiceControlTest {

	@BeforeClass
	public static void joinTheDatabase() throws Exception {
		TestDatabase.join();
	}

	@Test
	public void unitsSetOnOneControlAreItsOwnDropDown() {
		UnitNameInfo unit = new UnitNameInfo();
		unit.setUnitCode("T37");
		unit.setUnitName("测试分店T37");
		unit.setIsThisUnit(Boolean.FALSE);
		List units = new ArrayList();
		units.add(unit);

		RegionChoiceControl restricted = new RegionChoiceControl();
		restricted.setChoosableList(units);
		restricted.changeType(RegionChoiceControl.SIMPLE_SET);
		restricted.setControlValue("T37");
		assertEquals("T37", restricted.getControlInputValue());

		RegionChoiceControl other = new RegionChoiceControl();
		other.changeType(RegionChoiceControl.SIMPLE_SET);
		other.setControlValue("0001");
		assertEquals("0001", other.getControlInputValue());
	}
}
