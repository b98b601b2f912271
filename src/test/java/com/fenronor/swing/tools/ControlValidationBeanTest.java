/*
 * Checks that a validation bean naming a validator class that cannot be loaded answers null, so
 * the value passes.
 */
package com.fenronor.swing.tools;

import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ControlValidationBeanTest {

	@Test
	public void unknownValidatorClassLetsValuesPass() {
		ControlValidationBean bean = new ControlValidationBean();
		bean.setClassName("com.fenronor.swing.tools.validator.NoSuchValidator");
		assertNull(bean.validate(new Integer(-1)));
	}
}
