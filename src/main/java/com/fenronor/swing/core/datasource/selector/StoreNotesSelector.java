/*
 * Selects StoreNotes for exchange between branches. Downloads take notes whose targetBranch is
 * either a fixed literal value or the requester's trimmed branch ID. When a sync time is given,
 * downloads are further limited to notes overwritten or modified after that time. Uploads take
 * notes of one fixed mailType that were modified since their last upload or never uploaded, and
 * updateUploadTimeMark then calls uploadDone on each sent object and saves it.
 */
package com.fenronor.swing.core.datasource.selector;

import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.platform.bean.TableBean;
import com.fenronor.swing.common.platform.datasource.IDataFacadeLogger;
import com.fenronor.swing.common.platform.datasource.IDataRecordSelector;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

import org.hibernate.Query;
import org.hibernate.Session;

public class StoreNotesSelector implements IDataRecordSelector {
	
	private IDataFacadeLogger m_logger =null;
	
	public StoreNotesSelector() {
		
	}
	
	public void setLogger(IDataFacadeLogger logger){
		m_logger = logger;
	}
	
	public Integer hasStuffForDownLoad(Session session, TableBean beanInfo,Long lastSynTime,Map userObj){
		if(null ==beanInfo || null == userObj){
			return null;
		}	
		// A missing bean or map, or a null or blank requester branch ID, gives null before any
		// query runs.
		String branchID =(String)userObj.get("REQUESTER_BRANCH_ID");
		if(null ==branchID || branchID.trim().length()==0){
			return null;
		}		
							
		Query q=null;
		Integer result =null;
		// Without a sync time, every note addressed to the requester or to the fixed literal
		// target counts, whatever its timestamps.
		if(null == lastSynTime){
			String query=
				new StringBuffer()
					.append("SELECT COUNT(*) from StoreNotes c ")
					.append(" where c.targetBranch='所有单位' OR c.targetBranch=:branchID")
					.toString();						
			q = session.createQuery(query);
			q.setString("branchID",branchID.trim());
		}else{
			Timestamp lastSynTimestamp = new Timestamp(lastSynTime.longValue());
			String query=
				new StringBuffer()
					.append("SELECT COUNT(*) from StoreNotes ")
					.append(" c where (c.lastOverwriteTime>:stamp1 or c.lastModifyTime>:stamp2) ")					
					.append("AND (c.targetBranch='所有单位' or c.targetBranch=:branchID)")
					.toString();
			q = session.createQuery(query);			
			q.setTimestamp("stamp1",lastSynTimestamp);
			q.setTimestamp("stamp2",lastSynTimestamp);
			q.setString("branchID",branchID.trim());
		}
		if(null != m_logger){
		}
		List list = q.list();
		// A zero count is returned as null, the "nothing to send" result.
		if(null != list && list.size()>0){
			Integer num =Integer.valueOf(((Number)list.get(0)).intValue());
			if(num.intValue()>0){
				result = num;
			}
		}
		return result;		
				
	}
	
	public List getNeedDownLoadList(Session session, TableBean beanInfo,Long lastSynTime,Map userObj) throws Exception{
		if(null ==beanInfo || null == userObj){
			return null;
		}	
		String branchID =(String)userObj.get("REQUESTER_BRANCH_ID");
		if(null ==branchID || branchID.trim().length()==0){
			return null;
		}	
		
		Query q=null;
		// Uses the same filters as the count method, so a non-null count matches the number of
		// rows listed here.
		if(null == lastSynTime){
			String query=
				new StringBuffer()
					.append("from StoreNotes c ")
					.append(" where c.targetBranch='所有单位' OR c.targetBranch=:branchID")
					.toString();						
			q = session.createQuery(query);
			q.setString("branchID",branchID.trim());
		}else{
			Timestamp lastSynTimestamp = new Timestamp(lastSynTime.longValue());
			String query=
				new StringBuffer()
					.append("from StoreNotes ")
					.append(" c where (c.lastOverwriteTime>:stamp1 or c.lastModifyTime>:stamp2)  ")
					.append("AND (c.targetBranch='所有单位' or c.targetBranch=:branchID)")
					.toString();
			q = session.createQuery(query);			
			q.setTimestamp("stamp1",lastSynTimestamp);
			q.setTimestamp("stamp2",lastSynTimestamp);
			q.setString("branchID",branchID.trim());
		}
		if(null != m_logger){
		}
		// Unlike the count method, an empty result is returned as whatever list Hibernate gives,
		// not converted to null.
		return q.list();
	}
	
	public List getNeedDownLoadInitList(Session session, TableBean beanInfo,int pageNum,Map userObject){
		// The initial paged download throws for every page number.
		throw new RuntimeException("not implemented yet");
	}
	
	//just upload the record that is sent
	public List getNeedUploadedDataList(Session session,TableBean beanInfo,Map userObj) throws Exception{
		// Notes never uploaded are matched through IS NULL, because comparing against a null
		// lastUpLoadedTime is not true in SQL.
		String query ="from StoreNotes  c where " +
				"(c.lastModifyTime>c.lastUpLoadedTime  or c.lastUpLoadedTime IS NULL) "+
				" AND c.mailType='发件'";		
		return session.createQuery(query).list();
	}
	
	public List getNeedUploadedDataList(Session session,TableBean beanInfo,Map userObject,Long startTime){
		// The timed upload variant returns null, so only the untimed query above supplies uploads.
		return null;
	}
	
	public void updateUploadTimeMark(Session session,DataCarrier dataCarrier) throws Exception{
		// A null or empty list returns without touching the session.
		List dataList =dataCarrier.getDataList();				
		if(null == dataList || dataList.size()==0){
			return;
		}
		if(null != dataList && dataList.size()>0){
			for(int j=0;j<dataList.size();j++){
				BasicPersistObject bObj =(BasicPersistObject)dataList.get(j);
				// Each object is marked in place and then saved with saveOrUpdate in the caller's
				// session, so the update lives in that session's unit of work.
				bObj.uploadDone();
				session.saveOrUpdate(bObj);
			}
		}
	}
	
}
