/*
 * Checks three ResourceUtil helpers: properties-style escaping of message lines, read back by
 * java.util.Properties and by convertString; a placeholder icon for a missing image; and pinyin
 * initials.
 */
package com.fenronor.swing.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.Properties;

import javax.swing.ImageIcon;

import org.junit.Test;

public class ResourceUtilTest {

	@Test
	public void escapedMessageLineLoadsBackAsPropertiesLikeResourceLoaderDoes() throws Exception {
		String line = "order.title = 销售单 (批发)";
		String escaped = ResourceUtil.saveConvert(line, false);
		// only ASCII goes through Properties.load(InputStream), which reads ISO 8859-1
		for (char c : escaped.toCharArray()) {
			assertTrue(c < 0x80);
		}
		Properties p = new Properties();
		// Properties.load turns the escapes back into the Chinese text and drops the spaces around
		// the equals sign, but keeps the space inside the value.
		p.load(new ByteArrayInputStream((escaped + "\n").getBytes("ISO-8859-1")));
		assertEquals("销售单 (批发)", p.getProperty("order.title"));
		// the stored text is converted back the same way
		assertEquals(line, ResourceUtil.convertString(escaped));
		// The text \n and \x comes back unchanged, not turned into a newline or rejected.
		assertEquals("a\\nb \\x", ResourceUtil.convertString("a\\nb \\x"));
	}

	@Test
	public void missingIconIsABlankPlaceholder() {
		ImageIcon icon = ResourceUtil.getIcon("system/NoSuchImage.png");
		// Even for a path with no image, the icon has a width, and getImage for the same path
		// gives an image of the same width.
		assertTrue(icon.getIconWidth() > 0);
		assertEquals(icon.getIconWidth(), ResourceUtil.getImage("system/NoSuchImage.png").getWidth(null));
	}

	@Test
	public void pinYinShortTakesInitialsAndKeepsLettersAndDigits() {
		// Chinese characters give their initials, Latin letters are upper-cased, digits are kept,
		// and spaces and '-' are dropped. The second argument caps the length, so 2 keeps ZG.
		assertEquals("ZGFZ", ResourceUtil.getPinYinShort("中国服装", 10));
		assertEquals("TXA1", ResourceUtil.getPinYinShort("T恤 a1-", 10));
		assertEquals("ZG", ResourceUtil.getPinYinShort("中国服装", 2));
	}
}
