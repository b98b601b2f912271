/*
 * Copies the first and last ship-in dates from a checker view onto each ProductModel with the same
 * productID. The view depends on the unit: a non-headquarters unit whose name lacks "仓库" reads
 * ProductDateCheckerZiYing, and any other unit reads ProductDateCheckerHead. All updates share one
 * transaction, which is rolled back and logged on an exception, and process returns true in every
 * case.
 */
package com.fenronor.swing.core.datasource.impl.helper;

import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.datasource.model.ProductDateChecker;

import java.util.List;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class FirstShipInDateHelper extends AbstractHelper {
     public boolean process() { // 得到初次入库的日期。
    	 String query=null;
    	 String unitName=UnitInfoUtil.getThisUnitName();
    	 if (!UnitInfoUtil.isThisHeadQuarter()&&unitName.indexOf("仓库")<0)//子营
    	 {
    		 query="from ProductDateCheckerZiYing";
    	 }else{//总部或仓库
    		 query="from ProductDateCheckerHead";
    	 }

    	 Session s = m_factory.openSession();

         Transaction tx = s.beginTransaction();
    	 try{
             List list=s.createQuery(query).list();

             if (list!=null)
             {
            	 int size=list.size();
            	 int batch =20;
            	 for (int i=0;i<size;i++)
            	 {
            		 ProductDateChecker view=(ProductDateChecker)list.get(i);
                     String updateQuery ="UPDATE ProductModel  SET firstShipInDate = :time,lastShipInDate=:time2  WHERE productID=:productID";
                     s.createQuery(updateQuery).setDate("time",view.getRealShipInDate()).setDate("time2",view.getRealLastShipDate()).setString("productID",view.getProductID()).executeUpdate();
                     // Flushes at i = 0, 20, 40 and so on. The HQL updates already execute
                     // immediately, so the flush only pushes pending session changes.
                     if (i%batch==0)
                     {
                    	  s.flush();
                     }
            	 }
                 tx.commit();
            	 // The count is logged only when there were rows, and it is the number of view
            	 // rows, not the number of rows updated.
            	 if (size>0)
            	 {
            		 m_logger.info("update by FirstShipInDateHelper,number updated="+size);
            	 }
             }
    	 }catch(Exception ex)
    	 {
    		 tx.rollback();
    		 logException(ex,m_logger);
    	 }
    	 // Closed after the try and catch, following either the commit or the rollback.
    	 s.close();
    	 return true;
     }
}
