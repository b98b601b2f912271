/*
 * Replays operation records received from another unit through a Hibernate session. Records whose
 * copy version is non-zero are only logged as errors. For each remaining record, the stored HQL is
 * run statement by statement. At a unit whose type is "总店", the record and its attached
 * RecordChange are also persisted. setLogger must run before saveDataRecord, because the logger is
 * used without a null check, and saveInitDataRecord always throws.
 */
package com.fenronor.swing.core.datasource.saver;

import com.fenronor.swing.common.model.RecordChange;
import com.fenronor.swing.common.platform.datasource.IDataFacadeLogger;
import com.fenronor.swing.common.platform.datasource.impl.AbstractSaver;
import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.core.datasource.model.OperationRecord;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Session;

public class OperatoinRecordSaver extends AbstractSaver {

    /**
     * Assigned only through setLogger; saveDataRecord calls it for every record, so it must be set
     * before saving.
     */
    private IDataFacadeLogger m_logger=null;
    
    /* (non-Javadoc)
     * @see com.fenronor.swing.common.platform.datasource.impl.AbstractSaver#setLogger(com.fenronor.swing.common.platform.datasource.IDataFacadeLogger)
     */
    public void setLogger(IDataFacadeLogger logger) {
        m_logger=logger;
    }

    public OperatoinRecordSaver() {
        super();
    }
    /* (non-Javadoc)
     * @see com.fenronor.swing.common.platform.datasource.impl.AbstractSaver#saveInitDataRecord(org.hibernate.Session, com.fenronor.swing.common.platform.datasource.reuse.DataCarrier)
     */
    public void saveInitDataRecord(Session session,DataCarrier carrier) throws Exception {
        // Initial-data loading is not supported for operation records; every call ends in a
        // RuntimeException.
        throw new RuntimeException("should not call this");
    }
    
    /* (non-Javadoc)
     * @see com.fenronor.swing.common.platform.datasource.impl.AbstractSaver#saveDataRecord(org.hibernate.Session, com.fenronor.swing.common.platform.datasource.reuse.DataCarrier)
     */
    public void saveDataRecord(Session session, DataCarrier carrier) throws Exception {
        // A null carrier, null list or empty list is a no-op, so nothing is logged and the session
        // is untouched.
        if(null==carrier||null==carrier.getDataList()||0==carrier.getDataList().size())
            return;
        List dataList=carrier.getDataList();
        List leftList=new ArrayList();
        //copy version不为0的记录只记录错误，不执行
        for(int j=0;j<dataList.size();j++){
            OperationRecord record=(OperationRecord)dataList.get(j);
            // A non-zero copy version marks a record that was edited after it was sent; it is
            // logged and kept out of leftList, so its HQL never runs.
            if(record.getCopyVersion().longValue()!=0L)
                m_logger.facadeError("OperationRecord edited and transmited,copy version="+record.getCopyVersion()+",id="+record.getRecordID(),"");
            else
                leftList.add(record);
        }
        for(int i=0;i<leftList.size();i++)
        {
            OperationRecord record=(OperationRecord)leftList.get(i);
            String query=record.getOperationHQL();
            m_logger.facadeLog("query="+query,"");
            if(null!=query)
            {
                // One record may carry several HQL statements joined by ';', and each piece is
                // executed in order: "update A ...;delete from B ..." gives two executeUpdate
                // calls. A trailing ';' adds no empty piece, because String.split drops trailing
                // empty strings.
                String[] hqls=query.split(";");
                for(int k=0;k<hqls.length;k++)
                    session.createQuery(hqls[k]).executeUpdate();
            }
            // Only at a "总店" unit are the record and its RecordChange stored; elsewhere the HQL is
            // replayed but nothing is saved.
            if("总店".equals(m_thisUnitInfo.getUnitType()))
            {
                //保存数据传输类的RecordChange
                RecordChange recordChange=record.getRecordChange();
                if(null!=recordChange)
                {
                    recordChange.setBusinessType("数据传输");
                    recordChange.setRecordChangeType(new Integer(7));
                    session.saveOrUpdate(recordChange);
                }
                /*操作记录保存到总店*/
                record.setDatabaseID(null);
                session.saveOrUpdate(record);
            }
            // Flushing and clearing at indices 0, 30, 60 … writes pending changes in batches and
            // empties the session cache, keeping memory bounded on long lists.
            if(i%30==0)
            {
                session.flush();
                session.clear();
            }
        }
    }
    
}
