/*
 * Picks a store member for a retail order and attaches it only after the member is found and still
 * valid, and, when a password is set, the password matches. The order arrives through showDialog
 * and initDynamic. processButton reads the member field and lets queryMember search by the
 * criterion chosen on the field's label, which may open a selection dialog when several members
 * match. A blank member field clears the order's member; each accepted path sets m_needUpdate and
 * disposes, and any other command just disposes.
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

/**
 * 会员输入界面
 * 
 */
public class FrontMemberDialog extends FrontInputDialog {
	private static final long serialVersionUID = 1L;

	private IDynamicComponent memComp;

	private IDynamicComponent pointComp;

	public FrontMemberDialog() {
		super();
		setTitle("会员输入");
		// 界面宽度
		m_initWidth = 250;
		// 界面高度
		m_initHeight = 192;
		// Once the window opens, focus goes to the member field so the cashier can type straight
		// away.
		this.addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent e) {
				if (memComp != null) {
					memComp.getJComponent().requestFocus();
				}
			}
		});
	}

	/**
	 * 根据当前输入值获得point值
	 */
	public int getPoints() {
		int result = 0;
		// Any non-numeric input throws NumberFormatException; an empty or null input gives 0.
		Object input = pointComp.getControlInputValue();
		if (input != null && !"".equals(input.toString().trim())) {
			result = Integer.parseInt(input.toString());
		}
		return result;
	}

	@Override
	protected String getPanelConfigID() {
		return "FRONT-MEMBER_PANEL_RESOURCE_ID";
	}

	@Override
	protected void initDynamic(Object initObj) {
		m_order = (RetailOrder) initObj;

		memComp = m_dynamicPanel.getControlByName("memberID");
		// This amount control is the one getPoints later reads.
		pointComp = m_dynamicPanel.getControlByName("amount");
	}

	protected void processButton(String command) {
		if (command.equals("确定(F3)")) {
			// 未输入会员时清除单据上的会员信息
			Object input = memComp.getControlInputValue();
			if (input == null || "".equals(input.toString().trim())) {
				m_order.setStoreMember(null);
				m_needUpdate = true;
				dispose();
				return;
			}
			StoreMember member = queryMember(input.toString().trim());
			if (member == null) {
				JOptionPane.showMessageDialog(this, "此会员不存在");
				AbstractDynamicComponent.setTempTransferFocus(false);
				memComp.setControlValue("");
				memComp.getFocusGrabber(false).requestFocus();
				return;
			}
			// 如果是无效的用户,退出
			boolean isAvailable = MyUtil.checkMember(member);
			// An expired member keeps the typed value in the field, unlike a member that is not
			// found, whose value is cleared.
			if (!isAvailable) {
				JOptionPane.showMessageDialog(this, "会员已经过期!");
				AbstractDynamicComponent.setTempTransferFocus(false);
				memComp.getFocusGrabber(false).requestFocus();
				return;
			}

			// 验证密码
			// 获得密码框
			IDynamicComponent pwd = m_dynamicPanel.getControlByName("password");
			String pass = member.getMemberPassword();
			if (pass == null || "".equals(pass.trim())) {
				// 如果没有密码,密码框不可编辑
				pwd.getJComponent().setEnabled(false);
				// In both accepted branches the member goes through makeStoreMemberConsistent
				// before it is set on the order.
				DataSourceFactory.getUserSourceManager().makeStoreMemberConsistent(
						member);
				m_order.setStoreMember(member);
				m_needUpdate = true;
				dispose();
			} else {
				// 密码验证失败
				if (pwd.getControlInputValue() == null
						|| !pass.equals(pwd.getControlInputValue())) {
					// On a mismatch, focus returns to the member field rather than the password
					// field, and nothing is written to the order.
					AbstractDynamicComponent.setTempTransferFocus(false);
					memComp.getFocusGrabber(false).requestFocus();
					JOptionPane.showMessageDialog(this, "密码错误");
					return;
				} else {
					DataSourceFactory.getUserSourceManager()
							.makeStoreMemberConsistent(member);
					m_order.setStoreMember(member);
					m_needUpdate = true;
					dispose();
				}
			}
		} else {
			dispose();
		}
	}

	private StoreMember queryMember(String value) {
		// The member control's label must be a ChoiceLabel; the name of its selected item decides
		// which query is built.
		ChoiceLabel label = (ChoiceLabel) memComp.getLabel();
		ChoiceObject choice = (ChoiceObject) label.getSelectedItem();
		String query = null;
		Map paramMap = new HashMap();
		if (choice.getName().equals("会员卡号")) {
			query = "from StoreMember o where o.cardNumber = :orderNumber order by o.createdTime desc";
			paramMap.put("orderNumber", value);
		} else if (choice.getName().equals("会员姓名")) {
			query = "from StoreMember o where o.clientName like :clientName order by o.createdTime desc";
			// Name search is a substring match, so "Li" becomes "%Li%"; every query sorts the
			// newest created member first.
			paramMap.put("clientName", "%" + value + "%");
		} else if (choice.getName().equals("会员电话")) {
			query = "from StoreMember o where o.cellNumber = :cellNumber OR o.phoneNumber= :phoneNumber  order by o.createdTime desc";
			paramMap.put("cellNumber", value);
			// One input value is bound to both parameters, so a number matching either the mobile
			// or the landline field is a hit.
			paramMap.put("phoneNumber", value);
		}

		List list = UIService.queryMemberByCondition(query, paramMap);
		System.out.println(list);
		if (list != null && !list.isEmpty()) {
			if (list.size() == 1) {
				return (StoreMember) list.get(0);
			} else {
				FrontSelectionDialog dlg = new FrontSelectionDialog(
						"FRONT-MEMBER_SELECTION_PANEL_RESOURCE_ID", "请选择会员");
				Map map = new HashMap();
				map.put("m_order", m_order);
				map.put("list", list);
				map.put("isMember", true);
				// The selection dialog reports its choice by setting the member on m_order, so the
				// previous member is saved and put back; the order changes only after
				// processButton finishes its checks.
				StoreMember previous = m_order.getStoreMember();
				dlg.showDialog(map);
				if (dlg.needUpdateGUI()) {
					StoreMember chosen = m_order.getStoreMember();
					m_order.setStoreMember(previous);
					return chosen;
				} else {
					// Cancelling the selection returns null, which processButton reports as a
					// member that does not exist.
					return null;
				}
			}
		}

		return null;
	}

}
