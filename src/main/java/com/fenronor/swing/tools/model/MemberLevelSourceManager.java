/*
 * Checks and imports member level rows, then writes them to the database. checkImportData must run
 * first. It resets the shared error state and uses checkDuplicate to flag rows that repeat within
 * the input. It then queries the database by level name for each remaining row. stillHasError and
 * correctImportData read the error list that the check built, and correctImportData clears it.
 * saveBeanListToDB turns the beans into StoreMemberLevel entities with fresh IDs and saves them in
 * one call. processBeanListFromJTabel maps entities back into beans.
 */
package com.fenronor.swing.tools.model;

import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.IDataSourceManager;
import com.fenronor.swing.core.datasource.OrderNumberGenerator;
import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.datasource.model.StoreMemberLevel;
import com.fenronor.swing.tools.AbstractDataSource;
import com.fenronor.swing.tools.IDataChangeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemberLevelSourceManager extends AbstractDataSource {

	/**
	 * IDs handed out by this instance in any save. Keys equal values, and a new ID is regenerated
	 * while already present, so one instance never reuses an ID.
	 */
	private Map m_memberDMapping = new HashMap();

	/**
	 * Beans flagged by the last check, both repeats within the input and names already stored. It
	 * is cleared at the start of each check and after correctImportData.
	 */
	private List m_duplicateErrorList = new ArrayList();
	/**
	 * Set only when a check query throws, and reset by the next check, so stillHasError keeps
	 * refusing the import until a check succeeds.
	 */
	private boolean m_checkFailed = false;

	public MemberLevelSourceManager() {
	}

	/**
	 * Returns null for null input or when nothing is flagged, a fixed message if a query throws,
	 * else the flagged count. For example, two repeats within the sheet plus one stored name
	 * report 3.
	 */
	public String checkImportData(List beanList) {
		if (beanList == null)
			return null;

		m_duplicateErrorList.clear();
		m_checkFailed = false;

		// The database loop sees only the first row of each repeated group; the later copies are
		// already in the error list.
		beanList = checkDuplicate(beanList);

		try {
			IDataSourceManager manager = DataSourceFactory
					.getUserSourceManager();
			StoreMemberLevelBean bean;
			for (int i = 0; i < beanList.size(); i++) {
				bean = (StoreMemberLevelBean) beanList.get(i);
				changeInfo("开始检错，完成了"
						+ calculatePercent(new Integer(i + 1), new Integer(
								beanList.size())) + "%,正在对"
						+ bean.getLevelName() + "进行检错");
				if (bean != null) {
					// escapeQuote doubles single quotes so a name such as O'Neil becomes O''Neil
					// and stays inside the literal.
					String productQuery = "from StoreMemberLevel o  where o.levelName='"
							+ escapeQuote(bean.getLevelName()) + "'";

					Object productObject = manager.singelObjectQuery(
							productQuery, null);
					// Any match counts as existing; the status text marks the row for display.
					if (productObject != null) {
						m_duplicateErrorList.add(bean);
						bean.setStatus("已存在于数据库中");
						continue;
					}
				}

			}
		} catch (Exception ex) {
			// A query failure stops the scan; the check counts as failed until the next one, so
			// the import is refused.
			m_logger.error(ResourceUtil.printExceptionStack(ex));
			m_checkFailed = true;
			notifyDataChanged();
			return "检错过程中出现异常，检错未完成";
		}
		// Listeners are notified only after the scan, so the view refreshes once with all status
		// marks set.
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

	/**
	 * Keeps input order and drops every flagged bean. Because the list is then cleared, a second
	 * call without a new check filters nothing.
	 */
	public List correctImportData(List beanList) {
		if (beanList == null || beanList.size() == 0)
			return beanList;

		List returnList = new ArrayList();
		for (int i = 0; i < beanList.size(); i++) {
			StoreMemberLevelBean productbean = (StoreMemberLevelBean) beanList.get(i);
			if (!m_duplicateErrorList.contains(productbean))
				returnList.add(productbean);
		}
		m_duplicateErrorList.clear();
		return returnList;
	}

	/**
	 * True while flagged beans remain uncorrected or the last check failed.
	 */
	public boolean stillHasError() {
		if (m_duplicateErrorList.size() > 0 || m_checkFailed) {
			return true;
		}
		return false;
	}

	/**
	 * Entities are built first and saved in a single universalSaver call. An exception logs and
	 * returns false, and if it happens while building, the save is never called.
	 */
	public boolean saveBeanListToDB(List beanList) {
		List resultList = new ArrayList();
		try {
			IDataSourceManager manager = DataSourceFactory
					.getUserSourceManager();
			StoreMemberLevelBean levelbean;
			for (int i = 0; i < beanList.size(); i++) {
				levelbean = (StoreMemberLevelBean) beanList.get(i);
				changeInfo("开始导入，完成了"
						+ calculatePercent(new Integer(i + 1), new Integer(
								beanList.size())) + "%,正在导入"
						+ levelbean.getLevelName());
				if (levelbean != null) {
					StoreMemberLevel member = new StoreMemberLevel();
					String memberID = OrderNumberGenerator.getUniqueID();
					// 如果存在,需要重新生成
					while (m_memberDMapping.containsValue(memberID)) {
						memberID = OrderNumberGenerator.getUniqueID();
					}
					m_memberDMapping.put(memberID, memberID);
					member.setLevelID(memberID);
					member.setBranchID(UnitInfoUtil.getThisUnitCode());// 所属部门
					member.setDataOwner(UnitInfoUtil.getThisUnitCode());// 单位名称

					member.setLevelName(levelbean.getLevelName());
					member.setNotes(levelbean.getNotes());
					member.setDiscountRate(levelbean.getDiscount());
					// Beans carry Integer limits and entities carry Long; null stays null.
					member.setPtsDownLimit(convertI2L(levelbean.getDownLimit()));
					member.setPtsUpLimit(convertI2L(levelbean.getUpLimit()));
					member.setLevelAutoSet(levelbean.getLevelAutoSet());
					resultList.add(member);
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
	 * Returns null for null or empty input, else one bean per entity in the same order. Limits are
	 * narrowed with intValue, so values beyond the int range wrap.
	 */
	public List processBeanListFromJTabel(List list) {
		if (list == null || list.size() == 0)
			return null;

		ArrayList beanList = new ArrayList();
		StoreMemberLevel l;
		StoreMemberLevelBean bean;
		for (int i = 0; i < list.size(); i++) {
			l = (StoreMemberLevel) list.get(i);
			bean = new StoreMemberLevelBean();
			bean.setLevelName(l.getLevelName());

			bean.setNotes(l.getNotes());
			bean.setDiscount(l.getDiscountRate());
			bean.setLevelAutoSet(l.getLevelAutoSet());
			bean.setDownLimit(convertL2I(l.getPtsDownLimit()));
			bean.setUpLimit(convertL2I(l.getPtsUpLimit()));
			beanList.add(bean);
		}

		return beanList;
	}

	public void addDataChangeListener(IDataChangeListener listener) {
		m_listenerList.add(listener);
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

	// 转义单引号，防止查询语句被篡改
	private String escapeQuote(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("'", "''");
	}

	/**
	 * The bean's own equality is switched on only around each contains call. The first occurrence
	 * is kept and later equal rows go to the error list.
	 */
	private List checkDuplicate(List list) {
		List returnList = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			StoreMemberLevelBean memberBean = (StoreMemberLevelBean) list.get(i);
			StoreMemberLevelBean.setUseOwnEqual(true);
			if (!returnList.contains(memberBean))
				returnList.add(memberBean);
			else
				m_duplicateErrorList.add(memberBean);
			StoreMemberLevelBean.setUseOwnEqual(false);
		}
		return returnList;
	}

	/**
	 * Only the first registered listener receives progress text; with none registered the text is
	 * dropped.
	 */
	private void changeInfo(String txt) {
		if (m_listenerList != null && !m_listenerList.isEmpty()) {
			((IDataChangeListener) m_listenerList.get(0)).dataChanged(txt);
		}
	}

}
