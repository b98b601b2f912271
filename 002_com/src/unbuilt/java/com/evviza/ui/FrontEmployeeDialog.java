/*
 * Asks for a sales staff code and writes the matching staff name onto a retail order as its
 * handling person. showDialog hands the order to initDynamic, which keeps it along with the
 * employeeCode control. On confirm, processButton clears the handling person when the field is
 * blank, or looks the code up and stores the name only when it is non-empty. Both accepted paths
 * set m_needUpdate before dispose, so the caller knows to refresh.
 */
package com.evviza.ui;

import com.evviza.util.UIService;
import com.fenronor.swing.common.ui.control.AbstractDynamicComponent;
import com.fenronor.swing.common.ui.control.IDynamicComponent;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.model.RetailOrder;

import javax.swing.JOptionPane;

public class FrontEmployeeDialog extends FrontInputDialog {
	private static final long serialVersionUID = 1L;
	private IDynamicComponent employeeCode;

	@Override
	protected String getPanelConfigID() {
		return "FRONT-EMPLOYEE_PANEL_RESOURCE_ID";
	}

	@Override
	protected void initDynamic(Object initObj) {
		setTitle("请输入导购员工号");
		employeeCode = m_dynamicPanel.getControlByName("employeeCode");

		m_order = (RetailOrder) initObj;
	}

	protected void processButton(String command) {
		String staffName = "";
		if (command.equals("确定(F3)")) {
			Object obj = employeeCode.getControlInputValue();
			if (obj == null || "".equals(obj.toString().trim())) {
				staffName = "";
				m_order.setHandlePerson("");
				m_needUpdate = true;
				dispose();
				return;
			}

			try {
				staffName = UIService.getEmployeeByCode(obj.toString().trim());
				if (staffName == null || "".equals(staffName)) {
					AbstractDynamicComponent.setTempTransferFocus(false);
					JOptionPane.showMessageDialog(this, "不存在此导购员");
					// An unknown code is wiped and refocused, and the dialog stays open with the
					// order untouched.
					employeeCode.setControlValue("");
					employeeCode.getFocusGrabber(false).requestFocus();
					return;
				}
			} catch (Exception e) {
				// If the lookup throws, the dialog stays open and the order keeps its staff member.
				m_logger.error(ResourceUtil.printExceptionStack(e));
				return;
			}

			m_order.setHandlePerson(staffName);

			m_needUpdate = true;

			dispose();
		} else {
			dispose();
		}
	}

}
