/*
 * Rebuilds local transfer state in stages. It collapses ordinary stock-change records into one
 * total per product, branch and warehouse, and checks that the overall stock sum is unchanged. It
 * then marks the named unit as this unit, empties the three upload change tables, and seeds
 * download times from the keys of the download properties. Each stage uses its own session and
 * transaction, with progress and errors reported to the listener. A failed stage returns false,
 * and the listener text tells the user to restore a backup.
 */
package com.fenronor.swing.core.datasource.impl.helper;

import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.IDataSourceManager;
import com.fenronor.swing.core.datasource.model.DownLoadTimeInfo;
import com.fenronor.swing.core.datasource.model.ProductChangeRecord;
import com.fenronor.swing.common.model.RecordChangeGeneral;
import com.fenronor.swing.common.model.RecordChangeOrder;
import com.fenronor.swing.common.model.RecordChangeStock;
import com.fenronor.swing.common.model.UnitNameInfo;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class BuildHeadCopyHelper
    extends AbstractHelper {

    /**
     * Receives status text for every stage and is called without null checks.
     */
    private IDataSourceManager.ProcessListener listener = null;
    /**
     * Only its key set is used, and each key becomes a class name in DownLoadTimeInfo.
     */
    private Properties m_downPro = null;
    private String unitName = null;

    public BuildHeadCopyHelper(IDataSourceManager.ProcessListener listener, Properties downloadProps,
                               String unitName) {
        this.listener = listener;
        m_downPro = downloadProps;
        this.unitName = unitName;
    }

    @Override
    public boolean process() {

        try {

            // Read before consolidation so the sum can be compared afterwards; -100000 means it
            // could not be read.
            int total_before = getTotalAmount();
            int total_after = 0;

            IDataSourceManager dsm = DataSourceFactory.
                getUserSourceManager();

            //统一时间
            long time = (new Date()).getTime();
            // One instant is shared by every consolidated record and every download-time row
            // written later in this method.
            Timestamp nowTime = new Timestamp(time);

            Session s = m_factory.openSession();
            Transaction tx = s.beginTransaction();

            //库存正常记录
            String query
                = "SELECT productID,branchID,warehouse,sum(stockChangeAmount) AS amount  FROM ProductChangeRecord  WHERE recordType<9 GROUP BY productID,branchID,warehouse ";

            List list = dsm.universalQuery(query, null);

            if (list != null && list.size() > 0) {

                // Old rows are deleted through the data source manager before the summed
                // replacements are saved in session s. For example, rows of +5, -2 and +10 for one
                // product, branch and warehouse become a single row of 13.
                String del = "DELETE FROM ProductChangeRecord  WHERE recordType<9";
                List queryList = new ArrayList();
                queryList.add(del);
                dsm.universalUpdate(queryList, null);

                for (int i = 0; i < list.size(); i++) {
                    Object[] row = (Object[]) list.get(i);
                    String productID = (String) row[0];
                    String branchID = (String) row[1];
                    String warehouse = (String) row[2];
                    // sum() of an integer column comes back as a Long.
                    Integer amount = new Integer(((Number) row[3]).intValue());

                    ProductChangeRecord pcr = new ProductChangeRecord();
                    pcr.setProductID(productID);
                    pcr.setBranchID(branchID);
                    pcr.setWarehouse(warehouse);
                    pcr.setStockChangeAmount(amount);
                    pcr.setBusinessType("数据传输");
                    // Replacement records get copy version -1 and transmit status 1, with no order
                    // date.
                    pcr.setRecordType(ProductChangeRecord.DATA_PLATFORM_TYPE);
                    pcr.setVersion(new Long(0));
                    pcr.setCreatedTime(nowTime);
                    pcr.setLastModifyTime(nowTime);
                    pcr.setLastOverwriteTime(nowTime);
                    pcr.setCopyVersion(new Long( -1));
                    pcr.setTransmitStatus(new Integer(1));
                    pcr.setOrderDate(null);

                    s.save(pcr);
                }

            }
            else {
                listener.setInfo("已无非传输数据");
                Thread.sleep(500);
            }

            tx.commit();
            s.close();

            total_after = getTotalAmount();
            // Consolidation must leave the grand total unchanged. Equal totals that are both the
            // -100000 sentinel count as failure.
            if (total_before == total_after && total_after != -100000) {
                listener.setInfo("库存改变记录已修改成功");
                Thread.sleep(500);
            }
            else {
                listener.setInfo("库存改变记录修改失败，请恢复以前的备份");
                return false;
            }

            //修改单店名
            Session s1 = m_factory.openSession();
            Transaction tx1 = s1.beginTransaction();

            listener.setInfo("开始修改本店店名...");
            Thread.sleep(500);

            String query1 = "from UnitNameInfo WHERE isThisUnit=true";
            String upd = "update UnitNameInfo set isThisUnit=true WHERE unitName=:unitName";

            List list1 = dsm.universalQuery(query1, null);

            if (list1 != null && list1.size() > 0) {

                for (int i = 0; i < list1.size(); i++) {
                    UnitNameInfo unitNameInfo = (UnitNameInfo) list1.get(i);
                    unitNameInfo.setIsThisUnit(new Boolean(false));
                    s1.update(unitNameInfo);
                }

            }
            // The pending flag clears are flushed before the bulk update. If unitName was already
            // flagged, this stops a later flush from resetting it to false after it is set to
            // true.
            s1.flush();
            Query updCmd = s1.createQuery(upd);
            updCmd.setString("unitName", unitName);
            updCmd.executeUpdate();
            tx1.commit();
            s1.close();

            listener.setInfo("开始处理上传下载信息...");
            Thread.sleep(500);

            Session s2 = m_factory.openSession();
            Transaction tx2 = s2.beginTransaction();

            //将上传表清空
            List upList = new ArrayList();
            upList.add(RecordChangeGeneral.class.getSimpleName());
            upList.add(RecordChangeOrder.class.getSimpleName());
            upList.add(RecordChangeStock.class.getSimpleName());

            List queryList1 = new ArrayList();
            for (int i = 0; i < upList.size(); i++) {
                String className = (String) upList.get(i);
                String hql = "delete from " + className;
                queryList1.add(hql);
            }

            dsm.universalUpdate(queryList1, null);

            //处理下载
            String query2 = "FROM DownLoadTimeInfo";
            List list2 = dsm.universalQuery(query2, null);

            Set downKeys = m_downPro.keySet();
            // The property keys are the expected class names for download rows.
            List downList = new ArrayList(downKeys);

            if (list2 != null && list2.size() > 0) {

                // Existing download rows count as already processed when there is one per key or
                // one extra. Any other count stops with an error asking to empty the table.
                if (list2.size() == downList.size() ||
                    list2.size() == downList.size() + 1) {
                    listener.setInfo("下载时间已处理过");
                    Thread.sleep(500);
                }
                else {
                    listener.setInfo("download_time_info表错误，请清空此表");
                    return false;
                }
            }
            else {
                // With no existing rows, one row per key is saved; empty properties are a
                // configuration error.
                if (downList != null && downList.size() > 0) {

                    for (int i = 0; i < downList.size(); i++) {
                        String className = (String) downList.get(i);
                        DownLoadTimeInfo dti = new DownLoadTimeInfo();
                        dti.setCreatedTime(nowTime);
                        dti.setLastModifyTime(nowTime);
                        dti.setDownLoadTime(new Long(time));
                        dti.setDownLoadTime2(nowTime);
                        dti.setClassFullName(className);
                        dti.setTransmitStatus(new Integer(1));
                        dti.setCopyVersion(new Long( -1));

                        s2.save(dti);
                    }
                }
                else {
                    listener.setInfo("配置文件出错error_down");
                    return false;
                }

            }

            tx2.commit();
            s2.close();

        }
        catch (Exception ex) {
            m_logger.error(ResourceUtil.printExceptionStack(ex));
            listener.setInfo("处理失败，请恢复以前的备份。");
            return false;
        }

        return true;
    }

    private int getTotalAmount() {
        // This sentinel is returned when the query fails or yields no rows. An empty table makes
        // the SQL sum null, which fails in intValue and also returns the sentinel.
        int result = -100000;

        try {
            String query
                = "SELECT sum(stockChangeAmount) AS amount  FROM ProductChangeRecord ";

            IDataSourceManager manager
                = DataSourceFactory.getUserSourceManager();
            List list = manager.universalQuery(query, null);
            if (list != null && list.size() > 0) {
                Number r = (Number) list.get(0);
                result = r.intValue();
            }

        }
        catch (Exception ex) {
            String error = ResourceUtil.printExceptionStack(ex);
            m_logger.error(error);
        }

        return result;
    }

}
