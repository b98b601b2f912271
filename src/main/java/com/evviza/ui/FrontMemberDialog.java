/*
 * Looks up a store member from the text in the member field and keeps it as the dialog result once
 * it is found, still valid and past any password check. On Enter, dispatchEvent calls queryMember,
 * vets the member with MyUtil.checkMember and opens FrontMemberPasswordDialog when a password is
 * set. It then passes the member to makeStoreMemberConsistent and closes the dialog. getDlgResult
 * hands the member back only after an Enter close.
 */
package com.evviza.ui;

import com.evviza.service.UIService;
import com.fenronor.swing.common.ui.control.AbstractDynamicComponent;
import com.fenronor.swing.common.ui.control.IDynamicComponent;
import com.fenronor.swing.common.ui.control.label.ChoiceLabel;
import com.fenronor.swing.common.ui.control.label.ChoiceObject;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.model.StoreMember;
import com.fenronor.swing.core.datasource.util.MyUtil;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class FrontMemberDialog extends FrontDialog {
	private static final long serialVersionUID = 1l;
	private static final String MEMBER_ID = "memberID";
	private static final String CONFIRM_COMMAND = "confirm";
	private static final String PANEL_RESOURCE_ID = "Panel_Member.xml";
	private static final String PANEL_PASSWORD_TABLE_RESOURCE_ID = "Panel_Member_Selection.xml";
	private StoreMember member;
	/**
	 * The member input control, looked up by name in prepareUI; it is null until then, so the
	 * window-opened listener checks it before requesting focus.
	 */
	private IDynamicComponent memComp;

	public FrontMemberDialog(String title, JFrame parent) {
		super(title, parent);
		addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent e) {
				if (memComp != null) {
					memComp.getJComponent().requestFocus();
				}
			}
		});
	}

	// Enter in the member field reaches dispatchEvent once, through the dialog's Enter key binding.

	protected void prepareUI(Object initObject) {
		if (null == panel)
			return;
		memComp = panel.getControlByName(MEMBER_ID);
	}

	/**
	 * The member field starts null and is set only once a member passes every check, so an Enter
	 * close on blank input still returns null here.
	 */
	public Object getDlgResult() {
		if (Enter.equals(dlgStatus)) {
			return member;
		} else {
			return null;
		}
	}

	protected String getCenterDynPanelResourceID() {
		return PANEL_RESOURCE_ID;
	}

	// 发送事件
	protected void dispatchEvent(String command) {
		if (null == command || "".equals(command)) {
			return;
		}
		if (Enter.equals(command)) {
			dlgStatus = Enter;
			Object input = memComp.getControlInputValue();
			// Blank or whitespace-only input is treated as finishing rather than as an error: the
			// dialog closes with Enter status and keeps no member.
			if (null == input || "".equals(input.toString().trim())) {
				this.closeDlg();
				return;
			}
			StoreMember member = queryMember(input.toString().trim());
			if (null == member) {
				JOptionPane.showMessageDialog(this, "此会员不存在");
				AbstractDynamicComponent.setTempTransferFocus(false);
				// When no member is found, the field is cleared and refocused so the user can
				// retype, and the dialog stays open.
				memComp.setControlValue("");
				memComp.getFocusGrabber(false).requestFocus();
				return;
			}
			// 判断是否有效
			boolean isAvailable = MyUtil.checkMember(member);
			if (!isAvailable) {
				JOptionPane.showMessageDialog(this, "会员已经过期!");
				AbstractDynamicComponent.setTempTransferFocus(false);
				// Unlike the not-found case, the expired member's text is left in the field.
				memComp.getFocusGrabber(false).requestFocus();
				return;
			}

			String pass = member.getMemberPassword();
			if (null == pass || "".equals(pass.trim())) {
				this.member = member;
			} else {

				FrontMemberPasswordDialog dlg = new FrontMemberPasswordDialog(
						"请输入会员密码", this.parent);
				dlg.showDlg(pass);
				// Cancelling the password dialog keeps this dialog open and leaves the member
				// field unchanged.
				if (!Enter.equals(dlg.getDlgStatus())) {
					AbstractDynamicComponent.setTempTransferFocus(false);
					memComp.getFocusGrabber(false).requestFocus();
					return;
				} else {
					this.member = member;
				}

			}
			// 总店的会员余额和积分由汇总视图重算 (分店在保存小票时直接改会员)
			DataSourceFactory.getUserSourceManager().makeStoreMemberConsistent(member);

			this.closeDlg();
		} else if (Esc.equals(command)) {
			dlgStatus = Esc;
			this.closeDlg();
		}

	}

	public StoreMember queryMember(String value) {
		// The label also selects the search mode. Card number matches exactly. Name matches a
		// substring, so "Li" becomes "%Li%". Phone matches either the cell or the landline column.
		// Each search returns matches newest first by createdTime.
		ChoiceLabel label = (ChoiceLabel) (Object) memComp.getLabel();

		ChoiceObject choice = (ChoiceObject) label.getSelectedItem();
		String query = null;
		Map paramMap = new HashMap();
		if (choice.getName().equals("会员卡号")) {
			query = "from StoreMember o where o.cardNumber = :orderNumber order by o.createdTime desc";
			paramMap.put("orderNumber", value);
		} else if (choice.getName().equals("会员姓名")) {
			query = "from StoreMember o where o.clientName like :clientName order by o.createdTime desc";
			paramMap.put("clientName", "%" + value + "%");
		} else if (choice.getName().equals("会员电话")) {
			query = "from StoreMember o where o.cellNumber = :cellNumber OR o.phoneNumber= :phoneNumber  order by o.createdTime desc";
			paramMap.put("cellNumber", value);
			paramMap.put("phoneNumber", value);
		}
		UIService service = UIService.getInstaService();
		List list = service.queryMemberByCondition(query, paramMap);
		if (null == list || list.isEmpty())
			return null;
		// One match is used directly. With several, a selection dialog opens and the first entry
		// of its result list is taken. Cancelling it counts as not found.
		if (list.size() == 1) {
			return (StoreMember) list.get(0);
		} else {
			FrontSelectionDialog dlg = new FrontSelectionDialog("选择会员 ",
					this.parent);

			dlg.setUseSelfResourceId(PANEL_PASSWORD_TABLE_RESOURCE_ID);
			dlg.showDlg(list, null);
			if (Enter.equals(dlg.getDlgStatus())) {
				List memberList = (List) dlg.getDlgResult();
				return (StoreMember) memberList.get(0);
			} else {
				return null;
			}
		}

	}

}
