/*
 * Discount entry dialog built from Panel_Discount.xml, with two modes, a rate field and an amount
 * field, that share one ButtonGroup. m_useAmountType holds the mode. It starts from the discount
 * type, can change when a check label is ticked or when F2 (rate) or F3 (amount) is pressed, and
 * changeChecked mirrors it into the check state and focus. Enter builds a RetailDiscountRecord
 * from the selected field and closes with Enter status, and Esc closes with Esc status.
 * getDlgResult returns the last record built, or null.
 */
package com.evviza.ui;

import com.fenronor.swing.common.ui.AbstractKeylListener;
import com.fenronor.swing.common.ui.control.AbstractDynamicComponent;
import com.fenronor.swing.common.ui.control.ICheckLabel;
import com.fenronor.swing.common.ui.control.ICheckLabelListener;
import com.fenronor.swing.common.ui.control.IDynamicComponent;
import com.fenronor.swing.common.ui.control.ILabel;
import com.fenronor.swing.core.datasource.model.RetailDiscountRecord;

import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * 折扣窗口
 */
public class FrontDiscountDialog extends FrontDialog implements
		ICheckLabelListener {
	private static final long serialVersionUID = -1035504096540796308L;
	private static final String DISCOUNT_RATE = "discountRate";
	private static final String AFTER_DISCOUNT_AMOUNT = "afterDiscount";
	private static final String PANEL_RESOURCE_ID = "Panel_Discount.xml";
	private IDynamicComponent m_afterDiscount = null;
	private IDynamicComponent m_discountRate = null;
	public static final String ITEM_DISCOUNT = "ITEM_DISCOUNT";
	public static final String ORDER_DISCOUNT = "ORDER_DISCOUNT";
	private RetailDiscountRecord m_discount = null;
	/**
	 * Used when the dialog is built without an explicit discount type.
	 */
	private String currentDlgDiscountType = ITEM_DISCOUNT;
	/**
	 * True means the amount field is active; prepareUI overwrites it from the discount type.
	 */
	private boolean m_useAmountType = true;

	public FrontDiscountDialog(String title, JFrame parent) {
		super(title, parent);
		// changeChecked runs on windowOpened, once the dialog is showing, so its focus request can
		// take effect.
		this.addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent e) {
				super.windowOpened(e);
				changeChecked();
			}
		});
	}

	/**
	 * Any type other than ITEM_DISCOUNT, for example ORDER_DISCOUNT, puts the dialog in amount
	 * mode.
	 */
	public FrontDiscountDialog(String title, JFrame parent, String discountType) {
		this(title, parent);
		currentDlgDiscountType = discountType;
	}

	/**
	 * Esc is matched by control name. Enter in either field reaches dispatchEvent once, through
	 * the dialog's Enter key binding.
	 */
	protected void dispatchControlEvent(String name, String suffix) {
		if (FrontDialog.ESC_SHORTCUT.equals(name))
			dispatchEvent(FrontDialog.ESC_SHORTCUT);
	}

	public Object getDlgResult() {
		return m_discount;
	}

	/**
	 * Only a check turning on changes the mode. Any name other than afterDiscount, compared
	 * without case, selects rate mode, and F2 and F3 reuse this path with newStatus true.
	 */
	public void checkControlChanged(boolean newStatus, String controlName) {
		if (newStatus) {
			if (controlName.equalsIgnoreCase(AFTER_DISCOUNT_AMOUNT)) {
				m_useAmountType = true;
				changeChecked();
			} else {
				m_useAmountType = false;
				changeChecked();
			}
		}
	}

	/**
	 * Only labels implementing ICheckLabel get the listener; a null component is skipped.
	 */
	private void registerCheckListener(IDynamicComponent comp) {
		if (null == comp)
			return;
		ILabel label = comp.getLabel();
		if (label instanceof ICheckLabel) {
			((ICheckLabel) label).addChangeListener(this);
		}
	}

	protected void prepareUI(Object initObject) {
		if (null == panel)
			return;
		FrontDiscountDialog.ControlKeyListener listener = new ControlKeyListener();
		ButtonGroup m_discountGroup = new ButtonGroup();
		m_discountRate = panel.getControlByName(DISCOUNT_RATE);
		m_afterDiscount = panel.getControlByName(AFTER_DISCOUNT_AMOUNT);
		// Both controls join the same ButtonGroup, and the shared key listener lets Esc typed
		// inside either field close the dialog.
		m_discountRate.registerButtonGroup(m_discountGroup);
		registerCheckListener(m_discountRate);
		m_afterDiscount.registerButtonGroup(m_discountGroup);
		registerCheckListener(m_afterDiscount);
		m_discountRate.addKeyListener(listener, false);
		m_afterDiscount.addKeyListener(listener, false);
		if (ITEM_DISCOUNT.equals(currentDlgDiscountType))
			m_useAmountType = false;
		else
			m_useAmountType = true;
	}

	protected String getCenterDynPanelResourceID() {
		return PANEL_RESOURCE_ID;
	}

	/**
	 * Enter closes only when createDiscount succeeds; on failure the dialog stays open with its
	 * current status.
	 */
	protected void dispatchEvent(String command) {
		if (null == command || "".equals(command))
			return;
		if (command.equals(FrontDialog.ENTER_SHORTCUT)) {
			if (createDiscount()) {
				dlgStatus = FrontDialog.ENTER_SHORTCUT;
				closeDlg();
			}
		} else if (command.equals(FrontDialog.ESC_SHORTCUT)) {
			dlgStatus = FrontDialog.ESC_SHORTCUT;
			closeDlg();
		} else if (command.equals(FrontDialog.SHORT_CUT_F2)) {
			checkControlChanged(true, DISCOUNT_RATE);
		} else if (command.equals(FrontDialog.SHORT_CUT_F3)) {
			checkControlChanged(true, AFTER_DISCOUNT_AMOUNT);
		}
	}

	/**
	 * Only the value of the selected mode is stored. The check below rejects the input when the
	 * field of the selected mode is empty. The values are cast to
	 * Double.
	 */
	private boolean createDiscount() {

		Object rateValue = m_discountRate.getControlInputValue();
		Object amountValue = m_afterDiscount.getControlInputValue();
		if (null == (m_useAmountType ? amountValue : rateValue)) {
			JOptionPane.showMessageDialog(this, "请输入折扣率或折扣额");
			// After a rejection, changeChecked puts focus back on the field of the selected mode.
			AbstractDynamicComponent.setTempTransferFocus(false);
			changeChecked();
			return false;
		}

		// A fresh record is built on each accepted Enter, so getDlgResult reflects the last
		// accepted input. For example, amount mode with 50.0 entered gives a record with amount
		// 50.0 and no rate.
		m_discount = new RetailDiscountRecord();
		m_discount.setDiscountName("自行定义");
		if (m_useAmountType) {
			m_discount.setDiscountAmount((Double) amountValue);
		} else {
			m_discount.setDiscountRate((Double) rateValue);
		}

		return true;
	}

	/**
	 * Exactly one of the two fields is marked checked and receives focus, matching
	 * m_useAmountType.
	 */
	private void changeChecked() {
		if (m_useAmountType) {
			m_afterDiscount.enableCheckStatus(true);
			m_discountRate.enableCheckStatus(false);
			m_afterDiscount.getFocusGrabber(false).requestFocus();
		} else {
			m_afterDiscount.enableCheckStatus(false);
			m_discountRate.enableCheckStatus(true);
			m_discountRate.getFocusGrabber(false).requestFocus();
		}
	}

	private class ControlKeyListener extends AbstractKeylListener {

		/**
		 * Only Escape is handled; other keys pass through unchanged.
		 */
		public void keyPressed(String name, KeyEvent event) {
			if (KeyEvent.VK_ESCAPE == event.getKeyCode())
				dispatchEvent(FrontDialog.ESC_SHORTCUT);
		}
	}
}
