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
import java.util.Map;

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

	/**
	 * 混合支付 of 99.9 due as 66.6 cash and 33.3 card, and of 3.3 due as 1.1 card and 2.2 voucher:
	 * the tenders make the amount due exactly (summed as doubles they give 99.89999999999999 and
	 * 3.3000000000000003), so neither is refused as too little or as too much on card.
	 */
	@Test
	public void mixedTendersThatMakeTheAmountDueAreAccepted() throws Exception {
		Class cls = Class.forName("com.evviza.ui.FrontPaymentDialog$FrontMixedPaymentDialog");
		Object dlg = DialogChild.allocate(cls);
		DialogChild.set(dlg, cls, "this$0", DialogChild.allocate(Dialog.class));
		DoubleCurrencyLabelField due = new DoubleCurrencyLabelField();
		DialogChild.set(dlg, cls, "receivableContorl", due);
		DialogChild.set(dlg, cls, "depositCardControl", new DoubleCurrencyTextField());
		Map paid = new HashMap();
		DialogChild.set(dlg, cls, "paymentDataMap", paid);
		Method enough = cls.getDeclaredMethod("validateTotalAmount", new Class[0]);
		Method notOver = cls.getDeclaredMethod("validateDepositAndDebitcard", new Class[0]);
		enough.setAccessible(true);
		notOver.setAccessible(true);

		due.setControlValue(new Double(99.9));
		paid.put("现金", new Double(66.6));
		paid.put("银行卡", new Double(33.3));
		assertEquals(Boolean.TRUE, enough.invoke(dlg, new Object[0]));

		due.setControlValue(new Double(3.3));
		paid.clear();
		paid.put("银行卡", new Double(1.1));
		paid.put("代金券", new Double(2.2));
		assertEquals(Boolean.TRUE, notOver.invoke(dlg, new Object[0]));
		assertEquals(Boolean.TRUE, enough.invoke(dlg, new Object[0]));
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
