/*
 * Runs a checkout dialog that splits a retail order's payment across cash, bank card, stored-value
 * card and voucher, in one of two modes chosen at construction: entry or browse. In entry mode
 * prepareUI shows the order total, and on confirm the typed amounts are gathered into
 * paymentDataMap, checked, and written to the order as payment records with cash trimmed to the
 * amount due. A second instance in browse mode is then opened with a summary map, and the entry
 * dialog closes. In browse mode all inputs are disabled and any key or command closes the dialog.
 * After a confirmed entry, getDlgResult returns the amount paid.
 */
package com.evviza.ui;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.evviza.ui.control.PanelBorder;
import com.fenronor.swing.common.ui.LookFeelPreference;
import com.fenronor.swing.common.ui.control.common.NumberInputField;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.model.PaymentRecord;
import com.fenronor.swing.core.datasource.model.RetailOrder;
import com.fenronor.swing.core.datasource.model.StoreMember;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class FrontMixedPaymentDialog extends FrontDialog {

	private static final long serialVersionUID = -6446546681903612940L;

	private static final String VISIBILITY_ADD = "add";

	private static final String VISIBILITY_BROWSE = "browse";

	private static final String CONTROL_RECEIVABLE = "receivable";

	private static final String CASH = "cash";

	private static final String DEBITCARD = "debitcard";

	private static final String DEPOSIT_CARD = "depositCard";

	private static final String DIA_JING_QUAN = "diaJingQuan";

	private static final String MIXED_PAYMENT = "mixedPayment";

	private static final String PANEL_RESOURCE_ID = "Panel_Mixed_Payment.xml";

	@SuppressWarnings("unused")
    private static final String PANEL_PAYMENT_METHOD_ID = "Panel_Payment_Method.xml";

	private String visibilityType = VISIBILITY_ADD;

	// 确定
	private static final String CONFIRM_BTN_TEXT = "确定(Enter)";

	// 取消
	private static final String CANCEL_BTN_TEXT = "取消(Esc)";

	// 存储是否打印的标识
	private JCheckBox printReceipt = new JCheckBox("打印票据: F10");

	/**
	 * 单据对象
	 */
	private RetailOrder order;

	/**
	 * Maps a payment-method key (the Chinese method names, not the constants above) to a non-zero
	 * Double amount. collectPaymentData fills it, and the validators and
	 * changeRetailOrderPaymentRecord read it. It is kept between confirm attempts, which is why
	 * putPaymentData removes entries that are cleared.
	 */
	private Map paymentDataMap = new HashMap();

	private static final String RECEIVALE = "应  收:";

	private static final String CASH_TEXT = "现  金:";

	private static final String DEBITCARD_TEXT = "银行卡:";

	private static final String DEPOSIT_CARD_TEXT = "储值卡:";

	private static final String DIA_JING_QUAN_TEXT = "代金券:";

	// 应收
	private JLabel receivableContorl = new JLabel();

	// 现金
	private NumberInputField cashControl = new NumberInputField();

	// 银行卡
	private NumberInputField debitcardControl = new NumberInputField();

	/**
	 * 储值卡
	 */
	private NumberInputField depositCardControl = new NumberInputField();

	// 代金券
	private NumberInputField diaJingQuanControl = new NumberInputField();

	// 控制输入的合计金额
	private Double paymentTotal;

	// 默认的打印票据选项
	private boolean printReceiptSelected;

	// KeyAdapter
	private final DlgControlKeyAdapter listener = new DlgControlKeyAdapter();

	public FrontMixedPaymentDialog(String title, JFrame parent) {
		this(title, parent, VISIBILITY_ADD);
	}

	public void setPrintReceipt(boolean selected) {
		this.printReceiptSelected = selected;
	}

	/**
	 * Browse mode listens for keys on the dialog itself, so any key closes it. Entry mode instead
	 * moves focus to the cash field once the window opens.
	 */
	public FrontMixedPaymentDialog(String title, JFrame parent,
			String visibilityType) {
		super(title, parent);
		this.visibilityType = visibilityType;
		if (VISIBILITY_BROWSE.equals(visibilityType)) {
			this.addKeyListener(this.listener);
		} else if (VISIBILITY_ADD.equals(visibilityType)) {
			this.addWindowListener(new WindowAdapter() {
				public void windowOpened(WindowEvent e) {
					if (null != cashControl) {
						cashControl.requestFocus();
					}
				}
			});

		}
	}

	/**
	 * 分别处理结算金额的回收，和关闭对话框时候的事件；
	 */
	@Override
	public Object getDlgResult() {
		// dlgStatus is set to "Enter" only after validation succeeds, so a cancelled or closed
		// dialog yields null.
		if ("Enter".equals(dlgStatus))
			return this.paymentTotal;
		return null;
	}

	public boolean isPrintReceipt() {
		return this.printReceipt.isSelected();
	}

	/**
	 * 获取当前对话框的显示类型，即是录入结算信息，还是查询结算结果- 若是浏览结算结果，需要监听KeyStroke
	 */
	protected String dlgVisibilityType() {
		return this.visibilityType;
	}

	/**
	 * 构建了结算各种信息录入的PANEL
	 */
	protected JComponent buildCenterDynPanel() {
		// Five single-column rows at 1, 3, 5, 7 and 9, with 5dlu spacer rows between them:
		// receivable, cash, bank card, stored-value card, voucher.
		FormLayout layout = new FormLayout("fill:p:grow",
				"fill:p:grow,5dlu,fill:p:grow,5dlu,fill:p:grow,5dlu,fill:p:grow,5dlu,fill:p:grow,5dlu");
		CellConstraints cc = new CellConstraints();
		JPanel panel = new JPanel(layout);
		panel.setOpaque(false);
		// receivableLbl
		Font font = ResourceUtil.getBoldFont(50);
		JLabel receivableLbl = new JLabel(RECEIVALE);
		receivableLbl.setFont(font);
		this.receivableContorl.setFont(font);
		receivableLbl.setOpaque(false);
		this.receivableContorl.setOpaque(false);
		Border receivableBorder = new PanelBorder(true, false, false, false);
		// 现金
		JLabel cashLbl = new JLabel(CASH_TEXT);
		cashLbl.setFont(font);
		this.cashControl.setFont(font);
		cashLbl.setOpaque(false);
		this.cashControl.setOpaque(false);
		Border cashdBorder = new PanelBorder(true, false, false, false);
		// 银行卡
		JLabel debitcardLbl = new JLabel(DEBITCARD_TEXT);
		debitcardLbl.setFont(font);
		this.debitcardControl.setFont(font);
		debitcardLbl.setOpaque(false);
		this.debitcardControl.setOpaque(false);
		Border debitcardBorder = new PanelBorder(true, false, false, false);
		// 储值卡
		JLabel depositCardLbl = new JLabel(DEPOSIT_CARD_TEXT);
		depositCardLbl.setFont(font);
		this.depositCardControl.setFont(font);
		depositCardLbl.setOpaque(false);
		this.depositCardControl.setOpaque(false);
		Border depositCardBorder = new PanelBorder(true, false, false, false);
		// 代金券
		JLabel diaJingQuanLbl = new JLabel(DIA_JING_QUAN_TEXT);
		diaJingQuanLbl.setFont(font);
		this.diaJingQuanControl.setFont(font);
		diaJingQuanLbl.setOpaque(false);
		this.diaJingQuanControl.setOpaque(false);
		Border diaJingQuanBorder = new PanelBorder(true, false, false, false);
		// 增加键盘监听器
		this.cashControl.addKeyListener(this.listener);
		this.debitcardControl.addKeyListener(this.listener);
		this.depositCardControl.addKeyListener(this.listener);
		this.diaJingQuanControl.addKeyListener(this.listener);
		Color oddColor = Color.WHITE;
		Color evenColor = new Color(240, 248, 255);

		// Rows alternate white and pale blue backgrounds to separate them visually.
		panel.add(this.buildPanel(oddColor, receivableLbl,
				this.receivableContorl, receivableBorder), cc.xy(1, 1));
		panel.add(this.buildPanel(evenColor, cashLbl, this.cashControl,
				cashdBorder), cc.xy(1, 3));
		panel.add(this.buildPanel(oddColor, debitcardLbl,
				this.debitcardControl, debitcardBorder), cc.xy(1, 5));
		panel.add(this.buildPanel(evenColor, depositCardLbl,
				this.depositCardControl, depositCardBorder), cc.xy(1, 7));
		panel.add(this.buildPanel(Color.WHITE, diaJingQuanLbl,
				this.diaJingQuanControl, diaJingQuanBorder), cc.xy(1, 9));
		return panel;
	}

	private JPanel buildPanel(Color bgColor, JLabel label, JComponent comp,
			Border border) {
		JPanel panel = new JPanel();
		// With a component, the label goes in column 2 and the component in the growing column 4,
		// with 40dlu side margins. Without one, as on the browse-mode bottom panel, only the label
		// is centred.
		if (null != comp) {
			FormLayout layout = new FormLayout(
					"fill:40dlu,fill:p,10dlu,fill:p:grow,fill:40dlu",
					"5dlu,fill:p:grow");
			CellConstraints cc = new CellConstraints();
			panel.setLayout(layout);
			panel.add(label, cc.xy(2, 2));
			panel.add(comp, cc.xy(4, 2));
		} else {
			FlowLayout layout = new FlowLayout(FlowLayout.CENTER);
			panel.setLayout(layout);
			panel.add(label);
		}
		panel.setOpaque(true);
		panel.setBackground(bgColor);
		panel.setBorder(border);
		return panel;
	}

	/**
	 * 构建页面的底部Panel
	 */
	protected JPanel buildBottomDynPanel() {
		Color bgColor = new Color(240, 248, 255);
		// Browse mode shows only a centred message with no buttons, because closing is handled by
		// the key listener and dispatchEvent.
		if (VISIBILITY_BROWSE.equals(this.visibilityType)) {
			JLabel infoLbl = new JLabel("结账已完成，请按任意键退出");
			infoLbl.requestFocus();
			infoLbl.setFont(ResourceUtil.getBoldFont(20));
			return this.buildPanel(bgColor, infoLbl, null, new PanelBorder(
					true, false, false, false));
		}
		JPanel bottomPanel = new JPanel();
		FormLayout layout = new FormLayout(
				"20dlu,fill:180dlu:grow,30dlu,p,25dlu,p,fill:25dlu:grow",
				"2dlu,p:grow,2dlu");
		bottomPanel.setLayout(layout);
		CellConstraints cc = new CellConstraints();
		// Both buttons share one action instance and differ only by action command, "Enter" and
		// "Esc", the same strings dispatchEvent compares.
		Action action = new FunctionKeyAction();
		JButton confirmBtn = new JButton(action);
		confirmBtn.setText(ResourceUtil.convertButtonText(CONFIRM_BTN_TEXT));
		confirmBtn.setActionCommand("Enter");
		JButton cancelBtn = new JButton(action);
		cancelBtn.setActionCommand("Esc");
		cancelBtn.setText(ResourceUtil.convertButtonText(CANCEL_BTN_TEXT));
		confirmBtn.setFont(ResourceUtil.getFont());
		cancelBtn.setFont(ResourceUtil.getFont());
		confirmBtn.setOpaque(false);
		cancelBtn.setOpaque(false);
		this.printReceipt.setOpaque(false);
		bottomPanel.add(this.printReceipt, cc.xy(2, 2));
		bottomPanel.add(confirmBtn, cc.xy(4, 2));
		bottomPanel.add(cancelBtn, cc.xy(6, 2));
		bottomPanel.setOpaque(true);
		bottomPanel.setBorder(new PanelBorder(true, false, false, false));
		bottomPanel.setBackground(bgColor);
		return bottomPanel;
	}

	/**
	 * Doubles are formatted with removeFractionDigitToString so that amounts in browse mode look
	 * like the receivable label. Other objects, such as the receivable String, pass through
	 * unchanged.
	 */
	private String toString(Object obj, String defaultValue) {
		if (null == obj)
			return defaultValue;
		if (obj instanceof Double)
			return LookFeelPreference
					.removeFractionDigitToString((Double) obj);
		return obj.toString();
	}

	protected void prepareUI(Object initObject) {
		if (VISIBILITY_ADD.equals(this.visibilityType)) {
			// In entry mode initObject must be a RetailOrder. Its computed total becomes the
			// receivable text that every validator later parses back with Double.parseDouble.
			this.order = (RetailOrder) initObject;
			Double total = this.order.computeOrderTotalAmount(this.order
					.getOrderItemsList());
			this.receivableContorl.setText(LookFeelPreference
					.removeFractionDigitToString(total));
			this.printReceipt.setFont(ResourceUtil.getFont(14));
			// 如果没有会员信息，则不可以使用储值卡结算
			if (null == this.order.getStoreMember()) {
				this.depositCardControl.setEditable(false);
				this.depositCardControl.setEnabled(false);
				this.depositCardControl.setOpaque(true);
			}
		} else {
			// In browse mode initObject is the map built in dispatchEvent: method-name keys plus
			// CONTROL_RECEIVABLE. A missing method shows as blank, and a missing receivable shows
			// as "0".
			Map map = (Map) initObject;
			this.cashControl.setEnabled(false);
			this.debitcardControl.setEnabled(false);
			this.depositCardControl.setEnabled(false);
			this.diaJingQuanControl.setEnabled(false);
			this.receivableContorl.setText(this.toString(map
					.get(CONTROL_RECEIVABLE), "0"));
			this.cashControl.setText(this.toString(map.get("现金"), ""));
			this.debitcardControl
					.setText(this.toString(map.get("银行卡"), ""));
			this.depositCardControl.setText(this.toString(map
					.get("储值卡"), ""));
			this.diaJingQuanControl.setText(this.toString(map
					.get("代金券"), ""));
		}
		this.printReceipt.setFont(ResourceUtil.getFont(14));
		this.printReceipt.setSelected(this.printReceiptSelected);
	}

	/**
	 * 容器类回调此方法
	 */
	protected String getCenterDynPanelResourceID() {
		return PANEL_RESOURCE_ID;
	}

	protected void dispatchEvent(String command) {
		if (VISIBILITY_BROWSE.equals(this.visibilityType)) {
			this.closeDlg();
			return;
		}
		// Browse mode returns before this check, so in that mode even an empty command closes the
		// dialog.
		if (null == command || "".equals(command))
			return;
		command = command.trim();
		if ("Enter".equals(command)) {
			// 收集付款信息
			this.collectPaymentData();
			if (!this.validateInput())
				return;
			this.dlgStatus = "Enter";
			// The summary map is copied before changeRetailOrderPaymentRecord adjusts the cash, so
			// the browse dialog shows the cash as typed (for example 50), not the trimmed figure.
			Map map = new HashMap(this.paymentDataMap);
			map.put(CONTROL_RECEIVABLE, this.receivableContorl.getText());
			this.changeRetailOrderPaymentRecord();
			// This dialog is hidden first and closed only after the browse dialog returns, so the
			// summary opens with the same size and parent.
			this.setVisible(false);
			// 打开结算完成后的页面。
			FrontMixedPaymentDialog fmpd = new FrontMixedPaymentDialog("结账完成",
					parent, FrontMixedPaymentDialog.VISIBILITY_BROWSE);
			fmpd.showDlg(map, this.getSize());
			this.closeDlg();
		} else if ("Esc".equals(command)) {
			this.dlgStatus = "Esc";
			this.closeDlg();
		} else if ("F10".equals(command)) {
			this.printReceipt.setSelected(!this.printReceipt.isSelected());
		}
	}

	/**
	 * 改变RetailOrder的Payment属性集合
	 */
	private void changeRetailOrderPaymentRecord() {
		// 非现金合计与现金合计
		double noCashTotal = 0;
		double cashTotal = 0;
		// 获取当前应收金额的文本框的值，
		double totalAmount = Double.parseDouble(this.toString(this.receivableContorl.getText(), "0"));
		PaymentRecord cashRecord = null;
		Set set = this.paymentDataMap.entrySet();
		Iterator iterator = set.iterator();
		List list = new ArrayList(set.size());
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			PaymentRecord record = new PaymentRecord();
			record.setPaymentMethod(entry.getKey().toString());
			record.setPaymentAmount(new Double(entry.getValue().toString()));
			// 先考虑用现金金额实收
			if ("现金".equals(entry.getKey().toString())) {
				cashTotal += new Double(entry.getValue().toString());
				cashRecord = record;
			} else {
				noCashTotal += new Double(entry.getValue().toString());
			}
			list.add(record);
		}
		// 修改现金结算的金额(总供给超过总需求，需要将现金修改为实际应收一致。)
		if ((cashTotal + noCashTotal) > totalAmount && null != cashRecord) {
			// For example, with 100 due, cash 50 and bank card 70, the total is 120, so cash
			// becomes 100 - 70 = 30. With bank card 100 and cash 20, cash becomes 0 and its record
			// is removed.
			cashTotal = totalAmount - noCashTotal;
			// This updates the record already added to list, so the order receives the adjusted
			// cash amount without re-adding it; cash that is not needed at all is dropped.
			if (cashTotal > 0) {
				cashRecord.setPaymentAmount(new Double(cashTotal));
			} else {
				list.remove(cashRecord);
			}

		}
		this.order.setMixPaymentRecord(list);
	}

	/**
	 * Blank, null or zero input removes any earlier entry for the key, so a method cleared or
	 * set back to 0 after a failed confirm does not linger in paymentDataMap.
	 */
	private void putPaymentData(Object controlVal, String key) {
		// Any non-zero value replaces the earlier entry for its key. A value that parses to zero
		// removes the entry, just as blank input does.
		if (null != controlVal && !"".equals(controlVal.toString().trim())) {
			double value = Double.parseDouble(controlVal.toString());
			if (value != 0) {
				this.paymentDataMap.put(key, new Double(value));
			} else {
				if (this.paymentDataMap.containsKey(key)) {
					this.paymentDataMap.remove(key);
				}
			}
		} else {
			this.paymentDataMap.remove(key);
		}
	}

	private void collectPaymentData() {
		Object cashVal = this.cashControl.getValue();
		Object debitcard = this.debitcardControl.getValue();
		Object diaJingQuanVal = this.diaJingQuanControl.getValue();
		this.putPaymentData(cashVal, "现金");
		this.putPaymentData(debitcard, "银行卡");
		this.putPaymentData(diaJingQuanVal, "代金券");
		// The stored-value amount is read only when the field is enabled, that is, when the order
		// has a member. Otherwise any stale entry for it stays untouched in the map.
		if (this.depositCardControl.isEnabled()) {
			Object depositCardVal = this.depositCardControl.getValue();
			this.putPaymentData(depositCardVal, "储值卡");
		}
	}

	/**
	 * Returns false only when the stored-value amount is more than the member's balance (a null
	 * balance counts as 0) and the user answers No, which is option 1. Answering Yes, or closing
	 * the prompt, continues.
	 */
	private boolean validateMemberBal() {
		Double amount = (Double) this.paymentDataMap
				.get("储值卡");
		if (null == amount)
			return true;
		StoreMember member = this.order.getStoreMember();
		Double bal = member.getBalance();
		if (null == bal) {
			bal = new Double(0);
		}
		if (amount > bal) {
			if (1 == JOptionPane.showConfirmDialog(this, "该会员账上的余额不够，您要继续吗？",
					"余额不够", JOptionPane.YES_NO_OPTION))
				return false;
			return true;
		}
		return true;
	}

	/**
	 * Stored-value card and bank card together may not exceed the amount due, because they cannot
	 * be trimmed the way cash is. For example, 100 due with 60 on the stored-value card and 50 on
	 * the bank card gives 110 and fails. Cash and voucher are not counted here.
	 */
	private boolean validateDepositAndDebitcard() {
		double depositAndDebitcardAmount = 0;
		if (this.depositCardControl.isEnabled()) {
			Double depositVal = (Double) this.paymentDataMap
					.get("储值卡");
			if (null != depositVal) {
				double value = depositVal.doubleValue();
				depositAndDebitcardAmount += value;
			}
		}
		Double debitcardVal = (Double) this.paymentDataMap
				.get("银行卡");
		if (null != debitcardVal) {
			depositAndDebitcardAmount += debitcardVal.doubleValue();
		}
		double totalAmount = Double.parseDouble(this.toString(this.receivableContorl.getText(), "0"));
		if (depositAndDebitcardAmount > totalAmount)
			return false;
		return true;
	}

	/**
	 * 验证输入
	 */
	private boolean validateInput() {
		// The checks run in a fixed order: member balance, then the card cap, then sufficiency.
		// paymentTotal is set only by the last check, so an earlier failure leaves it unchanged.
		// Each failure also moves focus to the field most likely to need correcting.
		if (this.depositCardControl.isEnabled() && !this.validateMemberBal())
			return false;
		if (!this.validateDepositAndDebitcard()) {
			JOptionPane.showMessageDialog(this, "对不起，储值卡和银行卡的支付金额超过了应付金额");
			this.debitcardControl.requestFocus();
			return false;
		}
		if (!this.validateTotalAmount()) {
			JOptionPane.showMessageDialog(this, "对不起，您的支付金额不足。");
			this.cashControl.requestFocus();
			return false;
		}
		return true;
	}

	/**
	 * Sums every entry in paymentDataMap. For example, 100 due with cash 60 and bank card 30 gives
	 * 90, which fails. Overpayment passes, and the excess is what changeRetailOrderPaymentRecord
	 * later removes from the cash.
	 */
	private boolean validateTotalAmount() {
		double paid = 0;
		Set entrySet = this.paymentDataMap.entrySet();
		Iterator iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			paid += Double.parseDouble(entry.getValue().toString());
		}
		double totalAmount = Double.parseDouble(this.toString(this.receivableContorl.getText(), "0"));
		if (paid >= totalAmount) {
			this.paymentTotal = new Double(paid);
			return true;
		}
		return false;
	}

	/**
	 * 监听键盘事件：浏览结算结果时按任意键关闭对话框；录入时按Enter切换到下一个输入框，在最后一个输入框按Enter提交
	 */
	private class DlgControlKeyAdapter extends KeyAdapter {
		/**
		 * Enter on the bank card field skips the stored-value field when it is disabled. Enter on
		 * the voucher field, the last input, confirms the dialog. consume() keeps the field or
		 * dialog from also handling the key.
		 */
		public void keyPressed(KeyEvent e) {
			if (VISIBILITY_BROWSE.equals(FrontMixedPaymentDialog.this.visibilityType)) {
				closeDlg();
				e.consume();
			} else if (VISIBILITY_ADD.equals(FrontMixedPaymentDialog.this.visibilityType)) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					Object comp = e.getSource();
					if (cashControl == comp) {
						debitcardControl.requestFocus();
					} else if (debitcardControl == comp) {
						if (depositCardControl.isEnabled()) {
							depositCardControl.requestFocus();
						} else {
							diaJingQuanControl.requestFocus();
						}
					} else if (depositCardControl == comp) {
						diaJingQuanControl.requestFocus();
					} else if (diaJingQuanControl == comp) {
						dispatchEvent("Enter");
					}
					e.consume();
				}
			}
		}
	}

}
