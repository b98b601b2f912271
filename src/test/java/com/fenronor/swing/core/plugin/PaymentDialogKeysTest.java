package com.fenronor.swing.core.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.fenronor.swing.common.ui.control.simple.DoubleCurrencyTextField;
import com.fenronor.swing.core.datasource.model.PaymentRecord;
import com.fenronor.swing.core.datasource.model.WholesaleOrder;
import com.fenronor.swing.core.datasource.reuse.BasicOrder;
import com.fenronor.swing.plugin.sale.PanelWholesaleOrder;
import com.fenronor.swing.ui.DialogChild;

/**
 * The 批发业务 payment dialog takes typed amounts: SizeSavedDlg.ControlKeyListener hands every
 * released key to processShortCut (a typed digit as null), and only F3 confirms. The dialog needs
 * a display to be built, so it is made without its constructor and its fields are set as the
 * constructor sets them.
 */
public class PaymentDialogKeysTest {

	@Test
	public void typedAmountsKeepTheDialogOpenAndF3ConfirmsThem() throws Exception {
		WholesaleOrder order = new WholesaleOrder();
		List payments = new ArrayList();
		payments.add(payment("现金"));
		payments.add(payment("银行卡"));
		order.setPaymentRecords(payments);
		PanelWholesaleOrder panel = (PanelWholesaleOrder) DialogChild.allocate(PanelWholesaleOrder.class);
		// allocate skips the constructor, so the panel's current order is set directly.
		panel.m_currentOrder = order;

		Dialog dlg = (Dialog) DialogChild.allocate(Dialog.class);
		Class cls = PluginPanelOrder2.PaymentDialog.class;
		// this$0 is the inner class's reference to its enclosing panel.
		DialogChild.set(dlg, cls, "this$0", panel);
		DialogChild.set(dlg, cls, "order", order);
		DoubleCurrencyTextField cash = new DoubleCurrencyTextField();
		DoubleCurrencyTextField card = new DoubleCurrencyTextField();
		DialogChild.set(dlg, cls, "cash", cash);
		DialogChild.set(dlg, cls, "card", card);
		// All three amount fields are set, as the constructor sets them.
		DialogChild.set(dlg, cls, "agencyFund", new DoubleCurrencyTextField());

		cash.setControlValue(new Double(100));
		// null stands for a typed digit, and it must leave the dialog open.
		dlg.processShortCut(null);
		card.setControlValue(new Double(50));
		dlg.processShortCut(null);
		assertFalse("a typed key closed the dialog", dlg.closed);

		// F3 confirms, which calls dispose and so marks the dialog closed.
		dlg.processShortCut("F3");
		assertTrue(dlg.closed);
		// 100 + 50 = 150.
		assertEquals(150.0, dlg.getFinalPaymentAmount().doubleValue(), 0.001);
		// Cash goes to the first record (现金) and card to the second (银行卡).
		assertEquals(100.0, ((PaymentRecord) payments.get(0)).getPaymentAmount().doubleValue(), 0.001);
		assertEquals(50.0, ((PaymentRecord) payments.get(1)).getPaymentAmount().doubleValue(), 0.001);
	}

	private static PaymentRecord payment(String method) {
		PaymentRecord record = new PaymentRecord();
		record.setPaymentMethod(method);
		return record;
	}

	/** the payment dialog without a window: closing is recorded, the title is not shown */
	static class Dialog extends PluginPanelOrder2.PaymentDialog {
		boolean closed;

		Dialog(PluginPanelOrder2 outer, BasicOrder order) {
			// A subclass of an inner class must name its outer instance this way. allocate never
			// runs this constructor.
			outer.super(order);
		}

		public void dispose() {
			// Closing is recorded here, so no window is needed.
			closed = true;
		}

		public void setTitle(String title) {
		}
	}
}
