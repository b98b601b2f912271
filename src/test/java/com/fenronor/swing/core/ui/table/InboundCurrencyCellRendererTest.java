/*
 * Checks that InboundCurrencyCellRenderer masks prices while its static right flag is off. The
 * flag is shared by the whole process, so reset puts it back after each test.
 */
package com.fenronor.swing.core.ui.table;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

public class InboundCurrencyCellRendererTest {

	@After
	public void reset() {
		InboundCurrencyCellRenderer.setRightToSee(false);
	}

	@Test
	public void purchasePriceIsMaskedWithoutTheRight() {
		InboundCurrencyCellRenderer.setRightToSee(false);
		InboundCurrencyCellRenderer renderer = new InboundCurrencyCellRenderer();
		assertEquals("****", renderer.convert2String(Double.valueOf(12.5), 0));
		// an empty cell stays empty rather than showing the mask
		assertEquals("", renderer.convert2String(null, 0));
	}
}
