/*
 * Deletes one product model and its price records by productModelID, then purges stock-change and
 * picture rows left without a model. The two steps run in two transactions, and the delete is
 * logged on success.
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
public class ProductDeleterFashion
implements IDataRecordDeleter {
	private IDataFacadeLogger m_logger = null;

	public void setLogger(IDataFacadeLogger logger) {
		m_logger = logger;
	}

	public void deleteRecord(Session session, String param)
        throws Exception {
		// With a null or blank id, nothing is deleted or logged.
		if ( (null == param) || (param.trim().length() == 0)) {
			return;
		}
		Transaction tx = session.beginTransaction();
		try {
			String productDelSQLStr =
					"delete from ProductModel o where o.productModelID=:productModelID";
			String priceDelSQLStr =
					"delete from PriceChangeRecord o where o.productModelID=:productModelID";
			String stockDelSQLStr =
					"delete from ProductChangeRecord o where o.productID NOT IN (select p.productID from ProductModel p)";
			String pictureDelSQLStr =
					"delete from ProductPicture o where o.productModelID NOT IN (select distinct(p.productModelID) from ProductModel p)";
			Query productDelCmd = session.createQuery(productDelSQLStr).setString("productModelID", param.trim());
			Query priceDelCmd = session.createQuery(priceDelSQLStr).setString("productModelID", param.trim());
			productDelCmd.executeUpdate();
			priceDelCmd.executeUpdate();
			// This commit makes the model's removal visible before the orphan subqueries run. If
			// the second transaction then fails, only that one is rolled back.
			tx.commit();

			tx = session.beginTransaction();
			// These deletes cover the whole table: every ProductChangeRecord or ProductPicture
			// whose id no longer appears in ProductModel is removed, not only this model's rows.
			Query stockDelCmd = session.createQuery(stockDelSQLStr);
			stockDelCmd.executeUpdate();
			Query picDelCmd = session.createQuery(pictureDelSQLStr);
			picDelCmd.executeUpdate();
			tx.commit();
		}
		catch (Exception ex) {
			tx.rollback();
			throw ex;
		}

		// setLogger must have been called before any delete reaches this point.
		m_logger.facadeLog(new StringBuffer().append(
				"delete product Model success ").append(param).toString(), "");
	}
}
