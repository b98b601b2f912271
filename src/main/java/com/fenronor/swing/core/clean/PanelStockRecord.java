/*
 * Merges stock change records created before a chosen date into one record per product, branch and
 * warehouse, on a background thread started by processStart. The worker sums the rows below
 * recordType 9 in each group, deletes those rows and saves the non-zero sums as new records in
 * pages. It then purges old DeletionRecord rows and zero-amount change rows. The table-wide
 * stockChangeAmount total from getTotalAmount is compared before and after, and success is
 * reported only when the two totals match. The cutoff date is read from m_time.
 */
package com.fenronor.swing.core.clean;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.IDataSourceManager;
import com.fenronor.swing.core.datasource.model.ProductChangeRecord;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

public class PanelStockRecord extends PanelBase {
    private static final long serialVersionUID = 1L;

    private IDataSourceManager dsm;

    public PanelStockRecord() {
        dsm = DataSourceFactory.getUserSourceManager();
        m_label.setText("准备清理和合并库存变化量");
            //准备布局
            this.setLayout(new FormLayout(
                    "5dlu,fill:100dlu:grow,5dlu",
                    "5dlu,p,4dlu:grow(0.5),p,4dlu,p,4dlu:grow(0.5),p,5dlu"));
            CellConstraints cc = new CellConstraints();
            //准备label
            add(this.m_label, cc.xy(2, 2));
            //准备进度条
            add(this.m_progressBar, cc.xy(2, 6));
            //准备日期选择器
            add(buildDatePanel("清理合并此日之前的库存记录："), cc.xy(2, 4));
            //准备按钮面板
            add(buildBtnPanel(), cc.xy(2, 8));
    }

    protected void processStart() {

        Thread t = new Thread(new BackgroundWork());
        t.start();
    }

    /**
     * 后台工作的线程，避免画面冻结。
     */
    private class BackgroundWork implements Runnable {
        public void run() {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    m_progressBar.setIndeterminate(true);
                    m_exit.setEnabled(false);
                }
            });
            //记录开始时候的库存总数
            int total_before = getTotalAmount();
            int total_after = 0;
            try {
                setInfo("开始读取数据");
                //先读取库存变化记录，合并；并删除之。
                String query = "SELECT productID,branchID,warehouse,sum(stockChangeAmount)AS amount, max(lastModifyTime) AS lastModifyTime " +
                        " FROM ProductChangeRecord " +
                        " WHERE createdTime<:date AND recordType<9 " +
                        " GROUP BY productID,branchID,warehouse ";
                // The same map supplies :date to the merge query, the delete of the originals and
                // the DeletionRecord purge, so all three use one cutoff.
                Map param = new HashMap();
                param.put("date", m_time);
                List list = dsm.universalQuery(query, param);
                int record_size = list.size();
                setInfo("得到数据" + record_size + "条，开始删除库存记录");
                String del = "DELETE FROM ProductChangeRecord " +
                        " WHERE createdTime<:date AND recordType<9";
                List queryList = new ArrayList();
                queryList.add(del);
                List paramList = new ArrayList();
                paramList.add(param);
                // The originals are deleted before the merged rows are saved, so an interruption
                // between the two steps leaves the totals changed.
                if (!DataSourceFactory.getUserSourceManager().universalUpdate(queryList, paramList)) {
                    throw new Exception("删除库存记录失败");
                }
                setInfo("开始保存合并的记录...");
                //保存准备
                int page_size = 5000;
                int recordNum = 0;
                List savingList = null;

                //开始保存
                for (int i = 0; i < record_size; i++) {
                    //准备保存记录
                    if (recordNum == 0) {
                        savingList = new ArrayList();
                    }

                    Object[] row = (Object[]) list.get(i);
                    // sum() of an integer column comes back as a Long.
                    Integer amount = row[3] == null ? null : new Integer(((Number) row[3]).intValue());
                    Timestamp lastModifyTime = (Timestamp) row[4];
                    // A group whose sum is zero gets no new record; dropping it leaves the table
                    // total unchanged.
                    if (amount == null || amount.intValue() == 0) {
                    } else {
                        ProductChangeRecord record = new ProductChangeRecord();
                        record.setVersion(new Long(0));
                        // The merged record takes the latest lastModifyTime of its group as both
                        // its created and its modified time.
                        record.setCreatedTime(lastModifyTime);
                        record.setLastModifyTime(lastModifyTime);
                        record.setProductID((String) row[0]);
                        record.setStockChangeAmount(amount);
                        record.setBusinessType("清理合并");
                        record.setTargetBranch("清理合并");
                        record.setBranchID((String) row[1]);
                        record.setWarehouse((String) row[2]);
                        savingList.add(record);
                    }

                    // recordNum counts groups read, not records added, so a page can hold fewer
                    // than 5000 records once zero sums are skipped.
                    recordNum++;
                    //保存
                    if (recordNum == page_size || i == (record_size - 1)) {
                        dsm.universalSaver(savingList);
                        recordNum = 0;
                    }
                }
                
                setInfo("开始清理记录删除表...");
                String sql = "DELETE FROM DeletionRecord  WHERE createdTime<:date";
                List sqlList = new ArrayList();
                sqlList.add(sql);
                List paramL = new ArrayList();
                paramL.add(param);
                // The boolean results of this purge and of the next delete are not checked; only
                // the total comparison below decides the final message.
                DataSourceFactory.getUserSourceManager().universalUpdate(sqlList, paramL);
                
                setInfo("开始删除0库存记录");
                String del1 = "DELETE FROM ProductChangeRecord " +
                " WHERE stockChangeAmount=0";
                List queryList1 = new ArrayList();
                queryList1.add(del1);
                // Removing zero-amount rows cannot change the sum, so this step does not disturb
                // the comparison.
                DataSourceFactory.getUserSourceManager().universalUpdate(queryList1, null);
                
                //调整结束，容量
                total_after = getTotalAmount();
                // Merging keeps each group's sum, so equal totals mean no stock was added or lost.
                // -100000 is getTotalAmount's value on failure, so two failed reads that compare
                // equal are still reported as a failure.
                if (total_before == total_after && total_after!=-100000) {
                    setInfo("处理成功。");
                } else {
                    setInfo("处理失败，请恢复以前的备份。");
                    //数据处理错误！
                }
            } catch (Exception ex) {
                String error = ResourceUtil.printExceptionStack(ex);
                m_logger.error(error);
                setInfo("处理失败，请恢复以前的备份。");
            } finally {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        m_progressBar.setIndeterminate(false);
                        //结束按钮允许按
                        m_exit.setEnabled(true);
                        m_panelProcessing = false;
                    }
                });
            }
        }


    }
    /**
     * Returns the sum of stockChangeAmount over the whole table, 0 when the sum is null, or
     * -100000 if the query fails or yields a null or empty list; exceptions are logged, not
     * thrown.
     */
    private int getTotalAmount() {
      int result =-100000;
        try {
          String query = "SELECT sum(stockChangeAmount) AS amount " +
                  " FROM ProductChangeRecord ";
          List list = DataSourceFactory.getUserSourceManager().universalQuery(query, null);
          // The single-column query is read as a list of values, so the first element is taken as
          // the sum itself rather than as an Object[] row.
          if (list != null && list.size() > 0) {
            // sum() is null over an empty table, which is taken as a total of 0.
            Number r = (Number) list.get(0);
            result = (null == r) ? 0 : r.intValue();
          }
        } catch (Exception ex) {
          String error = ResourceUtil.printExceptionStack(ex);
          m_logger.error(error);
        }

        return result;
      }

}
