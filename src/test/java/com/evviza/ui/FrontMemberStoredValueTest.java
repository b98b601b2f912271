package com.evviza.ui;

import static org.junit.Assert.assertEquals;

import com.evviza.service.UIService;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.OrderNumberGenerator;
import com.fenronor.swing.core.datasource.TestDatabase;
import com.fenronor.swing.core.datasource.model.AccountChangeRecordView;
import com.fenronor.swing.core.datasource.model.PaymentRecord;
import com.fenronor.swing.core.datasource.model.RetailOrder;
import com.fenronor.swing.core.datasource.model.RetailOrderItem;
import com.fenronor.swing.core.datasource.model.StoreMember;
import com.fenronor.swing.core.datasource.reuse.ProductModelBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The stored value (储值卡) of the first data's member 8000001 at headquarters (unit 0001 总店): a
 * sale charges the member's account and leaves storemember to be rebuilt from
 * AccountChangeRecordView, by the desk's start (before the login) and by F2 when the member is
 * taken. Runs in app/; the desk's start test runs first, before anything has read the unit info.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FrontMemberStoredValueTest {

	@BeforeClass
	public static void joinDatabase() throws Exception {
		TestDatabase.logIn();
	}

	/** FrontMemberDialog.queryMember by card number. */
	private static StoreMember member() {
		Map param = new HashMap();
		// "orderNumber" is only the name of the query parameter. Its value is the card number.
		param.put("orderNumber", "8000001");
		return (StoreMember) UIService.getInstaService().queryMemberByCondition(
				"from StoreMember o where o.cardNumber = :orderNumber order by o.createdTime desc", param).get(0);
	}

	private static double accountBalance(String memberID) {
		Map param = new HashMap();
		param.put("id", memberID);
		List list = DataSourceFactory.getUserSourceManager().universalQuery(
				"from AccountChangeRecordView WHERE memberID=:id", param);
		// The balance comes from the view over the account change records, not from the
		// storemember row.
		return ((AccountChangeRecordView) list.get(0)).getRealBalance().doubleValue();
	}

	/** NorviroRunning runs UIService.excuteBackgroundTask after the data source, before the login. */
	@Test
	public void deskStartRebuildsTheMemberBalance() throws Exception {
		StoreMember member = member();
		double account = accountBalance(member.getClientID());
		// the member row as an earlier stored-value sale of 40 at headquarters left it
		Map param = new HashMap();
		// Puts the row 40 above the account. For example, an account of 500 sets the row to 540,
		// and the rebuild must bring it back to 500.
		param.put("bal", new Double(account + 40));
		param.put("id", member.getClientID());
		DataSourceFactory.getUserSourceManager().universalUpdate(
				Arrays.asList(new Object[] { "update StoreMember o set o.balance=:bal where o.clientID=:id" }),
				Arrays.asList(new Object[] { param }));
		// Balances are doubles, so they are compared within 0.001.
		assertEquals(account + 40, member().getBalance().doubleValue(), 0.001);

		UIService.getInstaService().excuteBackgroundTask();
		assertEquals(account, member().getBalance().doubleValue(), 0.001);
	}

	/**
	 * FrontMainFrame's sale with the member (F2) paid by FrontPaymentDialog's mixed payment, 40 from
	 * stored value: the next F2 takes the member with the lowered balance that the payment checks.
	 */
	@Test
	public void storedValueSaleLowersTheBalanceTheNextSaleChecks() throws Exception {
		StoreMember member = member();
		double before = accountBalance(member.getClientID());
		// The row's balance before the sale, used to show that the sale leaves the row as it is.
		double row = member.getBalance().doubleValue();

		RetailOrder order = new RetailOrder();
		order.setOrderItemsList(new ArrayList());
		order.setOrderNumber(OrderNumberGenerator.getRetailOrderNumber());
		order.setOrderDate(new Date());
		order.setCreator("管理员");
		order.setWarehouse("主仓库");
		RetailOrderItem item = new RetailOrderItem();
		item.setProductModel((ProductModelBase) UIService.getInstaService().queryProductByID("P0001").get(0));
		item.setAmount(new Integer(1));
		item.setOrder(order);
		order.getOrderItemsList().add(item);
		order.setStoreMember(member);
		order.setPartnerID(member.getClientID());
		order.setPartnerName(member.getClientName());
		PaymentRecord card = new PaymentRecord();
		card.setPaymentMethod("储值卡");
		card.setPaymentAmount(new Double(40));
		PaymentRecord cash = new PaymentRecord();
		cash.setPaymentMethod("现金");
		// A mixed payment of 40 stored value and 60 cash. Only the 40 may reach the member's
		// account.
		cash.setPaymentAmount(new Double(60));
		order.setMixPaymentRecord(new ArrayList(Arrays.asList(new Object[] { card, cash })));
		order.setPaymentMethod("混合支付");
		order.needCallBeforeSave(order.getOrderItemsList());
		DataSourceFactory.getUserSourceManager().universalSaver(order);

		assertEquals(before - 40, accountBalance(member.getClientID()), 0.001);
		// headquarters leaves the member row to the rebuild (RetailOrderLogic)
		assertEquals(row, member().getBalance().doubleValue(), 0.001);

		// F2: FrontMemberDialog takes the member made consistent with its account
		StoreMember next = member();
		// Fixes the row itself, not just this object: the next line reads a fresh member from the
		// database.
		DataSourceFactory.getUserSourceManager().makeStoreMemberConsistent(next);
		assertEquals(before - 40, next.getBalance().doubleValue(), 0.001);
		assertEquals(before - 40, member().getBalance().doubleValue(), 0.001);
	}
}
