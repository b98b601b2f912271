/*
 * Shows a one-field dialog for entering a single discount rate for order items.
 * showOrderItemDiscountDlg builds the XML layout once, stores the starting value and shows the
 * window; onWindowOpened places that value in the discountRate control. Enter in that field or the
 * confirm button runs processOK, which reads the field into m_discount and sets OPTION to
 * OK_OPTION. Any other button keeps CANCEL_OPTION.
 */
package com.fenronor.swing.core.ui.dialog;

import com.fenronor.swing.common.ui.control.IDynamicComponent;
import com.fenronor.swing.common.util.ResourceUtil;

/**
 * This class is defined to wholesale input dlg.
 * 
 * <pre>
 * Typical usage:
 * 
 * OrderItemDiscountDlg dlg = new OrderItemDiscountDlg();
 * dlg.showOrderItemDiscountDlg(Double discount);
 * 
 * if (dlg.getDialogOption() == OrderDiscountDlg.OK_OPTION) {
 *     Double discount = dlg.getDiscount();
 * 
 * }
 * </pre>
 */
public class OrderItemDiscountDlg extends SizeSavedDlg {

    private static final long serialVersionUID = 1L;

    /**
     * Result code for getDialogOption; only processOK sets it to OK_OPTION.
     */
    private int OPTION;

    /**
     * Discount Rate Model
     */
    private IDynamicComponent m_discountRate = null;

    /**
     * Discount
     */
    private Double m_discount = null;

    public OrderItemDiscountDlg() {
        // 设置对话框标题
        setTitle("统一折扣");
        OPTION = CANCEL_OPTION;
        m_initWidth = 278;
        m_initHeight = 147;
        autoSaveSize = false;
    }

    public int getDialogOption() {
        return OPTION;
    }

    public void showOrderItemDiscountDlg(final Double discount) {
        try {
            // Built once per instance and reused on later calls.
            if (!m_buildReady) {
                buildDynamicType(ResourceUtil.readStream(
                        OrderItemDiscountDlg.class.getResourceAsStream("Wholesale_Item_Discount_Dlg.xml")), null,
                        null);
                m_buildReady = true;
            }
            m_discount = discount;
            ResourceUtil.moveWindowToCenter(this);
            setVisible(true);

        } catch (Exception ex) {
            m_logger.error(ResourceUtil.printExceptionStack(ex));
        }
    }

    public Double getDiscount() {
        return m_discount;
    }

    /**
     * Enter操作
     */
    @Override
    protected void processEnterHit(String cmd, String pos) {
        if ("discountRate".equals(cmd)) {
            processOK();
        }
    }

    @Override
    protected void onWindowOpened() {
        m_discountRate = m_dynamicPanel.getControlByName("discountRate");
        // The stored discount, possibly null, is copied into the field each time the window opens.
        m_discountRate.setControlValue(m_discount);
        m_discountRate.getFocusGrabber(true).grabFocus();
    }

    @Override
    protected void processButton(final String cmd) {
        // Matched by label text; any other button cancels and leaves the discount passed to
        // showOrderItemDiscountDlg as the value returned by getDiscount.
        if ("确定(F3)".equals(cmd)) {
            processOK();
        } else {
            OPTION = CANCEL_OPTION;
            dispose();
        }
    }

    /**
     * F3 shortcut
     */
    @Override
    protected void processShortCut(String cmd) {
        // F3 
        if (("F3").equals(cmd)) {
            m_discountRate.enableCheckStatus(true);
            m_discountRate.getFocusGrabber(false).grabFocus();
        }

    }

    /**
     * processOK
     */
    private void processOK() {
        try {
            IDynamicComponent discountRate = m_dynamicPanel.getControlByName("discountRate");
            // The current field value replaces the starting discount; the cast expects a Double or
            // null.
            m_discount = (Double) discountRate.getControlInputValue();
        } catch (Exception ex) {
            m_logger.error(ResourceUtil.printExceptionStack(ex));
        }
        OPTION = OK_OPTION;
        dispose();
    }
}
