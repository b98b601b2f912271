/*
 * Looks up a store member from the entry in a small dialog and, once confirmed, attaches that
 * member to the retail order. initDynamic must run before processButton or getPoints, because it
 * binds the order and the member and amount controls. On confirm, a blank entry clears the order's
 * member. Otherwise the member must exist, pass MyUtil.checkMember and match any stored password
 * before it is made consistent and set on the order with m_needUpdate raised.
 */
package com.evviza.ui;

import com.evviza.util.UIService;
import com.fenronor.swing.common.ui.control.AbstractDynamicComponent;
import com.fenronor.swing.common.ui.control.IDynamicComponent;
import com.fenronor.swing.common.ui.control.label.ChoiceLabel;
import com.fenronor.swing.common.ui.control.label.ChoiceObject;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.model.RetailOrder;
import com.fenronor.swing.core.datasource.model.StoreMember;
import com.fenronor.swing.core.datasource.util.MyUtil;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

public class FrontMemberDialog extends FrontInputDialog {
	
	private static final long serialVersionUID = 1L;
	
	private IDynamicComponent memComp;
	private IDynamicComponent pointComp;
	
	public FrontMemberDialog() {
		setTitle("会员输入");
		
		m_initWidth = 250;
		m_initHeight = 192;

		addWindowListener(new WindowAdapter() {
			@Override
            public void windowOpened(WindowEvent e) {
				// memComp stays null until initDynamic binds it, so this guard covers the window
				// opening before that.
				if (memComp != null)
					memComp.getJComponent().requestFocus();
			}
		});
	}
	
	/**
	 * @return Returns the points.
	 */
	public int getPoints() {
		// A null or blank amount gives 0 points; any other text goes to Integer.parseInt.
		int result = 0;
		Object input = pointComp.getControlInputValue();
		if (null != input && !"".equals(input.toString().trim()))
			result = Integer.parseInt(input.toString());
		
		return result;
	}
	
	@Override
    protected String getPanelConfigID() {
		return "FRONT-MEMBER_PANEL_RESOURCE_ID";
	}

	@Override
	protected void initDynamic(Object initObj) {
		m_order = (RetailOrder) initObj;
		// Controls are found by name in the panel configured under getPanelConfigID.
		memComp = m_dynamicPanel.getControlByName("memberID");
		pointComp = m_dynamicPanel.getControlByName("amount");
	}
	
	protected void processButton(String cmd) {
		// Any other command closes the dialog without setting m_needUpdate, so the order is left
		// unchanged.
		if (cmd.equals("确定(F3)")) {
			Object input = memComp.getControlInputValue();
			// A blank entry removes the member from the order but still flags an update, so the
			// caller refreshes.
			if (null == input || "".equals(input.toString().trim())) {
				m_order.setStoreMember(null);
				m_needUpdate = true;
				
				dispose();
				return;
			}
			StoreMember member = this.queryMember(input.toString().trim());
			if (null == member) {
				JOptionPane.showMessageDialog(this, "此会员不存在");
				// Turns off the temporary focus transfer, clears the entry and puts focus back on
				// the member field, keeping the dialog open.
				AbstractDynamicComponent.setTempTransferFocus(false);
				memComp.setControlValue("");
				memComp.getFocusGrabber(false).requestFocus();
				return;
			}
			else {
				boolean isAvailable = MyUtil.checkMember(member);
				if (!isAvailable) {
					JOptionPane.showMessageDialog(this, "会员已经过期!");
					AbstractDynamicComponent.setTempTransferFocus(false);
					memComp.getFocusGrabber(false).requestFocus();
					return;
				}
				IDynamicComponent pwd = m_dynamicPanel.getControlByName("password");
				String pass = member.getMemberPassword();
				// Only a member with a non-blank stored password needs the password field to equal
				// it; otherwise the member is accepted directly.
				if (null != pass && !"".equals(pass.trim())) {
					if (null != pwd.getControlInputValue() && pass.equals(pwd.getControlInputValue())) {
						DataSourceFactory.getUserSourceManager().makeStoreMemberConsistent(member);
						this.m_order.setStoreMember(member);
						m_needUpdate = true;
						dispose();
						return;
					}
					else {
						AbstractDynamicComponent.setTempTransferFocus(false);
						memComp.getFocusGrabber(false).requestFocus();
						JOptionPane.showMessageDialog(this, "密码错误");
						return;
					}
				}
				else {
					// With no password to check, the password field is disabled.
					pwd.getJComponent().setEnabled(false);
					
					DataSourceFactory.getUserSourceManager().makeStoreMemberConsistent(member);
					this.m_order.setStoreMember(member);
					m_needUpdate = true;
					dispose();
					return;
				}
			}
		}
		else {
			dispose();
			return;
		}
	}
	
	private StoreMember queryMember(String value) {
		String query = null;
		
		ChoiceLabel label = (ChoiceLabel) memComp.getLabel();
		ChoiceObject choice = (ChoiceObject) label.getSelectedItem();
		
		Map paramMap = new HashMap();
		// The search type selected on the label picks the query: exact card number, a name match
		// with the text wrapped in percent signs, or the same value against both cell and phone
		// number. Each query puts the newest member first.
		if (choice.getName().equals("会员卡号")) {
			query = "from StoreMember o where o.cardNumber = :orderNumber order by o.createdTime desc";
			paramMap.put("orderNumber", value);
		}
		else if (choice.getName().equals("会员姓名")) {
			query = "from StoreMember o where o.clientName like :clientName order by o.createdTime desc";
			paramMap.put("clientName", "%" + value + "%");
		}
		else if (choice.getName().equals("会员电话")) {
			query = "from StoreMember o where o.cellNumber = :cellNumber OR o.phoneNumber= :phoneNumber  order by o.createdTime desc";
			paramMap.put("cellNumber", value);
			paramMap.put("phoneNumber", value);
		}
		
		// No rows gives null, one row is returned directly, and several open a selection dialog.
		List list = UIService.queryMemberByCondition(query, paramMap);
		System.out.println(list);
		if (null == list || list.isEmpty())
			return null;
		else if (list.size() == 1) {
			return (StoreMember) list.get(0);
		}
		else {
			FrontSelectionDialog dlg = new FrontSelectionDialog("FRONT-MEMBER_SELECTION_PANEL_RESOURCE_ID", "请选择会员");
			Map map = new HashMap();
			map.put("m_order", m_order);
			map.put("list", list);
			map.put("isMember", true);
			// The selection dialog returns its pick by setting it on the order. The earlier member
			// is restored here, so the order changes only after processButton's checks pass.
			StoreMember previous = this.m_order.getStoreMember();
			dlg.showDialog(map);
			if (dlg.needUpdateGUI()) {
				StoreMember chosen = this.m_order.getStoreMember();
				this.m_order.setStoreMember(previous);
				return chosen;
			}
		}
		
		// Reached when the selection dialog closes without an update; processButton treats the
		// null as a missing member.
		return null;
	}

}
