/*
 * Builds a DynamicPanel from XML and checks two things. First, that restoreFromBeanClass and
 * saveToBeanClass move values between controls and bean properties named by beanPropertyName.
 * Second, that controls whose visibility attribute does not match the panel's visibility type are
 * never built. Both tests set the visibility type before calling buildPanel.
 */
package com.fenronor.swing.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenronor.swing.common.ui.control.IDynamicComponent;

import org.junit.Test;

public class DynamicPanelTest {

	/**
	 * Bean the panel reads and writes through the getters and setters that beanPropertyName names.
	 */
	public static class Member {
		private String name;
		private Double balance;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public Double getBalance() {
			return balance;
		}

		public void setBalance(Double balance) {
			this.balance = balance;
		}
	}

	/**
	 * Seven layout columns: label, gap, field, gap, label, gap, field, so the two controls sit
	 * side by side. Only balance has a visibility attribute, edit, which makes it depend on the
	 * panel's visibility type.
	 */
	private static final String CONFIG = "<Panel columns=\"right:p,2dlu,fill:60dlu:grow,6dlu,right:p,2dlu,fill:60dlu:grow\">"
			+ "<Control name=\"name\" label=\"姓名\" beanPropertyName=\"name\" required=\"true\">"
			+ "<ControlClass className=\"com.fenronor.swing.common.ui.control.simple.BasicTextField\"/></Control>"
			+ "<Control name=\"balance\" label=\"余额\" beanPropertyName=\"balance\" visibility=\"edit\">"
			+ "<ControlClass className=\"com.fenronor.swing.common.ui.control.simple.DoubleCurrencyTextField\"/></Control>"
			+ "</Panel>";

	@Test
	public void panelBuiltFromConfigExchangesValuesWithBean() throws Exception {
		IDynamicPanel panel = DynamicPanel.createDynamicPanel(CONFIG);
		panel.setControlVisibilityType("edit");
		panel.buildPanel();

		Member m = new Member();
		m.setName("张三");
		m.setBalance(new Double(8.5));
		// Restore fills both controls from the bean. Only balance is then changed to 20, so after
		// saving, the name must come back as 张三 and the balance as 20.
		panel.restoreFromBeanClass(m);
		IDynamicComponent balance = panel.getControlByName("balance");
		balance.setControlValue(new Double(20));
		panel.saveToBeanClass(m);
		assertEquals("张三", m.getName());
		assertEquals(new Double(20), m.getBalance());
	}

	@Test
	public void controlsOutsideTheVisibilityTypeAreNotBuilt() throws Exception {
		IDynamicPanel panel = DynamicPanel.createDynamicPanel(CONFIG);
		panel.setControlVisibilityType("browse");
		panel.buildPanel();
		// Under browse, balance (visibility edit) is not built, so looking it up gives null. name
		// has no visibility attribute and is built.
		assertNull(panel.getControlByName("balance"));
		assertTrue(panel.getControlByName("name") != null);
	}
}
