/*
 * On head-quarter units only, refreshes store members from two summary views in two independent
 * passes, each with its own session. The first pass bulk-updates available and total points for
 * every MemberPtsSumupView row in one transaction. A second transaction then reloads those members
 * by ID, re-syncs level info for members with automatic levels, bumps each copy version and
 * records the change. The second pass loads each member named by AccountChangeRecordView and sets
 * its balance, time and owner in one transaction. Failures are logged and rolled back per
 * transaction, and process returns true when it reaches the end.
 */
package com.fenronor.swing.core.datasource.impl.helper;

import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.datasource.model.AccountChangeRecordView;
import com.fenronor.swing.core.datasource.model.MemberPtsSumupView;
import com.fenronor.swing.core.datasource.model.StoreMember;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class StoreMemberHelper extends AbstractHelper
{    
    public boolean process() 
    {
        if (UnitInfoUtil.isThisHeadQuarter())
        {
            Session s = this.m_factory.openSession();
            String query = "from MemberPtsSumupView ";
            Transaction tx = s.beginTransaction();
            // The view is read inside the transaction; an empty result skips both point
            // transactions, and the session is still closed.
            List list = s.createQuery(query).list();
            if (list != null && list.size() > 0) 
            {
                List idList = new ArrayList();
                try
                {
                    int total = 0;
                    for (int i=0;i<list.size();i++)
                    {
                        MemberPtsSumupView info = (MemberPtsSumupView)list.get(i);
                        // The ID is collected before its update runs, so if an update throws, the
                        // list holds the IDs up to and including the failing row, and the reload
                        // below still uses them.
                        idList.add(info.getMemberID());
                        // Point values are concatenated into the HQL, while time, owner and ID are
                        // bound; members are matched where clientID equals the view's memberID.
                        String update = "update StoreMember o set o.availablePoints="+info.getNewAvailabePointes()+",o.totalPoints="+info.getNewTotalPoints()+
                                ",o.lastModifyTime=:time "+
                                ",o.dataOwner=:owner " +
                                " where o.clientID=:id";
                        Query cmd = s.createQuery(update);
                        cmd.setTimestamp("time", new Timestamp(System.currentTimeMillis()));
                        cmd.setString("owner", UnitInfoUtil.getThisUnitCode());
                        cmd.setParameter("id", info.getMemberID());
                        // executeUpdate returns the affected row count, which is summed only for
                        // the log line; a member ID with no StoreMember row adds 0.
                        int num = cmd.executeUpdate();
                        total += num;
                    }
                    tx.commit();
                    m_logger.info("update by MemberPtsSumupView,number updated="+total);
                }
                catch (Exception ex)
                {
                    tx.rollback();
                    this.logException(ex,m_logger);
                }
                // A new transaction starts even after a rollback, so the level sync runs on
                // whatever points the database holds.
                tx = s.beginTransaction();
                try
                {
                    // Members are queried after the bulk updates are committed, so the loaded
                    // entities carry the new point values that synRecordInfo works from.
                    String memberQuery = "from StoreMember o where o.clientID IN (:ids)";
                    Query memberCmd = s.createQuery(memberQuery);
                    memberCmd.setParameterList("ids", idList);
                    List memberList = memberCmd.list();
                    if (memberList != null && memberList.size() > 0)
                    {
                        for (int i=0;i<memberList.size();i++)
                        {
                            StoreMember member = (StoreMember)memberList.get(i);
                            if (member.getLevelAutoSet())
                            {
                                member.synRecordInfo();
                                member.setDataOwner(UnitInfoUtil.getThisUnitCode());
                                s.saveOrUpdate(member);
                            }
                            // Every reloaded member gets a new copy version and a record change,
                            // whether or not its level was re-synced.
                            member.increaseCopyVersion();
                            this.saveRecordChange(member, false, s);
                        }
                    }
                    tx.commit();
                }
                catch (Exception ex)
                {
                    tx.rollback();
                    this.logException(ex,m_logger);
                }
            }
            s.close();
        }
        
        if (UnitInfoUtil.isThisHeadQuarter())
        {
            Session s = this.m_factory.openSession();
            Transaction tx = s.beginTransaction();
            try
            {
                String query = "from AccountChangeRecordView ";
                List members = s.createQuery(query).list();
                if (members != null && members.size() > 0)
                {
                    for (int i=0;i<members.size();i++)
                    {
                        AccountChangeRecordView view = (AccountChangeRecordView)members.get(i);
                        String memberQuery = "from StoreMember o where o.clientID=:id";
                        Query memberCmd = s.createQuery(memberQuery);
                        memberCmd.setParameter("id", view.getMemberID());
                        List list = memberCmd.list();
                        // An empty result makes get(0) throw, which rolls back every balance
                        // change of this pass.
                        StoreMember member = (StoreMember)list.get(0);
                        member.setBalance(view.getRealBalance());
                        Timestamp modifyTime = new Timestamp(System.currentTimeMillis());
                        member.setLastModifyTime(modifyTime);
                        member.setDataOwner(UnitInfoUtil.getThisUnitCode());
                        member.increaseCopyVersion();
                        this.saveRecordChange(member, false, s);
                        s.saveOrUpdate(member);
                    }
                }
                tx.commit();    
                // The logged count is the number of view rows, not a count of rows written.
                if (members != null && members.size() > 0)
                    m_logger.info("update by AccountChangeRecordView,number updated="+members.size());  
            }
            catch (Exception ex)
            {
                tx.rollback();
                this.logException(ex,m_logger);
            }   
            s.close();
        }
        return true;
    }
}
