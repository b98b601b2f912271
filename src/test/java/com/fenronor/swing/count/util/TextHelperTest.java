/*
 * Checks splitting a line on a separator and padding or cutting text to a fixed width.
 */
package com.fenronor.swing.count.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TextHelperTest {

	@Test
	public void splitsCountFileLineAndDropsTrailingSeparator() {
		// The empty field between the two commas is kept, but the trailing comma adds no empty
		// last field.
		assertArrayEquals(new String[] { "6901234", "", "3" },
				TextHelper.parseStrToArray("6901234,,3,", ","));
	}

	@Test
	public void padsToFixedWidthAndCutsLongerText() {
		assertEquals("ab   ", TextHelper.fillWSpace("ab", 5));
		assertEquals("abc", TextHelper.fillWSpace("abcdef", 3));
	}

	@Test
	public void cutsChineseTextToTheFixedByteWidth() {
		// The width is counted in bytes of the default charset, so multibyte text is cut to five
		// bytes, not five characters.
		assertEquals(5, TextHelper.fillWSpace("中文商品", 5).getBytes().length);
	}
}
