/*
 * Uploads stock totals rather than entity rows. For each stock change record it sums the product
 * movements for that record's product, branch and warehouse keys. After the server accepts a
 * piece, it marks the change records that match all three keys.
 */
package com.fenronor.dataplatform.client.trans;

import com.fenronor.swing.common.model.RecordChangeStock;
import com.fenronor.swing.common.model.DataCarrier;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpLoadTaskStock extends UpLoadTask {
	protected String getTableName(){
		return RecordChangeStock.class.getName();
	}

	/**
	 * Each uploaded row supplies its first three entries as the keys for one parameterized update,
	 * bounded by the round's check time. All the updates go to executeQueryList in one call, and
	 * the upload time is stored afterwards whatever that call returns.
	 */
	protected boolean updateTimeMark(DataCarrier dataCarrier){
		boolean success = false;
		List dataList = dataCarrier.getDataList();
		List queryList = new ArrayList();
		List paramList = new ArrayList();
		for(int i=0;i<dataList.size();i++){
			List recordRow = (List)dataList.get(i);
			long t = System.currentTimeMillis();
			Timestamp timeMark = new Timestamp(t);
			String define1 = (String)recordRow.get(0);
			String define2 = (String)recordRow.get(1);
			String define3 = (String)recordRow.get(2);
			
			String query = "UPDATE RecordChangeStock SET lastUpLoadedTime =:time WHERE "+
							"userDefine1=:define1 AND userDefine2=:define2 AND userDefine3=:define3"+
							" AND createdTime<=:mark";
			Map param = new HashMap();
			param.put("time",timeMark);
			param.put("mark",m_uploadCheckTime);
			param.put("define1",define1);
			param.put("define2",define2);
			param.put("define3",define3);
			
			queryList.add(query);
			paramList.add(param);
		}
		
		success = manager.executeQueryList(queryList,paramList);
		long t = System.currentTimeMillis();
		manager.updateUpLoadTime(dataCarrier.getClassName(), new Long(t));
		m_panel.updateClassTransLastTime(dataCarrier.getClassName(),
				new Long(t),m_taskBean);
		return success;
	}
	
	/**
	 * userDefine1, 2 and 3 serve as product ID, branch ID and warehouse. One row is built per
	 * change record, so two records with the same keys produce two identical rows.
	 */
	protected List readDataFrmDB(String className, List recordList){
		List uploadDataList = new ArrayList();
		for(int i=0;i<recordList.size();i++){
			RecordChangeStock r = (RecordChangeStock)recordList.get(i);
			//数量求和
			String query = "SELECT sum(stockChangeAmount),max(createdTime) FROM ProductChangeRecord WHERE productID=:productID"+
							" AND branchID=:branchID AND warehouse=:warehouse GROUP BY productID,branchID,warehouse";
			Map param = new HashMap();
			param.put("productID",r.getUserDefine1());
			param.put("branchID",r.getUserDefine2());
			param.put("warehouse",r.getUserDefine3());
			List result = manager.universalQuery(query,param);
			Integer num = null;
			Timestamp lastTime = null;
			// With no matching movements the total is 0 and the row has four entries; otherwise
			// the row gets a fifth entry, the latest createdTime. Example: amounts 5 and -2 give a
			// total of 3.
			if(result.size() ==0){
				num = new Integer(0);
			} else {
				Object[] row = (Object[])result.get(0);
				num = new Integer(((Number)row[0]).intValue()); // Hibernate sums an integer column as a Long
				lastTime = (Timestamp)row[1];
			}
			
			List recordRow = new ArrayList();
			recordRow.add(r.getUserDefine1());
			recordRow.add(r.getUserDefine2());
			recordRow.add(r.getUserDefine3());
			recordRow.add(num);
			if(null != lastTime)
				recordRow.add(lastTime);
			
			uploadDataList.add(recordRow);
		}
		return uploadDataList;
	}
}
