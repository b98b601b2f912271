/*
 * Runs the checkout dialog of a retail front end in two modes, chosen by the visibility string
 * given to the constructor. In add mode prepareUI receives a RetailOrder and shows its total, the
 * cashier types the amount received and picks a payment method by F2–F6 or by clicking. On Enter,
 * dispatchEvent validates the amounts, saves the order, optionally prints receipts, then opens a
 * second instance of this class in browse mode. The browse instance gets a PaymentValueObject,
 * shows the receivable, received and change amounts read-only, and closes on any key. The
 * print-receipt choice is kept in a static flag that is loaded from user settings once per class
 * load and written back when an add-mode dialog closes.
 */
package com.evviza.ui;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.evviza.service.UIService;
import com.evviza.ui.control.DoubleTextField3;
import com.evviza.ui.control.PanelBorder;
import com.evviza.util.ResourceUtils;
import com.fenronor.swing.common.ui.LookFeelPreference;
import com.fenronor.swing.common.ui.control.common.NumberInputField;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.model.RetailOrder;
import com.fenronor.swing.core.datasource.model.StoreMember;
import com.fenronor.swing.core.ui.dialog.setup.ReceiptQuantitySetup;
import com.fenronor.swing.core.util.ReceiptPrinter;
import com.fenronor.swing.core.util.UserDataSourceQueryHelper;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.Border;

/**
 * 结账管理主窗口。
 */
public class FrontPaymentDialog extends FrontDialog {
    private static final long serialVersionUID = -6446546681903612940L;
    /**
     * 窗口visibility属性的值
     */
	public static final String VISIBILITY_ADD = "add"; // 新增结账
	/**
	 * The constructor and prepareUI compare the visibility type against these two values, and each
	 * path through them covers only these two, so any other string builds a dialog in which no
	 * listeners are added.
	 */
	public static final String VISIBILITY_BROWSE = "browse"; // 查看结账信息
	// 支付方式短命令
    private static final String CASH = ":F2";
    private static final String DEBITCARD = ":F3";
    private static final String DEPOSIT_CARD = ":F4";
    private static final String DIA_JING_QUAN = ":F5";
    private static final String MIXED_PAYMENT = ":F6";
    
    private static final String PANEL_RESOURCE_ID = "Panel_Payment.xml";
    // 订单对象
    private RetailOrder order;
    /**
     * Defaults to add mode, so the two-argument constructor builds an add-mode dialog but adds no
     * window or key listeners.
     */
    private String visibilityType = VISIBILITY_ADD;
    // 支付类型
    final static String CASH_TEXT = "现金";
    final static String DEBITCARD_TEXT = "银行卡";
    final static String DEPOSIT_CARD_TEXT = "储值卡";
    final static String DIA_JING_QUAN_TEXT = "代金券";
    private static final String MIXED_PAYMENT_TEXT = "混合支付";
    
    /**
     * Maps each radio button's display text to its button; the browse view and the balance check
     * use it to look a button up by the payment-type text stored on the order.
     */
    private Map nameToRadioComp; // 单选组件
    /**
     * Maps the action commands "F2" to "F6" to their radio buttons; selectionChange uses it to
     * turn a key or click command into a selection.
     */
    private Map shortCutToComp;
    // 按钮文本
	private static final String CONFIRM_BTN_TEXT = "确定(Enter)";
	private static final String CANCEL_BTN_TEXT = "取消(Esc)";
	// 打印票据
	private JCheckBox printReceipt = new JCheckBox("打印票据: F10");
	// 应收
	private static final String RECEIVALE = "应收:";
	// 实收
    private static final String RECEIVED = "实收:";
	// 应找
    private static final String PAYBACK = "应找:";
    // 应收组件
    private JLabel receivableContorl;
    // 实收组件
    private JComponent receivedContorl;
    // 应找组件
    private JLabel paybackContorl;
	// 当前选中
	private JRadioButton selectedRadio;

	/**
	 * Static, so one value is shared by every instance: it seeds the checkbox in prepareUI and is
	 * compared against the checkbox when an add-mode dialog closes, so the setting is only written
	 * when it changed.
	 */
	private static boolean printFlagVal; // 保存的是否打印票据标志
    static{
    	// A null result from the settings lookup leaves the flag at its default of false.
    	Boolean printFlag = UserDataSourceQueryHelper.isReceiptPrintingOn("ReceiptPrint");
        if(null != printFlag){
            printFlagVal = printFlag.booleanValue();
        }
    }    
    
    
    /**
     * Set by the Enter key handler so that the focus-lost handler that follows does not recompute
     * the change a second time; the focus handler clears it again.
     */
    private boolean isEnterKeyPressed = false;
    
    /**
     * 
     * @param title String
     * @param parent JFrame
     */
    public FrontPaymentDialog(String title,JFrame parent){
        super(title,parent);
    }
    /**
     * @param title String
     * @param parent JFrame
     * @param visibilityType String 该参数只允许是
     * FrontPaymentDialog.VISIBILITY_ADD或者是
     * FrontPaymentDialog.VISIBILITY_BROWSE
     */
    public FrontPaymentDialog(String title,JFrame parent,String visibilityType) {
    	// Mode-specific listeners are added here, after the mode is stored. Browse mode closes on
    	// any key. Add mode focuses the amount field when the window opens and saves the print
    	// setting when the window closes.
    	this(title, parent);
		this.visibilityType = visibilityType;

		if (VISIBILITY_BROWSE.equals(visibilityType)) {
			this.addKeyListener(keyListener);
		}else if (VISIBILITY_ADD.equals(visibilityType)){
			this.addWindowListener(new WindowAdapter(){
				public void windowOpened(WindowEvent e){
					if(receivedContorl != null){
						receivedContorl.requestFocus();
					}
				}
				public void windowClosed(WindowEvent e){
					// 退出时保存选择到数据库
			    	boolean flag = printReceipt.isSelected();
			    	// Writes to the data source only when the user toggled the checkbox, and
			    	// updates the static copy first so later dialogs start from the new value.
			    	if(flag != printFlagVal){
			    		printFlagVal = flag;
			    		UserDataSourceQueryHelper.enableReceiptPrint(printReceipt.isSelected(), "ReceiptPrint");
			    	}
				}
			});
		}
	}

    protected void dispatchControlEvent(String controlSrcName,
        String eventCommand) {
         
    }
    /**
     * @return String
     */
    protected String dlgVisibilityType(){
        return visibilityType;
    }
 
    /**
     * 创建上面三行面板。
     * @return 上面三行面板
     */
    private JPanel buildTopPanel(){
        // Three rows for receivable, received and change, each followed by a 5dlu gap, in one
        // growing column.
        FormLayout layout = new FormLayout(
                "fill:p:grow",
                "fill:p:grow,5dlu,fill:p:grow,5dlu,fill:p:grow,5dlu");
        CellConstraints cc = new CellConstraints();
        JPanel panel = new JPanel(layout);
        panel.setOpaque(false);
        
        Font font = ResourceUtil.getBoldFont(60);
        JLabel  receivableLbl = new JLabel(RECEIVALE); // 应收
        receivableLbl.setBorder(null);
        receivableContorl = new JLabel();
        
        receivableLbl.setFont(font);
        receivableContorl.setFont(font);
        receivableLbl.setOpaque(false);
        receivableContorl.setOpaque(false);

        Border receivableBorder = new PanelBorder(true,false,false,false);
        // 实收
        if (VISIBILITY_ADD.equals(visibilityType)) {
        	// In add mode the received amount is an editable numeric field. Later code casts it to
        	// NumberInputField, so this component must be one.
        	receivedContorl = new DoubleTextField3().getJComponent();
        	receivedContorl.addFocusListener(new FocusAdapter(){
        		public void focusLost(FocusEvent e){
        			// Recomputes the change when the field loses focus, unless Enter already did
        			// so just before focus moved.
        			if(!isEnterKeyPressed){
        				changePaybackCompValue();
        			}
        			isEnterKeyPressed = false;
        		}
        	});
        	receivedContorl.addKeyListener(keyListener);
        	receivedContorl.setOpaque(false);
		}else{
			// In browse mode the received amount is only displayed, so a plain label is used;
			// prepareUI casts it back to JLabel.
			receivedContorl = new JLabel();
			receivedContorl.setOpaque(false);
		}

        JLabel  receivedLbl = new JLabel(RECEIVED);
        receivedLbl.setFont(font);
        receivedContorl.setFont(font);
        receivedLbl.setOpaque(false);
        receivedContorl.setOpaque(false);

        Border receivedBorder = new PanelBorder(true,false,false,false);
		// 应找
        JLabel  paybackLbl = new JLabel(PAYBACK);
        paybackContorl = new JLabel();

        paybackLbl.setOpaque(false);
        paybackContorl.setOpaque(false);

        paybackLbl.setFont(font);
        paybackContorl.setFont(font);
        Border paybackBorder = new PanelBorder(true,false,false,false);

        // The middle row uses a light blue background to set the editable amount apart from the
        // white receivable and change rows.
        panel.add(buildPanel(Color.WHITE,receivableLbl,receivableContorl,receivableBorder),cc.xy(1,1));
        panel.add(buildPanel(new Color(240, 248, 255),receivedLbl,receivedContorl,receivedBorder),cc.xy(1,3));
        panel.add(buildPanel(Color.WHITE,paybackLbl,paybackContorl,paybackBorder),cc.xy(1,5));
        
        return panel;
    }
    
    /**
     * 创建面板
     * @param bgColor 
     * @param label
     * @param comp
     * @param border
     * @return
     */
    private JPanel buildPanel(Color bgColor,JComponent label,JComponent comp,Border border){
        // With a component, the label goes in column 2 and the component in column 4, and extra
        // width is split 10% to 90% between them. With a null component, the label alone is
        // centred; the browse-mode message uses that case.
        JPanel panel = new JPanel();
        if(null != comp){
            // 标签和组件布局
            FormLayout layout = new FormLayout(
                "fill:60dlu," +
                "fill:p:grow(0.10)," +
                "10dlu," +
                "fill:p:grow(0.90)," +
                "fill:60dlu",
                "5dlu," +
                "fill:p:grow"
                );
            CellConstraints cc = new CellConstraints();
            panel.setLayout(layout);
            panel.add(label,cc.xy(2,2));
            panel.add(comp,cc.xy(4,2));
        }else{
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
     * 中间面板
     * @see com.evviza.ui.FrontDialog#buildCenterDynPanel()
     */
    protected JComponent buildCenterDynPanel(){
        // Stacks the amount rows above the payment-method panel, with 2dlu spacing around both.
        JPanel mainPanel = new JPanel();
        JComponent paymentpanel = this.buildTopPanel();
        JPanel paymentMethodPanel = this.buildPaymentMethodPanel();
        FormLayout layout = new FormLayout(
            "fill:p:grow",
            "2dlu," +
            "p:grow," +
            "2dlu," +
            "p:grow," +
            "2dlu"
            );
        mainPanel.setLayout(layout);
        CellConstraints cc = new CellConstraints();
        mainPanel.add(paymentpanel,cc.xy(1,2));
        mainPanel.add(paymentMethodPanel,cc.xy(1,4));
        mainPanel.setOpaque(false);
        return mainPanel;
    }
    /**
     * @see com.evviza.ui.FrontDialog#buildBottomDynPanel()
     */
    protected JPanel buildBottomDynPanel(){
        Color bgColor = new Color(240, 248, 255);
        //历史记录，点任意键退出
        if(VISIBILITY_BROWSE.equals(visibilityType)){
        	JLabel infoLbl = new JLabel("结账已完成，请按任意键退出");
        	infoLbl.setFont(ResourceUtil.getBoldFont(20));
        	return buildPanel(bgColor,infoLbl,null,null);
        }
        JPanel bottomPanel = new JPanel();

        FormLayout layout = new FormLayout(
        "10dlu,fill:150dlu:grow,40dlu,p,40dlu,p,fill:20dlu:grow",
        "2dlu,p:grow,2dlu");
        
        bottomPanel.setLayout(layout);
        CellConstraints cc = new CellConstraints();
        // 按钮
        Action action = new FunctionKeyAction();
        JButton confirmBtn = new JButton(action);//确定
        confirmBtn.setText(ResourceUtil.convertButtonText(CONFIRM_BTN_TEXT));
        confirmBtn.setActionCommand("Enter");
        
        
        JButton cancelBtn = new JButton(action);//取消
        cancelBtn.setActionCommand("Esc");
        cancelBtn.setText(ResourceUtil.convertButtonText(CANCEL_BTN_TEXT));
        
        confirmBtn.setFont(ResourceUtil.getFont());
        cancelBtn.setFont(ResourceUtil.getFont());
        confirmBtn.setOpaque(false);
        cancelBtn.setOpaque(false);
        
        printReceipt.setOpaque(false);
        // 放置组件
        bottomPanel.add(printReceipt,cc.xy(2,2));
        bottomPanel.add(confirmBtn,cc.xy(4,2));
        bottomPanel.add(cancelBtn,cc.xy(6,2));
        bottomPanel.setOpaque(true);
        bottomPanel.setBackground(bgColor);
        return bottomPanel;
    }

    /**
     * @param initObject Object
     * 设定单据的应收、实收和应找金额
     */
    protected void prepareUI(Object initObject){
		// initObject must be a RetailOrder in add mode and a PaymentValueObject in browse mode;
		// the casts fail otherwise. buildPaymentMethodPanel must already have run, because
		// nameToRadioComp is read here.
		if (VISIBILITY_ADD.equals(visibilityType)) {
			order = (RetailOrder) initObject;
			// The receivable amount is computed from the order's item list, not read from a stored
			// amount.
			Double total = order.computeOrderTotalAmount(order.getOrderItemsList());
			receivableContorl.setText(LookFeelPreference
					.removeFractionDigitToString(total));
			printReceipt.setFont(ResourceUtil.getFont(14));
		    // 初始化当前的默认选择
			printReceipt.setSelected(printFlagVal);
	        // 客户资料为空则不允许选择储值卡
	        StoreMember member = order.getStoreMember();
	        // Without a store member the deposit card cannot be charged, so its radio is disabled;
	        // selectionChange then ignores the F4 command too.
	        if(null == member){
	        	JRadioButton radio = (JRadioButton)nameToRadioComp.get(DEPOSIT_CARD_TEXT);
	        	if(null != radio){
	        		radio.setEnabled(false);
	        	}
	        }
		}else{ // 历史记录显示时
			PaymentValueObject paymentVO = (PaymentValueObject)initObject;
			receivableContorl.setText(LookFeelPreference
					.removeFractionDigitToString(paymentVO.getReceivale()));
			JLabel label = (JLabel) receivedContorl;
			label.setText(LookFeelPreference.removeFractionDigitToString(paymentVO
					.getReceived()));
			paybackContorl.setText(LookFeelPreference
					.removeFractionDigitToString(paymentVO.getPayback()));
			// The payment type is the radio text saved in add mode. The named radio is shown
			// selected and disabled, and every other radio is disabled and cleared.
			changeRedioEnable(paymentVO.getPaymentType(), false);
		}
    }

    /**
     * @return String
     */
    protected String getCenterDynPanelResourceID(){
        return PANEL_RESOURCE_ID;
    }
    /**
     * 事件调度方法。
     * @param command String
     * @throws RuntimeException
     */
    protected void dispatchEvent(String command)
        throws RuntimeException {
    	// In browse mode every command, including an empty one, closes the dialog.
    	if(VISIBILITY_BROWSE.equals(visibilityType)){
    		closeDlg();
    		return;
    	}
   
        if (null == command || "".equals(command)) {
			return;
		}
        // Enter runs the full checkout, Esc closes, F10 toggles printing, and any other command is
        // tried as a payment-method key.
        command = command.trim();
        if ("Enter".equals(command)) {
			// 应收金额
        	String receivaleDouble = (String) receivableContorl.getText();
			// 实收金额
			NumberInputField filed = (NumberInputField) receivedContorl;
			Object receivedDouble = (Object) filed.getValue();

			// Blank receivable text or an empty received value stops checkout before BigDecimal
			// parsing, with focus returned to the amount field.
			if ((null == receivaleDouble || "".equals(receivaleDouble.trim()))
					|| (null == receivedDouble || "".equals(receivedDouble
							.toString().trim()))) {
				JOptionPane.showMessageDialog(this, "请正确输入付款金额");
				filed.requestFocus();
				return;
			}
			// 应收
			BigDecimal receivaleDecimal = new BigDecimal(receivaleDouble);
			// 实收
			BigDecimal receivedDecimal = new BigDecimal(receivedDouble
					.toString());

			// Stops here when no method is chosen, the deposit-card check is declined, or too
			// little was received.
			if (!checkPaymentInfo(receivaleDecimal, receivedDecimal)) {
				receivedContorl.requestFocus();
				return;
			}

			// 保存订单
			order.setAmount(new Double(LookFeelPreference
					.removeFractionDigit(receivaleDecimal.doubleValue())));

			// If the save fails, the error is logged and shown, and the dialog closes with status
			// "Esc". The exception is then rethrown, so no printing or browse dialog follows.
			try {
				this.saveOrder();
			} catch (Exception e) {
				String msg = "单据保存失败";
				ResourceUtils.logException(e, msg);
				JOptionPane.showMessageDialog(this, msg);
				// 退出窗口
				dlgStatus = "Esc";
				this.closeDlg();
				throw new RuntimeException(e);
			}
			// 隐藏结账窗口
			this.setVisible(false);
			try {
              // Runs the program at lib/open.exe, relative to the working directory; any exception
              // from starting it is ignored and checkout continues.
              java.lang.Runtime.getRuntime().exec("lib/open.exe");
			} catch (Exception e) {
			}

			// 打印票据
			printReceipt(receivaleDecimal, receivedDecimal);
			// 新建结账信息显示窗口
			showPaymentInfoDlg(receivaleDecimal, receivedDecimal);
			// 退出窗口
			dlgStatus = "Enter";
			this.closeDlg();
		} else if("Esc".equals(command)){ // 退出
		    closeDlg();
		}else if("F10".equals(command)){ // 切换打印票据
			// Toggles the checkbox; the new value reaches the data source only when the window
			// closes.
			printReceipt.setSelected(!printReceipt.isSelected());
		}else{
			selectionChange(command,shortCutToComp);
		}
	}
    /**
     * 检测支付信息是否正确。
     * @param receivaleDecimal 应收金额
     * @param receivedDecimal 实收金额
     * @return boolean true=合法
     */
    private boolean checkPaymentInfo(BigDecimal receivaleDecimal,
			BigDecimal receivedDecimal) {
   
		// A payment method must be chosen first; the Enter key handler chooses cash when none is
		// set.
		if (null == selectedRadio) {
			JOptionPane.showMessageDialog(this, "请选择支付方式");
			return false;
		}
		
		// 检测余额是否够用
		if (selectedRadio == nameToRadioComp.get(DEPOSIT_CARD_TEXT)) {
			StoreMember member = order.getStoreMember();
			if (null == member) {
				JOptionPane.showMessageDialog(this, "请先输入会员信息");
				return false;
			}
			Double balance = member.getBalance();
			boolean isEnoughBalance = true;
			if (null == balance || balance < 0) {
				isEnoughBalance = false;
			} else {
				BigDecimal balDec = new BigDecimal(balance.toString());
				if (balDec.compareTo(receivedDecimal) == -1) {
					isEnoughBalance = false;
				}
			}

			if (!isEnoughBalance) {
				// 只有选择"否"时才不继续
				if (JOptionPane.NO_OPTION == JOptionPane
						.showConfirmDialog(this, "该会员账上的余额不够，您要继续吗？",
								"余额不够", JOptionPane.YES_NO_OPTION)
						) {
					return false;
				}
			}
		}
		
		// The received amount may equal or exceed the receivable amount but not fall short:
		// receivable 100 with 80 received is rejected, while 100 or 150 passes.
		if (receivedDecimal.compareTo(receivaleDecimal) == -1) {
			JOptionPane.showMessageDialog(this, "请正确输入金额");
			if (null != receivableContorl) {
				receivableContorl.requestFocus();
			}
			return false;
		}
		return true;
	}
	/**
     * 新建结账信息显示窗口。
     * @param receivaleDecimal BigDecimal 应收金额
     * @param receivedDecimal BigDecimal 实收金额
     */
    private void showPaymentInfoDlg(BigDecimal receivaleDecimal,BigDecimal receivedDecimal){
		// Builds a separate browse-mode dialog. The parent used here is a field inherited from the
		// parent class.
		FrontPaymentDialog fpd = new FrontPaymentDialog("结账窗口", parent,FrontPaymentDialog.VISIBILITY_BROWSE);
		// 计算应收和找零
		PaymentValueObject pvo = new PaymentValueObject();
		// The change is received minus receivable, for example 150 − 100 = 50. Each amount is
		// passed as a Double parsed from the BigDecimal text.
		BigDecimal paybackDecimal = receivedDecimal.subtract(receivaleDecimal);
		pvo.setReceivale(new Double(receivaleDecimal.toString()));
		pvo.setReceived(new Double(receivedDecimal.toString()));
		pvo.setPayback(new Double(paybackDecimal.toString()));
		// 支付类型
		String obj = selectedRadio.getText();
		if (null != obj && !"".equals(obj.toString().trim())) {
			pvo.setPaymentType(obj);
		}
		fpd.showDlg(pvo);
	}
    
    /**
     * 选择打印则打印。
     * @param receivaleDecimal BigDecimal 应收金额
     * @param receivedDecimal BigDecimal 实收金额
     */
    private void printReceipt(BigDecimal receivaleDecimal,BigDecimal receivedDecimal){
		if (printReceipt.isSelected()) {
			// The change and the paid amount are written onto the order only when printing, just
			// before ReceiptPrinter reads the order.
			double change = receivedDecimal.subtract(receivaleDecimal)
					.doubleValue();
			change = LookFeelPreference.removeFractionDigit(change);
			order.setChangeAmount(new Double(change));
			order.setPaymentAmount(new Double(receivedDecimal.toString()));
			// 打印
			try {
				Integer quantity = ReceiptQuantitySetup
						.getRetailReceipt();
				// A missing copy-count setting means one copy.
				if (null == quantity) {
					quantity = Integer.valueOf(1);
				}
				// With three copies, the order prints three times and the stop prompt appears
				// after the first and second copies but not after the last.
				for (int i = 0; i < quantity.intValue(); i++) {
					ReceiptPrinter.printOrder(order, order
							.getOrderItemsList(), false, null);
					if (i < quantity.intValue() - 1) {
						ReceiptQuantitySetup.showStopSign(this);
					}
				}
			} catch (Exception ex) {
				// A printing error is only printed to the error stream; the sale is already saved
				// and the browse dialog still follows.
				ex.printStackTrace();
			}
		}
	}  
	/**
     * 保存订单
     */
    private void saveOrder() throws Exception {
    	// 新增订单时才保存
        if(!VISIBILITY_ADD.equals(visibilityType)){
            // Browse dialogs never save, since the order was saved when the payment was entered.
            return;
        }
        
        if(null != selectedRadio){
            //设置支付方式
            order.setPaymentMethod(selectedRadio.getText());
            order.setVipInfo();
        }
        //保存当前订单
        UIService.getInstaService().saveRetailOrder(order);
    }    

    /**
     * 选中的值改变
     * @param name String 短命令
     */
    private void selectionChange(String name,Map compMap){
    	// A key that names no payment method leaves the selection as it is.
    	if(null == name || "".equals(name) || null == shortCutToComp.get(name)){
    		// A command that maps to no radio button returns before the selection or the amount
    		// field is touched.
    		return;
    	}
    	// 单选组件选择
		JRadioButton radio = (JRadioButton)shortCutToComp.get(name);
		if(radio != null){
			// Disabled radios, such as the deposit card without a member, can't be chosen by key
			// either.
			if(!radio.isEnabled()){ // 不允许选择
				return;
			}
			radio.setEnabled(true); //设置为可以使用组件
			radio.setSelected(true); // 选中组件
			radio.requestFocus();
		}

		// The chosen radio is remembered for validation, saving and the browse view.
		selectedRadio = radio;
		// 付款金额文本框的值改变
    	if("F3".equals(name)){
    		String value =  receivableContorl.getText();
    		NumberInputField field = (NumberInputField)receivedContorl;
    		field.setValue(value);
    		changePaybackCompValue();
    	}else if("F6".equals(name)){
    		// Mixed payment hides this dialog and opens the mixed-payment dialog with the current
    		// print choice. Its status and result are read once showDlg returns.
    		setVisible(false);
    		FrontMixedPaymentDialog dlg = new FrontMixedPaymentDialog("混合支付窗口 ",parent);
    		dlg.setPrintReceipt(printReceipt.isSelected());
    		dlg.showDlg(order);
    		if("Enter".equals(dlg.getDlgStatus())){
    			// The dialog's result is taken as the total received. It is put into the amount
    			// field, and then the whole Enter checkout runs as if the user had confirmed.
    			Double douVal = (Double)dlg.getDlgResult();
    			printReceipt.setSelected(dlg.isPrintReceipt());
    			//设置实收金额并自动回车
    			NumberInputField field = (NumberInputField)receivedContorl;
    			field.setValue(LookFeelPreference.removeFractionDigitToString(douVal));
    			dispatchEvent("Enter");
    		}else{
    			// no mixed payment was entered: cash is chosen again, so Enter saves a payment record
    			selectionChange("F2",shortCutToComp);
    			setVisible(true);
    		}
    	}
   	}
    /**
     * 新建支付方式面板
     * @return Component
     */
    private JPanel buildPaymentMethodPanel(){
        //单选组件字体
        Font font = ResourceUtil.getFont(24);
        
        // Each radio's action command is its shortcut key, so a click and a key press both reach
        // selectionChange with the same string.
        JRadioButton cashRadio = new JRadioButton(CASH_TEXT);
        cashRadio.setActionCommand("F2");
        JRadioButton debitcardRadio = new JRadioButton(DEBITCARD_TEXT);
        debitcardRadio.setActionCommand("F3");
        JRadioButton depositCardRadio = new JRadioButton(DEPOSIT_CARD_TEXT);
        depositCardRadio.setActionCommand("F4");
        JRadioButton diaJingQuanRadio = new JRadioButton(DIA_JING_QUAN_TEXT);
        diaJingQuanRadio.setActionCommand("F5");
        JRadioButton mixedPaymentRadio = new JRadioButton(MIXED_PAYMENT_TEXT);
        mixedPaymentRadio.setActionCommand("F6");
        
        // Both maps hold the same five buttons; they are rebuilt whenever this panel is built.
        nameToRadioComp = new HashMap(5);
        nameToRadioComp.put(CASH_TEXT,cashRadio);
        nameToRadioComp.put(DEBITCARD_TEXT,debitcardRadio);
        nameToRadioComp.put(DEPOSIT_CARD_TEXT,depositCardRadio);
        nameToRadioComp.put(DIA_JING_QUAN_TEXT,diaJingQuanRadio);
        nameToRadioComp.put(MIXED_PAYMENT_TEXT,mixedPaymentRadio);
        
        shortCutToComp = new HashMap(5);
        shortCutToComp.put("F2",cashRadio);
        shortCutToComp.put("F3",debitcardRadio);
        shortCutToComp.put("F4",depositCardRadio);
        shortCutToComp.put("F5",diaJingQuanRadio);
        shortCutToComp.put("F6",mixedPaymentRadio);
        
        cashRadio.setFont(font);
        debitcardRadio.setFont(font);
        depositCardRadio.setFont(font);
        diaJingQuanRadio.setFont(font);
        mixedPaymentRadio.setFont(font);
        
        // The button group keeps at most one payment method selected.
        ButtonGroup group = new ButtonGroup();
        group.add(cashRadio);
        group.add(debitcardRadio);
        group.add(depositCardRadio);
        group.add(diaJingQuanRadio);
        group.add(mixedPaymentRadio);
        
        cashRadio.setOpaque(false);
        debitcardRadio.setOpaque(false);
        depositCardRadio.setOpaque(false);
        diaJingQuanRadio.setOpaque(false);
        mixedPaymentRadio.setOpaque(false);
        
        RadioSelectionListener listener = new RadioSelectionListener();
        cashRadio.addActionListener(listener);
        debitcardRadio.addActionListener(listener);
        depositCardRadio.addActionListener(listener);
        diaJingQuanRadio.addActionListener(listener);
        mixedPaymentRadio.addActionListener(listener);

        JLabel cashLabel = new JLabel(CASH);
        JLabel debitcardLabel = new JLabel(DEBITCARD);
        JLabel depositCardLabel = new JLabel(DEPOSIT_CARD);
        JLabel diaJingQuanLabel = new JLabel(DIA_JING_QUAN);
        JLabel mixedPaymentLabel = new JLabel(MIXED_PAYMENT);
        
        cashLabel.setFont(font);
        debitcardLabel.setFont(font);
        depositCardLabel.setFont(font);
        diaJingQuanLabel.setFont(font);
        mixedPaymentLabel.setFont(font);
        //请选择支付方式
        JLabel paymentLabel = new JLabel("请选择支付方式");
        
        paymentLabel.setFont(font);
        
        // The grid holds three radio/label pairs on the first row and two on the second, with the
        // heading spanning nine columns.
        FormLayout layout = new FormLayout(
            "10dlu," +
            "p," +
            "p," +
            "45dlu," +
            "p," +
            "p," +
            "45dlu," +
            "p," +
            "p," +
            "10dlu",
            "5dlu," +
            "p," +
            "10dlu," +
            "p," +
            "5dlu," +
            "p,5dlu");
        CellConstraints cc = new CellConstraints();
        JPanel paymentMethodPanel = new JPanel(layout);
        paymentMethodPanel.setOpaque(false);
        // 放置组件
        paymentMethodPanel.add(paymentLabel,cc.xyw(2,2,9));
        
        paymentMethodPanel.add(cashRadio,cc.xy(2,4));
        paymentMethodPanel.add(cashLabel,cc.xy(3,4));
        paymentMethodPanel.add(debitcardRadio,cc.xy(5,4));
        paymentMethodPanel.add(debitcardLabel,cc.xy(6,4));
        paymentMethodPanel.add(depositCardRadio,cc.xy(8,4));
        paymentMethodPanel.add(depositCardLabel,cc.xy(9,4));
        
        paymentMethodPanel.add(diaJingQuanRadio,cc.xy(2,6));
        paymentMethodPanel.add(diaJingQuanLabel,cc.xy(3,6));
        paymentMethodPanel.add(mixedPaymentRadio,cc.xy(5,6));
        paymentMethodPanel.add(mixedPaymentLabel,cc.xy(6,6));
        
        paymentMethodPanel.setBorder(new PanelBorder(true,true,false,false));
        
        return paymentMethodPanel;
    }	
    
    /**
     * 设置指定支付方式选中状态，其余支付方式设为相反状态
     */
    private void changeRedioEnable(String shortCut,boolean flag){
    	// Called with flag false, as browse mode does: the named radio becomes selected and
    	// disabled, and all others become disabled and unselected. An unknown or null name leaves
    	// no radio selected by this call.
    	JRadioButton radio = (JRadioButton)nameToRadioComp.get(shortCut);
    	if(radio != null){
    		radio.setSelected(!flag);
    		radio.setEnabled(flag);
    	}
    	
    	// Removes the named radio from a copy of the values, so the loop sets only the other
    	// radios.
    	Set set = new HashSet(this.nameToRadioComp.values());
    	set.remove(radio);
    	
    	for(Iterator it = set.iterator();it.hasNext();){
    		JRadioButton radioComp = (JRadioButton)it.next();
    		radioComp.setEnabled(flag);
    		radioComp.setSelected(flag);
    	}    	
    }
    
    /**
     * 支付方式改变事件监听器
     */
    private class RadioSelectionListener implements ActionListener{
        /**
         * Invoked when an action occurs.
         * @param event ActionEvent
         */
        public void actionPerformed(ActionEvent event) {
            // The action command is the shortcut key set in buildPaymentMethodPanel.
            String command = event.getActionCommand();
            selectionChange(command,shortCutToComp);
        }
    }
    
    /**
     * 改变应找文本框的值
     */
    private void changePaybackCompValue(){
			// Works only when both amounts are present and non-blank. With a receivable of 100 and
			// 150 received, the change label is set to 50. The received field is then rewritten
			// from its own parsed value.
			String receivaleDouble = (String) receivableContorl.getText();
			// 实收金额
			NumberInputField field = (NumberInputField) receivedContorl;
			Object receivedDouble = (Object) field.getValue();

			if (null == receivaleDouble || null == receivedDouble) {
				return;
			}

			if ("".equals(receivaleDouble.trim())
					|| "".equals(receivedDouble.toString().trim())) {
				return;
			}
			String value = receivedDouble.toString();
			try {
				// 应收金额
				BigDecimal receivaleDecimal = new BigDecimal(receivaleDouble
						.toString());
				// 实收金额
				BigDecimal receivedDecimal = new BigDecimal(value);
				BigDecimal paybackDecimal = receivedDecimal
						.subtract(receivaleDecimal);
				Double paybackDouble = new Double(paybackDecimal.toString());
				field.setValue(LookFeelPreference
						.removeFractionDigitToString(Double.parseDouble(value)));
				paybackContorl.setText(LookFeelPreference
						.removeFractionDigitToString(paybackDouble));
			} catch (Exception ex) {
				String msg = "请输入正确的金额";
				JOptionPane.showMessageDialog(this, msg);
			}
    }
    
    /**
     * 按键监听类
     */
    private final DlgKeyAdapter keyListener = new DlgKeyAdapter();
	private class DlgKeyAdapter extends KeyAdapter{
		/**
		 * In browse mode any key closes the dialog. In add mode only Enter is handled here: it
		 * computes the change, then moves focus to the chosen payment method, or selects cash when
		 * none is chosen.
		 */
		public void keyPressed(KeyEvent e) {
			if (VISIBILITY_BROWSE.equals(visibilityType)) {
				closeDlg();
				e.consume();
				return;
			}
			// 回车跳转到支付方式选择
			if (VISIBILITY_ADD.equals(visibilityType)
					&& e.getKeyCode() == KeyEvent.VK_ENTER) {
				isEnterKeyPressed = true;
				changePaybackCompValue();
				// 没有选择任何支付方式则默认选择现金
				if (null == selectedRadio) {
					selectionChange("F2",shortCutToComp);
				} else {
					selectedRadio.setSelected(true);
					selectedRadio.requestFocus();
				}
				// Consuming the key stops other listeners from handling the same Enter press.
				e.consume();
			}		
		}
	}
    
    /**
     * 支付信息值对象
     */
    public class PaymentValueObject{
    	private Double receivale;
    	private Double received;
    	private Double payback;
    	private String paymentType;
    	
		public Double getReceivale() {
			return receivale;
		}
		public void setReceivale(Double receivale) {
			this.receivale = receivale;
		}
		public Double getReceived() {
			return received;
		}
		public void setReceived(Double received) {
			this.received = received;
		}
		public Double getPayback() {
			return payback;
		}
		public void setPayback(Double payback) {
			this.payback = payback;
		}
		public String getPaymentType() {
			return paymentType;
		}
		public void setPaymentType(String paymentType) {
			this.paymentType = paymentType;
		}
    }
	
}
