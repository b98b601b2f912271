/*
 * Runs the checkout for a retail order in one of two modes chosen by visibilityType. In "add" mode
 * it shows the order total as receivable and takes the amount received. The cashier picks a
 * payment method by radio button or by the function keys F2 to F8. On confirm the dialog checks
 * the amounts, saves the order, may run lib/open.exe, prints receipts, and then opens a second
 * instance of itself in "browse" mode, which shows the result and closes on any key. F8 hides this
 * dialog and opens the inner mixed-payment dialog; that dialog writes per-method payment records
 * to the shared order and sets paymentTotal, which the outer dialog then uses to confirm on its
 * own. The constructor must fill define1 and define2 before initDynamic builds the panels that
 * display them.
 */
package com.evviza.ui;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.evviza.ui.control.PanelBorder;
import com.fenronor.swing.common.ui.DynamicPanel;
import com.fenronor.swing.common.ui.LookFeelPreference;
import com.fenronor.swing.common.ui.control.IDynamicComponent;
import com.fenronor.swing.common.ui.control.simple.DoubleCurrencyLabelField;
import com.fenronor.swing.common.ui.control.simple.DoubleCurrencyTextField;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.IDataSourceManager;
import com.fenronor.swing.core.datasource.model.Attribute;
import com.fenronor.swing.core.datasource.model.ComboxValues;
import com.fenronor.swing.core.datasource.model.PaymentRecord;
import com.fenronor.swing.core.datasource.model.RetailOrder;
import com.fenronor.swing.core.datasource.model.StoreMember;
import com.fenronor.swing.core.ui.dialog.SizeSavedDlg;
import com.fenronor.swing.core.ui.dialog.SystemSetupDialog;
import com.fenronor.swing.core.ui.dialog.setup.CustomerDisplay;
import com.fenronor.swing.core.ui.dialog.setup.CustomerDisplaySetup;
import com.fenronor.swing.core.ui.dialog.setup.ReceiptQuantitySetup;
import com.fenronor.swing.core.ui.dialog.setup.SystemNameSetup;
import com.fenronor.swing.receipt.ReceiptPrinter;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.Border;

import org.apache.log4j.Logger;

/**
 * 结账画面
 */
@SuppressWarnings("serial")
public class FrontPaymentDialog extends FrontInputDialog{	
	/**
	 * Mode for taking a payment; VISIBILITY_BROWSE is the read-only summary shown after a payment
	 * has been saved.
	 */
	public static final String VISIBILITY_ADD="add";
	private static final String VISIBILITY_BROWSE="browse";
	private static final long serialVersionUID = 1L;
	private static final  Logger logger=Logger.getLogger(FrontPaymentDialog.class);
	/**
	 * Background colour of the bottom bar, used by both this dialog and the mixed-payment dialog.
	 */
	private static final Color bgColor=new Color(240,248,255);
	/**
	 * Shortcut command that toggles the print-receipt checkbox and saves the new choice at once.
	 */
	private static final String SHORT_CUT_F10="F10";
	/**
	 * processShortCut and selectionChange pass this text to processButton, which compares it with
	 * the literal "确定(Enter)", so the two strings must stay identical.
	 */
	private static final String CONFIRM_BTN_TEXT="确定(Enter)";
	/**
	 * Setup key under which saveIsPrint stores the print-receipt choice and onWindowOpened reads
	 * it back.
	 */
	private static final String SALE_RECIEPT_PRINT="ReceiptPrint";
	/**
	 * Filled from the dynamic panel control named "receivable"; the payback control comes from
	 * "receied" and the received control from "card".
	 */
	private IDynamicComponent  receivableContorl;  /*应收*/
	private IDynamicComponent  receivedContorl;    /*实收*/
	private IDynamicComponent  paybackContorl;     /*找零*/	
	private JCheckBox printReceipt; /*是否打印票据*/
	private JRadioButton selectedRadio;  /*当前已选择的Radio*/
	private String visibilityType=VISIBILITY_ADD;
	/**
	 * Maps the commands "F2" to "F8" to their radio buttons; filled by buildPaymentMethodPanel and
	 * read by selectionChange, checkPaymentInfo, changeRedioEnable and initDynamic.
	 */
	private Map shortCutToComp;   /*支付方式和快捷键的map*/	
	/**
	 * While true, the focus-lost listener on the received field skips the payback recalculation;
	 * the listener resets it to false every time.
	 */
	private boolean isEnterKeyPressed=false;
	/**
	 * Written by the mixed-payment dialog: the total paid after a successful check, or null on
	 * cancel. selectionChange reads it once that dialog returns, to decide whether to confirm.
	 */
	private Double paymentTotal;	
	//客显示类
	private CustomerDisplay m_display=null;
	//自定义支付方式
	private static List selfPaymentMethods = new ArrayList();
	
	/**
	 * Custom method names, used as radio text, as labels in the mixed dialog and as keys in its
	 * payment map.
	 */
	private String define1;
	private String define2;
	/**
	 * 如visibilityType为"add"此框为结账框；
	 * 如visibilityType 为"browse" 为账结完成后显示给导购员的框。
	 * @param visibilityType
	 */
	public FrontPaymentDialog(JFrame parent,String visibilityType){
	    // Set before initDynamic, which sizes the window from these values.
	    m_initWidth = 750;
        m_initHeight = 650;
		this.visibilityType=visibilityType;
		this.setTitle("结账窗口");		
		// Loads the custom names if they are not loaded yet; the two get calls below rely on the
		// list holding entries 0 and 1.
		FrontPaymentDialog.getSelfDefinePaymentMethods();
	    define1 = selfPaymentMethods.get(0).toString();
   	    define2 = selfPaymentMethods.get(1).toString();
		
	}
		
	/**
	  *	用动态面板根据数据库来构造信息输入界面.
	  */	  
	protected void initDynamic(Object initObj){
		// Builds the content pane, then loads data by mode: a RetailOrder in add mode, a
		// PaymentValueObject in browse mode.
		this.setSize(m_initWidth,m_initHeight);
		JPanel contentPane=new JPanel();
		FormLayout layout = new FormLayout("p:grow", "p,p:grow,p:grow");
		CellConstraints cc = new CellConstraints();
		contentPane.setOpaque(true);		
		contentPane.setLayout(layout);		
		contentPane.setBackground(Color.WHITE);	
		
		// The bottom panel is built first; in add mode it also creates printReceipt, which this
		// method uses further down.
		JPanel botPanel=buildBottomDynPanel();
		if(botPanel!=null){
			contentPane.add(buildCenterDynPanel(),cc.xy(1,2));
			contentPane.add(botPanel,cc.xy(1, 3));
		}else{
			contentPane.add(buildCenterDynPanel(),cc.xywh(1,2,1,2));
		}
		this.setContentPane(contentPane);	
		
		this.registerShortCut();
			
		// In add mode the receivable is the order total over all its items; receivedContorl is
		// left empty for the cashier to type into.
		if(VISIBILITY_ADD.equals(visibilityType)){
			m_order=(RetailOrder)initObj;
			Double total=m_order.computeOrderTotalAmount(m_order.getOrderItemsList());
			receivableContorl.setControlValue(total);	
			printReceipt.setFont(ResourceUtil.getFont(14));
			//设置支付方式可用性
			StoreMember member=m_order.getStoreMember();
			// Without a member there is no balance to charge, so the stored-value card radio (F4)
			// is disabled and selectionChange ignores F4.
			if(member==null){
				JRadioButton radio=(JRadioButton)shortCutToComp.get("F4");
				if(radio!=null){
				    radio.setEnabled(false);
				}
			}
			// Drops any earlier customer display and fetches a fresh one. Display errors are only
			// logged, so they never block the checkout.
			closeDisplay(true);
			try{
			     if(m_display!=null)m_display.display(1,total);
			}catch(Exception ee){
				   m_logger.error(ResourceUtil.printExceptionStack(ee));
			}
		}else{
			PaymentValueObject paymentVO=(PaymentValueObject)initObj;
			this.receivableContorl.setControlValue(paymentVO.getReceivale());
			this.receivedContorl.setControlValue(paymentVO.getReceived());
			this.paybackContorl.setControlValue(paymentVO.getPayback());
			// Selects only the radio whose text equals the saved payment type and disables every
			// radio, so the summary cannot be changed.
			changeRedioEnable(paymentVO.getPaymentType(),false);
		}
	}
    /**
     * In add mode, restores the saved print choice and puts focus in the received field.
     * Boolean.valueOf treats any stored text other than "true" (in any case) as false.
     */
    protected void onWindowOpened(){
		if(VISIBILITY_ADD.equals(visibilityType)&&
			   receivedContorl!=null){ 
			ComboxValues values=SystemSetupDialog.getComboxByName(SALE_RECIEPT_PRINT);
			if(values!=null&&
			   values.getValue()!=null&&	
			   !"".equals(values.getValue().trim())){
			    printReceipt.setSelected(Boolean.valueOf(values.getValue()));
			}
			receivedContorl.getJComponent().requestFocus();
		}
	}
    /**
     * Closing the window keeps the current print choice for the next checkout.
     */
    protected void processCloseWindow(){
    	saveIsPrint();
    }
    /**
     * Confirm and cancel go to processButton. Any other command is treated as a payment key, and
     * selectionChange ignores commands that are not in shortCutToComp.
     */
    protected void processShortCut(String cmd){
		if(cmd.equals(CONFIRM_BTN_TEXT)||cmd.equals("取消(ESC)")){
			processButton(cmd);
		}else if(cmd.equals(SHORT_CUT_F10)){
			printReceipt.setSelected(!printReceipt.isSelected());
			saveIsPrint();
		}else{
			selectionChange(cmd,shortCutToComp);
		}
	}
    /**
     * Confirm path: validate the amounts, save the order, close, run lib/open.exe if
     * SystemNameSetup.openMoneyBox() is true, update the customer display, print, then show the
     * browse summary. Each step runs only if the save succeeded.
     */
    protected void processButton(String cmd){
		if(cmd.equals("确定(Enter)")){				
			   Double receivaleDouble=(Double)receivableContorl.getControlInputValue();
			   Double receivedDouble=(Double)receivedContorl.getControlInputValue();
			   // An empty or unparsable received field yields null; the dialog stays open with
			   // focus back on that field.
			   if(receivedDouble==null){
				   JOptionPane.showMessageDialog(this,"请正确输入付款金额");
				   receivedContorl.getJComponent().requestFocus();
				   return;
			   }
			   //做收款前检查
			   if(!checkPaymentInfo(receivaleDouble,receivedDouble)){
				   receivedContorl.getJComponent().requestFocus();
				   return;
			   }
			   // If the save fails, the dialog is closed and the exception is rethrown wrapped.
			   // The drawer, printing and summary steps are then never reached.
			   try{			
					//保存单据
					saveOrder();
			    }catch(Exception e){
			    	String msg="单据保存失败";
			    	FrontPaymentDialog.logger.error(msg,e);
			    	JOptionPane.showMessageDialog(FrontPaymentDialog.this,msg);
			    	FrontPaymentDialog.this.dispose();
			    	throw new RuntimeException(e);
			    }
				FrontPaymentDialog.this.dispose();
				m_needUpdate=true;
				if(SystemNameSetup.openMoneyBox()){
					try{
						Runtime.getRuntime().exec("lib/open.exe"); 
					}catch(Exception ex){
						logger.error("lib/open.exe" , ex);
					}
				}
				saveIsPrint();
				// BigDecimal values built from the doubles; printReceipt and showPaymentInfoDlg
				// take their change from these. Example: receivable 88.5 and received 100 give
				// change 11.5.
				BigDecimal r1 = new BigDecimal(receivaleDouble.doubleValue());
				// Change for the customer display only; it is 0.0 when the payback field is empty.
				Double payback=0.0;
				if(paybackContorl.getControlInputValue()!=null) {
					payback=(Double)paybackContorl.getControlInputValue();
				}
				BigDecimal r2 = new BigDecimal(receivedDouble.doubleValue());
				//客显
				try{
				     if(m_display!=null)m_display.display(3,payback);
				}catch(Exception ee){
					   m_logger.error(ResourceUtil.printExceptionStack(ee));
				}
				//打印票据
				printReceipt(r1,r2);
				//货款
				showPaymentInfoDlg(r1,r2);
		}else if(cmd.equals("取消(ESC)")){				
			FrontPaymentDialog.this.dispose();				
		}
	}
    
    /**
     * 读取自定义支付方式名
     * @return
     */
    public static List getSelfDefinePaymentMethods() {
    	// Loads the names on the first call only. Later calls return the same list, even if the
    	// attributes in the database have changed since.
    	if (selfPaymentMethods.isEmpty()) {
    	    Attribute attribute1 = getComboxByName("self_define_paymethod1");
    	    Attribute attribute2 = getComboxByName("self_define_paymethod2");
    	    selfPaymentMethods.add(attribute1.getAttributeValue());
    	    selfPaymentMethods.add(attribute2.getAttributeValue());
    	}
		return selfPaymentMethods;
	
	}
    
    /**
     * Returns the first Attribute with this name, ordered by attributeID. It returns null for a
     * blank name, when no row is found, or when the query throws, in which case the stack trace is
     * printed.
     */
    private static Attribute getComboxByName(String name){
		try{
			if(name==null||name.trim().length()==0)return null;			
			String query=new StringBuilder("from Attribute o where o.attributeName='")
			      .append(name).append("' ORDER BY o.attributeID").toString();
			List list=DataSourceFactory.getUserSourceManager().universalQuery(query,null);
			if(list!=null&&list.size()>0)
				return (Attribute)list.get(0);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return null;
	}
    
    
    
    /**
     * Persists "true" or "false" only in add mode, so the browse summary never changes the saved
     * choice.
     */
    private void saveIsPrint(){
    	boolean flag=printReceipt.isSelected();
		if(VISIBILITY_ADD.equals(visibilityType)){ 
			SystemSetupDialog.saveComboxValues(SALE_RECIEPT_PRINT,flag+"");
		}
	}
    
    /**
     * Errors from close are printed but the reference is still cleared. With newOne true, a fresh
     * display is fetched from CustomerDisplaySetup.
     */
    private void closeDisplay(boolean newOne){
    	if(m_display!=null){
    		try{
    		    m_display.close();
    		}catch(Exception ex){
    			ex.printStackTrace();
    		}
    		m_display=null;
    	}
    	if(newOne){
    		m_display=CustomerDisplaySetup.getCustomerDisplay();
    	}
    }
	
	/**
	 * Builds the amounts panel from the configured resource "FRONT-PAYMENT_PANEL_RESOURCE_ID". The
	 * visibility type is set before buildPanel so that controls appear per mode. On an exception
	 * the error is logged, an empty panel is returned and the control fields stay unset.
	 */
	private JPanel buildTopPanel(){		
		JPanel panel=new JPanel();
		try{
			m_dynamicPanel=DynamicPanel.createDynamicPanel(m_loader.getConfigResourceFrmDB("FRONT-PAYMENT_PANEL_RESOURCE_ID"));	
			this.m_dynamicPanel.setControlVisibilityType(visibilityType);
			panel=m_dynamicPanel.buildPanel();
			panel.setOpaque(false);
			panel.setBackground(Color.WHITE);
			receivableContorl=(DoubleCurrencyLabelField)m_dynamicPanel.getControlByName("receivable");
			paybackContorl=(DoubleCurrencyLabelField)m_dynamicPanel.getControlByName("receied");
			receivedContorl=m_dynamicPanel.getControlByName("card");
			  if (VISIBILITY_ADD.equals(visibilityType)) {
				m_dynamicPanel.setControlVisibilityType(VISIBILITY_ADD);
				// When focus leaves the received field, the payback is recomputed and the typed
				// amount is kept (change=false). Example: receivable 80, typed 100 gives payback
				// 20.
				receivedContorl.getJComponent().addFocusListener(new FocusAdapter(){
					public void focusLost(FocusEvent e) {
						if(!isEnterKeyPressed){
							changePaybackCompValue(false);
						}
						isEnterKeyPressed=false;
					}			
				});
				receivedContorl.getJComponent().setOpaque(false);
			}
			
		}catch(Exception e){
			m_logger.error(ResourceUtil.printExceptionStack(e)); 
		}
        return panel;
	}	
	
	/**
	 * With a component, the label sits in column 2 and the component in column 4, between fixed
	 * 60dlu margins. Without one, the label is centred in a FlowLayout. The border may be null.
	 */
	private JPanel buildPanel(Color bgColor,JComponent label,JComponent comp,Border border){
		JPanel panel = new JPanel();			
				
		if (comp != null) {
			FormLayout layout = new FormLayout("fill:60dlu,fill:p:grow(0.1),10dlu,fill:p:grow(0.9),fill:60dlu", "5dlu,fill:p:grow");
	        CellConstraints cc = new CellConstraints();	       
	        panel.setLayout(layout);
	        panel.add(label,cc.xy(2, 2));
	        panel.add(comp,cc.xy(4, 2));			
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
	 * buildTopPanel runs first so that the amount controls exist; the amounts sit in row 2
	 * (indented 10dlu on each side) and the payment methods in row 4, with 2dlu gaps.
	 */
	private JComponent buildCenterDynPanel(){		
		JPanel mainPanel =new JPanel();		
		JComponent paymentpanel=buildTopPanel();
        CellConstraints cc = new CellConstraints();  
        JPanel paymentMethodPanel = buildPaymentMethodPanel();
        
        FormLayout layout = new FormLayout("fill:p:grow", 
		"2dlu,p:grow,2dlu,p:grow,2dlu");
        mainPanel.setLayout(layout);        
        
        JPanel numPanel = new JPanel();
        FormLayout layout2 =new FormLayout("10dlu,fill:p:grow,10dlu","p:grow");
        numPanel.setLayout(layout2);
        numPanel.add(paymentpanel,cc.xy(2,1));               
        numPanel.setOpaque(false);
        mainPanel.add(numPanel,cc.xy(1,2));	        
        mainPanel.add(paymentMethodPanel,cc.xy(1,4));	
        
        
        mainPanel.setOpaque(false);
        return mainPanel;
	}
	
	private JPanel buildBottomDynPanel(){	
		// The browse summary gets only a message and no buttons; it closes through the key
		// listener that changeRedioEnable adds.
		if(VISIBILITY_BROWSE.equals(visibilityType)){
			JLabel infoLbl=new JLabel("结账已完成，请按任意键退出");
			infoLbl.setFont(ResourceUtil.getBoldFont(20));
			return buildPanel(bgColor,infoLbl,null,null);					
		}else{	
			// The button list is cleared and refilled with confirm (ENTER) and cancel (ESC) before
			// buildBtnPanel is called.
			m_buttonList.clear();
			m_buttonList.add(new SizeSavedDlg.ButtonBean(CONFIRM_BTN_TEXT,"ENTER"));
			m_buttonList.add(new SizeSavedDlg.ButtonBean("取消(ESC)","ESC"));
			JPanel bottomPanel=new JPanel();		
			FormLayout layout = new FormLayout("10dlu,fill:150dlu:grow,40dlu,p,40dlu,p,fill:20dlu:grow",
		    "2dlu,p:grow,2dlu");
			bottomPanel.setLayout(layout);
			
			CellConstraints cc = new CellConstraints();
			JPanel panel=buildBtnPanel();
			
			printReceipt=new JCheckBox("打印票据: F10");	
			printReceipt.setOpaque(false);
			bottomPanel.add(printReceipt,cc.xy(2, 2));
			bottomPanel.add(panel, cc.xy(6, 2));	
			
			bottomPanel.setOpaque(true);
			bottomPanel.setBackground(bgColor);	
			return bottomPanel;
		}
	}
	
	/**
	 * Builds the seven method radios. Each radio's action command ("F2" to "F8") is also its key
	 * in shortCutToComp and the value that selectionChange compares against.
	 */
	private JPanel buildPaymentMethodPanel(){
		Font font=ResourceUtil.getFont(24);
		JRadioButton cashRadio=new JRadioButton("现金");
		cashRadio.setActionCommand("F2");
		JRadioButton debitcardRadio=new JRadioButton("银行卡");
		debitcardRadio.setActionCommand("F3");
		JRadioButton depositCardRadio=new JRadioButton("储值卡");
		depositCardRadio.setActionCommand("F4");
		JRadioButton diaJingQuanRadio=new JRadioButton("代金券");
		diaJingQuanRadio.setActionCommand("F5");
		JRadioButton define1Radio = new JRadioButton(define1);
		define1Radio.setActionCommand("F6");
        JRadioButton define2Radio = new JRadioButton(define2);
        define2Radio.setActionCommand("F7");
		
		JRadioButton mixedPaymentRadio=new JRadioButton("混合支付");
		mixedPaymentRadio.setActionCommand("F8");		
		
		shortCutToComp=new HashMap(5);
		shortCutToComp.put("F2",cashRadio);
		shortCutToComp.put("F3",debitcardRadio);
		shortCutToComp.put("F4",depositCardRadio);
		shortCutToComp.put("F5",diaJingQuanRadio);
		shortCutToComp.put("F6",define1Radio);
        shortCutToComp.put("F7",define2Radio);
		shortCutToComp.put("F8",mixedPaymentRadio);
		
		cashRadio.setFont(font);
		debitcardRadio.setFont(font);
		depositCardRadio.setFont(font);
		diaJingQuanRadio.setFont(font);
		mixedPaymentRadio.setFont(font);
        define1Radio.setFont(font);
        define2Radio.setFont(font);
		
		// The ButtonGroup keeps a single method selected. Cash starts selected and is stored in
		// selectedRadio, so a confirm without any choice is paid in cash.
		ButtonGroup group=new ButtonGroup();		
		group.add(cashRadio);
		group.add(debitcardRadio);
		group.add(depositCardRadio);
		group.add(diaJingQuanRadio);
		group.add(define1Radio);
        group.add(define2Radio);
		group.add(mixedPaymentRadio);
		cashRadio.setSelected(true);
		selectedRadio=cashRadio;
		
		cashRadio.setOpaque(false);
		debitcardRadio.setOpaque(false);
		depositCardRadio.setOpaque(false);
		diaJingQuanRadio.setOpaque(false);
		define1Radio.setOpaque(false);
        define2Radio.setOpaque(false);
		mixedPaymentRadio.setOpaque(false);
		
		// Clicks go through the same selectionChange path as function keys, so the auto-fill and
		// mixed-payment behaviour is the same either way.
		ActionListener listener=new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				selectionChange(e.getActionCommand(),shortCutToComp);
			}};
		cashRadio.addActionListener(listener);
		debitcardRadio.addActionListener(listener);
		depositCardRadio.addActionListener(listener);
		diaJingQuanRadio.addActionListener(listener);
		mixedPaymentRadio.addActionListener(listener);
        define1Radio.addActionListener(listener);
        define2Radio.addActionListener(listener);		
		
		JLabel cashLabel=new JLabel(":F2");
		JLabel debitcardLabel=new JLabel(":F3");
		JLabel depositCardLabel=new JLabel(":F4");
		JLabel diaJingQuanLabel=new JLabel(":F5");
		JLabel define1Label = new JLabel(":F6"); 
        JLabel define2Label = new JLabel(":F7"); 
		JLabel mixedPaymentLabel=new JLabel(":F8");
		cashLabel.setFont(font);
		debitcardLabel.setFont(font);
		depositCardLabel.setFont(font);
		diaJingQuanLabel.setFont(font);
		mixedPaymentLabel.setFont(font);
        define1Label.setFont(font);
        define2Label.setFont(font);
		
		JLabel paymentLabel=new JLabel("请选择支付方式");
		paymentLabel.setFont(font);
		
		// Three radio/label pairs per row, in columns 2-3, 5-6 and 8-9, on rows 4, 6 and 8; the
		// heading spans columns 2 to 10.
		FormLayout layout = new FormLayout("10dlu,p,p,45dlu,p,p,45dlu,p,p,10dlu", "5dlu,p,10dlu,p,5dlu,p,5dlu,p,5dlu");								            
        CellConstraints cc = new CellConstraints();	     
		JPanel paymentMethodPanel=new JPanel(layout);
		paymentMethodPanel.setOpaque(false);
		paymentMethodPanel.add(paymentLabel,cc.xyw(2,2,9));
        
        paymentMethodPanel.add(cashRadio,cc.xy(2, 4));
        paymentMethodPanel.add(cashLabel,cc.xy(3, 4));
        
		paymentMethodPanel.add(debitcardRadio,cc.xy(5, 4));
		paymentMethodPanel.add(debitcardLabel,cc.xy(6, 4));
		
		paymentMethodPanel.add(depositCardRadio,cc.xy(8, 4));
		paymentMethodPanel.add(depositCardLabel,cc.xy(9, 4));
		
		paymentMethodPanel.add(diaJingQuanRadio,cc.xy(2, 6));
		paymentMethodPanel.add(diaJingQuanLabel,cc.xy(3, 6));		
		
		paymentMethodPanel.add(define1Radio,cc.xy(5, 6));
        paymentMethodPanel.add(define1Label,cc.xy(6, 6));
		
        paymentMethodPanel.add(define2Radio,cc.xy(8, 6));
        paymentMethodPanel.add(define2Label,cc.xy(9, 6));
		paymentMethodPanel.add(mixedPaymentRadio,cc.xy(2, 8));
		paymentMethodPanel.add(mixedPaymentLabel,cc.xy(3, 8));	
		
		
		paymentMethodPanel.setBorder(new PanelBorder(true,true,false,false));
		return paymentMethodPanel;
	}
	
	/**
	 * Returns false after telling the user why. The stored-value card needs a member, and a
	 * missing, negative or smaller balance than the received amount asks for confirmation. Then
	 * received must be at least receivable: for example, received 45 against receivable 50 is
	 * rejected.
	 */
	private boolean checkPaymentInfo(Double receivaleDecimal,Double receivedDecimal){		
		            if(selectedRadio==null){
						JOptionPane.showMessageDialog(this,"请选择支付方式");
						return false;
					}else if(selectedRadio==shortCutToComp.get("F4")){ //储值卡支付
						StoreMember member=m_order.getStoreMember();
						if(member==null){
							JOptionPane.showMessageDialog(this,"请先输入会员信息");
							return false;
						}
						Double balance=member.getBalance();	
						boolean isEnoughBalance=true;
						if(balance==null||balance<0){
							isEnoughBalance=false;
						}else if(balance<receivedDecimal){
							isEnoughBalance=false;
						}
						if(!isEnoughBalance){
							int option=JOptionPane.showConfirmDialog(this,
							 "该会员账上的余额不够，您要继续吗？", "余额不够", JOptionPane.YES_NO_OPTION);
							// 1 is JOptionPane.NO_OPTION; closing the prompt returns -1, which
							// counts as continuing.
							if(option==1){
								return false;    /*不继续,取消*/
							}						
						}					
					}
					
					//实收款小于应付款
					if(receivedDecimal<receivaleDecimal){
						JOptionPane.showMessageDialog(this,"请正确输入金额");
						if(receivableContorl!=null)
						    receivableContorl.getJComponent().requestFocus();
						return false;
					}
			    return true;
	}
	/**
	 * Opens a new dialog in browse mode with no parent, showing receivable, received, their
	 * BigDecimal difference as payback, and the method text. A blank text leaves paymentType null,
	 * so no radio is selected in the summary.
	 */
	private void showPaymentInfoDlg(BigDecimal receivaleDecimal,BigDecimal receivedDecimal){
		FrontPaymentDialog fpd=new FrontPaymentDialog(null,FrontPaymentDialog.VISIBILITY_BROWSE);
		PaymentValueObject pvo=new PaymentValueObject();
		BigDecimal paybackDecimal=receivedDecimal.subtract(receivaleDecimal);
		
		pvo.setReceivale(new Double(receivaleDecimal.toString()));
		pvo.setReceived(new Double(receivedDecimal.toString()));
		pvo.setPayback(new Double(paybackDecimal.toString()));
		String obj=selectedRadio.getText();
		if(obj!=null&&!"".equals(obj.toString().trim())){
			pvo.setPaymentType(obj);
		}
		fpd.showDialog(pvo);		
	}
	/**
	 * Runs only when the checkbox is ticked. It stores the rounded change and the received amount
	 * on the order, then prints the configured number of copies (1 if unset). showStopSign runs
	 * between copies but not after the last: 3 copies print, sign, print, sign, print. Print
	 * errors are logged and do not undo the save.
	 */
	private void printReceipt(BigDecimal receivaleDecimal,BigDecimal receivedDecimal){
		if(printReceipt.isSelected()){
		    double change=receivedDecimal.subtract(receivaleDecimal).doubleValue();
	        change=LookFeelPreference.removeFractionDigit(change); 
	        m_order.setChangeAmount(new Double(change)); 
	        m_order.setPaymentAmount(new Double(receivedDecimal.toString()));	     
			try{
				Integer quantity=ReceiptQuantitySetup.getRetailReceipt();
				if(quantity==null)quantity=new Integer(1);
				for(int i=0;i<quantity;i++){					
					ReceiptPrinter.printOrder(m_order,m_order.getOrderItemsList(),false,null);	
					if(i<quantity-1)
					   ReceiptQuantitySetup.showStopSign(this);	
				}									
			}catch(Exception ex){
				logger.error("printReceipt" , ex);
			}	
		}
	}
		
	/**
	 * Does nothing outside add mode. The payment method text is set before needCallBeforeSave runs
	 * over the items; errors from the save propagate to processButton.
	 */
	private void saveOrder() throws Exception{		
		if(!VISIBILITY_ADD.equals(visibilityType))return;		
		if(selectedRadio!=null){
			m_order.setPaymentMethod(selectedRadio.getText());
		}
		m_order.needCallBeforeSave(m_order.getOrderItemsList());		
		if(selectedRadio!=null){
		    m_order.setVipInfo(true);
		}
		IDataSourceManager manager=DataSourceFactory.getUserSourceManager();
		manager.universalSaver(m_order);				
	}
	
	/**
	 * 改变无法使用的Radio Button的可用性
	 * @param shortCut
	 */
	private void changeRedioEnable(String shortCut,boolean flag){
		// The HashSet walks each radio once. With flag false, the radio whose text equals shortCut
		// is selected, all others are cleared, and all are disabled.
		Set set=new HashSet();
		set.addAll(shortCutToComp.values());
		Iterator it=set.iterator();
		while(it.hasNext()){
			JRadioButton radioComp=(JRadioButton)it.next();
			
			if (radioComp.getText().equals(shortCut)) {
                radioComp.setSelected(!flag);
            } else {
                radioComp.setSelected(flag);
            }
            radioComp.setEnabled(flag);			
		}		
		// Each call adds a listener that closes the dialog on any key, matching the browse
		// message.
		addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent e) {
				FrontPaymentDialog.this.dispose();
				e.consume();
			}			
		});
	}
		
	private void selectionChange(String name,Map compMap){		
		// A key that names no payment method leaves the selection as it is.
		if(name==null||"".equals(name)||compMap.get(name)==null)return;
		
		JRadioButton radio=null;
		radio=(JRadioButton)compMap.get(name);
		
			if(radio!=null){
				// A disabled radio, such as F4 without a member, leaves the selection unchanged.
				if(!radio.isEnabled())return;				
				radio.setEnabled(true);
				radio.setSelected(true);
				radio.requestFocus();
			}
		this.selectedRadio=radio;		
		System.out.println(radio.getActionCommand());
		// For F3, F4, F6 and F7 the received amount is set to the receivable and the payback
		// recomputed, so the change is zero. F2 and F5 keep whatever was typed.
		if("F3".equals(radio.getActionCommand())||"F4".equals(radio.getActionCommand())
			||"F6".equals(radio.getActionCommand())||"F7".equals(radio.getActionCommand())){
		   Double value=(Double)this.receivableContorl.getControlInputValue();
		   receivedContorl.setControlValue(value);
		   changePaybackCompValue(true);
		}else if("F8".equals(radio.getActionCommand())){	
			// The checkout dialog is hidden while the mixed dialog is shown. Once showDialog
			// returns, a non-null paymentTotal means the split was accepted; its print choice and
			// total are copied here and confirm runs.
			this.setVisible(false);	
			FrontMixedPaymentDialog dlg=new FrontMixedPaymentDialog(null);
			dlg.setPrintReceipt(printReceipt.isSelected());   //勾选打印票据
			dlg.showDialog(m_order);
			if(paymentTotal!=null){
				printReceipt.setSelected(dlg.isPrintReceipt());
				this.receivedContorl.setControlValue(paymentTotal);					
			    this.processButton(CONFIRM_BTN_TEXT);
			}else{
				// no mixed payment was entered: cash is chosen again, so 确定 saves a payment record
				selectionChange("F2",shortCutToComp);
				this.setVisible(true);
			}			
		}
	}
	
	/**
	 * Leaves everything as it is when either amount is missing or zero, and clears the payback
	 * when received is below receivable. Otherwise payback = received - receivable; with change
	 * true, received is reset to the receivable after the payback is computed.
	 */
	private void changePaybackCompValue(boolean change) {
		   Double receivaleDouble=(Double)receivableContorl.getControlInputValue();
		   Double receivedDouble=(Double)receivedContorl.getControlInputValue();
		   if(receivaleDouble==null||receivedDouble==null)return;
		   if(0==receivaleDouble||0==receivedDouble){
			   return;
		   }
			try{
				if(receivedDouble<receivaleDouble){
					paybackContorl.setControlValue(null);
					return;
				}
			    Double paybackDouble=receivedDouble-receivaleDouble;			    
				if(change){
					receivedContorl.setControlValue(receivaleDouble);
				}else{
					receivedContorl.setControlValue(receivedDouble);
				}
			    paybackContorl.setControlValue(paybackDouble);
			}catch(Exception e){
				String msg="请输入正确的金额";	
				JOptionPane.showMessageDialog(this,msg);
				m_logger.error(ResourceUtil.printExceptionStack(e));
			}
	}
	
	
		
	/**
	 * Carries the amounts and method name from a finished checkout into the browse-mode summary
	 * dialog.
	 */
	private class PaymentValueObject{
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
	
	
	//Mixed Payment
	private class FrontMixedPaymentDialog extends FrontInputDialog{		
		private static final long serialVersionUID = -6446546681903612940L;			
		private JCheckBox mix_printReceipt=new JCheckBox("打印票据: F10");
		private DoubleCurrencyLabelField receivableContorl;
		private DoubleCurrencyTextField cashControl;
		private DoubleCurrencyTextField debitcardControl;
		private DoubleCurrencyTextField depositCardControl;
		private DoubleCurrencyTextField diaJingQuanControl;
		private DoubleCurrencyTextField define1Control;
		private DoubleCurrencyTextField define2Control;
		
		/**
		 * Maps method name to a non-zero amount; collectPaymentData clears and rebuilds it on each
		 * confirm.
		 */
		private Map paymentDataMap=new HashMap();
		/**
		 * Print choice handed in before the panel exists; initDynamic applies it to the checkbox
		 * again.
		 */
		private boolean printReceiptSelected;
		private final DlgControlKeyAdapter listener=new DlgControlKeyAdapter();
		
		/**
		 * @param parent
		 */
		public FrontMixedPaymentDialog(JFrame parent){
			m_initHeight=570;
			m_initWidth=528;
			if(cashControl!=null){
				cashControl.getJComponent().requestFocus();
			}
			this.setTitle("混合支付窗口");
		}
		public void setPrintReceipt(boolean selected){
			mix_printReceipt.setSelected(selected);
			printReceiptSelected=selected;
		}
		public boolean isPrintReceipt(){
			return mix_printReceipt.isSelected();
		}
		/**
		 * Shares the outer order, then builds the panels and looks up the amount fields by their
		 * configured names. The bank card field is the control named "card".
		 */
		protected void initDynamic(Object initObj) {	
			m_order=FrontPaymentDialog.this.m_order;
			JPanel contentPane=new JPanel();
			FormLayout layout = new FormLayout("10dlu,p:grow,10dlu", "p:grow,p:grow");
			CellConstraints cc = new CellConstraints();
			contentPane.setOpaque(true);		
			contentPane.setLayout(layout);		
			contentPane.setBackground(Color.WHITE);	
			
			JPanel botPanel=buildBottomDynPanel();
			if(botPanel!=null){
					contentPane.add(buildCenterDynPanel(),cc.xy(2,1));
					contentPane.add(botPanel,cc.xy(2,2));
			}else{
					contentPane.add(buildCenterDynPanel(),cc.xywh(2,1,1,2));
			}
			this.setContentPane(contentPane);
			
			Double total=m_order.computeOrderTotalAmount(m_order.getOrderItemsList());
			receivableContorl=(DoubleCurrencyLabelField)m_dynamicPanel.getControlByName("totalAmount");
			cashControl=(DoubleCurrencyTextField)m_dynamicPanel.getControlByName("cash");
			debitcardControl=(DoubleCurrencyTextField)m_dynamicPanel.getControlByName("card");
			depositCardControl=(DoubleCurrencyTextField)m_dynamicPanel.getControlByName("depositCard");
			diaJingQuanControl=(DoubleCurrencyTextField)m_dynamicPanel.getControlByName("daijinquan");
			// Without a member the stored-value field is disabled; collectPaymentData and
			// validateInput only use it while it is enabled.
			if(m_order.getStoreMember()==null){
				depositCardControl.getJComponent().setEnabled(false);
			}
			define1Control=(DoubleCurrencyTextField)m_dynamicPanel.getControlByName("totalSelfDefine1Sale");
			define2Control=(DoubleCurrencyTextField)m_dynamicPanel.getControlByName("totalSelfDefine2Sale");
			receivableContorl.setControlValue(total);
			mix_printReceipt.setFont(ResourceUtil.getFont(14));
			mix_printReceipt.setSelected(printReceiptSelected);
			this.setSize(528, 570);
			this.registerShortCut();
		}
		/**
		 * Confirm collects, validates and writes the records, then closes with paymentTotal set.
		 * Cancel clears paymentTotal so the outer dialog falls back to cash. Exceptions are logged
		 * and the dialog stays open.
		 */
		protected void processButton(String cmd) {
			try{
				if("确定(F3)".equals(cmd)){
					/**
					 * 封装数据，检查数据正确性，保存界面数据
					 */
					collectPaymentData();
					if(!validateInput())return;
					changeRetailOrderPaymentRecord();
					this.dispose();
				}else if("取消(ESC)".equals(cmd)){
					paymentTotal=null;
					this.dispose();
				}else if("F10".equals(cmd)){
					mix_printReceipt.setSelected(!mix_printReceipt.isSelected());
				}				
			}catch(Exception e){
				e.printStackTrace();
				m_logger.error(ResourceUtil.printExceptionStack(e));
			}
			
		}
		
		
	    private JPanel buildBottomDynPanel() {
			// visibilityType here is the outer dialog's field.
			if(VISIBILITY_BROWSE.equals(visibilityType)){
				JLabel infoLbl=new JLabel("结账已完成，请按任意键退出");
				infoLbl.requestFocus();
				infoLbl.setFont(ResourceUtil.getBoldFont(20));
				return FrontPaymentDialog.this.buildPanel(bgColor,infoLbl,null,new PanelBorder(true,false,false,false));					
			}
			JPanel bottomPanel=new JPanel();
			FormLayout layout = new FormLayout("20dlu,fill:p:grow,10dlu,fill:p:grow,25dlu",
			     "2dlu,p:grow,2dlu");
			bottomPanel.setLayout(layout);
			CellConstraints cc = new CellConstraints();
			mix_printReceipt.setOpaque(false);
			bottomPanel.add(mix_printReceipt,cc.xy(2, 2));
			bottomPanel.add(buildBtnPanel(), cc.xy(4, 2));
			bottomPanel.setOpaque(true);
			bottomPanel.setBorder(new PanelBorder(true,false,false,false));
			bottomPanel.setBackground(bgColor);
			return bottomPanel;
		}
		
		
		/**
		 * Builds the amount fields from "FRONT-PAYMENT_METHOD_PANEL_RESOURCE_ID" and renames the
		 * two custom fields to define1 and define2. It returns null if the build fails.
		 */
		private JComponent buildCenterDynPanel(){		
			try{					
				m_dynamicPanel=DynamicPanel.createDynamicPanel(m_loader.getConfigResourceFrmDB("FRONT-PAYMENT_METHOD_PANEL_RESOURCE_ID"));			    
			    JPanel panel=m_dynamicPanel.buildPanel();
			    panel.setBackground(Color.WHITE);			    
			    panel.setOpaque(false);
		
			    m_dynamicPanel.getControlByName("totalSelfDefine1Sale").getLabel().setLabelText(define1);
			    m_dynamicPanel.getControlByName("totalSelfDefine2Sale").getLabel().setLabelText(define2);
		        return panel;
			}catch(Exception e){
				e.printStackTrace();
			}
	        return null;
		}
		
		/**
		 * Creates one PaymentRecord per map entry. When the total paid exceeds the receivable and
		 * cash is present, the cash record is cut so the records add up to the receivable.
		 * Example: receivable 100, card 60, cash 50 gives a cash record of 40. paymentTotal stays
		 * 110, so the outer dialog shows change 10.
		 */
		private void changeRetailOrderPaymentRecord(){
			double noCashTotal=0;  //非现金支付框实收
			double cashTotal=0;    //现金支付框实收
			double totalAmount=(Double)receivableContorl.getControlInputValue();  /*应收*/
			
			PaymentRecord cashRecord=null;   //现金支付实体
			Set set=paymentDataMap.entrySet();
			Iterator iterator=set.iterator();
			List list=new ArrayList(set.size());
			
			while(iterator.hasNext()){
				Map.Entry entry=(Map.Entry)iterator.next();				
				PaymentRecord record=new PaymentRecord();
				record.setPaymentMethod(entry.getKey().toString());
				record.setPaymentAmount(new Double(entry.getValue().toString()));
				if("现金".equals(entry.getKey().toString())){
					cashTotal=cashTotal+(new Double(entry.getValue().toString()));
					cashRecord=record;
				}else{
					noCashTotal=noCashTotal+(new Double(entry.getValue().toString()));
				}
				list.add(record);
			}
			/**
			 * 如果：应收金额 小于 所有支付金额 ，那么这里统一处理
			 * 如果：现金支付框 有值并且 应收金额 大于 非现金支付框实收总金额 ，找零效果 
			 * 如果：现金支付框 没值 并且 应收金额 大于 所有支付金额 ，不处理，后面会有提示，注：现金实收支付找零为界面功能，非支付记录
			 */
			if(((cashTotal+noCashTotal) > totalAmount) && cashRecord!=null){
						cashTotal=totalAmount-noCashTotal;
						cashRecord.setPaymentAmount(new Double(cashTotal));		
			}
			m_order.setMixPaymentRecord(list);			
		}		
		/**
		 * 判断储值卡账户余额是否充足
		 * @return
		 */
		private boolean validateMemberBal(){
			Double amount=(Double)paymentDataMap.get("储值卡");
			if(amount==null){
				return true;
			}
			StoreMember member=m_order.getStoreMember();
			Double bal=member.getBalance();	
			if(bal==null){
				bal=new Double(0);
			}
			if(amount>bal){
				int option=JOptionPane.showConfirmDialog(this,
				    "该会员账上的余额不够，您要继续吗？", "余额不够", JOptionPane.YES_NO_OPTION);
				if(option==1){
				   	return false;    /*不继续,取消*/
				}						
			}	
			return true;
		}
		/**
		 * 检查 代金券 储值卡 银行卡 自定义支付方式 最总支付金额不能大于应收金额
		 * @return
		 */
		private boolean validateDepositAndDebitcard(){
		    double depositAndDebitcardAmount=0;
		    if(depositCardControl.getJComponent().isEnabled()){
				Double depositVal=(Double)paymentDataMap.get("储值卡");
				if(depositVal!=null){
					double value=depositVal.doubleValue();
					depositAndDebitcardAmount+=value;
				}
		    }
			Double debitcardVal=(Double)paymentDataMap.get("银行卡");
			if(debitcardVal!=null){
				depositAndDebitcardAmount+=debitcardVal;
			}
			
			Double coupon=(Double)paymentDataMap.get("代金券");
			if(coupon!=null){
				depositAndDebitcardAmount+=coupon;
			}				
			
			Double defin1 = (Double)paymentDataMap.get(define1);
            Double defin2 = (Double)paymentDataMap.get(define2);
            if (defin1 != null) {
                depositAndDebitcardAmount += defin1;
            }
            if (defin2 != null) {
                depositAndDebitcardAmount += defin2;
            }
            m_logger.info(define1+":"+defin1);
    		m_logger.info(define2+":"+defin2);
			
			double totalAmount=(Double)receivableContorl.getControlInputValue();  /*应收*/
			m_logger.info(totalAmount+":"+totalAmount);
			if(LookFeelPreference.removeFractionDigit(depositAndDebitcardAmount)>totalAmount){
				return false;
			}
			return true;
		}
		/**
		 * 检查所有支付方式的总支付金额不能小于应收金额
		 * @return
		 */
		private boolean validateTotalAmount(){
			double paid=0;		
			Set entrySet=paymentDataMap.entrySet();
			Iterator iterator=entrySet.iterator();
			while(iterator.hasNext()){
				Map.Entry entry=(Map.Entry)iterator.next();
				paid=paid+(Double.parseDouble(entry.getValue().toString()));						
			}
			double totalAmount=(Double)receivableContorl.getControlInputValue();  /*应收*/			
			if(LookFeelPreference.removeFractionDigit(paid)>=totalAmount){
				paymentTotal=new Double(paid);
				return true;
			}
			return false;
		}
		
		/**
		 * Checks run in order: stored-value balance, the cap on non-cash amounts, then the total.
		 * Each failure moves focus to the field to fix.
		 */
		private boolean validateInput() {
			/**
			   * 1:储值卡余额是否够用
			   * 2:储值卡 代金券 银行卡 支付金额不能大于应收金额
			   * 3:金额不够，提醒用户
			   */
			  if(depositCardControl.getJComponent().isEnabled()){
				  if(!validateMemberBal())
				  {
					  return false;
				  }
			  }
			  
			  if(!validateDepositAndDebitcard()){
				  JOptionPane.showMessageDialog(FrontMixedPaymentDialog.this,"对不起，代金券,储值卡和银行卡的支付金额超过了应付金额");
				  debitcardControl.getJComponent().requestFocus();
				  return false;
			  }
			  if(!validateTotalAmount()){
				  JOptionPane.showMessageDialog(FrontMixedPaymentDialog.this,"对不起，您的支付金额不足。");
				  cashControl.getJComponent().requestFocus();
				  return false;
			  }
			  return true;
			
		}

		/**
		 * Null or blank values are skipped. Zero removes the key, so "0" stores nothing, and any
		 * non-zero value, including a negative one, is stored.
		 */
		private void putPaymentData(Object controlVal,String key){
			if(controlVal!=null&&!"".equals(controlVal.toString().trim())){
		    	double value=Double.parseDouble(controlVal.toString());
		    	if(value!=0.00){
		    		paymentDataMap.put(key,new Double(value));
		    	}else if(paymentDataMap.containsKey(key)){
		    		paymentDataMap.remove(key);
		    	}
		    }
		}
		
		/**
		 * 得到各界面组件的值
		 */
		private void collectPaymentData(){
			Object cashVal=null; //现金
			Object debitcard=null; //银行卡
			Object diaJingQuanVal=null; //代金券
			Object define1Val=null;
            Object define2Val=null;
		    
			cashVal=cashControl.getControlInputValue();
			debitcard=debitcardControl.getControlInputValue();
			diaJingQuanVal=diaJingQuanControl.getControlInputValue();
			define1Val=define1Control.getControlInputValue();
            define2Val=define2Control.getControlInputValue();
			
			if(paymentDataMap!=null){
				paymentDataMap.clear();	
			}
		    putPaymentData(cashVal,"现金");		    
		    putPaymentData(debitcard,"银行卡");
		    putPaymentData(diaJingQuanVal,"代金券");
		    putPaymentData(define1Val,define1);
            putPaymentData(define2Val,define2);
		    if(depositCardControl.getJComponent().isEnabled()){
		    	Object depositCardVal=depositCardControl.getControlInputValue();
		    	putPaymentData(depositCardVal,"储值卡");
		    	
		    } 
		}
		
		/**
		 * Returns defaultValue for null, formats a Double through LookFeelPreference, and uses
		 * toString for anything else.
		 */
		private String toString(Object obj,String defaultValue){
			if(obj==null)return defaultValue;
			if(obj instanceof Double){
				return LookFeelPreference.removeFractionDigitToString((Double)obj);								
			}
			return obj.toString();			
		}
				
		/**
		 * In browse mode any key closes the dialog. In add mode Enter moves focus from cash to
		 * card, then to stored-value if it is enabled or voucher if not, then to define1 and
		 * define2. Enter from any other source confirms.
		 */
		private class DlgControlKeyAdapter extends KeyAdapter{
			public void keyPressed(KeyEvent e) {
				if(VISIBILITY_BROWSE.equals(visibilityType)){
					FrontMixedPaymentDialog.this.dispose();
					e.consume();					
				}else if(VISIBILITY_ADD.equals(visibilityType)){
					if(e.getKeyCode()==KeyEvent.VK_ENTER){
						Object comp=e.getSource();
						if(cashControl==comp){
	    					debitcardControl.getJComponent().requestFocus();
	    				}else if(debitcardControl==comp){
	    					if(depositCardControl.getJComponent().isEnabled()){
	    						depositCardControl.getJComponent().requestFocus();
	    					}else{
	    						diaJingQuanControl.getJComponent().requestFocus();
	    					}
	    				}else if(depositCardControl==comp){
	    					diaJingQuanControl.getJComponent().requestFocus();
	    				}else if(diaJingQuanControl==comp){
	    					define1Control.getJComponent().requestFocus();
	    				}else if(define1Control==comp){
	                        define2Control.getJComponent().requestFocus();
	                    }
	    				else{
	    					FrontMixedPaymentDialog.this.processButton("确定(F3)");
	    				}
						e.consume();
	    			}
				}
			}			
		} 	
	}
}
