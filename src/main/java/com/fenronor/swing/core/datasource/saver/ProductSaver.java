/*
 * Writes incoming product records into a Hibernate session. For an initial load it inserts all of
 * them; otherwise it matches each against a stored product and merges. Both methods stamp
 * overwrite and upload times and flush and clear the session every 30 records. Whether the average
 * buying price is kept or cleared depends on the "加盟" unit type or request type, and
 * processOldProduct handles the merge case.
 */
package com.fenronor.swing.core.datasource.saver;

import com.fenronor.swing.common.model.RecordChange;
import com.fenronor.swing.common.platform.datasource.IDataFacadeLogger;
import com.fenronor.swing.common.platform.datasource.impl.AbstractSaver;
import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.core.datasource.model.ProductModel;

import java.sql.Timestamp;
import java.util.List;

import org.hibernate.Session;

public class ProductSaver extends AbstractSaver {
    private IDataFacadeLogger m_logger = null;

    public void setLogger(IDataFacadeLogger logger) {
    	m_logger=logger;
    }
    
    /**
     * Saves the incoming objects themselves, not copies. For a "加盟" unit their average buying
     * price is cleared before saving.
     */
    public void saveInitDataRecord(Session session,DataCarrier carrier) throws Exception
    {
        if(null==carrier||null==carrier.getDataList()||0==carrier.getDataList().size())
            return;
        
        List dataList=carrier.getDataList();
        for(int i=0;i<dataList.size();i++)
        {
            ProductModel product=(ProductModel)dataList.get(i);
			if("加盟".equals(m_thisUnitInfo.getUnitType()))
			    product.setAvgBuyingPrice(null);
			Timestamp overwriteTime=new Timestamp( System.currentTimeMillis() );
			product.setLastOverwriteTime(overwriteTime);
			if(carrier.getDownLoading()!=null&&carrier.getDownLoading())
			{
			    product.setLastUpLoadedTime(overwriteTime);
			}
            // With its database ID cleared, saveOrUpdate treats the product as unsaved rather than
            // updating a row by that ID.
            product.setDatabaseID(null);
            session.saveOrUpdate(product);
            if(i%30==0)
            {
            	//Flush a batch of inserts and release memory:
            	session.flush();
            	session.clear();
        	}
        }
    }
    
    /**
     * Always runs the identity query. A match is merged through processOldProduct and saved, while
     * an unmatched product is saved itself with its ID cleared. When not downloading, a tagged
     * RecordChange is saved alongside it.
     */
    public void saveDataRecord(Session session,DataCarrier carrier) throws Exception
    {
        if(null==carrier||null==carrier.getDataList()||0==carrier.getDataList().size())
            return;
            
        List dataList=carrier.getDataList();
        for(int j=0;j<dataList.size();j++)
        {
            ProductModel product=(ProductModel)dataList.get(j);
            ProductModel needToSaved=null;
            boolean findOld=false;
            String query=product.getIdentityQuery();
            List list=session.createQuery(query).list();
            if(null!=list&&list.size()>0)
            {
                if(list.size()>1&&null!=m_logger)
                {
                    m_logger.facadeError("product duplicate "+product.getProductID(),"");
                }
                needToSaved=(ProductModel)list.get(0);
				findOld=true;
            }
            if(findOld)
            {
				processOldProduct(product,needToSaved,carrier);
            }else 
            {
				needToSaved=product;
				needToSaved.setDatabaseID(null);
				// Unlike the initial load, a new product loses its average buying price only when
				// downloading into a "加盟" unit.
				if(carrier.getDownLoading()!=null&&carrier.getDownLoading()&&
					"加盟".equals(m_thisUnitInfo.getUnitType()))
					    needToSaved.setAvgBuyingPrice(null);
            }
            if(null!=needToSaved)
            {
    	        Timestamp overwriteTime=new Timestamp( System.currentTimeMillis() );
                needToSaved.setLastOverwriteTime(overwriteTime);
                if(carrier.getDownLoading()!=null&&carrier.getDownLoading())
		        {
		            needToSaved.setLastUpLoadedTime(overwriteTime);
		        }else
		        {
		            RecordChange recordChange=needToSaved.getRecordChange();
		            if(null!=recordChange)
		            {
                        recordChange.setBusinessType("数据传输");
                        recordChange.setRecordChangeType(new Integer(7));
                        session.saveOrUpdate(recordChange);
		            }
		        }
                session.saveOrUpdate(needToSaved);
            }
			// This flush sits outside the null check, so it runs at indices 0, 30, 60 and so on
			// for every product.
			if(j%30==0)
			{
				//Flush a batch of inserts and release memory:
				session.flush();
				session.clear();
			}
        }
    }

    /**
     * The stored price is read before copyFromIdenticalRecord so it can be put back afterwards. A
     * null downloading flag takes the request-type branch. For example, an upload with request
     * type "加盟" keeps the stored price, while for any other request type the price is whatever the
     * copy left.
     */
    private void processOldProduct(ProductModel frmNet,ProductModel oldModel,DataCarrier carrier)
    {
        // Keep the stored average buying price for "加盟" units and requests
        Double avg=oldModel.getAvgBuyingPrice();
        oldModel.copyFromIdenticalRecord(frmNet);
        if(carrier.getDownLoading()!=null&&carrier.getDownLoading())
        {
            if("加盟".equals(m_thisUnitInfo.getUnitType()))
		        oldModel.setAvgBuyingPrice(avg);
        }else{
            if("加盟".equals(carrier.getRequestType()))
		        oldModel.setAvgBuyingPrice(avg);
        }
    }
}
