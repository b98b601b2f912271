/*
 * Hands out the next integer of a named counter stored as a SequenceValues row, restarting the
 * counter at zero whenever the stored date is earlier than today's. Each attempt in process()
 * opens its own session and transaction, reads the row through the named query
 * "findSequenceByName" or builds a new one, advances it with getNextInteger(1), saves and commits,
 * and getResult() then returns the value. Hibernate failures and other exceptions each add one to
 * m_retry_times, and the loop tries again while that count is at most 10. When the attempts run
 * out, a warning is logged, the count is reset and result falls back to -100 if it is still null;
 * process() returns true either way.
 */
package com.fenronor.swing.core.datasource.impl.helper;

import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.model.SequenceValues;

import java.util.Date;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

/** 
 * <p>Class Name: NextSequenceHelper </p>
 */
public class NextSequenceHelper extends AbstractHelper{

    private String name = null;
    private Integer result = null;
    /**
     * Count of failed attempts so far; process() stops looping once it passes 10 and resets it to
     * 0 only after the loop ends without a success.
     */
    private int m_retry_times = 0;

    public NextSequenceHelper(String name){
        this.name = name;
    }

    @Override
    public boolean process() {
        // Counts 0 through 10 are allowed, so there are at most eleven attempts before the
        // fallback below.
        while(m_retry_times<=10) {
            Session s = null;
            Transaction tx = null;
            try {
                s = m_factory.openSession();
                tx = s.beginTransaction();                
                Query q = s.getNamedQuery("findSequenceByName");
                q.setString("name", name);
                List list = q.list();
                SequenceValues seq = null;
                Integer nextValue = null;
                // Only the first match is used; with no stored row, a fresh one dated today with
                // value 0 is built and inserted later by saveOrUpdate.
                if (list.size() > 0) {
                    seq = (SequenceValues) list.get(0);
                } else {
                    seq = new SequenceValues();
                    seq.setDate(ResourceUtil.convertDate(new Date()));
                    seq.setName(name);
                    seq.setValue(new Integer(0));
                }
                // Both dates pass through ResourceUtil.convertDate before comparing; when today is
                // after the stored date the value drops to 0, e.g. an older row holding 57 is
                // reset before the increment.
                Date date = seq.getDate();
                if(date != null){
                    Date today = ResourceUtil.convertDate(new Date());
                    date = ResourceUtil.convertDate(date);
                    if(today.after(date)){
                        seq.setDate(today);
                        seq.setValue(new Integer(0));
                    }
                }
                // The new value stays in a local until commit and close succeed, so a failed
                // attempt never sets result.
                nextValue = seq.getNextInteger(1);                           
                s.saveOrUpdate(seq);
                tx.commit();
                // Closing here makes release() in the finally block return at once, since it skips
                // sessions that are no longer open.
                s.close();
                result= nextValue;
                return true;
            } catch (HibernateException ex) {
                if(m_retry_times<=10){
                    try {
                        // The wait grows with the count: 0 ms after the first failure, 10 ms after
                        // the second, up to 100 ms.
                        Thread.sleep(10 * m_retry_times);
                    } catch (Exception e) {
                    }
                    m_retry_times++;
                    m_logger.warn("genearator sequence for "
                            + name 
                            + ",m_retry_times="
                            + m_retry_times
                            +","
                            +Thread.currentThread());
                }else{
                        break;                  
                }               
            }catch (Exception ex){
                // Non-Hibernate failures count as a retry too, so the loop stays bounded.
                m_retry_times++;
                logException(ex, m_logger);
                continue;                       
            } finally {
                // Runs after every attempt, including the successful return, so a still-open
                // session is rolled back and closed before the next try.
                release(s, tx);
            }
        }   
        m_logger.warn("genearator sequence for "
                + name 
                + ",final retry time="
                + m_retry_times
                +","
                +Thread.currentThread()
                +",return -100 at last"
                );
        // Resetting gives a later process() call on the same instance a full set of attempts.
        m_retry_times=0;
        // -100 is returned only when no attempt on this instance has ever produced a value;
        // otherwise the value held in result is kept.
        if(result==null){
            result=new Integer(-100);
        }               
        return true;
    }

    /**
     * Rolls back a still-active transaction and then closes the session, logging any errors
     * instead of throwing them so the finally block in process() cannot change its outcome; null
     * or closed sessions are skipped.
     */
    private void release(Session s, Transaction tx) {
        if (s == null || !s.isOpen()) {
            return;
        }
        try {
            if (tx != null && tx.isActive()) {
                tx.rollback();
            }
        } catch (HibernateException e) {
            logException(e, m_logger);
        } finally {
            try {
                s.close();
            } catch (HibernateException e) {
                logException(e, m_logger);
            }
        }
    }

    /**
     * Null until process() has run on this instance.
     */
    public Integer getResult(){
        return result;
    }
}
