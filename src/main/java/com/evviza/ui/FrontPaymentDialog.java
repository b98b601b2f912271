/*
 * Runs checkout for a retail order. In add mode it shows the order total as the amount due, takes
 * the amount received, lets the cashier pick one of seven payment methods by radio button or the
 * F2–F8 keys, and computes change. On confirm it validates, saves the order, may open the cash
 * drawer, prints receipts and opens a second instance in browse mode that shows the result and
 * closes on any key. Choosing F8 hides the dialog and opens the inner FrontMixedPaymentDialog,
 * which splits the amount over several methods, stores PaymentRecords on the shared order and
 * reports the paid sum back through the outer paymentTotal field. The two custom method labels are
 * loaded once into a static list shared by every instance.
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
import java.awt.LayoutManager;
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
 * Relies on inherited state such as m_order, m_dynamicPanel, m_loader, m_buttonList, m_needUpdate
 * and m_logger. The visibilityType chosen at construction decides which branch initDynamic,
 * saveOrder, saveIsPrint and onWindowOpened take.
 */
public class FrontPaymentDialog extends FrontInputDialog {

   /**
    * Add mode, for taking a new payment. It is also handed to the dynamic panel as its control
    * visibility type, and is compared with equals wherever the mode matters.
    */
   public static final String VISIBILITY_ADD = "add";
   
   /**
    * Browse mode; in the shown code it is created only by showPaymentInfoDlg, after a payment has
    * been saved.
    */
   private static final String VISIBILITY_BROWSE = "browse";
   
   private static final long serialVersionUID = 1L;

   private static final Logger logger = Logger.getLogger(FrontPaymentDialog.class);

   /**
    * Background of the bottom bars in both this dialog and the mixed-payment dialog.
    */
   private static final Color bgColor = new Color(240, 248, 255);

   /**
    * Command that toggles the print-receipt checkbox, handled in processShortCut here and in the
    * inner dialog's processButton.
    */
   private static final String SHORT_CUT_F10 = "F10";
   
   /**
    * The button text doubles as the command string. processShortCut and processButton compare
    * against it, and selectionChange passes it to processButton after a mixed payment, so the
    * confirm ButtonBean must keep exactly this text.
    */
   private static final String CONFIRM_BTN_TEXT = "确定(Enter)";
   
   /**
    * Setup key under which the print-receipt choice persists as "true" or "false"; onWindowOpened
    * reads it and saveIsPrint writes it.
    */
   private static final String SALE_RECIEPT_PRINT = "ReceiptPrint";
   
   // --------------------------------------------------------------------------
   // UI controls
   // --------------------------------------------------------------------------

   private IDynamicComponent receivableContorl;

   /**
    * Control named "card" in the panel config, holding the amount received. In add mode its
    * focus-lost listener recomputes the change.
    */
   private IDynamicComponent receivedContorl;

   /**
    * Control named "receied" in the panel config, showing the change. changePaybackCompValue
    * clears it to null when the amount received is below the amount due.
    */
   private IDynamicComponent paybackContorl;

   /**
    * Created only by the add-mode branch of buildBottomDynPanel; browse mode never builds it.
    */
   private JCheckBox printReceipt;

   /**
    * Current payment method. It starts as the cash radio, and its text becomes the order's payment
    * method in saveOrder and the payment type shown in browse mode.
    */
   private JRadioButton selectedRadio;

   private String visibilityType = VISIBILITY_ADD;

   /**
    * Maps the action commands F2 to F8 to their radio buttons. Key shortcuts and mouse clicks both
    * look up radios here, so both paths select identically.
    */
   private Map shortCutToComp;
   
   /**
    * Read and reset by the received field's focus listener; while it is true, one focus loss skips
    * the change recomputation.
    */
   private boolean isEnterKeyPressed = false;
   
   /**
    * Set by the inner dialog's validateTotalAmount to the sum paid, and set to null when that
    * dialog is cancelled. selectionChange reads it after the mixed dialog returns to decide
    * whether to confirm or fall back to cash.
    */
   private Double paymentTotal;

   // --------------------------------------------------------------------------
   // Business controls
   // --------------------------------------------------------------------------

   private CustomerDisplay m_display = null;
   /**
    * Names of the two custom payment methods, filled lazily by getSelfDefinePaymentMethods and
    * kept for the life of the class. The constructor reads entries 0 and 1.
    */
   private static List selfPaymentMethods = new ArrayList();
   
   /**
    * Text of the F6 radio, the label of the first custom field in the mixed dialog, and its key in
    * paymentDataMap.
    */
   private String define1;
   
   /**
    * Same roles as define1, for F7 and the second custom field.
    */
   private String define2;

   /**
    * Only sets the size, mode, title and custom labels. buildPaymentMethodPanel reads define1 and
    * define2, so they are filled here before any panel is built.
    */
   public FrontPaymentDialog(JFrame parent, String visibilityType) {
      super();
      this.m_initWidth = 750;
      m_initHeight = 650;
      this.visibilityType = visibilityType;
      setTitle("结账窗口");
      
      // The returned list is ignored here; the static field is read directly below.
      getSelfDefinePaymentMethods();
      // Both setup attributes must exist. If either lookup returns null, the call above throws
      // NullPointerException when it reads the attribute value.
      this.define1 = selfPaymentMethods.get(0).toString();
      this.define2 = selfPaymentMethods.get(1).toString();
   }

   /**
    * Row 1 of the form layout is an empty spacer. The center goes in row 2 and the bottom bar in
    * row 3, or the center spans both rows when there is no bottom bar.
    */
   protected void initDynamic(Object initObj) {
      setSize(m_initWidth, m_initHeight);
      JPanel contentPane = new JPanel();
      FormLayout layout = new FormLayout("p:grow", "p,p:grow,p:grow");
      CellConstraints cc = new CellConstraints();
      contentPane.setOpaque(true);
      contentPane.setLayout(layout);
      contentPane.setBackground(Color.WHITE);

      // Built before the center, so m_buttonList already holds the confirm and cancel beans, and
      // in add mode printReceipt exists before the code below sets its font.
      JPanel botPanel = buildBottomDynPanel();

      if (null != botPanel) {
         contentPane.add(buildCenterDynPanel(), cc.xy(1, 2));
         contentPane.add(botPanel, cc.xy(1, 3));
      } else {
         contentPane.add(buildCenterDynPanel(), cc.xywh(1, 2, 1, 2));
      }

      setContentPane(contentPane);
      
      
      // Called after both panels and the button list exist, so the shortcuts can find their
      // targets.
      registerShortCut();
      if (VISIBILITY_ADD.equals(visibilityType)) {
         // In add mode initObj must be a RetailOrder. Its total, computed from its items, becomes
         // the amount due, and later methods share the order through m_order.
         this.m_order = (RetailOrder) initObj;
         Double total = m_order.computeOrderTotalAmount(m_order.getOrderItemsList());
         receivableContorl.setControlValue(total);
         printReceipt.setFont(ResourceUtil.getFont(14));
         StoreMember member = m_order.getStoreMember();
         // disable the deposit card option when there is no member
         if (null == member) {
            // F4 is the deposit-card radio. Once it is disabled, selectionChange ignores it for
            // both clicks and key presses.
            JRadioButton radio = (JRadioButton) shortCutToComp.get("F4");
            if (null != radio) {
               radio.setEnabled(false);
            }
         } 

         // Closes any display left open and fetches a fresh one from setup. The result may be
         // null, hence the check below; display errors are only logged, so checkout goes on.
         closeDisplay(true);
         try {
            if (null != m_display) {
               m_display.display(1, total);
            }
         } catch (Exception e) {
            m_logger.error(ResourceUtil.printExceptionStack(e));
         }
      } else {
         // In browse mode initObj must be the PaymentValueObject built by showPaymentInfoDlg.
         PaymentValueObject paymentVO = (PaymentValueObject) initObj;
         receivableContorl.setControlValue(paymentVO.getReceivale());
         receivedContorl.setControlValue(paymentVO.getReceived());
         paybackContorl.setControlValue(paymentVO.getPayback());
          
         // Passes the payment type text with false, so the radio whose text matches is shown
         // selected, every radio is disabled, and any key press closes the dialog.
         changeRedioEnable(paymentVO.getPaymentType(),false);
      }
   }

   /**
    * In add mode it restores the saved print choice when that value is non-blank; Boolean.valueOf
    * yields false for any text other than "true" in any case. Focus then goes to the received
    * field so the cashier can type at once.
    */
   protected void onWindowOpened() {
      if (VISIBILITY_ADD.equals(visibilityType) && receivedContorl != null) {
         ComboxValues values = SystemSetupDialog.getComboxByName(
               SALE_RECIEPT_PRINT);
         if (null != values && null != values.getValue()
               && !"".equals(values.getValue().trim())) {
            printReceipt.setSelected(Boolean.valueOf(values.getValue()));
         }
         receivedContorl.getJComponent().requestFocus();
      }
   }

   /**
    * Closing the window keeps the print choice for the next checkout.
    */
   protected void processCloseWindow() {
      saveIsPrint();
   }

   /**
    * Confirm and cancel go to processButton. F10 toggles printing and saves the choice at once.
    * Any other command is tried as a payment-method key, and selectionChange ignores keys that
    * name none.
    */
   protected void processShortCut(String cmd) {
      if (cmd.equals(CONFIRM_BTN_TEXT) || cmd.equals("取消(ESC)")) {
         processButton(cmd);
      } else if (cmd.equals(SHORT_CUT_F10)) {
         printReceipt.setSelected(!printReceipt.isSelected());
         saveIsPrint();
      } else {
         selectionChange(cmd, shortCutToComp);
      }
   }

   /**
    * Confirm runs validate, save, dispose, open the drawer, save the print choice, show change on
    * the customer display, print, and show the browse dialog. A save failure shows a message,
    * closes the dialog and rethrows, so nothing after the save runs. Cancel only closes; the order
    * stays unsaved.
    */
   protected void processButton(String cmd) {
      if (cmd.equals(CONFIRM_BTN_TEXT)) {
         Double receivaleDouble = (Double) receivableContorl.getControlInputValue();
         Double receivedDouble = (Double) receivedContorl.getControlInputValue();
         // An empty or unparsable received field comes back null, so the cashier is asked again
         // instead of the code dereferencing null below.
         if (null == receivedDouble) {
            JOptionPane.showMessageDialog(this, "请正确输入付款金额");
            receivedContorl.getJComponent().requestFocus();
            return;
         }
         if (!checkPaymentInfo(receivaleDouble, receivedDouble)) {
            receivedContorl.getJComponent().requestFocus();
            return;
         }
         // save the order and payment method
         try {
            saveOrder();
         } catch (Exception e) {
            String msg = "单据保存失败";
            logger.error(msg, e);
            JOptionPane.showMessageDialog(this, msg);
            dispose();
            throw new RuntimeException(e);
         }
         
         dispose();
         // Set only after a successful save.
         m_needUpdate = true;
         if (SystemNameSetup.openMoneyBox()) { 
         	//open the money box
            try {
               Runtime.getRuntime().exec("lib/open.exe");
            } catch (Exception ex) {
               logger.error("lib/open.exe", ex);
            }
         }
         
         saveIsPrint();
         // new BigDecimal(double) keeps the exact binary value. For example, 35.5 due and 50
         // received are exact, so the later subtraction gives 14.5.
         BigDecimal r1 = new BigDecimal(receivaleDouble.doubleValue());
         // Defaults to 0 when the change field is empty, for example when the amount received was
         // never recomputed; that value goes to the customer display with code 3.
         Double payback = 0D;
         if (null != paybackContorl.getControlInputValue()) {
            payback = (Double) paybackContorl.getControlInputValue();
         }
         BigDecimal r2 = new BigDecimal(receivedDouble.doubleValue());
         
         try {
            if (null != m_display) {
               m_display.display(3, payback);
            }
         } catch (Exception e) {
            m_logger.error(ResourceUtil.printExceptionStack(e));
         }
         
         // printReceipt prints only when the checkbox is ticked; the browse dialog then shows the
         // due, received and change figures.
         printReceipt(r1, r2);
         showPaymentInfoDlg(r1, r2);
      } else if (cmd.equals("取消(ESC)")) {
         dispose();
      }
   }

   /**
    * Queries setup only while the list is empty; later calls return the same list. Each entry is
    * the attribute value of the lookup for self_define_paymethod1 and self_define_paymethod2, in
    * that order.
    */
   public static List getSelfDefinePaymentMethods(){
   	if(selfPaymentMethods.isEmpty()){
   		Attribute attribute1 = getComboxByName("self_define_paymethod1");
   		Attribute attribute2 = getComboxByName("self_define_paymethod2");
   		selfPaymentMethods.add(attribute1.getAttributeValue());
   		selfPaymentMethods.add(attribute2.getAttributeValue());
   	}
   	return selfPaymentMethods;
   }
   
   /**
    * Returns null for a blank name, when no row matches, or when the query throws; in that last
    * case the stack trace is printed.
    */
   private static Attribute getComboxByName(String name) {
		try{
		   if(null == name || name.trim().length() == 0)
		      return null;

		   // Sorting by attributeID means that when several rows share the name, list.get(0) below
		   // takes the one with the lowest id.
		   String query = "from Attribute o where o.attributeName='"+ name + "'" + " ORDER BY o.attributeID";
		   
		   List list = DataSourceFactory.getUserSourceManager().universalQuery(query,null);
		   
		   if(null == list || list.size() <=0)
		      return null;
		   
		   return (Attribute)list.get(0);
		   
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return null;
	}
   
   /**
    * Stored as the string form of the boolean, "true" or "false". Nothing is stored in browse
    * mode.
    */
   private void saveIsPrint(){
      boolean isPrint = printReceipt.isSelected();
      if (VISIBILITY_ADD.equals(visibilityType)) {
         SystemSetupDialog.saveComboxValues(SALE_RECIEPT_PRINT,isPrint+"");
      }    
   }

   /**
    * A failure to close is printed and ignored, and the field is cleared either way. With newOne
    * true, a new display is fetched from setup, which may give null.
    */
   private void closeDisplay(boolean newOne) {
      if (null != m_display) {
         try {
            m_display.close();
         } catch (Exception ex) {
            ex.printStackTrace();
         }      
         m_display = null;
      }
      
      if (newOne)
         m_display = CustomerDisplaySetup.getCustomerDisplay();
   }

   /**
    * Builds the amounts panel from a config loaded by resource id and looks up its controls by
    * name. If loading or a cast fails, the error is logged, an empty panel is returned and the
    * controls not yet assigned stay null.
    */
   private JPanel buildTopPanel() {
      JPanel panel = new JPanel();
      try {
         m_dynamicPanel = DynamicPanel.createDynamicPanel(m_loader
               .getConfigResourceFrmDB("FRONT-PAYMENT_PANEL_RESOURCE_ID"));
         m_dynamicPanel.setControlVisibilityType(visibilityType);
         panel = m_dynamicPanel.buildPanel();
         panel.setOpaque(false);
         panel.setBackground(Color.WHITE);
         receivableContorl = (DoubleCurrencyLabelField) m_dynamicPanel
               .getControlByName("receivable");

         paybackContorl = (DoubleCurrencyLabelField) m_dynamicPanel
               .getControlByName("receied");

         receivedContorl = m_dynamicPanel.getControlByName("card");
         if (VISIBILITY_ADD.equals(visibilityType)) {
            m_dynamicPanel.setControlVisibilityType(VISIBILITY_ADD);
            // In add mode, leaving the received field recomputes the change with change=false, so
            // the typed amount is kept instead of being replaced by the amount due.
            receivedContorl.getJComponent().addFocusListener(
                  new FocusAdapter() {
                     public void focusLost(FocusEvent e) {
                        if (!isEnterKeyPressed){
                           changePaybackCompValue(false);
                        }
                        
                        isEnterKeyPressed = false;
                     }
                  });

            receivedContorl.getJComponent().setOpaque(false);
         }
      } catch (Exception e) {
         m_logger.error(ResourceUtil.printExceptionStack(e));
      }
      return panel;
   }

   /**
    * With a component, the label goes in column 2 and the component in column 4, with a 10dlu gap
    * and 60dlu margins under a 5dlu top spacer. Without one, the label is centred by a FlowLayout.
    * Both shown callers pass a null component.
    */
   private JPanel buildPanel(Color bgColor, JComponent label,
         JComponent comp, Border border) {
      JPanel panel = new JPanel();
      LayoutManager layout = null;
      if (null != comp) {
         FormLayout layout2 = new FormLayout(
               "fill:60dlu,fill:p:grow(0.1),10dlu,fill:p:grow(0.9),fill:60dlu",
               "5dlu,fill:p:grow");
         CellConstraints cc = new CellConstraints();
         layout = layout2;
         panel.setLayout(layout);
         panel.add(label, cc.xy(2, 2));
         panel.add(comp, cc.xy(4, 2));
      } else {
         layout = new FlowLayout(FlowLayout.CENTER);
         panel.setLayout(layout);
         panel.add(label);
      }
      panel.setOpaque(true);
      panel.setBackground(bgColor);
      panel.setBorder(border);
      return panel;
   }

   /**
    * Imp to building front input dynamic panel
    */
   private JComponent buildCenterDynPanel() {

      // The amounts panel sits in row 2 inside a wrapper with 10dlu side margins, and the method
      // panel sits in row 4. The 2dlu rows are spacers.
      JPanel mainPanel = new JPanel();
      JComponent paymentpanel = buildTopPanel();
      CellConstraints cc = new CellConstraints();

      JPanel paymentMethodPanel = buildPaymentMethodPanel();
     
      FormLayout layout = new FormLayout("fill:p:grow",
            "2dlu,p:grow,2dlu,p:grow,2dlu");
      mainPanel.setLayout(layout);
      
      JPanel numPanel = new JPanel();      
      FormLayout layout2 = new FormLayout("10dlu,fill:p:grow,10dlu","p:grow");
      numPanel.setLayout(layout2);
      
      numPanel.add(paymentpanel,cc.xy(2, 1));
      numPanel.setOpaque(false);
      mainPanel.add(numPanel, cc.xy(1, 2));
      mainPanel.add(paymentMethodPanel, cc.xy(1, 4));
      mainPanel.setOpaque(false);
      return mainPanel;
   }

   /**
    * Browse mode gets only an info label and no buttons, so it is closed by the key listener that
    * changeRedioEnable adds. Add mode clears m_buttonList before adding confirm and cancel, so
    * rebuilding does not duplicate them. Their texts match the command strings tested in
    * processShortCut and processButton.
    */
   private JPanel buildBottomDynPanel() {
      if (VISIBILITY_BROWSE.equals(visibilityType)) {
         JLabel infoLbl = new JLabel("结账已完成，请按任意键退出");
         infoLbl.setFont(ResourceUtil.getBoldFont(20));
         return buildPanel(bgColor, infoLbl, null, null);
      } else {
         m_buttonList.clear();
         m_buttonList.add(new SizeSavedDlg.ButtonBean(CONFIRM_BTN_TEXT, "ENTER"));
         m_buttonList.add(new SizeSavedDlg.ButtonBean("取消(ESC)", "ESC"));
         JPanel bottomPanel = new JPanel();
         FormLayout layout = new FormLayout(
               "10dlu,fill:150dlu:grow,40dlu,p,40dlu,p,fill:20dlu:grow",
               "2dlu,p:grow,2dlu");
         bottomPanel.setLayout(layout);
         CellConstraints cc = new CellConstraints();
         JPanel panel = buildBtnPanel();
         printReceipt = new JCheckBox("打印票据: F10");
         printReceipt.setOpaque(false);
         bottomPanel.add(printReceipt, cc.xy(2, 2));
         bottomPanel.add(panel, cc.xy(6, 2));
         bottomPanel.setOpaque(true);
         bottomPanel.setBackground(bgColor);
         return bottomPanel;
      }

   }

   /**
    * Each radio's action command equals its key in shortCutToComp, so clicks and function keys
    * route through selectionChange the same way. The button group keeps exactly one radio
    * selected. The grid puts F2–F4 in row 4, F5–F7 in row 6 and F8 in row 8, each followed by its
    * ":Fn" label.
    */
   private JPanel buildPaymentMethodPanel() {
      Font font = ResourceUtil.getFont(24);
      JRadioButton cashRadio = new JRadioButton("现金");
      cashRadio.setActionCommand("F2");
      JRadioButton debitcardRadio = new JRadioButton("银行卡");
      debitcardRadio.setActionCommand("F3");
      JRadioButton depositCardRadio = new JRadioButton("储值卡");
      depositCardRadio.setActionCommand("F4");
      JRadioButton diaJingQuanRadio = new JRadioButton("代金券");
      diaJingQuanRadio.setActionCommand("F5");
      JRadioButton define1Radio = new JRadioButton(define1);
      define1Radio.setActionCommand("F6");
      JRadioButton define2Radio = new JRadioButton(define2);
      define2Radio.setActionCommand("F7");
      JRadioButton mixedPaymentRadio = new JRadioButton("混合支付");
      mixedPaymentRadio.setActionCommand("F8");

      // Rebuilt whenever this panel is built, so it always refers to the radios on screen.
      shortCutToComp = new HashMap(5);
      shortCutToComp.put("F2", cashRadio);
      shortCutToComp.put("F3", debitcardRadio);
      shortCutToComp.put("F4", depositCardRadio);
      shortCutToComp.put("F5", diaJingQuanRadio);
      shortCutToComp.put("F6", define1Radio);
      shortCutToComp.put("F7", define2Radio);
      shortCutToComp.put("F8", mixedPaymentRadio);
      cashRadio.setFont(font);
      debitcardRadio.setFont(font);
      depositCardRadio.setFont(font);
      diaJingQuanRadio.setFont(font);
      mixedPaymentRadio.setFont(font);
      define1Radio.setFont(font);
      define2Radio.setFont(font);

      ButtonGroup group = new ButtonGroup();
      group.add(cashRadio);
      group.add(debitcardRadio);
      group.add(depositCardRadio);
      group.add(diaJingQuanRadio);
      group.add(define1Radio);
      group.add(define2Radio);
      group.add(mixedPaymentRadio);
      // selectedRadio mirrors the default, so confirming without a choice pays by cash.
      cashRadio.setSelected(true);
      selectedRadio = cashRadio;
      cashRadio.setOpaque(false);
      debitcardRadio.setOpaque(false);
      depositCardRadio.setOpaque(false);
      diaJingQuanRadio.setOpaque(false);
      define1Radio.setOpaque(false);
      define2Radio.setOpaque(false);
      mixedPaymentRadio.setOpaque(false);

      // One listener serves all seven radios; it identifies the radio by its action command.
      ActionListener listener = new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            selectionChange(e.getActionCommand(), shortCutToComp);
         }
      };

      cashRadio.addActionListener(listener);
      debitcardRadio.addActionListener(listener);
      depositCardRadio.addActionListener(listener);
      diaJingQuanRadio.addActionListener(listener);
      mixedPaymentRadio.addActionListener(listener);
      define1Radio.addActionListener(listener);
      define2Radio.addActionListener(listener);

      JLabel cashLabel = new JLabel(":F2");
      JLabel debitcardLabel = new JLabel(":F3");
      JLabel depositCardLabel = new JLabel(":F4");
      JLabel diaJingQuanLabel = new JLabel(":F5");
      JLabel define1Label = new JLabel(":F6");
      JLabel define2Label = new JLabel(":F7");
      JLabel mixedPaymentLabel = new JLabel(":F8");
      cashLabel.setFont(font);
      debitcardLabel.setFont(font);
      depositCardLabel.setFont(font);
      diaJingQuanLabel.setFont(font);
      mixedPaymentLabel.setFont(font);
      define1Label.setFont(font);
      define2Label.setFont(font);

      JLabel paymentLabel = new JLabel("请选择支付方式");
      paymentLabel.setFont(font);

      // Column 1 is a 10dlu margin, then three radio/label pairs separated by 45dlu gaps. The
      // title spans the nine columns from 2 to 10.
      FormLayout layout = new FormLayout(
            "10dlu,p,p,45dlu,p,p,45dlu,p,p,10dlu", "5dlu,p,10dlu,p,5dlu,p,5dlu,p,5dlu");
      CellConstraints cc = new CellConstraints();

      JPanel paymentMethodPanel = new JPanel(layout);
      paymentMethodPanel.setOpaque(false);
      paymentMethodPanel.add(paymentLabel, cc.xyw(2, 2, 9));
      paymentMethodPanel.add(cashRadio, cc.xy(2, 4));
      paymentMethodPanel.add(cashLabel, cc.xy(3, 4));
      paymentMethodPanel.add(debitcardRadio, cc.xy(5, 4));
      paymentMethodPanel.add(debitcardLabel, cc.xy(6, 4));
      paymentMethodPanel.add(depositCardRadio, cc.xy(8, 4));
      paymentMethodPanel.add(depositCardLabel, cc.xy(9, 4));
      paymentMethodPanel.add(diaJingQuanRadio, cc.xy(2, 6));
      paymentMethodPanel.add(diaJingQuanLabel, cc.xy(3, 6));
      paymentMethodPanel.add(define1Radio, cc.xy(5, 6));
      paymentMethodPanel.add(define1Label, cc.xy(6, 6));
      paymentMethodPanel.add(define2Radio, cc.xy(8, 6));
      paymentMethodPanel.add(define2Label, cc.xy(9, 6));
      paymentMethodPanel.add(mixedPaymentRadio, cc.xy(2, 8));
      paymentMethodPanel.add(mixedPaymentLabel, cc.xy(3, 8));

      paymentMethodPanel.setBorder(new PanelBorder(true, true, false, false));
      return paymentMethodPanel;
   }

   /**
    * For the deposit card (F4) a member is required. A null or negative balance, or one below the
    * amount received, triggers a prompt; for example, a balance of 50 against 80 received.
    * JOptionPane returns 1 for No, so only No aborts, while Yes or closing the prompt continues.
    */
   private boolean checkPaymentInfo(Double receivaleDecimal,
         Double receivedDecimal) {
      if (null == selectedRadio) {
         JOptionPane.showMessageDialog(this, "请选择支付方式");
         return false;
      }
      if (selectedRadio == shortCutToComp.get("F4")) {
         StoreMember member = m_order.getStoreMember();
         if (null == member) {
            JOptionPane.showMessageDialog(this, "请先输入会员信息");
            return false;
         } else {
            Double balance = member.getBalance();
            boolean isEnoughBalance = true;
            if (null == balance || balance < 0D) {
               isEnoughBalance = false;
            } else {
               if (balance < receivedDecimal)
                  isEnoughBalance = false;
            }
            if (!isEnoughBalance) {
               if (1 == JOptionPane.showConfirmDialog(
                     this, "该会员账上的余额不够，您要继续吗？", "余额不够",
                     JOptionPane.YES_NO_OPTION)) {
                  return false;
               }
            }
         }
      }

      // 实收款小于应付款
      if (receivedDecimal < receivaleDecimal) {
         JOptionPane.showMessageDialog(this, "请正确输入金额");
         if (null != receivableContorl) {
            receivableContorl.getJComponent().requestFocus();
         }
         return false;
      }

      return true;
   }

   /**
    * Show the front payment frame
    * 
    */

   private void showPaymentInfoDlg(BigDecimal receivaleDecimal,
         BigDecimal receivedDecimal) {
      // A fresh instance in browse mode; the static list of custom labels is already filled, so
      // its constructor queries nothing. Change is received minus due, for example 50 − 35.5 =
      // 14.5, passed through BigDecimal.toString into Double.
      FrontPaymentDialog fpd = new FrontPaymentDialog(null, VISIBILITY_BROWSE);
      PaymentValueObject pvo = new PaymentValueObject();
      BigDecimal paybackDecimal = receivedDecimal.subtract(receivaleDecimal);
      pvo.setReceivale(new Double(receivaleDecimal.toString()));
      pvo.setReceived(new Double(receivedDecimal.toString()));
      pvo.setPayback(new Double(paybackDecimal.toString()));
      // The radio text, not its action command, is passed on, because changeRedioEnable matches
      // radios by text. A blank text leaves the payment type null, so no radio matches.
      String paymentType = selectedRadio.getText();
      if (null != paymentType && !"".equals(paymentType.toString().trim())) {
         pvo.setPaymentType(paymentType);
      }
      fpd.showDialog(pvo);
   }

   /**
    * Runs only when the checkbox is ticked. The change, after removeFractionDigit, and the amount
    * received are stored on the order before printing. The number of copies comes from setup and
    * defaults to 1. For 3 copies the sequence is print, stop sign, print, stop sign, print. Errors
    * are logged, and the sale stays saved.
    */
   private void printReceipt(BigDecimal receivaleDecimal,
         BigDecimal receivedDecimal) {
      if (printReceipt.isSelected()) { // 要打印票据
         double change = receivedDecimal.subtract(receivaleDecimal)
               .doubleValue();
         change = LookFeelPreference.removeFractionDigit(change);
         m_order.setChangeAmount(new Double(change));
         m_order.setPaymentAmount(new Double(receivedDecimal.toString()));

         try {
            Integer quantity = ReceiptQuantitySetup.getRetailReceipt();
            if(null == quantity){
               quantity = new Integer(1);
            }
            for(int i=0;i<quantity.intValue();i++){
               ReceiptPrinter.printOrder(m_order, m_order.getOrderItemsList(),false,null);               
               if(i<quantity.intValue()-1){
                  ReceiptQuantitySetup.showStopSign(this);
               }
            }
         } catch(Exception ex) {
            logger.error("printReceipt",ex);
         }
      }
   }

   /**
    * Does nothing outside add mode. Exceptions from needCallBeforeSave or the saver propagate to
    * processButton, which reports them and rethrows.
    */
   private void saveOrder() throws Exception {
      if (!VISIBILITY_ADD.equals(visibilityType))
         return;

      if (selectedRadio != null) {
         m_order.setPaymentMethod(selectedRadio.getText());
      }
      
      // Runs on the order's item list before the save, after the payment method is set.
      m_order.needCallBeforeSave(m_order.getOrderItemsList());
      if(selectedRadio != null){
         m_order.setVipInfo(true);
      }

      IDataSourceManager manager = DataSourceFactory.getUserSourceManager();
      
      manager.universalSaver(m_order);
   }

   @SuppressWarnings("unchecked")
   private void changeRedioEnable(String shortCut, boolean enabled) {
      // Copying the values into a set visits each radio once, in no fixed order.
      Set set = new HashSet(shortCutToComp.values());
      Iterator it = set.iterator();
      while (it.hasNext()) {
         JRadioButton radioComp = (JRadioButton) it.next();
         if (radioComp.getText().equals(shortCut)) {
            // With enabled false, the matching radio is selected and the others are deselected;
            // with enabled true, the pattern is reversed.
            radioComp.setSelected(!enabled);
         } else {
            radioComp.setSelected(enabled);
         }
         radioComp.setEnabled(enabled);
      }

      // Any key closes the dialog. A new listener is added on each call.
      addKeyListener(new KeyAdapter() {
         public void keyPressed(KeyEvent e) {
            dispose();
            e.consume();
         }
         
      });
   }

   /**
    * Selects the radio for the command and sets the amount received. A disabled radio, such as F4
    * without a member, is ignored. For F3, F4, F6 and F7 the received amount is set to the amount
    * due, so the change becomes 0. F2 and F5 keep whatever was typed. F8 hands over to the
    * mixed-payment dialog.
    */
   private void selectionChange(String name, Map compMap) {
      // A key that names no payment method leaves the selection as it is.
      if (null == name || "".equals(name) || null == compMap.get(name)) {
         return;
      }
      
      JRadioButton radio = (JRadioButton) compMap.get(name);
      if (radio != null) {
         if (!radio.isEnabled()) {
            return;
         }
         radio.setEnabled(true);
         radio.setSelected(true);
         radio.requestFocus();
      }
      selectedRadio = radio;
      System.out.println(radio.getActionCommand());
      if ("F3".equals(radio.getActionCommand())) {
         // 银行卡：设置收款金额=应收金额
         Double value = (Double) receivableContorl.getControlInputValue();
         receivedContorl.setControlValue(value);
         changePaybackCompValue(true);
         return;
      }
      if ("F4".equals(radio.getActionCommand())) {
         // 储值卡：设置收款金额=应收金额
         Double value = (Double) receivableContorl.getControlInputValue();
         receivedContorl.setControlValue(value);
         changePaybackCompValue(true);
         return;
      } else if(("F6".equals(radio.getActionCommand()))||
    		  ("F7".equals(radio.getActionCommand()))){
    	  Double value = (Double) receivableContorl.getControlInputValue();
          receivedContorl.setControlValue(value);
          changePaybackCompValue(true);
          return;
      }
      else if ("F8".equals(radio.getActionCommand())) {
         // Hidden while the mixed dialog is open. paymentTotal is read once showDialog returns.
         setVisible(false);
         FrontMixedPaymentDialog dlg = new FrontMixedPaymentDialog(null);
         dlg.setPrintReceipt(printReceipt.isSelected());
         dlg.showDialog(m_order);
         if(null != paymentTotal){
            // After a successful mixed payment, the mixed dialog's print choice replaces this one.
            // The received field takes the paid sum, and confirm runs with F8 as the method;
            // checkPaymentInfo passes because the sum is at least the amount due.
            printReceipt.setSelected(dlg.isPrintReceipt());
            receivedContorl.setControlValue(paymentTotal);
            processButton(CONFIRM_BTN_TEXT);
         }else{
            // no mixed payment was entered: cash is chosen again, so 确定 saves a payment record
            selectionChange("F2", shortCutToComp);
            setVisible(true);
         }   
         
         return;
      }
   }

   /**
    * Leaves everything as it is when either amount is null or zero. When received is below due,
    * the change is cleared. Otherwise change = received − due; for example, 100 received against
    * 87.5 due gives 12.5. With change true the received field is rewritten with the amount due,
    * otherwise with the typed amount.
    */
   private void changePaybackCompValue(boolean change) {
      Double receivaleDouble = (Double) receivableContorl.getControlInputValue();
      Double receivedDouble = (Double) receivedContorl.getControlInputValue();
      if (null == receivaleDouble || null == receivedDouble) {
         return;
      } else if (0D == receivaleDouble || 0D == receivedDouble) {
         return;
      } else {
         try {
            if (receivedDouble < receivaleDouble) {
               paybackContorl.setControlValue(null);
               return;
            }
            Double paybackDouble = receivedDouble - receivaleDouble;
            if (change)
               receivedContorl.setControlValue(receivaleDouble);
            else
               receivedContorl.setControlValue(receivedDouble);
            paybackContorl.setControlValue(paybackDouble);
         } catch (Exception e) {
            String msg = "请输入正确的金额";
            JOptionPane.showMessageDialog(this, msg);
            m_logger.error(ResourceUtil.printExceptionStack(e));
         }
      }
   }

   // --------------------------------------------------------------------------
   // Inner classes
   // --------------------------------------------------------------------------
   /**
    * This class is used to hold values of Payment dialog
    */
   private class PaymentValueObject {
      /**
       * Amount due shown in browse mode.
       */
      private Double receivale;

      /**
       * Amount received shown in browse mode.
       */
      private Double received;

      /**
       * Received minus due, as computed in showPaymentInfoDlg.
       */
      private Double payback;

      /**
       * Radio text of the chosen method, matched by text in changeRedioEnable.
       */
      private String paymentType;

      /**
       * @return Returns the payback.
       */
      public Double getPayback() {
         return payback;
      }

      /**
       * @param payback
       *          The payback to set.
       */
      public void setPayback(Double payback) {
         this.payback = payback;
      }

      /**
       * @return Returns the received.
       */
      public Double getReceived() {
         return received;
      }

      /**
       * @param received
       *          The received to set.
       */
      public void setReceived(Double received) {
         this.received = received;
      }

      /**
       * @return Returns the receivale.
       */
      public Double getReceivale() {
         return receivale;
      }

      /**
       * @param receivale
       *          The receivale to set.
       */
      public void setReceivale(Double receivale) {
         this.receivale = receivale;
      }

      /**
       * @return Returns the paymentType.
       */
      public String getPaymentType() {
         return paymentType;
      }

      /**
       * @param paymentType
       *          The paymentType to set.
       */
      public void setPaymentType(String paymentType) {
         this.paymentType = paymentType;
      }

   }

   /**
    * This class is used to show the mixed payment dialog.
    * 
    */
   private class FrontMixedPaymentDialog extends FrontInputDialog {
      private static final long serialVersionUID = -6446546681903612940L;

      /**
       * Seeded from the outer print choice through setPrintReceipt and read back through
       * isPrintReceipt after the dialog closes.
       */
      private JCheckBox mix_printReceipt = new JCheckBox("打印票据: F10");

      /**
       * Shadows the outer field of the same name; inside this class it is the panel control named
       * "totalAmount".
       */
      private DoubleCurrencyLabelField receivableContorl;

      private DoubleCurrencyTextField cashControl;

      private DoubleCurrencyTextField debitcardControl;

      private DoubleCurrencyTextField depositCardControl;

      private DoubleCurrencyTextField diaJingQuanControl;
      
      private DoubleCurrencyTextField define1Control;
      
      private DoubleCurrencyTextField define2Control;

      /**
       * Maps a method label to a non-zero amount and is rebuilt on each confirm. The keys are the
       * fixed labels plus define1 and define2, so equal labels share one entry and the later put
       * wins.
       */
      private Map paymentDataMap = new HashMap();
      
      /**
       * Kept so initDynamic can reapply the choice to the checkbox after building the panels.
       */
      private boolean printReceiptSelected;

      private final DlgControlKeyAdapter listener = new DlgControlKeyAdapter();

      /**
       * Sets only the size and title; the amount controls are looked up in initDynamic.
       */
      public FrontMixedPaymentDialog(JFrame parent) {
         super();
         this.m_initHeight = 570;
         this.m_initWidth = 528;
         if (null != cashControl) {
            cashControl.getJComponent().requestFocus();
         }
         setTitle("混合支付窗口");
      }

      /**
       * Sets both the checkbox and the field, because initDynamic later reapplies the field to the
       * checkbox.
       */
      public void setPrintReceipt(boolean selected){
         mix_printReceipt.setSelected(selected);
         printReceiptSelected = selected;
      }
      
      /**
       * Reflects any F10 toggles made in this dialog.
       */
      public boolean isPrintReceipt(){
         return mix_printReceipt.isSelected();
      } 
      
      /**
       * Works on the outer dialog's order. The center panel sets m_dynamicPanel, so the control
       * lookups below must follow buildCenterDynPanel. Without a member, the deposit-card field is
       * disabled, which makes collectPaymentData and validateInput skip it.
       */
      protected void initDynamic(Object initObj) {
         m_order = FrontPaymentDialog.this.m_order;
         JPanel contentPane = new JPanel();

         FormLayout layout = new FormLayout("10dlu,p:grow,10dlu",
               "p:grow,p:grow");
         CellConstraints cc = new CellConstraints();
         contentPane.setOpaque(true);
         contentPane.setLayout(layout);
         contentPane.setBackground(Color.WHITE);
         
         JPanel botPanel = buildBottomDynPanel();
         
         if (null != botPanel) {             
            contentPane.add(buildCenterDynPanel(), cc.xy(2, 1));
            contentPane.add(botPanel, cc.xy(2, 2));
         } else {
            contentPane.add(buildCenterDynPanel(), cc.xywh(2, 1, 1, 2));
         }

         setContentPane(contentPane);

         // Computed from the items the same way as in the outer dialog, so both show the same
         // amount due.
         Double total = m_order.computeOrderTotalAmount(m_order
               .getOrderItemsList());
         this.receivableContorl = (DoubleCurrencyLabelField) m_dynamicPanel
               .getControlByName("totalAmount");

         this.cashControl = (DoubleCurrencyTextField) m_dynamicPanel
               .getControlByName("cash");

         this.debitcardControl = (DoubleCurrencyTextField) m_dynamicPanel
               .getControlByName("card");

         this.depositCardControl = (DoubleCurrencyTextField) m_dynamicPanel
               .getControlByName("depositCard");

         this.diaJingQuanControl = (DoubleCurrencyTextField) m_dynamicPanel
               .getControlByName("daijinquan");

         StoreMember member = m_order.getStoreMember();
         if (null == member) {
            this.depositCardControl.getJComponent().setEnabled(false);
         }
         
         this.define1Control =  (DoubleCurrencyTextField) m_dynamicPanel
         .getControlByName("totalSelfDefine1Sale");
         
         this.define2Control =  (DoubleCurrencyTextField) m_dynamicPanel
         .getControlByName("totalSelfDefine2Sale");
      
         receivableContorl.setControlValue(total);
         mix_printReceipt.setFont(ResourceUtil.getFont(14));
         mix_printReceipt.setSelected(printReceiptSelected);
         setSize(528, 570);
         registerShortCut();
      }

      /**
       * Confirm collects the amounts, validates them and writes the payment records; on success
       * paymentTotal keeps the sum set by validateTotalAmount. Cancel nulls paymentTotal so the
       * outer dialog falls back to cash. Exceptions, such as an unparsable amount, are printed and
       * logged, and the dialog stays open.
       */
      protected void processButton(String cmd) {
         try {
            if ("确定(F3)".equals(cmd)) {
               collectPaymentData();
               if (!validateInput()) {
                  return;
               }
               changeRetailOrderPaymentRecord();
               dispose();
            } else if ("取消(ESC)".equals(cmd)) {
               paymentTotal = null;
               dispose();
            } else if (SHORT_CUT_F10.equals(cmd)) {
               mix_printReceipt.setSelected(!mix_printReceipt.isSelected());
            }
         } catch (Exception e) {
            e.printStackTrace();
            m_logger.error(ResourceUtil.printExceptionStack(e));
         }
      }

      /**
       * In add mode the bottom bar holds the print checkbox and the button panel under a top
       * border.
       */
      private JPanel buildBottomDynPanel() {
         if (VISIBILITY_BROWSE.equals(FrontPaymentDialog.this.visibilityType)) {
            JLabel infoLbl = new JLabel("结账已完成，请按任意键退出");
            infoLbl.requestFocus();
            infoLbl.setFont(ResourceUtil.getBoldFont(20));
            return buildPanel(bgColor, infoLbl, null, new PanelBorder(true,
                  false, false, false));
         } else {
            JPanel bottomPanel = new JPanel();
            FormLayout layout = new FormLayout(
                  "20dlu,fill:p:grow,10dlu,fill:p:grow,25dlu", "2dlu,p:grow,2dlu");
            bottomPanel.setLayout(layout);
            CellConstraints cc = new CellConstraints();
            mix_printReceipt.setOpaque(false);
            bottomPanel.add(mix_printReceipt, cc.xy(2, 2));
            bottomPanel.add(buildBtnPanel(), cc.xy(4, 2));
            bottomPanel.setOpaque(true);
            bottomPanel.setBorder(new PanelBorder(true, false, false, false));
            bottomPanel.setBackground(bgColor);
            return bottomPanel;
         }
      }

      /**
       * Loads the method panel config and relabels the two custom fields with define1 and define2.
       * Any error is printed and null is returned.
       */
      private JComponent buildCenterDynPanel() {
         try {
            m_dynamicPanel = DynamicPanel
                  .createDynamicPanel(m_loader
                        .getConfigResourceFrmDB("FRONT-PAYMENT_METHOD_PANEL_RESOURCE_ID"));
            JPanel panel = m_dynamicPanel.buildPanel();
            panel.setBackground(Color.WHITE);
            panel.setOpaque(false);
            m_dynamicPanel.getControlByName("totalSelfDefine1Sale").getLabel().setLabelText(define1);
            m_dynamicPanel.getControlByName("totalSelfDefine2Sale").getLabel().setLabelText(define2);
            return panel;
         } catch (Exception e) {
            e.printStackTrace();
         }
         return null;
      }

      // --------------------------------------------------------------------
      // Imp to saving payment information
      // --------------------------------------------------------------------

      /**
       * Note: this method can be called only after the payment data is
       * collected.
       */
      private void changeRetailOrderPaymentRecord() {
         // Makes one PaymentRecord per map entry and sums cash separately from the other methods,
         // so overpayment can be taken out of the cash record only.
         double noCashTotal = 0D;
         double cashTotal = 0D;
         double totalAmount = ((Double) receivableContorl.getControlInputValue())
               .doubleValue();
         PaymentRecord cashRecord = null;
         Set set = paymentDataMap.entrySet();
         Iterator iterator = set.iterator();
         List list = new ArrayList(set.size());
         while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            PaymentRecord record = new PaymentRecord();
            record.setPaymentMethod(entry.getKey().toString());
            record.setPaymentAmount(new Double(entry.getValue().toString()));
            if ("现金".equals(entry.getKey().toString())) {
               cashTotal = cashTotal
                     + (new Double(entry.getValue().toString())).doubleValue();
               cashRecord = record;
            } else {
               noCashTotal = noCashTotal
                     + (new Double(entry.getValue().toString())).doubleValue();
            }
            list.add(record);
         }

         // 退余额
         if ((cashTotal + noCashTotal) > totalAmount && null != cashRecord) {
            // Example: due 100, card 30, cash 100 gives 130 > 100, so the cash record becomes 100
            // − 30 = 70. Non-cash overpayment is already rejected by validateDepositAndDebitcard.
            cashTotal = totalAmount - noCashTotal;
            cashRecord.setPaymentAmount(new Double(cashTotal));
         }
         // The records replace any mixed-payment records already on the shared order.
         m_order.setMixPaymentRecord(list);
      }

      /**
       * 判断储值卡余额是否足够。
       */
      private boolean validateMemberBal() {
         // No deposit amount means there is nothing to check. Callers reach this only while the
         // deposit field is enabled, which requires a member. A null balance counts as 0, so 60 on
         // the card against no balance prompts. Only the No answer (1) aborts.
         Double amount = (Double) paymentDataMap.get("储值卡");
         if (null == amount) {
            return true;
         }
         StoreMember member = m_order.getStoreMember();
         Double bal = member.getBalance();
         if (null == bal) {
            bal = (new Double(0D));
         }

         if (amount > bal) {
            if (1 == JOptionPane.showConfirmDialog(
                  this, "该会员账上的余额不够，您要继续吗？", "余额不够",
                  JOptionPane.YES_NO_OPTION)) {
               return false;
            }
         }
         return true;
      }

      /**
       * Sums every non-cash amount, rounds the sum with removeFractionDigit, and rejects it when
       * it exceeds the amount due, because only cash can produce change. Example: due 100, card
       * 60, coupon 50 gives 110, which is rejected.
       */
      private boolean validateDepositAndDebitcard() {
         double depositAndDebitcardAmount = 0D;
         if (depositCardControl.getJComponent().isEnabled()) {
            Double depositVal = (Double) paymentDataMap.get("储值卡");
            if (null != depositVal) {
               double value = depositVal.doubleValue();
               depositAndDebitcardAmount = depositAndDebitcardAmount + value;
            }
         }
         Double debitcardVal = (Double) paymentDataMap.get("银行卡");
         if (null != debitcardVal) {
            depositAndDebitcardAmount = depositAndDebitcardAmount
                  + debitcardVal.doubleValue();
         }
         Double coupon = (Double) paymentDataMap.get("代金券");
         if (null != coupon) {
            depositAndDebitcardAmount = depositAndDebitcardAmount
                  + coupon.doubleValue();
         }
         
         Double defin1 = (Double) paymentDataMap.get(define1);
         Double defin2 = (Double) paymentDataMap.get(define2);
         
         if(null != defin1){
            depositAndDebitcardAmount += defin1.doubleValue();
         }
         
         if(null!= defin2){
            depositAndDebitcardAmount +=defin2.doubleValue();
         }
         
         double totalAmount = ((Double) receivableContorl.getControlInputValue())
               .doubleValue();
         if (LookFeelPreference.removeFractionDigit(depositAndDebitcardAmount) > totalAmount) {
            return false;
         }
         return true;
      }

      /**
       * Adds up every amount in the map. When the rounded sum reaches the amount due, the
       * unrounded sum goes to the outer paymentTotal; for example, 120 cash against 100 due gives
       * 120, and the outer confirm then computes 20 change.
       */
      private boolean validateTotalAmount() {
         double paid = 0D;
         Set entrySet = paymentDataMap.entrySet();
         Iterator iterator = entrySet.iterator();
         while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            paid = paid + Double.parseDouble(entry.getValue().toString());
         }
         double totalAmount = ((Double) receivableContorl.getControlInputValue())
               .doubleValue();
         if (LookFeelPreference.removeFractionDigit(paid) >= totalAmount) {
            paymentTotal = new Double(paid);
            return true;
         }
         return false;
      }

      /**
       * Checks run in order: deposit balance (only when that field is enabled), the non-cash cap,
       * then the total. The first failure stops the chain and focuses the field to correct.
       */
      private boolean validateInput() {
         if (depositCardControl.getJComponent().isEnabled()
               && !validateMemberBal()) {
            return false;
         }
         if (!validateDepositAndDebitcard()) {
            JOptionPane.showMessageDialog(this,
                  "对不起，代金券,储值卡和银行卡的支付金额超过了应付金额");
            debitcardControl.getJComponent().requestFocus();
            return false;
         }
         if (!validateTotalAmount()) {
            JOptionPane.showMessageDialog(this,
                  "对不起，您的支付金额不足。");
            cashControl.getJComponent().requestFocus();
            return false;
         }
         return true;
      }

      /**
       * Null or blank values add nothing, and a zero removes the key. Text that is not a number
       * throws NumberFormatException, which processButton catches.
       */
      private void putPaymentData(Object controlVal, String key) {
         if (null != controlVal
               && !"".equals(controlVal.toString().trim())) {
            double value = Double.parseDouble(controlVal.toString());
            if (value != 0D) {
               paymentDataMap.put(key, new Double(value));
            } else {
               if (paymentDataMap.containsKey(key)) {
                  paymentDataMap.remove(key);
               }
            }
         }
      }

      /**
       * Reads every field before clearing the map, then puts the amounts in a fixed order. The
       * deposit card is included only while its field is enabled.
       */
      private void collectPaymentData() {
         Object cashVal = cashControl.getControlInputValue();
         Object debitcard = debitcardControl.getControlInputValue();
         Object diaJingQuanVal = diaJingQuanControl.getControlInputValue();
         Object define1Val = define1Control.getControlInputValue();
         Object define2Val = define2Control.getControlInputValue();
         
         if (null != paymentDataMap) {
            paymentDataMap.clear();
         }
         putPaymentData(cashVal, "现金");
         putPaymentData(debitcard, "银行卡");
         putPaymentData(diaJingQuanVal, "代金券");
         putPaymentData(define1Val,define1);
         putPaymentData(define2Val,define2);
         if (depositCardControl.getJComponent().isEnabled()) {
            Object depositCardVal = depositCardControl
                  .getControlInputValue();
            putPaymentData(depositCardVal, "储值卡");
         }
      }

      private String toString(Object obj, String defaultValue) {
         if (null == obj) {
            return defaultValue;
         }
         if (obj instanceof Double) {
            return LookFeelPreference.removeFractionDigitToString((Double) obj);
         }
         return obj.toString();
      }

      /**
       * In browse mode any key closes the dialog. In add mode Enter moves focus cash → card →
       * deposit card (or coupon when deposit is disabled) → coupon → define1 → define2. Enter from
       * any other source confirms.
       */
      private class DlgControlKeyAdapter extends KeyAdapter {
         public void keyPressed(KeyEvent e) {
            if (FrontPaymentDialog.VISIBILITY_BROWSE.equals(FrontPaymentDialog.this.visibilityType)) {
               dispose();
               e.consume();
            } else if (FrontPaymentDialog.VISIBILITY_ADD.equals(FrontPaymentDialog.this.visibilityType)
                  && e.getKeyCode() == KeyEvent.VK_ENTER) {
               Object comp = e.getSource();
               if (cashControl == comp) {
                  debitcardControl.getJComponent().requestFocus();
               } else if (debitcardControl == comp) {
                  if (depositCardControl.getJComponent().isEnabled()) {
                     depositCardControl.getJComponent().requestFocus();
                  } else {
                     diaJingQuanControl.getJComponent().requestFocus();
                  }
               } else if (depositCardControl == comp) {
                  diaJingQuanControl.getJComponent().requestFocus();
               } else if (diaJingQuanControl == comp) {
                  define1Control.getJComponent().requestFocus();
               } else if(define1Control == comp){
                  define2Control.getJComponent().requestFocus();
               }else {
                  processButton("确定(F3)");
               }
               // Consumed so the Enter is not also handled elsewhere.
               e.consume();
            }
         }
      }

   }// end of inner class FrontMixedPaymentDialog
}
