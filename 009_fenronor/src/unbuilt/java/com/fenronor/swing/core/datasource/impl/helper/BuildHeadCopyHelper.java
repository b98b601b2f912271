/*
 * Rebuilds local data so this database can act as a copy for a chosen unit, reporting progress
 * through the listener. process runs ordered stages, each with its own session. It first collapses
 * stock change records with recordType below 9 into one type-9 record per product, branch and
 * warehouse, and checks that the stock total is unchanged. It then moves the isThisUnit flag to
 * the unit named by sel_lab, deletes all pending upload change records, and seeds DownLoadTimeInfo
 * with one row per key of the download properties. Any failure returns false.
 */
package com.fenronor.swing.core.datasource.impl.helper;

import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.IDataSourceManager;
import com.fenronor.swing.core.datasource.model.DownLoadTimeInfo;
import com.fenronor.swing.core.datasource.model.ProductChangeRecord;
import com.fenronor.swing.core.datasource.model.RecordChangeGeneral;
import com.fenronor.swing.core.datasource.model.RecordChangeOrder;
import com.fenronor.swing.core.datasource.model.RecordChangeStock;
import com.fenronor.swing.core.datasource.model.UnitNameInfo;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class BuildHeadCopyHelper extends AbstractHelper {
    private IDataSourceManager.ProcessListener listener = null;

    /**
     * Its keys are the class names that get DownLoadTimeInfo rows; its values are not read here.
     */
    private Properties m_downPro = null;

    /**
     * Unit name whose rows end up flagged as this unit.
     */
    private String sel_lab = null;

    public BuildHeadCopyHelper(IDataSourceManager.ProcessListener listener, Properties down,
	    String lab) {
	this.listener = listener;
	m_downPro = down;
	sel_lab = lab;
    }

    public boolean process() {
	try {
	    // Grand total taken before consolidation; the same total must be found afterwards, since
	    // regrouping should not change the sum.
	    int total_before = getTotalAmount();
	    int total_after = 0;
	    IDataSourceManager dsm = DataSourceFactory.getUserSourceManager();
	    long time = new Date().getTime();
	    Timestamp nowTime = new Timestamp(time);
	    Session s = m_factory.openSession();
	    Transaction tx = s.beginTransaction();
	    String query = "SELECT productID,branchID,warehouse,sum(stockChangeAmount) AS amount "
		    + " FROM ProductChangeRecord "
		    + " WHERE recordType<9 GROUP BY productID,branchID,warehouse ";
	    List list = dsm.universalQuery(query, null);
	    if (null != list && list.size() > 0) {

		// 删除非传输的改变记录
		String del = "DELETE FROM ProductChangeRecord "
			+ " WHERE recordType<9";

		// The old rows are deleted before the summed rows are saved, so until tx commits, the
		// grouped sums read above are the only copy of those amounts.
		List queryList = new ArrayList();
		queryList.add(del);
		dsm.universalUpdate(queryList, null);

		for (int i = 0; i < list.size(); i++) {
		    Object[] row = (Object[]) list.get(i);
		    String productID = (String) row[0];
		    String branchID = (String) row[1];
		    String warehouse = (String) row[2];
		    Integer amount = (Integer) row[3];
		    // For example, rows of +50 and -20 for one product, branch and warehouse become a
		    // single record of 30 with recordType 9, which the later below-9 query no longer picks
		    // up.
		    ProductChangeRecord pcr = new ProductChangeRecord();
		    pcr.setProductID(productID);
		    pcr.setBranchID(branchID);
		    pcr.setWarehouse(warehouse);
		    pcr.setStockChangeAmount(amount);
		    pcr.setBusinessType("数据传输");
		    pcr.setRecordType(new Integer(9));
		    pcr.setVersion(new Long(0L));
		    pcr.setCreatedTime(nowTime);
		    pcr.setLastModifyTime(nowTime);
		    pcr.setLastOverwriteTime(nowTime);
		    pcr.setCopyVersion(new Long(-1L));
		    pcr.setTransmitStatus(new Integer(1));
		    pcr.setOrderDate(null);
		    s.save(pcr);
		}
	    } else {
		listener.setInfo("已无非传输数据");
		Thread.sleep(500);
	    }

	    tx.commit();
	    s.close();
	    total_after = this.getTotalAmount();
	    // -100000 is what getTotalAmount returns when its query fails or yields no row, so it
	    // counts as a failure even when both totals match.
	    if (total_before != total_after || total_after == -100000) {
		listener.setInfo("库存改变记录修改失败，请恢复以前的备份");
		return false;
	    } else {
		listener.setInfo("库存改变记录已修改成功");
		Thread.sleep(500);
	    }

	    Session s1 = m_factory.openSession();
	    Transaction tx1 = s1.beginTransaction();
	    listener.setInfo("开始修改本店店名...");
	    Thread.sleep(500);
	    // Clearing every current isThisUnit flag and committing before the update below leaves
	    // only rows named sel_lab flagged, provided such a name exists.
	    String query1 = "from UnitNameInfo WHERE isThisUnit=true";
	    String upd = "update UnitNameInfo set isThisUnit=true WHERE unitName=:unitName";
	    List list1 = dsm.universalQuery(query1, null);
	    if (null != list1 && list1.size() > 0) {
		for (int i = 0; i < list1.size(); i++) {
		    UnitNameInfo unitNameInfo = (UnitNameInfo) list1.get(i);
		    unitNameInfo.setIsThisUnit(new Boolean(false));
		    s1.update(unitNameInfo);
		}
	    }
	    tx1.commit();
	    s1.close();

	    Session s3 = m_factory.openSession();
	    Transaction tx3 = s3.beginTransaction();
	    s3.createQuery(upd).setString("unitName", sel_lab).executeUpdate();
	    tx3.commit();
	    s3.close();

	    listener.setInfo("开始处理上传下载信息...");
	    Thread.sleep(500);
	    Session s2 = m_factory.openSession();
	    Transaction tx2 = s2.beginTransaction();
	    List upList = new ArrayList();
	    upList.add(RecordChangeGeneral.class.getSimpleName());
	    upList.add(RecordChangeOrder.class.getSimpleName());
	    upList.add(RecordChangeStock.class.getSimpleName());
	    List queryList1 = new ArrayList();
	    for (int i = 0; i < upList.size(); i++) {
		String className = (String) upList.get(i);
		// Builds HQL such as "delete from RecordChangeOrder" from each simple class name, so the
		// entity names must match the class names.
		String hql = "delete from " + className;
		queryList1.add(hql);
	    }
	    dsm.universalUpdate(queryList1, null);
	    String query2 = "FROM DownLoadTimeInfo";
	    List list2 = dsm.universalQuery(query2, null);
	    Set downKeys = m_downPro.keySet();
	    List downList = new ArrayList(downKeys);
	    if (null != list2 && list2.size() > 0) {
		// Existing rows are accepted when their count equals the number of property keys or one
		// more; for example, 5 keys allow 5 or 6 rows. Any other count stops the run.
		if (list2.size() != downList.size()
			&& list2.size() != downList.size() + 1) {
		    listener.setInfo("download_time_info表错误，请清空此表");
		    return false;
		}
		listener.setInfo("下载时间已处理过");
		Thread.sleep(500);
	    } else {
		if (null != downList && downList.size() > 0) {
		    for (int i = 0; i < downList.size(); i++) {
			String className = (String) downList.get(i);
			DownLoadTimeInfo dti = new DownLoadTimeInfo();
			dti.setCreatedTime(nowTime);
			dti.setLastModifyTime(nowTime);
			// Every seeded row gets the same start time, stored both as epoch milliseconds and as
			// a Timestamp.
			dti.setDownLoadTime(new Long(time));
			dti.setDownLoadTime2(nowTime);
			dti.setClassFullName(className);
			dti.setTransmitStatus(new Integer(1));
			dti.setCopyVersion(new Long(-1L));
			s2.save(dti);
		    }
		} else {
		    listener.setInfo("配置文件出错error_down");
		    return false;
		}

	    }
	    tx2.commit();
	    s2.close();
	    return true;
	} catch (Exception ex) {
	    String error = ResourceUtil.printExceptionStack(ex);
	    m_logger.error(error);
	    this.listener.setInfo("处理失败，请恢复以前的备份。");
	    return false;
	}
    }

    /**
     * Sums stockChangeAmount over all ProductChangeRecord rows. It returns -100000 if the query
     * throws or returns no row, so callers can tell a failed read from a real total.
     */
    private int getTotalAmount() {
	int result = -100000;
	try {
	    String query = "SELECT sum(stockChangeAmount) AS amount "
		    + " FROM ProductChangeRecord ";
	    List list = DataSourceFactory.getUserSourceManager()
		    .universalQuery(query, null);
	    if (null != list && list.size() > 0) {
		Integer r = (Integer) list.get(0);
		result = r.intValue();
	    }
	} catch (Exception ex) {
	    String error = ResourceUtil.printExceptionStack(ex);
	    m_logger.error(error);
	}
	return result;
    }
}
