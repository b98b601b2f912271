package com.fenronor.swing.core.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenronor.swing.common.model.UnitNameInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The unit list file that the login dialog's 加载单位(F2) loads (a .unit file: a List of
 * UnitNameInfo, which saveUnitNameList takes) is read through the dialog's filter; a file naming
 * any other class is refused.
 */
public class UnitListFileTest {

	@Test
	public void aUnitListReads() throws Exception {
		List units = new ArrayList();
		units.add(unit("0002", "第二分店"));
		units.add(unit(" -0003", "第三分店"));

		List back = (List) read(units);
		assertEquals(2, back.size());
		assertEquals("0002", ((UnitNameInfo) back.get(0)).getUnitCode());
		assertEquals("第二分店", ((UnitNameInfo) back.get(0)).getUnitName());
		assertEquals(" -0003", ((UnitNameInfo) back.get(1)).getUnitCode());
	}

	@Test
	public void aFileNamingAnotherClassIsRefused() throws Exception {
		List units = new ArrayList();
		units.add(unit("0002", "第二分店"));
		units.add(new java.awt.Point(1, 2));
		try {
			read(units);
			fail("a unit list holding a java.awt.Point was read");
		} catch (InvalidClassException expected) {
			assertTrue(expected.getMessage(), expected.getMessage().contains("REJECTED"));
		}
	}

	private static UnitNameInfo unit(String code, String name) {
		UnitNameInfo unit = new UnitNameInfo();
		unit.setUnitCode(code);
		unit.setUnitName(name);
		unit.setUnitType(UnitNameInfo.BRANCH_STORE);
		unit.setUnitDescription(name);
		return unit;
	}

	/** The object read back from a file holding that one, through LoginDialog's filter. */
	private static Object read(Object content) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(content);
		}
		Field filter = LoginDialog.class.getDeclaredField("UNIT_LIST_FILTER");
		filter.setAccessible(true);
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
			in.setObjectInputFilter((ObjectInputFilter) filter.get(null));
			return in.readObject();
		}
	}
}
