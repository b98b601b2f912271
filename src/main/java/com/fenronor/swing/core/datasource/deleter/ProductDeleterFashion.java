/*
 * Deletes one product model in two transactions. The first removes the model's rows and its
 * price-change records. The second sweeps stock-change records and pictures that no longer match
 * any product. A blank ID does nothing. Any failure rolls back whichever transaction is open and
 * rethrows.
 */
package com.fenronor.swing.core.datasource.deleter;

import com.fenronor.swing.common.platform.datasource.IDataFacadeLogger;
import com.fenronor.swing.common.platform.datasource.IDataRecordDeleter;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * 
 * 定义产品删除协议
 */

public class ProductDeleterFashion implements IDataRecordDeleter
{
	private IDataFacadeLogger m_logger=null;

	public void setLogger(IDataFacadeLogger logger)
	{
		this.m_logger=logger;
	}	
	
	public void deleteRecord(Session session,String productModelID) throws Exception
	{
		if(null==productModelID||productModelID.trim().length()==0)
		{
			return ;
		}
		
		Transaction tx=session.beginTransaction();
		try
		{
			String productDelSQLStr="delete from ProductModel o where o.productModelID=:productModelID";
			String priceDelSQLStr="delete from PriceChangeRecord o where o.productModelID=:productModelID";
			// These sweeps are not limited to the given ID; they remove every orphaned
			// stock-change and picture row in the table.
			String stockDelSQLStr="delete from ProductChangeRecord o where o.productID NOT IN (select p.productID from ProductModel p)";
			String pictureDelSQLStr="delete from ProductPicture o where o.productModelID NOT IN (select distinct(p.productModelID) from ProductModel p)";
			
			Query productDelCmd=session.createQuery(productDelSQLStr);
			productDelCmd.setString("productModelID",productModelID.trim());
			Query priceDelCmd=session.createQuery(priceDelSQLStr);
			priceDelCmd.setString("productModelID",productModelID.trim());
			
			productDelCmd.executeUpdate();
			priceDelCmd.executeUpdate();			
			
			// The first transaction is committed here, so a failure in the sweep rolls back only
			// the second one and leaves the product and price deletions in place.
			tx.commit();
			tx=session.beginTransaction();
			Query stockDelCmd=session.createQuery(stockDelSQLStr);
			stockDelCmd.executeUpdate();			
			
			Query picDelCmd=session.createQuery(pictureDelSQLStr);
			picDelCmd.executeUpdate();			
			
			tx.commit();
		}
		catch(Exception ex)
		{
			tx.rollback();
			throw ex;
		}
	}
}
