/*
 * For the single member passed to the constructor, and only on head-quarter units, copies the
 * summed points from MemberPtsSumupView and the real balance from AccountChangeRecordView onto
 * that object. Both views are read outside any transaction. A transaction opens only when at least
 * one view returned a row. The member is then saved with this unit as owner, its copy version is
 * bumped and a record change is written before commit. The object is changed in place, so the
 * caller sees the new values even if the save rolls back.
 */
package com.fenronor.swing.core.datasource.impl.helper;

import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.datasource.model.AccountChangeRecordView;
import com.fenronor.swing.core.datasource.model.MemberPtsSumupView;
import com.fenronor.swing.core.datasource.model.StoreMember;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class StoreMemberHelper2 extends AbstractHelper
{
    /**
     * The member object this helper edits and saves directly; it is not reloaded from the session.
     */
    private StoreMember m_member = null;
    
    public StoreMemberHelper2(StoreMember member)
    {
        this.m_member = member;
    }
    
    public boolean process() 
    {
        if (UnitInfoUtil.isThisHeadQuarter())
        {
            boolean changed = false;
            Session s = this.m_factory.openSession();
            String query = "from MemberPtsSumupView WHERE memberID=:id";
            Query cmd = s.createQuery(query);
            cmd.setParameter("id", this.m_member.getClientID());
            List list = cmd.list();
            if (list != null && list.size() > 0)
            {
                MemberPtsSumupView info = (MemberPtsSumupView)list.get(0);
                this.m_member.setTotalPoints(info.getNewTotalPoints());
                this.m_member.setAvailablePoints(info.getNewAvailabePointes());
                // Level info is re-synced only for auto-level members, and only after the new
                // point totals are set.
                if (this.m_member.getLevelAutoSet())
                    this.m_member.synRecordInfo();
                changed = true;
            }
            query = "from AccountChangeRecordView WHERE memberID=:id";
            cmd = s.createQuery(query);
            cmd.setParameter("id", this.m_member.getClientID());
            list = cmd.list();
            if (list != null && list.size() > 0)
            {
                AccountChangeRecordView info = (AccountChangeRecordView)list.get(0);
                this.m_member.setBalance(info.getRealBalance());
                changed = true;
            }
            // When neither view has a row for this member, nothing is written and no transaction
            // is opened.
            if (changed)
            {
                Transaction tx = s.beginTransaction();
                try
                {
                    this.m_member.setDataOwner(UnitInfoUtil.getThisUnitCode());
                    s.saveOrUpdate(this.m_member);
                    this.m_member.increaseCopyVersion();
                    this.saveRecordChange(this.m_member, false, s);    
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
        return true;
    }

}
