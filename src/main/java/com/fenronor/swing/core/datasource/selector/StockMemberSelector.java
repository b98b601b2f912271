/*
 * Serves StoreMember rows to downloading branches and takes no part in selector-based uploads.
 * Both download methods match members modified or overwritten after the last sync time, or after
 * 1000 ms past the epoch when there is none, and owned by another branch or by no branch. The
 * count method reports how many match, and the list method returns the rows. The initial download
 * reuses the list method with no sync time and ignores the page number.
 */
package com.fenronor.swing.core.datasource.selector;

import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.platform.bean.TableBean;
import com.fenronor.swing.common.platform.datasource.IDataFacadeLogger;
import com.fenronor.swing.common.platform.datasource.IDataRecordSelector;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

import org.hibernate.Query;
import org.hibernate.Session;

//stock branch do not uploading member
public class StockMemberSelector implements IDataRecordSelector{
	
	private IDataFacadeLogger m_logger =null;
	
	public StockMemberSelector() {
		
	}

	public void setLogger(IDataFacadeLogger logger){
		m_logger = logger;
	}
	
	public Integer hasStuffForDownLoad(Session session, TableBean beanInfo,Long lastSynTime,Map userObj){
		if(null ==beanInfo || null == userObj){
			return null;
		}	
		// Here the branch ID is bound untrimmed, so any surrounding spaces take part in the owner
		// comparison.
		String branchID =(String)userObj.get("REQUESTER_BRANCH_ID");
		if(null ==branchID || branchID.trim().length()==0){
			return null;
		}	
		
		Query query=null;
		Integer result =null;
		Timestamp lastTime =new Timestamp(1000);
		if(null != lastSynTime){
			lastTime = new Timestamp(lastSynTime.longValue());
		}
		String queryStr=new StringBuffer()
							.append("SELECT COUNT(*) from StoreMember o ")
							.append("where (o.lastModifyTime>:timestamp1 OR o.lastOverwriteTime>:timestamp2) ")
							.append("AND (o.dataOwner!=:branchID or o.dataOwner IS NULL)").toString();
		query = session.createQuery(queryStr);
		query.setTimestamp("timestamp1",lastTime);
		query.setTimestamp("timestamp2",lastTime);
		query.setString("branchID",branchID);
		
		List list = query.list();
		if(null != m_logger){
		}
		// A zero count is returned as null.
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
		Query query=null;
		Timestamp lastTime =new Timestamp(1000);
		if(null != lastSynTime){
			lastTime = new Timestamp(lastSynTime.longValue());
		}
		String queryStr =
			new StringBuffer()
				.append("from StoreMember o ")
				.append("where (o.lastModifyTime>:timestamp1 OR o.lastOverwriteTime>:timestamp2) ")
				.append("AND (o.dataOwner!=:branchID or o.dataOwner IS NULL)").toString();
		query = session.createQuery(queryStr);
		query.setTimestamp("timestamp1",lastTime);
		query.setTimestamp("timestamp2",lastTime);
		query.setString("branchID",branchID);
		
		List list = query.list();
		if(null != m_logger){
		}
		// An empty result is returned as null.
		if(null != list && list.size()>0){			
			return list;
		}else{
			return null;
		}		
	}
	
	public List getNeedDownLoadInitList(Session session, TableBean beanInfo,int pageNum,Map userObject)throws Exception{
		// Ignores pageNum, so every call returns the whole matching set at once, using the 1000 ms
		// cut-off.
		return getNeedDownLoadList(session,beanInfo,null,userObject);
	}
	
	//this process do not have upload by selector
	public List getNeedUploadedDataList(Session session,TableBean beanInfo,Map userObj) throws Exception{
		// Throws on every call, so uploads of this type must not go through the selector.
		throw new RuntimeException("uploading do not use selector");		
	}
	
	public List getNeedUploadedDataList(Session session,TableBean beanInfo,Map userObject,Long startTime){
		// The timed variant returns null, leaving nothing to upload.
		return null;
	}
	
	//this process do not have upload by selector
	public void updateUploadTimeMark(Session session,DataCarrier dataCarrier) throws Exception{
		throw new RuntimeException("uploading do not use selector");		
	}
	
}
