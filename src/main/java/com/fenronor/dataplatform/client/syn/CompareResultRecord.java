/*
 * Holds the outcome of comparing local against remote records for one record type, together with
 * that type's saving and synchronizing settings. doCompare fills the result list through
 * CompareProcessor, and getCompareResultList filters that list by comparison state. The consistent
 * and inconsistent counts are derived from those filters. fromBean builds a record from a
 * SynchroBean, and copyResultTo writes the results and last sync time back to one.
 */
package com.fenronor.dataplatform.client.syn;

import com.fenronor.swing.common.model.CompareProcessor;
import com.fenronor.swing.common.model.CompareRecord;
import com.fenronor.swing.common.reuse.SynchroBean;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CompareResultRecord {
    private String recordName = null;
    private String recordClassName = null;
    private Date startDate = null;
    private Timestamp lastSynTime = null;
    private String branchID = null;

    /**
     * Holds CompareRecord items. The totals and filters below all read this list.
     */
    private List m_resultList = new ArrayList();
    private boolean hasStartDate = false;
    private String saverClassName = null;
    private boolean compareTransform = false;

    public boolean isCompareTransform() {
        return compareTransform;
    }
    public void setCompareTransform(boolean compareTransform) {
        this.compareTransform = compareTransform;
    }
    public String getSaverClassName() {
        return saverClassName;
    }
    public void setSaverClassName(String saverClassName) {
        this.saverClassName = saverClassName;
    }
    public boolean isHasStartDate() {
        return hasStartDate;
    }
    public void setHasStartDate(boolean hasStartDate) {
        this.hasStartDate = hasStartDate;
    }
    public String getBranchID() {
        return branchID;
    }
    public void setBranchID(String branchID) {
        this.branchID = branchID;
    }
    public String getRecordName() {
        return recordName;
    }
    public void setRecordName(String recordName) {
        this.recordName = recordName;
    }
    public Timestamp getLastSynTime() {
        return lastSynTime;
    }
    public void setLastSynTime(Timestamp lastSynTime) {
        this.lastSynTime = lastSynTime;
    }

    /**
     * Counts every record, matched or not.
     */
    public Integer getTotalRecordNum() {
        return new Integer(m_resultList.size());
    }
    /**
     * Example: 10 records, of which 3 fall in the mismatch criteria, give 10 - 3 = 7.
     */
    public Integer getConsistNum() {
        int total = getTotalRecordNum().intValue();
        int inconsit = getInconsistNum().intValue();
        return new Integer(total - inconsit);
    }
    /**
     * Sums the sizes of three criteria lookups. getConsistNum uses this sum as the mismatch count.
     */
    public Integer getInconsistNum() {
        List rowList1 = getCompareResultList("\u670d\u52a1\u5668\u4e2d\u5b58\u5728\uff0c\u672c\u5730\u4e0d\u5b58\u5728;");
        List rowList2 = getCompareResultList("\u670d\u52a1\u5668\u4e2d\u4e0d\u5b58\u5728\uff0c\u672c\u5730\u5b58\u5728;");
        List rowList3 = getCompareResultList("\u6570\u636e\u4e0d\u4e00\u81f4:;");
        int num1 = rowList1.size();
        int num2 = rowList2.size();
        int num3 = rowList3.size();
        return new Integer(num1 + num2 + num3);
    }

    public Date getStartDate() {
        return startDate;
    }
    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }


    public String getRecordClassName() {
        return recordClassName;
    }
    public void setRecordClassName(String recordClassName) {
        this.recordClassName = recordClassName;
    }

    /**
     * criteria is a string of states, each followed by ';'. With null, records that lack a state
     * are compared first and the internal list itself is returned, so the caller's changes to it
     * reach this record.
     */
    public List getCompareResultList(String criteria) {
        if (null == criteria) {
            for (int i = 0; i < m_resultList.size(); i++) {
                CompareRecord record = (CompareRecord)m_resultList.get(i);
                String state = record.getCompareState();
                if (null == state) record.compareRecord();
            }
            return m_resultList;
        }

        List result = new ArrayList();
        for (int i = 0; i < m_resultList.size(); i++) {
            CompareRecord record = (CompareRecord)m_resultList.get(i);
            String state = record.getCompareState();
            if (null == state ) {
                record.compareRecord();
                state = record.getCompareState();
            }
            // keep only the state prefix up to and including the ':'
            int index = state.indexOf(':');
            // Example: "X:detail" is cut to "X:" and is kept if criteria contains "X:;". A state
            // that ends in ':' or has no ':' is kept whole.
            if (index < state.length() -1 && index >=0 ) {
                state = state.substring(0, index + 1);
            }
            if (null != state && state.trim().length() > 0 &&
                      criteria.indexOf(state.trim() + ";") >= 0) {
                result.add(record);
            }
        }

        return result;
    }

    /**
     * With adding false, earlier results are dropped first; otherwise new results are appended to
     * them.
     */
    public void doCompare(List localList, List remoteList, boolean adding) {
        if (!adding) m_resultList.clear();
        List lList = CompareProcessor.removeInvalid(localList);
        List rList = CompareProcessor.removeInvalid(remoteList);
        m_resultList.addAll(CompareProcessor.processRecord(lList, rList));
    }
    public void clearResult() {
        m_resultList.clear();
    }

    /* DeamonFrame 一代的面板把 SynchroBean 交给对比、修正处理器：转成本记录，对比结果再写回 */
    static CompareResultRecord fromBean(SynchroBean bean) {
        // Only the class name, display name, start date and the bean's full result list are
        // copied. Other fields keep their defaults.
        CompareResultRecord record = new CompareResultRecord();
        record.setRecordClassName(bean.getJavaClassName());
        record.setRecordName(bean.getShowName());
        record.setStartDate(bean.getStartDate());
        record.m_resultList.addAll(bean.getCompareResultList(null));
        return record;
    }

    /**
     * Starts a new check round on the bean, then appends this record's results to the list the
     * bean returns for a null criteria. lastSynTime is passed as epoch milliseconds, and only when
     * it is set.
     */
    void copyResultTo(SynchroBean bean) {
        bean.startCheckRound();
        bean.getCompareResultList(null).addAll(m_resultList);
        if (null != lastSynTime) bean.setLastSynTime(new Long(lastSynTime.getTime()));
    }
}
