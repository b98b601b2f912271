/*
 * Records payments against a business partner's orders in a panel whose rows are cash-flow items.
 * The partner picked in "partnerName" sets the "unpaid" display and the current order's partner
 * ID. While the panel status is 1 or 2, clicking the "scanPoint" label opens PaymentReceiveDlg.
 * That dialog either adds one free amount, or spreads an amount over the partner's selected open
 * orders, oldest first. Every add disables the partner control and recomputes the order total into
 * "amount". The dialog's mode is saved through SystemSetupDialog when it closes and reused the
 * next time it opens.
 */
package com.fenronor.swing.core.plugin;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.common.ui.control.IDynamicComponent;
import com.fenronor.swing.common.ui.control.simple.BasicLabelField;
import com.fenronor.swing.common.ui.control.simple.DoubleCurrencyTextField;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.model.ComboxValues;
import com.fenronor.swing.core.datasource.model.InboundOrder;
import com.fenronor.swing.core.datasource.reuse.BasicOrder;
import com.fenronor.swing.core.datasource.reuse.CashFlowOrderItem;
import com.fenronor.swing.core.datasource.reuse.Partner;
import com.fenronor.swing.core.ui.dialog.SizeSavedDlg;
import com.fenronor.swing.core.ui.dialog.SystemSetupDialog;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * 付款收款的panel
 */
public abstract class PanelPaymentReceive extends PluginPanelOrder2 {

	/**
	 * 需要重写的部分
	 */
	protected abstract String getPaymentReceiveLabel();
	/**
	 * Resource ID passed to buildStoreTable for the dialog's order table; it is used only in
	 * by-order mode.
	 */
	protected abstract String getDlgResourceID(); 
	/**
	 * Order class whose open orders the dialog lists. InboundOrder makes updateUnpaid look up
	 * suppliers; any other class makes it look up customers.
	 */
	protected abstract Class queryClass();
	/**
	 * Two button texts that also serve as action commands. Index 0 is shown in by-order mode and
	 * switches to free-amount mode; index 1 does the reverse.
	 */
	protected abstract String[] getSwitchBtnText();
	protected abstract String getDlgTitle();

	@Override
	public void doAddOrder() {// 注意添加单据后客户未还款会自动更新
		super.doAddOrder();
		// Runs after super.doAddOrder, so it reads the partner control and writes into
		// m_currentOrder as they stand after the add.
		updateUnpaid();
	}

	//业务伙伴改变后更新未还款
	public void doPartnerName() {
		updateUnpaid();
	}

	@Override
	protected void setOrderPanelStatus(int statusCode) {
		super.setOrderPanelStatus(statusCode);

		BasicLabelField cachedField = (BasicLabelField) getControlByName("scanPoint");
		// The label text is reset on every status change, whichever status is set.
		cachedField.setControlValue("\u8bf7\u70b9\u51fb\u52a0\u5165\u9879\u76ee");

		// Only statuses 2 and 1 make the "payment" column editable and make the label open the
		// dialog; any other status turns column editing off.
		if ((statusCode == 2)
				|| (statusCode == 1)) {

			m_leftStoreTable.enableColumnEdit("payment",true);

			JLabel label = (JLabel) cachedField.getJComponent();
			label.addMouseListener(new MouseAdapter() {
				// 点击加入项目后的监听器
				public void mouseClicked(MouseEvent e) {
					// Reacts to a single left click only; double clicks and other buttons are
					// ignored.
					if ((MouseEvent.BUTTON1 == e.getButton()) && (e.getClickCount() == 1)) {
						String partnerName = (String) PanelPaymentReceive.this.getControlValue("partnerName");
						if (partnerName == null) {
							partnerName = "";
						}
						
						// A null mode makes the dialog start in its last saved mode. The
						// constructor builds and shows the dialog itself, so no reference is kept.
						new PaymentReceiveDlg(null,partnerName);
					}
				}

			});

		} else {
			m_leftStoreTable.enableColumnEdit(null,false);
		}
	}

	@Override
	protected JPanel getMiddlePanel() {
		JPanel main = super.getMiddlePanel();

		// Removes the selected rows from the table; nothing happens when no row is selected.
		m_leftStoreTable.registerPopupAction("\u5220\u9664\u660e\u7ec6", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				List list = m_leftStoreTable.getSelectedRowList();
				if(list == null || list.isEmpty()){
					return;
				}
				m_leftStoreTable.removeByList(list);
				return;
			}
		});

		return main;
	}

	/**
	 * Looks the partner up by name among suppliers or customers, depending on queryClass. The
	 * first match's current balance goes to "unpaid" and its client ID into the current order.
	 * With no match, both are left as they were.
	 */
	private void updateUnpaid() {
		
		String partner = (String)getControlValue("partnerName");
		
		String query = null;
		//如果是进货单
		if(InboundOrder.class.equals(queryClass())){
			query = "from ProductSupplier where clientName=:clientName";
		}else{//如果是销售单
			query = "from StoreCustomer where clientName=:clientName";
		}
		Map paramMap = new HashMap(1);
		paramMap.put("clientName",partner);
		
		List list = getDataSourceManager().universalQuery(query,paramMap);
		
		if((list != null) && (list.size() > 0)){
			Partner p = (Partner)list.get(0);
			
			//在未还款框中显示出来
			updateControl("unpaid",p.getCurrentBal());
			
			//更改basicOrder的partnerID
			BasicOrder o = (BasicOrder)m_currentOrder;
			o.setPartnerID(p.getClientID());
		}
		
	}

	//判断item是否已经存在
	private boolean findItem(String itemName){
		if((itemName == null) || "".equals(itemName.trim())){
			return false;
		}
		
		List list = m_leftStoreTable.getRowList();
		
		if((list == null) || list.isEmpty()){
			return false;
		}
		
		for(int i=0; i < list.size(); i++){
			CashFlowOrderItem oldItem = (CashFlowOrderItem)list.get(i);
			
			String itemRefOrderNuber = oldItem.getReferOrderNum().trim();
			if(itemRefOrderNuber.equals(itemName)){
				return true;
			}
		}
		
		return false;
	}
	
	//添加一行到表格中
	private void addToTaable(CashFlowOrderItem item, boolean needForceRefresh){
		if(item == null){
			return;
		}
				
		if(findItem(item.getReferOrderNum())){
			return;
		}
		m_leftStoreTable.insertOneRow(item,needForceRefresh);
		
		enablePartnerComp(false);
	}
	
	//添加一些行到表格中
	private void addToTaable(List items){
		if((items == null) || items.isEmpty()){
			return;
		}
		
		for(int i=0; i < items.size(); i++){
			CashFlowOrderItem item = (CashFlowOrderItem)items.get(i);
			
			addToTaable(item,false);
		}
				
		m_leftStoreTable.notifyAllTable();
		
		enablePartnerComp(false);
	}
	
	//把选择业务伙伴的控件禁用或者激活 
	private void enablePartnerComp(boolean enabled){
		IDynamicComponent comp = getControlByName("partnerName");
		
		if((comp != null) && (comp.isControlEnabled())){
			comp.setControlEnabled(enabled);
		}
	}
	
	//dialog
	private class PaymentReceiveDlg extends SizeSavedDlg{
		private static final long serialVersionUID = 1L;
		
		/**
		 * True in by-order mode; set once in the constructor and read by processButton, addItem
		 * and processCloseWindow.
		 */
		private boolean paymnetByOrder;

		private String partnerName;
		private DoubleCurrencyTextField paymentText;

		private String[] switchBtnTexts = PanelPaymentReceive.this.getSwitchBtnText();
		
		/**
		 * Key under which the last used mode is stored, as "true" or "false".
		 */
		private final String TYPE_TYPE =  new StringBuilder(PaymentReceiveDlg.class.getSimpleName())
		                             .append("_TYPE").toString();
		
		/**
		 * Sorts orders by order date, then by order number when the dates are equal, both
		 * ascending. Any non-BasicOrder argument throws, with the class in the message.
		 */
		private final Comparator comparator = new Comparator(){
			public int compare(Object o1, Object o2) {
				if((o1 instanceof BasicOrder) && (o2 instanceof BasicOrder)){
					BasicOrder order1 = (BasicOrder)o1;
					BasicOrder order2 = (BasicOrder)o2;
					
					Date date1 = order1.getOrderDate();
					Date date2 = order2.getOrderDate();
					int value = date1.compareTo(date2);
					if(value == 0){//如等于 按照订单号排序
						String orderNumber1 = order1.getOrderNumber();
						String orderNumber2 = order2.getOrderNumber();
						return orderNumber1.compareTo(orderNumber2);
					}else{
						return value;
					}
				}
				
				throw new RuntimeException(new StringBuilder("\u7c7b\u578b\u4e0d\u5339\u914d ")
				                           .append(o1.getClass())
				                           .toString());
				
				
			}
			
		};

		//参数欠款业务伙伴的名字
		public PaymentReceiveDlg(Boolean byOrder, String partner) {
			// Any exception while building the dialog is logged and not rethrown.
			try{
				setTitle(PanelPaymentReceive.this.getDlgTitle());
				
				// A null byOrder means the mode is read from the last saved setting, or by-order is
				// off when nothing is saved. A given byOrder comes from the switch button and
				// overrides that setting.
				if(byOrder == null){
					ComboxValues v = SystemSetupDialog.getComboxByName(TYPE_TYPE);
					if(v != null){
						paymnetByOrder = Boolean.valueOf(v.getValue()).booleanValue();
					}else{
						paymnetByOrder = false;
					}
				}else{
					paymnetByOrder = byOrder.booleanValue();
				}
				partnerName = partner;
				
				if(! paymnetByOrder ){//不是按单收款
					m_initWidth = 400;
					m_initHeight = 270;
				}else{//按单收款
					m_initWidth = 780;
					m_initHeight = 500;
				}

				JPanel contentPanel = new JPanel(new BorderLayout());
				// Row 4 holds the amount label and field. Row 6 holds the order table spanning
				// columns 2 to 4, added only in by-order mode.
				JPanel panel = new JPanel(new FormLayout("10dlu,p,5dlu,p:grow,5dlu","5dlu,p,5dlu,p,5dlu,100dlu:grow(0.3),5dlu"));
				CellConstraints cc = new CellConstraints();
				JButton switchBtn = new JButton();
				Font font = ResourceUtil.getFont(12);
				switchBtn.setFont(font);
				
				// Switching disposes this dialog and opens a new one in the other mode for the
				// same partner, with the mode passed explicitly.
				switchBtn.addActionListener( new ActionListener(){
					public void actionPerformed(ActionEvent e) {
						String command = e.getActionCommand();
						if(switchBtnTexts[0].equals(command)){//在按单和不按单之间切换
							
							PaymentReceiveDlg.this.dispose();
							new PaymentReceiveDlg(false,partnerName);
						}else if(switchBtnTexts[1].equals(command)){
							
							PaymentReceiveDlg.this.dispose();
							new PaymentReceiveDlg(true,partnerName);
						}
					}
				});
				
				if(paymnetByOrder){
					switchBtn.setText(switchBtnTexts[0]);
					switchBtn.setActionCommand(switchBtnTexts[0]);
										
					// Only this branch builds m_storeTable; processButton treats a null
					// m_storeTable as free-amount mode.
					panel.add(buildStoreTable(PanelPaymentReceive.this.getDlgResourceID(), true,
							PanelPaymentReceive.this.queryClass(), false),
							cc.xyw(2, 6, 3));
					m_storeTable.insertList(getOrderList(),true);
				}else{
					switchBtn.setText(switchBtnTexts[1]);	
					switchBtn.setActionCommand(switchBtnTexts[1]);
				}
				switchBtn.setEnabled(false);
				
				JLabel payLabel = new JLabel(PanelPaymentReceive.this.getPaymentReceiveLabel());
				payLabel.setFont(font);
				
				paymentText = new DoubleCurrencyTextField();//只能输入金额
				paymentText.setControlFont(font);
								
				panel.add(payLabel, cc.xy(2, 4));
				panel.add(paymentText.getJComponent(), cc.xy(4, 4));
				
				contentPanel.add(panel, BorderLayout.CENTER);		
				contentPanel.add(buildBtnPanel(), BorderLayout.SOUTH);

				getContentPane().add(contentPanel);
				registerShortCut();
				ResourceUtil.moveWindowToCenter(this);
				setVisible(true);
			}catch (Exception ex){
				m_logger.error(ResourceUtil.printExceptionStack(ex));
			}
		}
		
		@Override
		protected void processCloseWindow() {
			// The mode in use is saved when the window closes, so the next dialog opened with a
			// null byOrder starts in it.
			if(paymnetByOrder){
				SystemSetupDialog.saveComboxValues(TYPE_TYPE,"true");
			}else{
				SystemSetupDialog.saveComboxValues(TYPE_TYPE,"false");
			}
		}

		/** 处理按钮消息
		 * @param cmd			响应按钮消息
		 */
		protected void processButton(String cmd) {
			if("\u786e\u5b9a(F3)".equals(cmd)){
				Object input = paymentText.getControlInputValue();
				if((input == null) || "".equals(input.toString().trim())){
					return;
				}
				String text = paymentText.getControlInputValue().toString();
				BigDecimal value = null;
				try{
					// The text is parsed exactly as typed; for example "12.50" gives 12.50.
					value = new BigDecimal(text);//输入的值
				}catch(Exception ex){
					JOptionPane.showMessageDialog(this, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u91d1\u989d\u683c\u5f0f");
					return;
				}
				
				if(m_storeTable == null){//不按单,单据表格为空
					// Free-amount mode adds one row named "" carrying the whole amount.
					addItem("",value);
				}else{
					if(validate(value)){//验证是否输入正确的金额
						List list = m_storeTable.getSelectedRowList(true,false);
						// Sorting the selection oldest first makes createCashFlowItems pay the
						// oldest orders first.
						Collections.sort(list,comparator);
						addItem(list,value);
					}
				}
			}
			dispose();
		}
		
		//添加条目到支付表格中
		//如果不是按单,item为用户输入的字符串,代表收款发票条目;
		//如果是按单,item为选中的单据List,支付金额为payment
		private void addItem(Object item, BigDecimal payment){
			if(paymnetByOrder){
				PanelPaymentReceive.this.addToTaable(createCashFlowItems((List)item,payment));
			}else{
				PanelPaymentReceive.this.addToTaable(createCashFlowItem(item.toString(),payment),true);
			}
			
			BasicOrder o = (BasicOrder)PanelPaymentReceive.this.m_currentOrder;
			// The total is recomputed from all rows now in the table, not only the ones just
			// added.
			Double t = o.computeOrderTotalAmount(PanelPaymentReceive.this.m_leftStoreTable.getRowList());
			o.setAmount(t);
			PanelPaymentReceive.this.updateControl("amount",o.getAmount());
		}
		
		//以String的方式创建CashFlowOrderItem
		//在不按单的情况下使用
		private CashFlowOrderItem createCashFlowItem(String itemName, BigDecimal payment){
			// A null name gives a null item, which addToTaable ignores. The row carries only the
			// reference number, payment and partner.
			if(itemName == null){				
				return null;
			}
			
			CashFlowOrderItem item = (CashFlowOrderItem)PanelPaymentReceive.this.getBeanFactory().createEmptyBeanInstance();
			
			item.setReferOrderNum(itemName);
			item.setPayment(new Double(payment.doubleValue()));
			item.setPartnerName(partnerName);
			
			return item;
		}
		
		//以BasicOrder的方式创建CashFlowOrderItem
		private CashFlowOrderItem createCashFlowItem(BasicOrder order, BigDecimal paymentAmount){
			BigDecimal orderTotalAmount = getOrderUnPaid(order);
			
			CashFlowOrderItem item = (CashFlowOrderItem)PanelPaymentReceive.this.getBeanFactory().createEmptyBeanInstance();
			
			item.setReferOrderDate(order.getOrderDate());
			item.setReferOrderNum(order.getOrderNumber());
			item.setPartnerName(partnerName);
			item.setAmount(order.getAmount());
			item.setPaid(order.getPaid());
			double amount = 0; 
			if(order.getAmount() != null){
				amount = order.getAmount().doubleValue();
			}
			
			double paid = 0;
			if(order.getPaid() != null){
				paid = order.getPaid().doubleValue();
			}
			// Unpaid is computed from the doubles, with null amount or paid counted as 0.
			item.setUnpaid(new Double(amount - paid));
			
			// The payment is capped at the order's unpaid amount. For example, with 300 unpaid,
			// 500 remaining gives a payment of 300, while 120 remaining gives 120.
			if(paymentAmount.compareTo(orderTotalAmount) < 0){
				item.setPayment(new Double(paymentAmount.doubleValue()));
			}else{//相等或者大的情况下
				item.setPayment(new Double(orderTotalAmount.doubleValue()));
			}
			return item;
		}
		
		//以BasicOrder的list的方式创建CashFlowOrderItem list
		private List createCashFlowItems(List orders, BigDecimal paymentAmount){
			if((orders == null) || (orders.isEmpty())){
				return null;
			}
			
			if(paymentAmount.doubleValue() == 0){
				return null;
			}
			
			List list = new ArrayList();
			for(int i=0; i < orders.size(); i++){
				BasicOrder order = (BasicOrder)orders.get(i);
				
				BigDecimal orderTotalAmount = getOrderUnPaid(order);
				
				if(paymentAmount.signum() <= 0){//已经没钱给了
					break;
				}
               
				CashFlowOrderItem item = createCashFlowItem(order,paymentAmount);
				if(item == null){
					break;
				}
				
				paymentAmount = paymentAmount.subtract(orderTotalAmount);
				list.add(item);
			}
			
			return list;
		}
		
		//获得订单是剩余金额
		private BigDecimal getOrderUnPaid(BasicOrder order){
			// Null amount or paid counts as 0.
			double doubleOrderAmount = getValue(order.getAmount());
			double doublePaidAmount = getValue(order.getPaid()); 
			// The difference is built from the decimal values of the doubles, as validate sums it.
			BigDecimal orderAmount = BigDecimal.valueOf(doubleOrderAmount);
			BigDecimal paidAmount = BigDecimal.valueOf(doublePaidAmount);
			return orderAmount.subtract(paidAmount);
		}
		
		private double getValue(Double value){
			return value == null ? 0 : value.doubleValue(); 
		}
		
		private List getOrderList(){
			// HQL for the partner's orders of queryClass that still owe money. These are either a
			// positive amount with paid null, or more than 0.01 left. "and" binds tighter than
			// "or".
			String query = new StringBuilder("from ").append(PanelPaymentReceive.this.queryClass().getName())
								.append(" o where ")
								.append("o.partnerName=:partnerName and ")
								.append("(o.amount > 0 and o.paid is null or o.amount-o.paid > 0.01)")
								.toString();
			Map paramMap = new HashMap(1);
			paramMap.put("partnerName",partnerName);
			
			return PanelPaymentReceive.this.getDataSourceManager().universalQuery(query,paramMap);
		}
		
		/* 验证
		 * @param bigAmount     输入的金额
		 * @return boolean      金额是否合法
		 */
		private boolean validate(BigDecimal bigAmount){
			List list = m_storeTable.getSelectedRowList(true,false);
			
			if((list == null) || (list.isEmpty())){//订单必须要选择
				JOptionPane.showMessageDialog(this,"\u8bf7\u5148\u9009\u62e9\u5355\u636e");
				return false;
			}
			
			if((bigAmount == null) ||
			   (bigAmount.doubleValue() == 0)){//用户输入金额
				JOptionPane.showMessageDialog(this,"\u8bf7\u5148\u8f93\u5165\u91d1\u989d");
				return false;
			}
			
			BigDecimal totalAmount = BigDecimal.ZERO;
			for(int i=0; i < list.size(); i++){
				BasicOrder order = (BasicOrder)list.get(i);
				
				double orderAmount = getValue(order.getAmount());	
				double paidAmount = getValue(order.getPaid());
				
				totalAmount = totalAmount.add(BigDecimal.valueOf(orderAmount).subtract(BigDecimal.valueOf(paidAmount)));
			}
            
			// The amount may not be more than the total unpaid of the selected orders. The total
			// is summed from the decimal values of the doubles.
			if(bigAmount.compareTo(totalAmount) > 0){
				JOptionPane.showMessageDialog(this,"\u6309\u5355\u5904\u7406,\u8f93\u5165\u7684\u91d1\u989d\u4e0d\u80fd\u6bd4\u5355\u636e\u6240\u9700\u91d1\u989d\u591a");
				return false;
			}
			
			return true;
		}
		
	}
}
