/*
 * Checks that the class path checks never pass: checkPathOK refuses any input, nulls included,
 * pathIsSet gives null, getDigest throws IllegalStateException, and decrypt hands its input back
 * unchanged.
 */
package com.fenronor.swing.norviro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.File;

import org.junit.Test;

public class ClassPathCheckerTest {

	@Test
	public void licenceIsNeverValid() {
		assertFalse(ClassPathChecker.checkPathOK("UNIT_NAME=shop", "c:/shop", new File("data_config/a.properties")));
		assertFalse(ClassPathChecker.checkPathOK(null, null, null));
		assertNull(ClassPathChecker.pathIsSet());
	}

	@Test
	public void registrationDigestIsRefused() {
		try {
			ClassPathChecker.getDigest("UNIT_NAME=shop");
			fail("a licence digest was made");
		} catch (IllegalStateException expected) {
		}
	}

	@Test
	public void decryptDecodesNothing() {
		assertEquals("QkFTRTY0", ClassPathChecker.decrypt("QkFTRTY0"));
	}
}
