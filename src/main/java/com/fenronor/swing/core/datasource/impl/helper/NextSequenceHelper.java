/*
 * Produces the next value of a named counter that starts again each day, stored as a
 * SequenceValues row. Each attempt opens a fresh session, loads the row with the named query
 * findSequenceByName, or creates one dated today with value 0. It resets the value to 0 when the
 * stored date is before today, takes getNextInteger(1), saves and commits. Callers run process and
 * then read the value through getResult.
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
 * 帮助程序，用于生成一个sequence
 * 
 * 
 */
public class NextSequenceHelper extends AbstractHelper
{
    private String name = null;

    /**
     * Null until an attempt succeeds. A later failed run keeps the earlier value, and only a
     * still-null result is set to -100.
     */
    private Integer result = null;

    /**
     * Counts failed attempts across calls on this instance. It is reset only when the attempts run
     * out, not after a success.
     */
    private int m_retry_times = 0;
    
 
    public NextSequenceHelper(String name)
    {
        super();
        this.name = name;
    }

    /**
     * Retries on HibernateException, up to 11 attempts with waits growing 0, 10, 20 ms. Other
     * exceptions also count as attempts, without a wait.
     */
    @Override
    public boolean process()
    {
        while (m_retry_times <= 10)
        {
            Session s = null;
            Transaction tx = null;
            try
            {

                s = m_factory.openSession();
                tx = s.beginTransaction();
                Query q = s.getNamedQuery("findSequenceByName");
                q.setString("name", name);

                List list = q.list();
                SequenceValues seq = null;
                Integer nextValue = null;
                if (list.size() > 0)
                {
                    seq = (SequenceValues) list.get(0);
                }
                else
                {
                    // Creates the row in memory, dated today with value 0; saveOrUpdate below
                    // inserts it.
                    seq = new SequenceValues();
                    seq.setDate(ResourceUtil.convertDate(new Date()));
                    seq.setName(name);
                    seq.setValue(new Integer(0));
                }

                //begin ----------------------check date----------------------------
                Date date = seq.getDate();
                if(null!=date)
                {
                    // Both dates go through the same ResourceUtil.convertDate, so they are
                    // compared in the same form; a stored date before today starts the count again
                    // at 0.
                    Date today=ResourceUtil.convertDate( new Date());
                    date=ResourceUtil.convertDate(date);
                    if(today.after(date))
                    {
                        seq.setDate(today);
                        seq.setValue(new Integer(0));
                    }
                }              
                //end ----------------------check date------------------------------
                nextValue = seq.getNextInteger(1);
                s.saveOrUpdate(seq);
                tx.commit();
                // Closes the session before returning, so the finally block sees it closed and
                // skips rollback and close.
                s.close();
                result = nextValue;
                return true;
            }
            catch (HibernateException ex)
            {
                if (m_retry_times > 10)
                {
                    break;
                }
                else
                {
                    try
                    {
                        // The wait grows by 10 ms per earlier failure: 0, 10, 20 up to 100 ms.
                        Thread.sleep(10 * (m_retry_times));
                    }
                    catch (Exception ex2)
                    {
                     
                    }
                    m_retry_times++;

                    m_logger.warn("genearator sequence for " + name + ",m_retry_times=" + m_retry_times + ","
                            + Thread.currentThread());
                }
            }
            catch (Exception ex)
            {
                // Other exceptions count as an attempt without waiting.
                m_retry_times++;
                logException(ex, m_logger);
            }
            finally
            {
                // After a failed attempt, rolls back any open transaction and closes the session.
                // Errors in cleanup are ignored so the loop can try again.
                if (s != null && s.isOpen())
                {
                    try
                    {
                        if (tx != null && tx.isActive())
                        {
                            tx.rollback();
                        }
                    }
                    catch (Exception ex3)
                    {
                    }
                    try
                    {
                        s.close();
                    }
                    catch (Exception ex4)
                    {
                    }
                }
            }
        }
        m_logger.warn("genearator sequence for " + name + ",final retry time=" + m_retry_times + "," + Thread.currentThread()
                + ",return -100 at last");
        // Resets the counter so a later call on this instance gets its full set of attempts.
        m_retry_times = 0;
        // Returns true even when every attempt failed; callers can tell failure only by a result
        // of -100.
        if (null == result)
            result = new Integer(-100);
        return true;
    }

    /**
     * Null before any call to process.
     */
    public Integer getResult()
    {
        return result;
    }
}
