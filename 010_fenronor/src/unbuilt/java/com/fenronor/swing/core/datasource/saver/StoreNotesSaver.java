/*
 * Merges incoming StoreNotes records into the local database. Each record is looked up by its own
 * identity query. A match receives the incoming values through copyFromIdenticalRecord; otherwise
 * the incoming object itself is saved as a new note. Either way it is stamped with the local
 * overwrite time and, during a download, the upload time.
 */
package com.fenronor.swing.core.datasource.saver;

import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.platform.datasource.IDataFacadeLogger;
import com.fenronor.swing.common.platform.datasource.IDataRecordSaver;
import com.fenronor.swing.core.datasource.model.StoreNotes;

import java.sql.Timestamp;
import java.util.List;

import org.hibernate.Session;

public class StoreNotesSaver implements IDataRecordSaver{
    private IDataFacadeLogger m_logger =null;

    public StoreNotesSaver() {
    }

    public void setLogger(IDataFacadeLogger logger){
        m_logger =logger;
    }

    public void saveDataRecord(Session session,DataCarrier carrier)throws Exception{
        // A null carrier, null list or empty list means nothing is saved.
        if(null==carrier ||
           null==carrier.getDataList() ||
           0==carrier.getDataList().size()){
            return ;
        }
        List dataList =carrier.getDataList();
        for(int j=0; j<dataList.size(); j++){
            StoreNotes storeNotes =(StoreNotes)dataList.get(j);
            //check if there is exists record all ready
            StoreNotes identical =null;
            // Only the first row of the identity query is used; further matches are ignored
            // without a report.
            identical =getIdenticalRecord(session,storeNotes);
            //if record not exists
            if(null==identical){
                identical =storeNotes;
                // Clearing the database ID makes Hibernate's saveOrUpdate insert the incoming
                // object as a new row instead of updating a row by its remote ID.
                identical.setDatabaseID(null);
                //设置为新的收件
                identical.setIsNewNote(new Boolean(true));
                // Only notes created here get the new-note flag and this fixed mail type; an
                // existing match keeps whatever copyFromIdenticalRecord gives it.
                identical.setMailType("收件");
            }
            else{
                //复制新记录的内容
                identical.copyFromIdenticalRecord(storeNotes);
            }
            //设置本地覆盖时间
            Timestamp overwriteTime = new Timestamp(System.currentTimeMillis());
            identical.setLastOverwriteTime(overwriteTime);
            //主要是设置记录被下载
            if(carrier.getDownLoading() !=null  &&  carrier.getDownLoading().booleanValue() ){
                // Upload time is set only when the carrier is flagged as a download; a null flag
                // counts as not downloading.
                identical.setLastUpLoadedTime(overwriteTime);
            }
            session.saveOrUpdate(identical);
        }
        if(null!=m_logger){
        }
    }


    /**
     * Returns the first record found by the note's identity query, or null when none matches.
     */
    private StoreNotes getIdenticalRecord(Session session,StoreNotes p){
        StoreNotes result =null;
        //generate query string
        String query =p.getIdentityQuery();
        List list =session.createQuery(query).list();
        if(null!=list && list.size()>0){
            result =(StoreNotes)list.get(0);
        }
        return result;
    }

}
