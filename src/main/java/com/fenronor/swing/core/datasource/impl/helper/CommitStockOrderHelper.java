/*
 * Applies a stock count order to stock. Each item whose recomputed difference is nonzero becomes a
 * ProductChangeRecord. In one transaction every record is saved and passed to
 * saveProductChangeRecord3, then the order is marked applied, versioned, timestamped and saved.
 * process returns true only when that transaction commits.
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

/**
 * <p>Description: 将盘点单中的增减数量真正写入到库存中去</p>
 *
 */
@SuppressWarnings({"rawtypes", "unchecked", "deprecation"})
public class CommitStockOrderHelper
    extends AbstractHelper {

    private StockCountOrder order = null;

    public CommitStockOrderHelper(StockCountOrder order) {
        this.order = order;
    }

    @Override
    public boolean process() {
    	// Stays false unless the commit succeeds.
    	boolean result=false;
    	Logger privatelogger = Logger.getLogger("PanelStockCount");
        Session s = m_factory.openSession();
        Transaction tx = null;
        try {
            //盘点单的商品数量列表
            List itemList = new ArrayList(order.getOrderItems());
            /** 库存增减列表*/
            List stockChangeList = new ArrayList();
            for (int i = 0; i < itemList.size(); i++) {
                StockCountOrderItem item = (StockCountOrderItem) itemList.get(i);
                //重新计算各种金额
                item.recompute(null);
                //盘点商品实际需要操作的数量
                Integer diff = item.getIntegerField2();
                // A null or zero difference produces no record, while a difference of -3 becomes a
                // record changing stock by -3.
                if (diff != null && diff.intValue() != 0) {
                    //建立记录
                    ProductChangeRecord record = new ProductChangeRecord();
                    record.setOrderDate(order.getOrderDate());
                    record.setBranchID(UnitInfoUtil.getThisUnitCode());
                    record.setBusinessType("盘点录入单");
                    record.setProductID(item.getProductID());
                    record.setStockChangeAmount(diff);
                    // This overrides the unit code set just above, so the stored branch is the
                    // order's branch.
                    record.setBranchID(order.getBranchID());
                    record.setWarehouse(item.getWarehouse());
                    // The item's order number goes into dataCreator and the current user's name
                    // into targetBranch.
                    record.setDataCreator(item.getOrderNumber());
					record.setTargetBranch(DataSourceFactory.getCurrentUser().getUserName());
                    stockChangeList.add(record);
                }
            }

            //更改ProductChangeRecord
            tx = s.beginTransaction();
            for (int i = 0; i < stockChangeList.size(); i++) {
                ProductChangeRecord record
                    = (ProductChangeRecord) stockChangeList.get(i);
                //在保存之前，先调用该方法
                saveRecordChange(record, false, s);
                s.saveOrUpdate(record);
                //保存（修改）数据变动记录
                //现库存处理
                saveProductChangeRecord3(s, record);
            }

            //更改盘点单的状态成“已应用”
            order.setStatusE("已应用");
            // The order object is changed in memory before commit, so after a rollback it still
            // carries the new status, version and time.
            privatelogger.debug(new StringBuilder("apply count order,set status=").append(order.getStatusE())
            		.append(",num of record =").append(stockChangeList.size()).append(",order number=")
            		.append(order.getOrderNumber()).toString());
            //使中文状态与英文代码对应
            order.synchronizeStatusE();
            //版本号自增
            order.increaseCopyVersion();
            //修改最后更新时间
            Timestamp modifyTime = new Timestamp(System.currentTimeMillis());
            order.setLastModifyTime(modifyTime);
           	//更改后需要保存修改记录
            saveRecordChange(order, false, s);
            s.saveOrUpdate(order);

            tx.commit();
            result=true;

        }
        catch (Exception ex) {
            // tx is still null if building the records fails before the transaction begins, and
            // the session is closed in every case.
            if (tx != null) {
                tx.rollback();
            }

            logException(ex, m_logger);
        }
        finally {
            s.close();
        }

        return result;
    }

}
