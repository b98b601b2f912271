/*
 * Builds the member point setup tab and finds its first text field and check box. It checks that
 * apply stores the amount and the auto flag in static settings, read back through getMemPointNum
 * and getIsAuto, and that a non-numeric amount leaves both settings as they were.
 */
package com.fenronor.swing.core.ui.dialog.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenronor.swing.core.datasource.TestDatabase;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The member point setup tab against the database made by db/setup.sh. Runs in the program
 * working folder (app/), where data_config/isale.properties and lib/systemDbVersion.properties
 * stand.
 */
public class SystemMemPointSetupTest {

	@BeforeClass
	public static void joinDatabase() throws Exception {
		TestDatabase.logIn();
	}

	@Test
	public void badAmountKeepsTheSettingsLastApplied() {
		SystemMemPointSetup setup = new SystemMemPointSetup();
		JPanel panel = setup.getJPanel();
		JTextField amount = (JTextField) find(panel, JTextField.class);
		JCheckBox auto = (JCheckBox) find(panel, JCheckBox.class);

		amount.setText("2.5");
		auto.setSelected(true);
		setup.apply();
		assertEquals("2.5", SystemMemPointSetup.getMemPointNum());
		assertTrue(SystemMemPointSetup.getIsAuto().booleanValue());

		// A non-numeric amount makes apply keep both the old amount 2.5 and the old auto flag
		// true, even though the check box was cleared as well.
		amount.setText("两元");
		auto.setSelected(false);
		setup.apply();
		assertEquals("2.5", SystemMemPointSetup.getMemPointNum());
		assertTrue(SystemMemPointSetup.getIsAuto().booleanValue());
	}

	/**
	 * Looks only at the direct children of the container, not at nested panels, and returns the
	 * first match or null.
	 */
	private static Component find(Container c, Class type) {
		for (int i = 0; i < c.getComponentCount(); i++) {
			if (type.isInstance(c.getComponent(i))) {
				return c.getComponent(i);
			}
		}
		return null;
	}
}
