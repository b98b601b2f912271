/*
 * Applies a stock count order in one transaction: each counted item with a nonzero difference
 * becomes a ProductChangeRecord, and the order is marked as applied. process builds the records
 * first, then opens the transaction and saves each record through saveRecordChange, saveOrUpdate
 * and saveProductChangeRecord3. Finally it updates and saves the order. It returns true only after
 * the commit succeeds.
 */
package com.fenronor.swing.core.datasource.impl.helper;

import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.datasource.model.ProductChangeRecord;
import com.fenronor.swing.core.datasource.model.StockCountOrder;
import com.fenronor.swing.core.datasource.model.StockCountOrderItem;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class CommitStockOrderHelper extends
		com.fenronor.swing.core.datasource.impl.helper.AbstractHelper
{

	private StockCountOrder order = null;

	public CommitStockOrderHelper(StockCountOrder order)
	{
		this.order = order;
	}

	public boolean process()
	{
		boolean result = false;

		Logger privatelogger = Logger.getLogger("PanelStockCount");

		Session s = m_factory.openSession();
		Transaction tx = null;

		try
		{
			List itemList = new ArrayList(order.getOrderItems());
			List stockChangeList = new ArrayList();
			for (int i = 0; i < itemList.size(); i++)
			{
				StockCountOrderItem item = (StockCountOrderItem) itemList
						.get(i);
				item.recompute(null);// compute difference
				Integer diff = item.getIntegerField2();
				// Items with a null or zero difference produce no record; for example, differences
				// of 0, 3 and -2 give two records.
				if (null != diff && diff.intValue() != 0)
				{
					ProductChangeRecord record = new ProductChangeRecord();
					record.setOrderDate(order.getOrderDate());
					record.setBranchID(UnitInfoUtil.getThisUnitCode());
					record.setBusinessType("盘点录入单");
					record.setProductID(item.getProductID());
					record.setStockChangeAmount(diff);
					record.setBranchID(order.getBranchID());
					record.setWarehouse(item.getWarehouse());
					record.setDataCreator(item.getOrderNumber());
					record.setTargetBranch(DataSourceFactory.getCurrentUser()
							.getUserName());
					stockChangeList.add(record);
				}
			}
			// The transaction starts only after all records are built, so tx stays null if
			// building fails, and the catch then skips the rollback.
			tx = s.beginTransaction();

			for (int i = 0; i < stockChangeList.size(); i++)
			{
				ProductChangeRecord record = (ProductChangeRecord) stockChangeList.get(i);
				saveRecordChange(record, false, s);
				s.saveOrUpdate(record);
				saveProductChangeRecord3(s,record);
			}
			order.setStatusE("已应用");
			privatelogger.debug("apply count order,set status="
					+ order.getStatusE()+",num of record ="+stockChangeList.size()+",order number="+order.getOrderNumber());
			// Status, copy version and modify time are set before saveRecordChange(order) and
			// saveOrUpdate run, so both calls see the updated values.
			order.synchronizeStatusE();
			order.increaseCopyVersion();
			Timestamp modifyTime = new Timestamp(System.currentTimeMillis());
			order.setLastModifyTime(modifyTime);
			saveRecordChange(order, false, s);
			s.saveOrUpdate(order);
			tx.commit();
			result = true;

		}
		catch (Exception ex)
		{
			if(null!=tx){
			 tx.rollback();
			}
			logException(ex, m_logger);
		}
		finally
		{
			// The session is closed whether or not the commit succeeded.
			s.close();
		}

		return result;
	}
}
