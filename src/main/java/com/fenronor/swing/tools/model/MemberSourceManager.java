/*
 * Checks and imports members, then writes them to the database, following the same sequence as the
 * level import but keyed by card number. checkImportData flags rows that repeat within the input,
 * then flags card numbers already stored. stillHasError and correctImportData work from that error
 * list. saveBeanListToDB builds a StoreMember per bean with a fresh client ID, and may add an
 * opening balance record and a points adjustment record for it. Everything is saved in one
 * universalSaver call. processBeanListFromJTabel maps stored members back into beans.
 */
package com.fenronor.swing.tools.model;

import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.UserInfo;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.IDataSourceManager;
import com.fenronor.swing.core.datasource.OrderNumberGenerator;
import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.datasource.model.AccountChangeRecord;
import com.fenronor.swing.core.datasource.model.MemberPtsRecord;
import com.fenronor.swing.core.datasource.model.StoreMember;
import com.fenronor.swing.tools.AbstractDataSource;
import com.fenronor.swing.tools.IDataChangeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 管理会员数据，并往数据库导入会员数据
 */
public class MemberSourceManager extends AbstractDataSource {


	/**
	 * Client IDs handed out by this instance. A new ID is regenerated while already present, so
	 * one instance never assigns an ID twice.
	 */
	private Map m_memberDMapping = new HashMap();

	/**
	 * Beans flagged by the last check, from within-input repeats or stored card numbers. The list
	 * is cleared when a check starts and after correction.
	 */
	private List m_duplicateErrorList = new ArrayList();
	/**
	 * Set only when a check query throws, and reset by the next check, so stillHasError keeps
	 * reporting an error until a check completes.
	 */
	private boolean m_checkFailed = false;

	public MemberSourceManager() {
	}

	/**
	 * Returns null when nothing is flagged or input is null, a fixed message on a query exception,
	 * else the count. For example, one repeated row and two stored cards give 3.
	 */
	public String checkImportData(List beanList) {
		if (beanList == null)
			return null;

		m_duplicateErrorList.clear();
		m_checkFailed = false;

		// Later copies within the input are flagged here, so the database loop queries each
		// repeated group once.
		beanList = checkDuplicate(beanList);

		try {
			IDataSourceManager manager = DataSourceFactory
					.getUserSourceManager();
			StoreMemberBean bean;
			for (int i = 0; i < beanList.size(); i++) {
				bean = (StoreMemberBean) beanList.get(i);
				changeInfo("开始检错，完成了"
						+ calculatePercent(new Integer(i + 1), new Integer(
								beanList.size())) + "%,正在对"
						+ bean.getMemberName() + "进行检错");
				if (bean != null) {
					// Quotes are doubled so a card number containing ' cannot end the literal.
					String productQuery = "from StoreMember o  where o.cardNumber='"
							+ escapeQuote(bean.getCardNumber()) + "'";

					Object productObject = manager.singelObjectQuery(
							productQuery, null);
					// Any stored member with this card number flags the row and sets its status
					// text for display.
					if (productObject != null) {
						m_duplicateErrorList.add(bean);
						bean.setStatus("已存在于数据库中");
						continue;
					}
				}

			}
		} catch (Exception ex) {
			// If a query fails, the check counts as failed until the next one, so the import is
			// refused.
			m_logger.error(ResourceUtil.printExceptionStack(ex));
			m_checkFailed = true;
			notifyDataChanged();
			return "检错过程中出现异常，检错未完成";
		}
		notifyDataChanged();
		String msg = null;
		if (m_duplicateErrorList.size() > 0) {
			msg = "";
			if (m_duplicateErrorList.size() > 0) {
				msg += m_duplicateErrorList.size() + "个会员在EXCEL表或数据库中重复";
			}
		}
		return msg;
	}

	public boolean stillHasError() {
		if (m_duplicateErrorList.size() > 0 || m_checkFailed) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the input in order without flagged beans, then clears the list, so correction
	 * applies once per check.
	 */
	public List correctImportData(List beanList) {
		if (beanList == null || beanList.size() == 0)
			return beanList;

		List returnList = new ArrayList();
		for (int i = 0; i < beanList.size(); i++) {
			StoreMemberBean productbean = (StoreMemberBean) beanList.get(i);
			if (!m_duplicateErrorList.contains(productbean))
				returnList.add(productbean);
		}
		m_duplicateErrorList.clear();
		return returnList;
	}

	/**
	 * Output per bean, in order: an optional points record, the member, and an optional balance
	 * record. All are saved together. An exception logs and returns false, and one raised while
	 * building means nothing is saved here.
	 */
	public boolean saveBeanListToDB(List beanList) {
		List resultList = new ArrayList();
		try {
			IDataSourceManager manager = DataSourceFactory
					.getUserSourceManager();
			StoreMemberBean bean;
			for (int i = 0; i < beanList.size(); i++) {
				bean = (StoreMemberBean) beanList.get(i);
				changeInfo("开始导入会员,完成了"
						+ calculatePercent(new Integer(i + 1), new Integer(
								beanList.size())) + "%,正在导入"
						+ bean.getMemberName());
				if (bean != null) {
					StoreMember member = new StoreMember();
					String memberID = OrderNumberGenerator.getUniqueID();
					// 如果存在,需要重新生成
					while (m_memberDMapping.containsValue(memberID)) {
						memberID = OrderNumberGenerator.getUniqueID();
					}
					m_memberDMapping.put(memberID, memberID);
					member.setClientID(memberID);
					// Branch and data owner both take this unit's code.
					member.setBranchID(UnitInfoUtil.getThisUnitCode());// 所属部门
					member.setDataOwner(UnitInfoUtil.getThisUnitCode());// 单位名称
					member.setCardNumber(bean.getCardNumber());
					member.setClientName(bean.getMemberName());
					member.setContactOrID(bean.getIdCard());
					member.setPhoneNumber(bean.getTelNumber());

					// The balance record links to the member by the new ID rather than by object.
					AccountChangeRecord record = null;
					Double bal = bean.getAccountBal();
					// A balance record is made only for a non-null, nonzero balance. The member's
					// balance is copied even when null.
					if (bal != null && bal.doubleValue() != 0) {
						record = new AccountChangeRecord();
						record.setBranchID(UnitInfoUtil.getThisUnitCode());
						record.setMemberID(memberID);
						record.setActionType("初始化");
						record.setBusinessType("初始化");
						record.setNotes("初始化");
						record.setMemberName(bean.getMemberName());// 会员名

						record.setChangeAmount(bal);
					}

					member.setBalance(bal);
					member.setAddrLine(bean.getAddress());
					member.setLevelAutoSet(bean.getAutoLevelInc());
					member.setBirthDay(bean.getBirtdayDate());
					member.setCellNumber(bean.getCellNumber());
					member.setCity(bean.getCity());
					member.setDeposit(bean.getDeposit());
					member.setEndDate(bean.getEndDate());
					member.setJoinDate(bean.getJoinDate());
					member.setDiscountRate(bean.getMemberDiscount());
					member.setMemberLevelName(bean.getMemberLevelName());

					member.setRentalDiscount(bean.getRentDiscount());
					member.setAvailablePoints(convertI2L(bean
							.getAvailablePts()));
					member.setInitPoints(convertI2L(bean.getInitPts()));
					member.setTotalPoints(convertI2L(bean.getTotalPts()));
					// A points record is made unless all three counts are zero, with null counted
					// as zero.
					if (!(convertValue(bean.getAvailablePts()) == 0
							&& convertValue(bean.getTotalPts()) == 0 && convertValue(bean
									.getInitPts()) == 0)) {
						MemberPtsRecord mpr = new MemberPtsRecord();
						mpr.setMemberID(member.getClientID());
						mpr.setBusinessType("手工调整");
						mpr.setBranchID(UnitInfoUtil.getThisUnitCode());
						// Example: total 500, initial 100 and available 300 give a record total of
						// 400 and 200 used.
						int totalPts = convertValue(bean.getTotalPts())
								- convertValue(bean.getInitPts());
						mpr.setTotalPoints(new Integer(totalPts));
						int usedPts = convertValue(bean.getTotalPts())
								- convertValue(bean.getAvailablePts());
						mpr.setUsedPointes(new Integer(usedPts));
						// The record is attributed to the user logged in at save time.
						mpr.setDataCreator(UserInfo.getCurrentUser()
								.getUserName());
						resultList.add(mpr);
					}

					resultList.add(member);
					if (record != null)
						resultList.add(record);
				}
			}
			if (resultList.size() > 0)
				manager.universalSaver(resultList);
			return true;
		} catch (Exception ex) {
			m_logger.error(ResourceUtil.printExceptionStack(ex));
			return false;
		}
	}

	/**
	 * Returns null for null or empty input, else one bean per member in order. Point counts narrow
	 * from Long with intValue, so values beyond the int range wrap.
	 */
	public List processBeanListFromJTabel(List list) {
		if (list == null || list.size() == 0)
			return null;

		ArrayList beanList = new ArrayList();
		StoreMember l;
		StoreMemberBean bean;
		for (int i = 0; i < list.size(); i++) {
			l = (StoreMember) list.get(i);
			bean = new StoreMemberBean();
			bean.setAccountBal(l.getBalance());
			bean.setAddress(l.getAddrLine());
			bean.setAutoLevelInc(l.getLevelAutoSet());
			bean.setBirtdayDate(l.getBirthDay());
			bean.setCardNumber(l.getCardNumber());
			bean.setCellNumber(l.getCellNumber());
			bean.setCity(l.getCity());
			bean.setDeposit(l.getDeposit());
			bean.setEndDate(l.getEndDate());
			bean.setIdCard(l.getContactOrID());
			bean.setJoinDate(l.getJoinDate());
			bean.setMemberDiscount(l.getDiscountRate());
			bean.setMemberLevelName(l.getMemberLevelName());
			bean.setMemberName(l.getClientName());
			bean.setRentDiscount(l.getRentalDiscount());
			bean.setTelNumber(l.getPhoneNumber());
			bean.setAvailablePts(convertL2I(l.getAvailablePoints()));
			bean.setTotalPts(convertL2I(l.getTotalPoints()));
			bean.setInitPts(convertL2I(l.getInitPoints()));

			beanList.add(bean);
		}

		return beanList;
	}

	private Integer convertL2I(Long l) {
		if (l == null) {
			return null;
		} else {
			return new Integer(l.intValue());
		}
	}

	private Long convertI2L(Integer l) {
		if (l == null) {
			return null;
		} else {
			return new Long(l.longValue());
		}
	}

	/**
	 * Null counts as zero so the points arithmetic never unboxes null.
	 */
	private int convertValue(Integer l) {
		if (l == null) {
			return 0;
		} else {
			return l.intValue();
		}
	}

	// 转义单引号，防止查询语句被篡改
	private String escapeQuote(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("'", "''");
	}

	/**
	 * Only the first listener gets progress text; without listeners it is dropped.
	 */
	private void changeInfo(String txt) {
		if (m_listenerList != null && !m_listenerList.isEmpty()) {
			((IDataChangeListener) m_listenerList.get(0)).dataChanged(txt);
		}
	}

	public void addDataChangeListener(IDataChangeListener listener) {
		m_listenerList.add(listener);
	}

	/**
	 * The bean's own equality is on only for each contains call. The first occurrence is kept and
	 * later equal rows are flagged.
	 */
	private List checkDuplicate(List list) {
		List returnList = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			StoreMemberBean memberBean = (StoreMemberBean) list.get(i);
			StoreMemberBean.setUseOwnEqual(true);
			if (!returnList.contains(memberBean))
				returnList.add(memberBean);
			else
				m_duplicateErrorList.add(memberBean);
			StoreMemberBean.setUseOwnEqual(false);
		}
		return returnList;
	}
}
