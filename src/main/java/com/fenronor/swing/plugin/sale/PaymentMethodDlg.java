/*
 * Modal dialog for mixed payment of a retail order. It shows the given PaymentRecord rows in a
 * StoreTable configured from Payment_Method_Table.xml, and the user types an amount for each
 * method. Confirming, by button or F11, runs validatePayment. That check tests the stored-value
 * card total against the member balance through the retail panel and keeps bank plus stored-value
 * card at or below the required amount. It also requires the total to reach the required amount
 * and takes any surplus off the cash rows. Cancelling, by button or F12, closes without
 * validating. The constructor blocks in setVisible until the dialog is disposed, so the caller
 * reads getPaidAmount after construction.
 */
package com.fenronor.swing.plugin.sale;

import com.fenronor.swing.common.ui.IStoreTable;
import com.fenronor.swing.common.ui.StoreTable;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.model.PaymentRecord;
import com.fenronor.swing.core.ui.MainFrame;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;

/**
 * 文件描述: 零售单据的混用支付方式付款<br>
 * 同一个收款金额可以采用多种支付方式支付，此时需要分别注明每种支付方式支付的金额<br>
 */
public class PaymentMethodDlg extends JDialog {

	/**
	 * A null requiredAmount keeps the default of 0.
	 */
	public PaymentMethodDlg(List items, Double requiredAmount, PanelRetailBase retailPanel) {
		super(MainFrame.getMainFrame());
		this.setModal(true);

		panel = retailPanel;
		setTitle("混合支付付款框");
		if (null != requiredAmount) {
			this.requiredAmount = requiredAmount;
		}
		storeTable = new StoreTable();
		String tableConfig = ResourceUtil.readStream(PaymentMethodDlg.class
				.getResourceAsStream("Payment_Method_Table.xml"));
		// If table setup or row insertion fails, the error is printed and the dialog still opens.
		try {
			storeTable.init(tableConfig);
			storeTable.insertList(items, false);
		} catch (Exception exc) {
			exc.printStackTrace();
		}

		JScrollPane scrollTable = new JScrollPane(storeTable.getJTable());
		scrollTable.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		scrollTable.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);

		JPanel tablePanel = new JPanel();
		tablePanel.setLayout(new BorderLayout());
		tablePanel.add(scrollTable);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

		// 确定按钮
		confirmButton = new JButton(ResourceUtil.convertButtonText("确定(F11)"));
		confirmButton.setActionCommand("edit");
		confirmButton.addActionListener(new ButtonListener());
		confirmButton.setFont(ResourceUtil.getFont());
		buttonPanel.add(confirmButton);
		// 取消按钮
		cancelButton = new JButton(ResourceUtil.convertButtonText("取消(F12)"));
		cancelButton.setActionCommand("exit");
		cancelButton.addActionListener(new ButtonListener());
		cancelButton.setFont(ResourceUtil.getFont());
		buttonPanel.add(cancelButton);

		hintLabel.setFont(ResourceUtil.getFont());
		JPanel contentPanel = new JPanel();
		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(hintLabel, BorderLayout.NORTH);
		contentPanel.add(tablePanel, BorderLayout.CENTER);
		contentPanel.add(buttonPanel, BorderLayout.SOUTH);

		setContentPane(contentPanel);

		// 键盘处理
		// F11=确认
		contentPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_F11, 0), "F11");
		// The keys are bound WHEN_ANCESTOR_OF_FOCUSED_COMPONENT so that F11 and F12 still work
		// while a table cell editor has focus.
		AbstractAction confirmAction = new FunctionKeyAction();
		confirmAction.putValue(Action.ACTION_COMMAND_KEY, "F11");
		contentPanel.getActionMap().put("F11", confirmAction);
		// F12=取消
		contentPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
		AbstractAction cancelAction = new FunctionKeyAction();
		cancelAction.putValue(Action.ACTION_COMMAND_KEY, "F12");
		contentPanel.getActionMap().put("F12", cancelAction);

		setSize(360, 250);
		ResourceUtil.moveWindowToCenter(this);
		this.addWindowListener(new WindowOpenListener());

		// The dialog is modal, so this call returns only after dispose.
		this.setVisible(true);
	}

	/**
	 * Null unless validation passed. The value is the total entered before any cash reduction:
	 * with 100 required, cash 80 and bank card 50 give 130 here, and the cash row becomes 50.
	 */
	public Double getPaidAmount() {
		return paidAmount;
	}

	// 验证各支付方式的金额
	private boolean validatePayment() {
		// 总的支付金额只有不低于需要支付的金额才可以
		// 此外储值卡的扣款不能超过对应的账户余额
		storeTable.stopEditing();
		List items = storeTable.getRowList();
		// 支付总额
		double totalPaid = 0d;
		// 银行卡与储值卡的总额
		double totalBankCard = 0d;
		// 储值卡的总额
		double totalCardCost = 0d;

		for (int i = 0; i < items.size(); i++) {
			PaymentRecord item = (PaymentRecord) items.get(i);
			// Rows with no amount do not count toward any total.
			if (null == item.getPaymentAmount()) {
				continue;
			}
			// 扣款
			double subMoney = item.getPaymentAmount().doubleValue();

			totalPaid += subMoney;
			// Methods are matched by exact string. A 储值卡 amount counts toward both the bank total
			// and the card total.
			if (item.getPaymentMethod().equals("银行卡") || item.getPaymentMethod().equals("储值卡")) {
				totalBankCard += subMoney;
				if (item.getPaymentMethod().equals("储值卡")) {
					totalCardCost += subMoney;
				}
			}
		}

		// The member balance is checked only when some stored-value card amount was entered; the
		// retail panel decides whether it is enough.
		if (totalCardCost != 0 && !panel.validateMemberBal(new Double(totalCardCost))) {
			return false;
		}

		// requiredAmount is never null at this point, because it starts at 0 and is replaced only
		// by a non-null argument.
		if (totalBankCard > requiredAmount.doubleValue()) {
			// 出现这种情况原则上是不允许的
			JOptionPane.showMessageDialog(PaymentMethodDlg.this, "对不起，储值卡和银行卡的支付金额超过了应付金额");
			return false;
		}

		if (null != requiredAmount && requiredAmount.doubleValue() <= totalPaid) {
			if (totalPaid > requiredAmount.doubleValue()) {
				// Each cash row with an amount is reduced by the whole surplus. With 100 required
				// and 120 paid, a cash row of 70 becomes 50.
				double extraMoney = totalPaid - requiredAmount.doubleValue();
				// 由现金支付
				for (int i = 0; i < items.size(); i++) {
					PaymentRecord item = (PaymentRecord) items.get(i);
					if (item.getPaymentMethod().equals("现金")) {
						Double oldPaid = item.getPaymentAmount();
						if (null != oldPaid) {
							item.setPaymentAmount(new Double(oldPaid.doubleValue() - extraMoney));
						}
					}
				}
			}

			// 通过
			paidAmount = new Double(totalPaid);
			return true;
		}

		// On a shortfall the user is told, editing restarts and the dialog stays open.
		JOptionPane.showMessageDialog(PaymentMethodDlg.this, "对不起，您的支付金额不足。");

		storeTable.startEdit();
		return false;
	}

	/**
	 * Rows come from the items list passed in, and validatePayment may change the cash amounts on
	 * them in place.
	 */
	private IStoreTable storeTable = null;

	// 取消按钮
	private JButton cancelButton;
	// 确定按钮
	private JButton confirmButton;

	// 需要支付的金额
	private Double requiredAmount = new Double(0d);
	// 支付说明
	private JLabel hintLabel = new JLabel("请输入不同支付方式支付的金额");
	// 实际输入的金额
	private Double paidAmount = null;

	// 零售面板，传递进去协助生成储值卡验证
	private PanelRetailBase panel = null;

	/**
	 * 事件监听器
	 */
	private class ButtonListener implements ActionListener {
		/**
		 * Confirm closes only when validation passes; the cancel button, or any other source,
		 * closes at once.
		 */
		public void actionPerformed(ActionEvent e) {
			Object source = e.getSource();

			if (confirmButton == source) {
				// 验证
				if (!validatePayment()) {
					return;
				}
			}

			PaymentMethodDlg.this.dispose();
		}
	}

	private class FunctionKeyAction extends AbstractAction {

		/**
		 * The same rule applies by action command: F11 validates first, and F12 closes at once.
		 */
		public void actionPerformed(ActionEvent e) {
			String name = e.getActionCommand();
			if ("F11".equals(name)) {
				// 验证
				if (!validatePayment()) {
					return;
				}
			}
			// 关闭
			PaymentMethodDlg.this.dispose();
		}
	}

	private class WindowOpenListener extends WindowAdapter {
		@Override
		public void windowOpened(WindowEvent e) {
			// Starts cell editing once the window opens, so the user can type amounts straight
			// away.
			storeTable.startEdit();
		}
	}
}
