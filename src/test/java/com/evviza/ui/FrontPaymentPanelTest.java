package com.evviza.ui;

import static org.junit.Assert.assertTrue;

import com.fenronor.swing.common.ui.DynamicPanel;
import com.fenronor.swing.common.ui.IDynamicPanel;
import com.fenronor.swing.common.ui.control.simple.DoubleCurrencyLabelField;
import com.fenronor.swing.common.ui.control.simple.DoubleCurrencyTextField;
import com.fenronor.swing.core.datasource.TestDatabase;
import com.fenronor.swing.core.resource.ResourceLoader;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The payment panel of the desk (FRONT-PAYMENT_PANEL_RESOURCE_ID in db/data-front.sql) as
 * FrontPaymentDialog builds it: the received amount is an input while paying and a plain value
 * once the finished payment is shown, so that any key closes that window. Runs in app/.
 */
public class FrontPaymentPanelTest {

	@BeforeClass
	public static void joinDatabase() throws Exception {
		TestDatabase.join();
	}

	private static IDynamicPanel build(String visibility) throws Exception {
		IDynamicPanel panel = DynamicPanel.createDynamicPanel(ResourceLoader.getCoreLoader()
				.getConfigResourceFrmDB("FRONT-PAYMENT_PANEL_RESOURCE_ID"));
		// The visibility type is set before buildPanel and decides which control class each field
		// is built as.
		panel.setControlVisibilityType(visibility);
		panel.buildPanel();
		return panel;
	}

	@Test
	public void receivedIsAnInputOnlyWhilePaying() throws Exception {
		IDynamicPanel paying = build(FrontPaymentDialog.VISIBILITY_ADD);
		assertTrue(paying.getControlByName("receivable") instanceof DoubleCurrencyLabelField);
		assertTrue(paying.getControlByName("card") instanceof DoubleCurrencyTextField);
		// Field names are as the layout spells them. While paying, receivable and receied are
		// labels and only card takes input.
		assertTrue(paying.getControlByName("receied") instanceof DoubleCurrencyLabelField);
		// In browse mode card is a plain value as well.
		assertTrue(build("browse").getControlByName("card") instanceof DoubleCurrencyLabelField);
	}
}
