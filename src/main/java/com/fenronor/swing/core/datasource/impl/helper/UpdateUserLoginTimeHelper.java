/*
 * Stamps a user's login and logout times in one transaction. The user is reloaded by userID; last
 * login is set to the constructor's time, while last logout and modify time come from the current
 * clock. The copy version is bumped, and the user is saved with a record change. A null user
 * returns at once, errors are only logged, and true is always returned.
 */
package com.fenronor.swing.core.datasource.impl.helper;

import com.fenronor.swing.core.datasource.model.SystemUser;

import java.sql.Timestamp;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class UpdateUserLoginTimeHelper extends AbstractHelper
{
    private SystemUser user = null;
    private Timestamp time = null;
    
    public UpdateUserLoginTimeHelper(SystemUser user, Timestamp time)
    {
        this.user = user;
        this.time = time;
    }
    
    public boolean process() 
    {
        if (user == null)
            return true;
        try
        {
            Session s = m_factory.openSession();
            Transaction tx = s.beginTransaction();
            String query = "from SystemUser o where o.userID=:userID";
            Query cmd = s.createQuery(query);
            cmd.setParameter("userID", user.getUserID());
            List list = cmd.list();
            if (list != null && list.size() > 0)
            {
                // The field is replaced by the loaded persistent instance, so the changes apply to
                // it rather than to the object passed in.
                user = (SystemUser)list.get(0);
                user.setLastLoginTime(this.time);
                user.setLastLogoutTime(new Timestamp(System.currentTimeMillis()));
                user.setLastModifyTime(new Timestamp(System.currentTimeMillis()));
                user.increaseCopyVersion();
                s.saveOrUpdate(user);
                this.saveRecordChange(user, false, s);
            }
            tx.commit();   
            s.close();
        }
        catch (Exception ex)
        {
            this.logException(ex, m_logger);
        }
        return true;
    }
}
