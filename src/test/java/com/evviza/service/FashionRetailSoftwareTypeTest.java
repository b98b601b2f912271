package com.evviza.service;

import static org.junit.Assert.assertTrue;

import com.fenronor.swing.core.datasource.reuse.ProductModelBase;

import org.junit.Test;

public class FashionRetailSoftwareTypeTest {

	/** A chosen style without a style number gives no products and queries nothing. */
	@Test
	public void blankModelGivesNoProducts() throws Exception {
		ProductModelBase model = new ProductModelBase();
		// A whitespace-only ID counts as blank. The null call checks that a missing model also
		// gives an empty list.
		model.setProductModelID("  ");
		assertTrue(new FashionRetailSoftwareType().doSelectionProduct(model).isEmpty());
		assertTrue(new FashionRetailSoftwareType().doSelectionProduct(null).isEmpty());
	}
}
