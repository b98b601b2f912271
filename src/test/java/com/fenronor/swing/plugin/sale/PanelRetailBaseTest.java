/*
 * Checks that a stored-value card amount up to the member's balance of 100 passes
 * validateMemberBal, whether it is 60 or the full 100.
 */
package com.fenronor.swing.plugin.sale;

import static org.junit.Assert.assertTrue;

import com.fenronor.swing.core.datasource.model.RetailOrder;
import com.fenronor.swing.core.datasource.model.StoreMember;

import org.junit.Test;

/**
 * The mixed payment dialog asks the retail panel whether the stored-value card part is covered by
 * the member's balance.
 */
public class PanelRetailBaseTest {

	@Test
	public void cardPaymentWithinTheMemberBalancePasses() {
		StoreMember member = new StoreMember();
		member.setBalance(new Double(100));
		final RetailOrder order = new RetailOrder();
		order.setStoreMember(member);
		PanelRetailBase panel = new PanelRetailBase() {
			{
				// The instance initializer sets the protected current order before any check, so
				// validateMemberBal can reach the member's balance through it; the abstract config
				// methods only return stubs.
				m_currentOrder = order;
			}

			protected String getOrderSearchSuffix() {
				return "RetailOrder";
			}

			protected String getLeftStoreTableConfigID() {
				return null;
			}

			protected String getLeftDynamicPanelConfigID() {
				return null;
			}
		};
		assertTrue(panel.validateMemberBal(new Double(60)));
		assertTrue(panel.validateMemberBal(new Double(100)));
	}
}
