/*
 * Runs a four-stage repair of ProductChangeRecord rows on a background thread started by
 * processStart, while the panel shows a label, an indeterminate progress bar and a button panel.
 * Each stage sends bulk deletes through the user data source manager. A stage runs only if the one
 * before it reported success. The worker disables the exit button at the start, and in a finally
 * block on the event thread it re-enables the button and clears m_panelProcessing, whatever the
 * outcome.
 */
package com.fenronor.swing.core.clean;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.IDataSourceManager;
import com.fenronor.swing.core.datasource.UnitInfoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

public class PanelStockDuplicate extends PanelBase {
    private static final long serialVersionUID = 1L;

    //用户数据源
    private IDataSourceManager dsm;

    public PanelStockDuplicate() {
        m_checkTime = false;
        dsm = DataSourceFactory.getUserSourceManager();
        m_label.setText("准备检测并修正库存记录重复");
            //准备布局
            this.setLayout(new FormLayout(
                    "5dlu,fill:100dlu:grow,5dlu",
                    "5dlu,p,4dlu:grow(0.5),p,4dlu:grow(0.5),p,5dlu"));
            CellConstraints cc = new CellConstraints();
            //准备label
            add(this.m_label, cc.xy(2, 2));
            //准备进度条
            add(this.m_progressBar, cc.xy(2, 4));
            //准备按钮面板
            add(buildBtnPanel(), cc.xy(2, 6));
    }

    protected void processStart() {
        // A new thread is created for each start, which keeps the database work off the event
        // dispatch thread.
        Thread t = new Thread(new BackgroundWork());
        t.start();
    }

    /**
     * 后台工作的线程，避免画面冻结。
     *
     */
    private class BackgroundWork implements Runnable {
        public void run() {
            // The progress bar and exit button are changed through invokeLater because this method
            // runs on the worker thread.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    m_progressBar.setIndeterminate(true);
                    m_exit.setEnabled(false);
                }
            });
            try {
                boolean success = true;
                setInfo("开始检测库存记录重复");
                //第一阶段：删除具有相同ID的记录（异常）
                String query = "DELETE FROM ProductChangeRecord WHERE databaseID IN " +
                        "(SELECT databaseID " +
                        " FROM ProductChangeRecord " +
                        " GROUP BY databaseID HAVING count(*)>1)";
                // The first stage deletes every row that shares its databaseID with another row,
                // keeping none of the copies; a null parameter list is passed because the
                // statement has no placeholders.
                List list = new ArrayList();
                list.add(query);
                success = dsm.universalUpdate(list, null);
                //第二阶段：删除产生的库存记录
                if (success) {
                    // Finds each productID, branchID and warehouse combination with more than one
                    // recordType 9 row; each result row is an Object[] in select order, so indices
                    // 0 to 2 are product, branch and warehouse.
                    query = "SELECT productID,branchID,warehouse,count(*) AS amount " +
                            " FROM ProductChangeRecord " +
                            " WHERE  recordType=9 " +
                            " GROUP BY productID,branchID,warehouse HAVING count(*)>1";
                    list = DataSourceFactory.getUserSourceManager().universalQuery(query, null);
                    // If the query returns null or no rows, success keeps its value from the first
                    // stage and the later stages still run.
                    if (list != null) {
                        int record_size = list.size();
                        if (record_size > 0) {
                            setInfo("得到" + record_size + "条库存记录重复，开始修正");
                            List queryList = new ArrayList();
                            List paramList = new ArrayList();
                            for (int i = 0; i < record_size; i++) {
                                Object[] row = (Object[]) list.get(i);
                                String id = (String) row[0];
                                String branch = (String) row[1];
                                String warehouse = (String) row[2];
                                // Deletes all recordType 9 rows of the combination, not just the
                                // surplus: three rows for one product, branch and warehouse are
                                // all removed.
                                String myQuery =
                                        "DELETE FROM ProductChangeRecord WHERE productID=:id AND branchID=:branch AND " +
                                                "warehouse=:warehouse AND recordType=9 ";
                                Map param = new HashMap();
                                param.put("id", id);
                                param.put("branch", branch);
                                param.put("warehouse", warehouse);
                                queryList.add(myQuery);
                                paramList.add(param);
                            }
                            // queryList and paramList grow in step, one parameter map for each
                            // statement, and are sent in a single call.
                            success = dsm.universalUpdate(queryList, paramList);
                        }
                    }
                }
                //第三阶段：删除商品已经不在的记录
                if (success) {
                  setInfo("开始修正，已删除商品的库存记录");
                  // Deletes change records whose databaseID maps to a null productModelID in
                  // StockCleanChangeView.
                  query = "delete from ProductChangeRecord o where o.databaseID in (select p.databaseID from StockCleanChangeView p where p.productModelID is null)";
                  String query2 = "delete from ProductChangeRecord o where o.databaseID in (select p.databaseID from StockCleanChangeView p where p.productModelID is null)";
                  List queryList = new ArrayList();
                  queryList.add(query);
                  queryList.add(query2);
                  success = dsm.universalUpdate(queryList, null);
                }
                //第四阶段：删除错误的记录
                if (success) {
                  // The fourth stage deletes recordType 9 rows of this unit's own branch and rows
                  // below recordType 9 of every other branch, with the unit code taken from
                  // UnitInfoUtil.
                  String hql1 = "delete from ProductChangeRecord p where p.branchID=:unitCode" +
                          " and p.recordType=9";
                  String hql2 = "delete from ProductChangeRecord p where p.branchID!=:unitCode" +
                          " and p.recordType<9";
                  Map param = new HashMap();
                  param.put("unitCode", UnitInfoUtil.getThisUnitCode());
                  List queryList = new ArrayList();
                  queryList.add(hql1);
                  queryList.add(hql2);
                  List paramList = new ArrayList();
                  // The same map is added twice so that each of the two statements has an entry at
                  // the matching index.
                  paramList.add(param);
                  paramList.add(param);
                  success = dsm.universalUpdate(queryList, paramList);
                }
                //最后阶段：状况结束
                if (success) {
                    setInfo("处理完毕");
                } else {
                    setInfo("处理失败，请恢复以前的备份。");
                }
            } catch (Exception ex) {
                // Any exception, including a cast failure on a result row, is logged with its
                // stack trace and ends with the same message as a false success flag.
                String error = ResourceUtil.printExceptionStack(ex);
                m_logger.error(error);
                setInfo("处理失败，请恢复以前的备份。");
            } finally {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        m_progressBar.setIndeterminate(false);
                        //结束按钮允许按
                        m_exit.setEnabled(true);
                        // This runs after success, failure or an exception alike, so the exit
                        // button is re-enabled after every run.
                        m_panelProcessing = false;
                    }
                });
            }
        }
    }
}
