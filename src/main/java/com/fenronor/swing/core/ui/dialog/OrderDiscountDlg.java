/*
 * Lets the user enter a whole-order discount either as an amount after discount or as a discount
 * rate. The two choices exclude each other and are backed by check-label controls from an XML
 * layout. showOrderDiscountDlg builds the layout once, stores the starting value and mode, and
 * shows the window; onWindowOpened then looks up both controls, groups them and checks the one
 * that matches the mode. Check-label changes, F3/F4 and the buttons drive the state, and processOK
 * reads the active control into m_discount and sets OPTION before disposing. Callers read
 * getDialogOption, getDiscount and isAmoutType once the dialog has closed.
 */
package com.fenronor.swing.core.ui.dialog;

import com.fenronor.swing.common.ui.control.ICheckLabel;
import com.fenronor.swing.common.ui.control.ICheckLabelListener;
import com.fenronor.swing.common.ui.control.IDynamicComponent;
import com.fenronor.swing.common.ui.control.ILabel;
import com.fenronor.swing.common.util.ResourceUtil;

import javax.swing.ButtonGroup;

/**
 * This class is defined to wholesale input dlg.
 * 
 * <pre>
 * Typical usage:
 * 
 * OrderDiscountDlg dlg = new OrderDiscountDlg();
 * dlg.showOrderDiscountDlg(Double discount, true);
 * 
 * if (dlg.getDialogOption() == OrderDiscountDlg.OK_OPTION) {
 *     Double discount = dlg.getDiscount();
 *     boolean isAmotType = dlg.isAmoutType();
 * 
 * }
 * </pre>
 */
public class OrderDiscountDlg extends SizeSavedDlg implements ICheckLabelListener {

    private static final long serialVersionUID = 1L;

    /**
     * Result code returned by getDialogOption; it starts as CANCEL_OPTION and becomes OK_OPTION
     * only in processOK.
     */
    private int OPTION;

    /**
     * Both controls join this group in onWindowOpened, so only one of them is checked at a time.
     */
    private ButtonGroup m_discountGroup = new ButtonGroup();

    /**
     * True when the discount is an amount after discount, false when it is a rate; it decides
     * which control processOK reads.
     */
    private boolean m_useAmountType = true;

    private IDynamicComponent m_afterDiscount = null;

    private IDynamicComponent m_discountRate = null;

    /**
     * Set for the whole of onWindowOpened, so checkControlChanged ignores any notifications raised
     * while the controls are being set up.
     */
    private boolean m_doingInit = false;

    /**
     * Holds the starting value given to showOrderDiscountDlg, which is shown in the active
     * control, and after confirmation the value read back by processOK; it may be null.
     */
    private Double m_discount = null;

    /**
     * Constructor
     */
    public OrderDiscountDlg() {
        setTitle("整单折扣");
        OPTION = CANCEL_OPTION;
        m_initWidth = 272;
        m_initHeight = 179;
        autoSaveSize = false;
    }

    /**
     * to show Order Discount Dialog
     * 
     */
    public void showOrderDiscountDlg(final Double discount, final boolean useAmountType) {
        try {
            // The XML layout is built only once per instance, so showing the same dialog again
            // reuses its controls.
            if (!m_buildReady) {
                buildDynamicType(ResourceUtil.readStream(
                        OrderDiscountDlg.class.getResourceAsStream("Wholesale_Discount_Dlg.xml")), null, null);
                m_buildReady = true;
            }
            m_discount = discount;
            m_useAmountType = useAmountType;
            ResourceUtil.moveWindowToCenter(this);
            setVisible(true);

        } catch (Exception ex) {
            m_logger.error(ResourceUtil.printExceptionStack(ex));
        }
    }

    /**
     * Get Dialog return code.
     * 
     */
    public int getDialogOption() {
        return OPTION;
    }

    /**
     * CheckBox changed
     */
    public void checkControlChanged(boolean newStatus, String strControlName) {
        if (m_doingInit) {
            return;
        }
        // Only a control becoming checked switches the mode; the other control is unchecked and
        // its value is set to null, so the inactive field is left blank.
        if (newStatus == true) {
            if (strControlName.equalsIgnoreCase("afterDiscount")) {
                m_useAmountType = true;
                m_discountRate.enableCheckStatus(false);
                m_discountRate.setControlValue(null);
                m_afterDiscount.getFocusGrabber(false).grabFocus();
            } else {
                m_useAmountType = false;
                m_afterDiscount.enableCheckStatus(false);
                m_afterDiscount.setControlValue(null);
                m_discountRate.getFocusGrabber(false).grabFocus();
            }
        }
    }

    /**
     * get input discount
     * 
     */
    public Double getDiscount() {
        return m_discount;
    }

    /**
     * whether the discount is an amount after discount rather than a rate
     * 
     */
    public boolean isAmoutType() {
        return m_useAmountType;
    }

    /**
     * set dynamic component
     *
     */
    @Override
    protected void onWindowOpened() {
        // The guard is raised before the check states and values are set below, so those changes
        // do not run the mode switching in checkControlChanged.
        m_doingInit = true;
        m_discountRate = m_dynamicPanel.getControlByName("discountRate");
        m_afterDiscount = m_dynamicPanel.getControlByName("afterDiscount");
        m_discountRate.registerButtonGroup(m_discountGroup);
        registerCheckListener(m_discountRate);
        m_afterDiscount.registerButtonGroup(m_discountGroup);
        registerCheckListener(m_afterDiscount);
        if (m_useAmountType == true) {
            m_afterDiscount.enableCheckStatus(true);
            m_discountRate.enableCheckStatus(false);
            m_afterDiscount.getFocusGrabber(false).grabFocus();

        } else {
            m_afterDiscount.enableCheckStatus(false);
            m_discountRate.enableCheckStatus(true);
            m_discountRate.getFocusGrabber(false).grabFocus();

        }
        // A starting value goes only into the control for the current mode; with a null discount
        // no value is set in either control.
        if (null != m_discount) {
            if (m_useAmountType) {
                m_afterDiscount.setControlValue(m_discount);
                m_afterDiscount.getFocusGrabber(true).grabFocus();
            } else {
                m_discountRate.setControlValue(m_discount);
                m_discountRate.getFocusGrabber(true).grabFocus();
            }
        }
        // Cleared only after setup, so user clicks from here on switch the mode.
        m_doingInit = false;
    }

    /**
     * F3 F4 shortcuts
     */
    @Override
    protected void processShortCut(String cmd) {
        // F4 shortcut to activate Discount Rate
        if (("F4").equals(cmd)) {
            // Only the checked control changes here; m_useAmountType is not set directly and
            // follows through checkControlChanged if the label reports the change.
            m_afterDiscount.enableCheckStatus(false);
            m_discountRate.enableCheckStatus(true);
            m_discountRate.getFocusGrabber(false).grabFocus();
        }
        // F3 shortcut to activate AfterDiscount
        if (("F3").equals(cmd)) {
            m_afterDiscount.enableCheckStatus(true);
            m_discountRate.enableCheckStatus(false);
            m_afterDiscount.getFocusGrabber(false).grabFocus();
        }

    }

    /**
     * Enter operation
     */
    @Override
    protected void processEnterHit(String cmd, String pos) {
        // Enter in either input field confirms, whichever mode is active.
        if ("discountRate".equals(cmd) || "afterDiscount".equals(cmd)) {
            processOK();
        }
    }

    /**
     * Button operation
     */
    @Override
    protected void processButton(final String cmd) {
        // The button is matched by its label text, so this string must stay identical to the
        // button's label; any other button cancels.
        if ("确定(F3)".equals(cmd)) {
            processOK();
        } else {
            OPTION = CANCEL_OPTION;
            dispose();
        }
    }

    /**
     * processOK
     */
    private void processOK() {
        try {
            IDynamicComponent discountRate = m_dynamicPanel.getControlByName("discountRate");
            IDynamicComponent afterDiscount = m_dynamicPanel.getControlByName("afterDiscount");
            Object objrate = discountRate.getControlInputValue();
            Object objamt = afterDiscount.getControlInputValue();
            // Both controls are read but only the active one is kept; for example, in amount mode
            // with 85.0 entered after discount, m_discount becomes 85.0 whatever the rate field
            // holds. The cast expects the control to yield a Double or null.
            if (m_useAmountType) {
                m_discount = (Double) objamt;
            } else {
                m_discount = (Double) objrate;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        OPTION = OK_OPTION;
        dispose();
    }

    /**
     * Registers this dialog as change listener of the control's check label.
     * 
     * @param control
     */
    private void registerCheckListener(IDynamicComponent control) {
        // Controls missing from the layout are skipped, and only labels that are ICheckLabel get
        // this dialog as listener, so checkControlChanged fires only for those.
        if (control == null) {
            return;
        }
        ILabel label = control.getLabel();
        if (label instanceof ICheckLabel) {
            ((ICheckLabel) label).addChangeListener(this);
        }
    }

}
