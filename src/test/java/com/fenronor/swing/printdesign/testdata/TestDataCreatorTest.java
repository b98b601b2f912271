package com.fenronor.swing.printdesign.testdata;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Test;

public class TestDataCreatorTest {

	/** The print designer's preview fills its sample order through the order's print info. */
	@Test
	public void sampleOrderGivesPrintInfo() {
		// A null argument still gives the sample order's fixed print fields.
		Map map = TestDataCreator.createTestData(null);
		assertEquals("进货单", map.get("SECOND_TITLE"));
		assertEquals("0000-CG-070327-9888", map.get("ORDER_NUMBER"));
		assertEquals("陈先生", map.get("PARTNER"));
		assertEquals("示例公司", map.get("FIRST_TITLE"));
	}
}
