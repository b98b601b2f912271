/*
 * Asks for an employee code from Panel_Employee.xml and resolves it to a staff name through
 * UIService. A blank code closes with an empty name, and a known code closes with the name. An
 * unknown code shows a message, clears the field and keeps the dialog open. getDlgResult returns
 * the name only when the status is Enter, otherwise an empty string.
 */
package com.evviza.ui;

import com.evviza.service.UIService;
import com.fenronor.swing.common.ui.control.AbstractDynamicComponent;
import com.fenronor.swing.common.ui.control.simple.BasicTextField;
import com.fenronor.swing.core.datasource.UnitInfoUtil;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class FrontEmployeeDialog extends FrontDialog {
	private static final long serialVersionUID = 1L;
	private static final String EMPLOYEE = "employeeCode";
	private static final String PANEL_RESOURCE_ID = "Panel_Employee.xml";
	private BasicTextField employeeCode;
	private String staffName;
	
	public FrontEmployeeDialog(String title, JFrame parent) {
		super(title, parent);
	}
	
	public Object getDlgResult() {
		if (FrontDialog.ENTER_SHORTCUT.equals(dlgStatus))
			return staffName;
		else
			return "";
	}
	
	// Enter in the employee field reaches dispatchEvent once, through the dialog's Enter key binding.
	
	protected void prepareUI(Object initObject) {
		if (null == panel)
			return;
		// The cast assumes the employeeCode control is a BasicTextField.
		employeeCode = (BasicTextField) panel.getControlByName(EMPLOYEE);
	}
	
	protected String getCenterDynPanelResourceID() {
		return PANEL_RESOURCE_ID;
	}
	
	protected void dispatchEvent(String command) {
		if (null == command || "".equals(command))
			return;
		
		if (command.equals(FrontDialog.ENTER_SHORTCUT)) {
			// Status is set to Enter before validation; a later Esc overwrites it.
			dlgStatus = FrontDialog.ENTER_SHORTCUT;
			Object value = employeeCode.getControlInputValue();
			if (null == value || "".equals(value.toString().trim())) {
				staffName = "";
				closeDlg();
				return;
			}
			UIService service = UIService.getInstaService();
			String unitCode = UnitInfoUtil.getThisUnitCode();
			StringBuffer buffer = new StringBuffer();
			// The lookup key is the unit code, a dash and the trimmed input: unit U01 with input "
			// 123 " gives U01-123.
			buffer.append(unitCode).append("-").append(value.toString().trim());
			try {
				staffName = service.getEmployeeByCode(buffer.toString());
				if (null == staffName || "".equals(staffName)) {
					AbstractDynamicComponent.setTempTransferFocus(false);
					JOptionPane.showMessageDialog(this, "不存在此导购员");
					employeeCode.setControlValue("");
					employeeCode.getFocusGrabber(false).requestFocus();
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
				staffName = "";
				return;
			}
			closeDlg();
		} else if (command.equals(FrontDialog.ESC_SHORTCUT)) {
			dlgStatus = FrontDialog.ESC_SHORTCUT;
			closeDlg();
		}
	}
}
