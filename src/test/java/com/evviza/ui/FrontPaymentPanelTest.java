package com.evviza.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenronor.swing.common.ui.DynamicPanel;
import com.fenronor.swing.common.ui.IDynamicPanel;
import com.fenronor.swing.common.ui.control.simple.DoubleCurrencyLabelField;
import com.fenronor.swing.common.ui.control.simple.DoubleCurrencyTextField;
import com.fenronor.swing.core.datasource.TestDatabase;
import com.fenronor.swing.core.resource.ResourceLoader;
import com.fenronor.swing.ui.DialogChild;

import java.awt.ComponentOrientation;
import java.awt.HeadlessException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import javax.swing.JRadioButton;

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
		panel.setControlVisibilityType(visibility);
		panel.buildPanel();
		return panel;
	}

	@Test
	public void receivedIsAnInputOnlyWhilePaying() throws Exception {
		IDynamicPanel paying = build(FrontPaymentDialog.VISIBILITY_ADD);
		assertTrue(paying.getControlByName("receivable") instanceof DoubleCurrencyLabelField);
		assertTrue(paying.getControlByName("card") instanceof DoubleCurrencyTextField);
		assertTrue(paying.getControlByName("receied") instanceof DoubleCurrencyLabelField);
		assertTrue(build("browse").getControlByName("card") instanceof DoubleCurrencyLabelField);
	}

	/**
	 * 确定 with 0 received on 100 due, paid in cash: a shortfall like any other, not a sale paid
	 * with -100 change. The dialog is made without its constructor (it needs a display).
	 */
	@Test
	public void zeroReceivedIsAShortfall() throws Exception {
		FrontPaymentDialog dlg = (FrontPaymentDialog) DialogChild.allocate(Dialog.class);
		DialogChild.set(dlg, FrontPaymentDialog.class, "selectedRadio", new JRadioButton("现金"));
		DialogChild.set(dlg, FrontPaymentDialog.class, "shortCutToComp", new HashMap());
		Method check = FrontPaymentDialog.class.getDeclaredMethod("checkPaymentInfo",
				new Class[] { Double.class, Double.class });
		check.setAccessible(true);
		try {
			assertEquals(Boolean.FALSE, check.invoke(dlg, new Object[] { new Double(100), new Double(0) }));
		} catch (InvocationTargetException e) {
			// the shortfall is shown in a dialog; the tests run headless
			assertTrue(e.getCause() instanceof HeadlessException);
		}
	}

	/** the payment dialog without a window: the message box asks it for its orientation */
	static class Dialog extends FrontPaymentDialog {
		Dialog() {
			super(null, null);
		}

		public ComponentOrientation getComponentOrientation() {
			return ComponentOrientation.UNKNOWN;
		}
	}
}
