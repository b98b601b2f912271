/*
 * Copies first and last ship-in dates into ProductModel: each ProductDateChecker row read from a
 * view updates the ProductModel row with the same productID, all in one transaction. A failure
 * rolls everything back and is logged, and process returns true either way.
 */
package com.fenronor.swing.core.datasource.impl.helper;

import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.datasource.model.ProductDateChecker;

import java.util.List;

import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * 更新货品表中的首次和最后进货日期
 * 
 * 
 */
public class FirstShipInDateHelper extends AbstractHelper
{
    public FirstShipInDateHelper()
    {
        super();
    }

    @Override
    public boolean process()
    {
        String query = null;
        String unitName = UnitInfoUtil.getThisUnitName();
        // Headquarters, or any unit whose name contains 仓库, reads ProductDateCheckerHead; every
        // other unit reads ProductDateCheckerZiYing.
        if (UnitInfoUtil.isThisHeadQuarter() || unitName.indexOf("仓库") >= 0)
        {
            query = "from ProductDateCheckerHead";
        }
        else
        {
            query = "from ProductDateCheckerZiYing";
        }
        Session s = m_factory.openSession();
        Transaction tx = s.beginTransaction();
        try
        {
            List list=s.createQuery(query).list();
            if (null != list)
            {
                int size = list.size();
                int batch = 20;
                for (int i = 0; i < size; i++)
                {
                    ProductDateChecker view =(ProductDateChecker) list.get(i);
                    String updateQuery = "UPDATE ProductModel  SET firstShipInDate = :time,lastShipInDate=:time2  WHERE productID=:productID";
                    s.createQuery(updateQuery).setDate("time", view.getRealShipInDate()).setDate("time2", view.getRealLastShipDate())
                            .setString("productID", view.getProductID()).executeUpdate();
                    // Flushes the session when i is 0, 20, 40 and so on.
                    if(i%batch==0)
                        s.flush();
                }
              tx.commit();
                // The logged number is the count of rows read from the view, not the count of
                // ProductModel rows that changed.
                if (size > 0)
                    m_logger.info("update by FirstShipInDateHelper,number updated=" + size);
            }
        }
        catch (Exception ex)
        {
            tx.rollback();
            logException(ex, m_logger);
        }
        s.close();
        return true;
    }

}
