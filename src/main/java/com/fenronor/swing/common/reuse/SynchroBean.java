/*
 * Holds one table's synchronization settings, read from XML, together with the result of comparing
 * that table's local and remote records. parseOrderBeanToList builds a list of these beans from
 * XML, and buildDataCarrierBean copies the transfer settings into a plain TableBean. doCompare
 * fills the shared result list through CompareProcessor. getCompareResultList runs compareRecord
 * on any record not yet compared and filters the records by state. The count methods and
 * saveResult read that same list.
 */
package com.fenronor.swing.common.reuse;

import com.fenronor.swing.common.model.CompareProcessor;
import com.fenronor.swing.common.model.CompareRecord;
import com.fenronor.swing.common.platform.bean.TableBean;
import com.fenronor.swing.common.util.ResourceUtil;

import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.digester.Digester;

public class SynchroBean extends TableBean {
	private static final long serialVersionUID = 1L;

	/**
	 * One formatter, shared by all instances, parses start dates as yyyy-MM-dd.
	 */
	static private SimpleDateFormat format = new SimpleDateFormat(
			"yyyy-MM-dd");

	/**
	 * Text values for the standerd setting, as the trailing notes describe; nothing in this class
	 * reads them.
	 */
	public final static String STANDERD_COMP = "互补标准"; // 以互补属性定义的记录为准
	public final static String STANDERD_HEAD = "总部标准"; // 以总部为准
	public final static String STANDERD_BRAH = "分部标准"; // 以分部为准
	public final static String STANDERD_STOCK = "库存标准"; // 以库存相关信息为准

	private String showName;
	private Boolean hasDate = Boolean.FALSE;
	private Boolean shareCopy = Boolean.FALSE;
	private Date startDate;
	private String startDateStr;
	private String standerd = null;
	private Boolean autoCorrect = Boolean.TRUE;
	private String filePath;
	private List fileNameList = new ArrayList();
	private String resultInfo = null;
	private transient String branchName = null;
	/**
	 * Holds the CompareRecords of the current round. It is transient, so it is not serialized
	 * along with the settings.
	 */
	private transient List m_resultList = new ArrayList(); // List[CompareRecord]
	private transient boolean isCorrectDone = false;

	private transient Boolean doIt = Boolean.FALSE;

	/* 对比所在单位（导出时的目标单位）和对比时服务器给的同步时间 */
	private String branchID = null;

	private Long lastSynTime = null;

	public String getBranchID() {
		return branchID;
	}

	public void setBranchID(String branchID) {
		this.branchID = branchID;
	}

	public Long getLastSynTime() {
		return lastSynTime;
	}

	public void setLastSynTime(Long lastSynTime) {
		this.lastSynTime = lastSynTime;
	}

	public List getFileNameList() {
		return fileNameList;
	}

	/**
	 * Appends as given; duplicates are kept.
	 */
	public void add2FileNameList(String fileName) {
		fileNameList.add(fileName);
	}

	public Boolean getShareCopy() {
		return shareCopy;
	}

	public void setShareCopy(Boolean shareCopy) {
		this.shareCopy = shareCopy;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public Boolean getAutoCorrect() {
		return autoCorrect;
	}

	public void setAutoCorrect(Boolean autoCorrect) {
		this.autoCorrect = autoCorrect;
	}

	public String getResultInfo() {
		return resultInfo;
	}

	public void setResultInfo(String resultInfo) {
		this.resultInfo = resultInfo;
	}

	public Boolean getHasDate() {
		return hasDate;
	}

	public void setHasDate(Boolean hasDate) {
		this.hasDate = hasDate;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public String getStanderd() {
		return ResourceUtil.convertString(standerd);
	}

	public void setStanderd(String standerd) {
		this.standerd = standerd;
	}

	public Boolean getDoIt() {
		return doIt;
	}

	public void setDoIt(Boolean doIt) {
		this.doIt = doIt;
	}

	/**
	 * @return Returns the showName.
	 */
	public String getShowName() {
		return showName;
	}

	/**
	 * @param showName
	 *            The showName to set.
	 */
	public void setShowName(String showName) {
		this.showName = ResourceUtil.convertString(showName);
	}

	/**
	 * @return Returns the branchName.
	 */
	public String getBranchName() {
		return branchName;
	}

	/**
	 * @param branchName
	 *            The branchName to set.
	 */
	public void setBranchName(String branchName) {
		this.branchName = branchName;
	}

	public String getStartDateStr() {
		return startDateStr;
	}

	public void setStartDateStr(String startDateStr) {
		// The text is always stored, but startDate changes only when the text parses. Text that
		// fails to parse leaves the previous startDate in place.
		this.startDateStr = startDateStr;
		try {
			startDate = format.parse(startDateStr);
		} catch (ParseException e) {
			// 日期格式错误...
		}
	}

	/**
	 * Method buildDataCarrierBean.
	 * @return TableBean 返回与当前关联表对应的javaClassName、recordSelector等参数的对象
	 */
	public TableBean buildDataCarrierBean() {
		// Copies only the five transfer settings into a new TableBean; the compare settings and
		// results stay in this bean.
		TableBean tableBean = new TableBean();

		tableBean.setJavaClassName(this.getJavaClassName());
		tableBean.setRecordSelector(this.getRecordSelector());
		tableBean.setTransform(this.getTransform());
		tableBean.setDownLoadPolicy(this.getDownLoadPolicy());
		tableBean.setRecordSaver(this.getRecordSaver());

		return tableBean;
	}

	public static List parseOrderBeanToList(String xml) throws Exception {
		// Validation is off. The root SynchroBeans element becomes an ArrayList, each SynchroBean
		// child becomes a new SynchroBean, and the text of each named child element is passed to
		// the matching setter.
		Digester digester = new Digester();
		digester.setValidating(false);
		digester.addObjectCreate("SynchroBeans", ArrayList.class);
		digester.addObjectCreate("SynchroBeans/SynchroBean", SynchroBean.class);

		digester.addBeanPropertySetter(
				"SynchroBeans/SynchroBean/showName", "showName");
		digester.addBeanPropertySetter(
				"SynchroBeans/SynchroBean/javaClassName", "javaClassName");
		digester.addBeanPropertySetter(
				"SynchroBeans/SynchroBean/recordSelector", "recordSelector");
		digester.addBeanPropertySetter(
				"SynchroBeans/SynchroBean/Transform", "transform");
		digester.addBeanPropertySetter(
				"SynchroBeans/SynchroBean/DownLoadPolicy",
				"downLoadPolicy");
		digester.addBeanPropertySetter(
				"SynchroBeans/SynchroBean/recordSaver", "recordSaver");
		digester.addBeanPropertySetter(
				"SynchroBeans/SynchroBean/pageSize", "pageSize");
		digester.addBeanPropertySetter(
				"SynchroBeans/SynchroBean/hasDate", "hasDate");
		digester.addBeanPropertySetter(
				"SynchroBeans/SynchroBean/shareCopy", "shareCopy");
		// The startDate element goes through setStartDateStr, so both the text and the parsed date
		// are set.
		digester.addBeanPropertySetter(
				"SynchroBeans/SynchroBean/startDate", "startDateStr");
		digester.addBeanPropertySetter(
				"SynchroBeans/SynchroBean/standerd", "standerd");
		digester.addBeanPropertySetter(
				"SynchroBeans/SynchroBean/autoCorrect", "autoCorrect");
		digester.addBeanPropertySetter(
				"SynchroBeans/SynchroBean/filePath", "filePath");

		// Each finished SynchroBean is added to the enclosing ArrayList, which the parse returns
		// as its root object.
		digester.addSetNext("SynchroBeans/SynchroBean", "add");

		ArrayList tableBeans = (ArrayList) digester.parse(new StringReader(xml));
		return tableBeans;
	}

	public void saveResult(String prefix) {
		// Each criteria string is one state name followed by ';'. Building the counts runs
		// compareRecord on any record not yet compared.
		List rowList1 = getCompareResultList("服务器中存在，本地不存在;");
		List rowList2 = getCompareResultList("服务器中不存在，本地存在;");
		List rowList3 = getCompareResultList("数据不一致:;");

		int num1 = rowList1.size();
		int num2 = rowList2.size();
		int num3 = rowList3.size();

		resultInfo += prefix;

		// Appends one summary line: total, consistent count and the three category counts, ended
		// by the platform line separator.
		resultInfo += "[总记录=" + this.getTotalRecordNum() + "],[同步数="
				+ this.getConsistNum() + "],[" + "服务器中存在，本地不存在"
				+ "=" + num1 + "],["
				+ "服务器中不存在，本地存在" + "=" + num2 + "],["
				+ "数据不一致:" + "=" + num3 + "]"
				+ System.getProperty("line.separator");
	}

	public Integer getTotalRecordNum() {
		return new Integer(m_resultList.size());
	}

	public Integer getConsistNum() {
		int total = getTotalRecordNum().intValue();
		int inconsit = getInconsistNum().intValue();

		// Any record outside the three inconsistent categories counts as consistent. For example,
		// 10 records with 1, 2 and 0 in the categories give 7.
		return new Integer(total - inconsit);
	}

	public Integer getInconsistNum() {
		List rowList1 = getCompareResultList("服务器中存在，本地不存在;");
		List rowList2 = getCompareResultList("服务器中不存在，本地存在;");
		List rowList3 = getCompareResultList("数据不一致:;");

		int num1 = rowList1.size();
		int num2 = rowList2.size();
		int num3 = rowList3.size();

		return new Integer(num1 + num2 + num3);
	}

	public List getCompareResultList(String criteria) {
		// Null criteria compares every record not yet compared and returns the live result list
		// itself, not a copy.
		if (null == criteria) { // 传递null表示不需要结果,保证所有的记录已经处理
			for (int i = 0; i < m_resultList.size(); i++) {
				CompareRecord r = (CompareRecord) m_resultList.get(i);
				String state = r.getCompareState();
				if (null == state) {
					r.compareRecord();
				}
			}
			return m_resultList;
		} else {
			// For other criteria, records are compared when needed and kept when their state
			// matches an entry of the ';'-separated criteria.
			List result = new ArrayList();
			for (int i = 0; i < m_resultList.size(); i++) {
				CompareRecord r = (CompareRecord) m_resultList.get(i);
				String state = r.getCompareState();

				if (null == state) {
					r.compareRecord();
					// 刷新状态
					state = r.getCompareState();
				}

				// A state with text after its first ':' is cut just after the ':', so "X:detail"
				// becomes "X:" and matches the entry "X:;". A state with no ':', or one ending in
				// ':', is used whole.
				int index = state.indexOf(':');

				if (index < state.length() - 1 && index >= 0) {
					state = state.substring(0, index + 1);
				}

				if (null != state
						&& state.trim().length() > 0) {
					// The match is a substring search, so the state plus ';' may occur anywhere in
					// criteria.
					if (criteria
							.indexOf(state.trim() + ";") >= 0) {
						result.add(r);
					}
				}
			}

			return result;
		}
	}

	public void doCompare(List localList, List remoteList, boolean adding) {

		// With adding false, earlier results are dropped first. With adding true, new results are
		// appended, so several batches build up in one round.
		if (!adding) {
			m_resultList.clear();
		}

		// Both sides are filtered by CompareProcessor.removeInvalid before processRecord pairs
		// them into CompareRecords.
		List lList = CompareProcessor.removeInvalid(localList);
		List rList = CompareProcessor.removeInvalid(remoteList);
		m_resultList.addAll(CompareProcessor.processRecord(lList, rList));
	}

	public void startCheckRound() {
		// Replaces the list instead of clearing it, so a list returned earlier by
		// getCompareResultList(null) keeps the old records.
		m_resultList = new ArrayList();
	}

	public boolean isCompleteCompare() {
		// Treated as complete when no start date is set, which matches the model queries that
		// filter by lastModifyTime only when a start date is given.
		return null == startDate;
	}

	/**
	 * Returns the isCorrectDone.
	 * @return boolean
	 */
	public boolean isCorrectDone() {
		return isCorrectDone;
	}

	/**
	 * Sets the isCorrectDone.
	 * @param isCorrectDone The isCorrectDone to set
	 */
	public void setCorrectDone(boolean isCorrectDone) {
		this.isCorrectDone = isCorrectDone;
	}

}
