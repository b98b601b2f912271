/*
 * Selects store members for download to a requesting branch. Before querying, it recomputes each
 * member's points from the MemberPtsSumupView mapping and balance from the AccountChangeRecordView
 * mapping, each in its own transaction. Failures in either step are logged and swallowed, so the
 * download still runs. Members changed remotely or overwritten locally since the last sync are
 * then returned, except those owned by the requester. The upload methods of the selector interface
 * are rejected.
 */
package com.fenronor.swing.core.datasource.selector;

import com.fenronor.swing.common.model.DataCarrier;
import com.fenronor.swing.common.platform.bean.TableBean;
import com.fenronor.swing.common.platform.datasource.IDataFacadeLogger;
import com.fenronor.swing.common.platform.datasource.IDataRecordSelector;
import com.fenronor.swing.core.datasource.model.AccountChangeRecordView;
import com.fenronor.swing.core.datasource.model.MemberPtsSumupView;
import com.fenronor.swing.core.datasource.model.StoreMember;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class StockMemberSelector implements IDataRecordSelector{
    /**
     * Optional logger, null until setLogger is called; every use in this class checks for null
     * first.
     */
    private IDataFacadeLogger m_logger =null;

    public StockMemberSelector() {
    }

    public void setLogger(IDataFacadeLogger logger){
        m_logger =logger;
    }


    public List getNeedDownLoadList(Session session,TableBean bean,Long lastSynTime, Map userObj) throws Exception{
        // A null bean or userObj, or a missing or blank REQUESTER_BRANCH_ID, returns null with no
        // recalculation.
        if(null==bean || null==userObj){
            return null;
        }
        //get information from userobj
        String branchID =(String)userObj.get("REQUESTER_BRANCH_ID");
        if(null==branchID || branchID.trim().length()==0){
            return null;
        }
        // Both refreshes run before the query and set lastModifyTime to the current time on each
        // member they touch, so every refreshed member also passes the lastModifyTime filter
        // below.
        updateMemberPts(session);
        updateMemberBal(session);
        Query query =null;
        //local server's changed record
        Timestamp lastTime =new Timestamp(1000);
        // Without a sync time, lastTime stays 1000 ms after the epoch, so nearly all members
        // qualify.
        if(null!=lastSynTime){
            lastTime =new Timestamp(lastSynTime.longValue());
        }
        //远端修改时间或本地覆盖时间晚于上次同步时间的会员
        String queryStr =
            new StringBuffer().append("from StoreMember o where (o.lastModifyTime>:timestamp1")
            .append(" OR o.lastOverwriteTime>:timestamp2)")
            //非远端创建
            .append(" AND (o.dataOwner!=:dataOwner")
            .append(" or o.dataOwner IS NULL)")
            .toString();
        // The explicit IS NULL test is needed because in SQL a comparison with a null dataOwner is
        // unknown rather than true, which would drop those members.
        query =session.createQuery(queryStr);
        query.setTimestamp("timestamp1",lastTime);
        query.setTimestamp("timestamp2",lastTime);
        query.setString("dataOwner",branchID);
        List list =query.list();
        if(null!=m_logger){
        }
        // Null, not an empty list, signals that there is nothing to download.
        if(null!=list && list.size()>0){
            return list ;
        }
        else{
            return null;
        }
    }

    /**
     * Copies each view row's real balance onto the member whose clientID equals the trimmed member
     * ID. Rows with a null member ID or no matching member are skipped. All updates share one
     * transaction, which is started only when the view has rows.
     */
    private void updateMemberBal(Session session){
        Transaction tx =null;
        try{
            String queryString ="from AccountChangeRecordView";
            Query query =session.createQuery(queryString);
            List list =query.list();
            if(null!=list && list.size()>0){
                Date date =new Date();
                Timestamp time =new Timestamp(date.getTime());
                // The transaction is started only after the view query, so a failing view query
                // leaves tx null and nothing to roll back.
                tx =session.beginTransaction();
                for(int i=0; i<list.size(); i++){
                    AccountChangeRecordView view =(AccountChangeRecordView)list.get(i);
                    if(null!=view && null!=view.getMemberID()){
                        StoreMember mem =getStoreMember(session,view.getMemberID().trim());
                        // getStoreMember returns null when no member matches; such rows are
                        // skipped.
                        if(null==mem){
                            continue;
                        }
                        mem.setLastModifyTime(time);
                        mem.setBalance(view.getRealBalance());
                        session.saveOrUpdate(mem);
                    }
                }
                // Any exception before this commit rolls back every balance update of this pass.
                tx.commit();
            }
            if(null!=m_logger){
            }
        }
        catch(Exception ex){
            if(null!=tx){
                tx.rollback();
            }
            ex.printStackTrace();
            if(null!=m_logger){
                m_logger.facadeError("updateMemberBal error");
                m_logger.facadeError(printExceptionStack(ex));
            }
        }
    }

    /**
     * Same pattern as updateMemberBal, but copies the view's new total and available points onto
     * the matching member.
     */
    private void updateMemberPts(Session session){
        Transaction tx =null;
        try{
            String queryString ="from MemberPtsSumupView";
            Query query =session.createQuery(queryString);
            List list =query.list();
            if(null!=list && list.size()>0){
                Date date =new Date();
                Timestamp time =new Timestamp(date.getTime());
                tx =session.beginTransaction();
                for(int i=0; i<list.size(); i++){
                    MemberPtsSumupView view =(MemberPtsSumupView)list.get(i);
                    if(null!=view && null!=view.getMemberID()){
                        StoreMember mem =getStoreMember(session,view.getMemberID().trim());
                        if(null==mem){
                            continue;
                        }
                        mem.setLastModifyTime(time);
                        mem.setTotalPoints(view.getNewTotalPoints());
                        // Any exception before the commit below rolls back every points update of
                        // this pass, and the error is logged instead of rethrown.
                        mem.setAvailablePoints(view.getNewAvailabePointes());
                        session.saveOrUpdate(mem);
                    }
                }
                tx.commit();
            }
            if(null!=m_logger){
            }
        }
        catch(Exception ex){
            if(null!=tx){
                tx.rollback();
            }
            ex.printStackTrace();
            if(null!=m_logger){
                m_logger.facadeError("updateMemberPts error");
                m_logger.facadeError(printExceptionStack(ex));
            }
        }
    }


    /**
     * Finds a member by clientID and returns the first match, or null for a blank ID, no match or
     * a query error, which is logged.
     */
    private StoreMember getStoreMember(Session s,String id){
        if(null==id || id.trim().length()==0){
            return null;
        }
        else{
            StoreMember member =null;
            try{
                String queryStr ="from StoreMember o where o.clientID=:clientID";
                Query query =s.createQuery(queryStr);
                query.setString("clientID",id.trim());
                List list =query.list();
                if(null!=list && list.size()>0){
                    member =(StoreMember)list.get(0);
                }
            }
            catch(Exception ex){
                if(null!=m_logger){
                    m_logger.facadeError("getStoreMember error");
                    m_logger.facadeError(printExceptionStack(ex));
                }
            }
            return member;
        }
    }

    /**
     * Renders the full stack trace of the exception as a string, so it can go to the facade
     * logger.
     */
    private String printExceptionStack(Exception ex){
        StringWriter str =new StringWriter();
        ex.printStackTrace(new PrintWriter(str));
        return str.getBuffer().toString();
    }


    public List getNeedUploadedDataList(Session session,TableBean bean,Map userObj) throws Exception{
        // Always throws, so this selector can only serve downloads.
        throw new RuntimeException("uploading do not use selector");
    }

    public void updateUploadTimeMark(Session session,DataCarrier dataCarrier) throws Exception{
        // Always throws, for the same reason as getNeedUploadedDataList.
        throw new RuntimeException("uploading do not use selector");
    }

}
