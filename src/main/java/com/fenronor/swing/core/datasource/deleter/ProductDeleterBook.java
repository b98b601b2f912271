/*
 * Deletes a product's model, price-change and stock-change rows by productID in one transaction.
 * On any failure, all three deletes are rolled back and the exception is rethrown.
 */
package com.fenronor.swing.core.datasource.deleter;

import com.fenronor.swing.common.platform.datasource.IDataFacadeLogger;
import com.fenronor.swing.common.platform.datasource.IDataRecordDeleter;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * 删除商品记录
 */
public class ProductDeleterBook implements IDataRecordDeleter{
	private IDataFacadeLogger m_logger=null;

	public void setLogger(IDataFacadeLogger logger){
		m_logger=logger;
	}

	public void deleteRecord(Session session,String param)
	throws Exception{
		// A null or blank id returns without opening a transaction.
		if(null==param||(param.trim().length()==0))							return;
		Transaction tx=session.beginTransaction();
		try{
			String productDelSQLStr="delete from ProductModel o where o.productID=:productID";
			String priceDelSQLStr="delete from PriceChangeRecord o where o.productID=:productID";
			String stockDelSQLStr="delete from ProductChangeRecord o where o.productID=:productID";
			// All three queries bind the same trimmed id, so spaces around the argument do not
			// affect matching.
			Query productDelCmd=session.createQuery(productDelSQLStr).setString("productID",param.trim());
			Query priceDelCmd=session.createQuery(priceDelSQLStr).setString("productID",param.trim());
			Query stockDelCmd=session.createQuery(stockDelSQLStr).setString("productID",param.trim());

			productDelCmd.executeUpdate();
			priceDelCmd.executeUpdate();
			stockDelCmd.executeUpdate();

			// Nothing is committed until all three deletes have run.
			tx.commit();
		}catch(Exception ex){
			tx.rollback();
			throw ex;
		}
	}
}
