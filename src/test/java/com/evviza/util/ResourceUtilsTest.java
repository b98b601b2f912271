package com.evviza.util;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evviza.service.CommonSoftwareType;
import com.evviza.service.FashionRetailSoftwareType;

import org.junit.Test;

public class ResourceUtilsTest {

	/** The data prefix picks the software type that decides how the desk looks products up. */
	@Test
	public void softwareTypeByDataPrefix() {
		assertTrue(ResourceUtils.getSoftwareType("FashionRetail") instanceof FashionRetailSoftwareType);
		assertTrue(ResourceUtils.getSoftwareType("Common") instanceof CommonSoftwareType);
		// An unknown prefix yields null, not a fallback type. Callers then get no software type.
		assertNull(ResourceUtils.getSoftwareType("unknown"));
	}
}
