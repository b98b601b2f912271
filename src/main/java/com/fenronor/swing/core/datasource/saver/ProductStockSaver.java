/*
 * Merges incoming product stock records into the local database. A record counts as the same when
 * product ID, warehouse and branch ID all match. A match takes only the incoming stock change
 * amount; a record with no match is inserted as is. Each saved record is stamped with the local
 * overwrite time and, when the carrier is a download, the upload time. Initial loads reuse the
 * same logic.
 */
package com.fenronor.swing.core.datasource.saver;

import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.platform.datasource.IDataFacadeLogger;
import com.fenronor.swing.common.platform.datasource.impl.AbstractSaver;
import com.fenronor.swing.core.datasource.model.ProductChangeRecord;

import java.sql.Timestamp;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;

public class ProductStockSaver extends AbstractSaver{
    private IDataFacadeLogger m_logger =null;


    public ProductStockSaver() {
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
            ProductChangeRecord p =(ProductChangeRecord)dataList.get(j);
            //check if there is exists record all ready
            ProductChangeRecord identical =null;
            identical =getIdenticalRecord(session,p);
            //if record not exists
            if(null==identical){
                identical =p;
                // A null database ID makes Hibernate's saveOrUpdate insert the incoming object as
                // a new row.
                p.setDatabaseID(null);
            }
            else{
                //覆盖为新的数量
                identical.setStockChangeAmount(p.getStockChangeAmount());
            }
            //设置本地覆盖时间
            Timestamp overwriteTime = new Timestamp(System.currentTimeMillis());
            // One timestamp per record serves as the overwrite time and, during a download, as the
            // upload time.
            identical.setLastOverwriteTime(overwriteTime);
            //主要是设置记录被下载
            if(carrier.getDownLoading() !=null  &&  carrier.getDownLoading().booleanValue() ){
                identical.setLastUpLoadedTime(overwriteTime);
            }
            // Updates the matched persistent record or inserts the incoming one, depending on the
            // branch taken above.
            session.saveOrUpdate(identical);
        }
        if(null!=m_logger){
        }
    }

    /**
     * A branch's first stock download (its table still empty) is stored the same way.
     */
    public void saveInitDataRecord(Session session,DataCarrier carrier)throws Exception{
        // Delegates unchanged, so an initial load still matches existing rows and never duplicates
        // them.
        saveDataRecord(session,carrier);
    }


    /**
     * Returns the first record matching all three key fields, or null. A null key field binds
     * null, which an equality test in HQL does not match.
     */
    private ProductChangeRecord getIdenticalRecord(Session session,ProductChangeRecord p){
        ProductChangeRecord result =null;
        //generate query string
        String query ="from ProductChangeRecord o where o.productID=:productID"
            + " AND o.warehouse=:warehouse"
            + " AND o.branchID=:branchID";
        Query identityQuery =session.createQuery(query);
        identityQuery.setString("productID",p.getProductID());
        identityQuery.setString("warehouse",p.getWarehouse());
        identityQuery.setString("branchID",p.getBranchID());
        List list =identityQuery.list();
        if(null!=list && list.size()>0){
            result =(ProductChangeRecord)list.get(0);
        }
        return result;
    }

}
