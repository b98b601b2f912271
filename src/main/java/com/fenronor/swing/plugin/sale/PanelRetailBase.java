/*
 * Base for back-office retail order panels: validateMemberBal checks a stored-value card payment
 * against the balance of the member on the current order, refuses orders with no member, and asks
 * the user when the balance falls short.
 */
package com.fenronor.swing.plugin.sale;

import com.fenronor.swing.core.datasource.model.StoreMember;
import com.fenronor.swing.core.datasource.reuse.RetailOrderBase;
import com.fenronor.swing.core.plugin.PluginPanelOrder2;

import javax.swing.JOptionPane;

/**
 * 文件描述: 后台零售单据面板的基类<br>
 * 储值卡付款从当前零售单的会员余额中扣除
 */
public abstract class PanelRetailBase extends PluginPanelOrder2 {

	/**
	 * 检查储值卡付款是否超过会员余额; 超过时由用户确认是否继续
	 * 
	 * @param cardCost
	 *            储值卡付款金额
	 * @return 可以继续付款
	 */
	public boolean validateMemberBal(Double cardCost) {
		StoreMember member = ((RetailOrderBase) getCurrentOrder()).getStoreMember();
		// 没有会员的单据不能使用储值卡
		if (null == member) {
			showDirectMessage("对不起，没有会员的单据不能使用储值卡付款");
			return false;
		}
		Double bal = member.getBalance();
		// A missing balance counts as 0, so any positive card payment, such as 50, goes to the
		// confirm dialog.
		if (null == bal) {
			bal = new Double(0);
		}
		if (cardCost.doubleValue() > bal.doubleValue()) {
			return JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(getJPanel(),
					"该会员账上的余额不够，您要继续吗？", "余额不够", JOptionPane.YES_NO_OPTION);
		}
		return true;
	}
}
