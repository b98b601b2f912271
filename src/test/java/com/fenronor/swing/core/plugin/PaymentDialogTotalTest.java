package com.fenronor.swing.core.plugin;

import static org.junit.Assert.assertEquals;

import com.fenronor.swing.common.ui.DynamicPanel;
import com.fenronor.swing.common.ui.IDynamicPanel;
import com.fenronor.swing.core.datasource.TestDatabase;
import com.fenronor.swing.core.resource.ResourceLoader;
import com.fenronor.swing.core.ui.dialog.SizeSavedDlg;
import com.fenronor.swing.ui.DialogChild;

import java.lang.reflect.Method;

import org.junit.Test;

/**
 * The 批发业务 payment dialog shows 应付金额 (totalAmount, the sum of its payment fields) as it
 * opens, not only after a field is edited. Its stored layout PAYMENTRECORD_PANEL is built as the
 * dialog builds it; the dialog itself needs a display, so it is made without its constructor and
 * its fields are set as the constructor sets them. Runs in app/.
 */
public class PaymentDialogTotalTest {

	@Test
	public void openingShowsTheTotalOfTheFilledPayments() throws Exception {
		// The layout is read from the database.
		TestDatabase.join();
		IDynamicPanel panel = DynamicPanel.createDynamicPanel(ResourceLoader.getCoreLoader()
				.getConfigResourceFrmDB("PAYMENTRECORD_PANEL"));
		panel.buildPanel();
		Class cls = PluginPanelOrder2.PaymentDialog.class;
		PluginPanelOrder2.PaymentDialog dlg = (PluginPanelOrder2.PaymentDialog) DialogChild.allocate(cls);
		// m_dynamicPanel is declared on SizeSavedDlg, so it is set through that class.
		DialogChild.set(dlg, SizeSavedDlg.class, "m_dynamicPanel", panel);
		DialogChild.set(dlg, cls, "cash", panel.getControlByName("cash"));
		DialogChild.set(dlg, cls, "card", panel.getControlByName("card"));
		DialogChild.set(dlg, cls, "agencyFund", panel.getControlByName("agencyFund"));
		// the amounts of the order's payment records, as the constructor fills them
		panel.getControlByName("cash").setControlValue(new Double(50));
		panel.getControlByName("card").setControlValue(new Double(30));

		// as the window's opening calls it (SizeSavedDlg's window listener)
		Method opened = SizeSavedDlg.class.getDeclaredMethod("onWindowOpened");
		opened.setAccessible(true);
		opened.invoke(dlg);

		// 50 + 30 = 80, shown without any field being edited. The empty agencyFund adds nothing.
		assertEquals(new Double(80), panel.getControlByName("totalAmount").getControlInputValue());
	}
}
