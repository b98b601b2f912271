/*
 * Merges incoming store members into the local database. Each member is looked up by its own
 * identity query. A match receives the incoming values through copyFromIdenticalRecord; otherwise
 * the incoming object itself is inserted. Each member is stamped with the local overwrite time.
 * During a download, the upload time is set and points and balance are taken from the incoming
 * record.
 */
package com.fenronor.swing.core.datasource.saver;

import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.platform.datasource.IDataFacadeLogger;
import com.fenronor.swing.common.platform.datasource.impl.AbstractSaver;
import com.fenronor.swing.core.datasource.model.StoreMember;

import java.sql.Timestamp;
import java.util.List;

import org.hibernate.Session;

public class StockMemberSaver extends AbstractSaver{
    private IDataFacadeLogger m_logger =null;

    public StockMemberSaver() {
    }

    public void setLogger(IDataFacadeLogger logger){
        m_logger =logger;
    }

    public void saveDataRecord(Session session,DataCarrier carrier)throws Exception{
        if(null==carrier ||
           null==carrier.getDataList() ||
           0==carrier.getDataList().size()){
            return ;
        }
        List dataList =carrier.getDataList();
        for(int j=0; j<dataList.size(); j++){
            StoreMember storeMember =(StoreMember)dataList.get(j);
            //check if there is exists record all ready
            StoreMember identical =null;
            // Only the first match is used; further matches are ignored without a report.
            identical =getIdenticalRecord(session,storeMember);
            //if record not exists
            if(null==identical){
                identical =storeMember;
                // Clearing the database ID makes Hibernate's saveOrUpdate insert the incoming
                // object as a new row.
                identical.setDatabaseID(null);
            }
            else{
                //复制新记录的内容
                identical.copyFromIdenticalRecord(storeMember);
            }
            //设置本地覆盖时间
            Timestamp overwriteTime = new Timestamp(System.currentTimeMillis());
            identical.setLastOverwriteTime(overwriteTime);
            //主要是设置记录被下载
            if(carrier.getDownLoading() !=null  &&  carrier.getDownLoading().booleanValue() ){
                identical.setLastUpLoadedTime(overwriteTime);
                //save balan data
                identical.setAvailablePoints(storeMember.getAvailablePoints());
                identical.setTotalPoints(storeMember.getTotalPoints());
                identical.setBalance(storeMember.getBalance());
            }
            // Inserts the new member or updates the matched persistent one.
            session.saveOrUpdate(identical);
        }
        if(null!=m_logger){
        }
    }


    /**
     * Returns the first member found by the incoming member's identity query, or null when none
     * matches.
     */
    private StoreMember getIdenticalRecord(Session session,StoreMember p){
        StoreMember result =null;
        //generate query string
        String query =p.getIdentityQuery();
        List list =session.createQuery(query).list();
        if(null!=list && list.size()>0){
            result =(StoreMember)list.get(0);
        }
        return result;
    }
}
