/*
 * Checks EAN13Gen.getBarcodeImage. A 12-digit code must give an image wider than it is tall, with
 * dark pixels, whose middle row changes when one digit changes. A 13-digit code must throw.
 */
package com.fenronor.swing.barcode.impl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.util.Arrays;

import org.junit.Test;

public class EAN13GenTest {

	@Test
	public void rendersTwelveDigitProductCodeAsBars() throws Exception {
		EAN13Gen gen = new EAN13Gen();
		BufferedImage a = gen.getBarcodeImage("690123456789");
		BufferedImage b = gen.getBarcodeImage("690123456788");
		assertTrue(a.getWidth() > a.getHeight());
		assertTrue(countDark(a) > 0);
		// the digits decide the bars: another code gives another pattern
		assertFalse(Arrays.equals(row(a), row(b)));
	}

	@Test
	public void rejectsCodeThatAlreadyHasItsCheckDigit() {
		try {
			// Any Exception counts as the rejection. Only a normal return fails the test.
			new EAN13Gen().getBarcodeImage("6901234567892");
			fail("13 digits must be rejected, the check digit is added");
		} catch (Exception expected) {
		}
	}

	/**
	 * Reads the full-width row of pixels at half the image height as ARGB ints.
	 */
	private static int[] row(BufferedImage img) {
		return img.getRGB(0, img.getHeight() / 2, img.getWidth(), 1, null, 0, img.getWidth());
	}

	private static int countDark(BufferedImage img) {
		int n = 0;
		for (int p : row(img)) {
			// Masking with 0xffffff drops alpha, so only pure black (RGB 0) counts as dark.
			if ((p & 0xffffff) == 0) {
				n++;
			}
		}
		return n;
	}
}
