/*
 * Loads the item rows for a list of order records through a Hibernate session and hands them back
 * to the orders. processOrderResult first checks every element; only if all are
 * BasicPersistObjects reporting isOrderClass does it collect their primary ID values by
 * reflection, run one HQL query on the class named after the last element plus "Item", and pass
 * the whole item list to each order's populateData. The logger and caller name given to the
 * constructor only tag the log lines.
 */
package com.fenronor.swing.common.platform.datasource.impl;

import com.fenronor.swing.common.platform.datasource.IDataFacadeLogger;
import com.fenronor.swing.common.model.BasicPersistObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;

public class DataSouceHelper
{
	private IDataFacadeLogger m_logger = null;
	private String m_caller = null;
	public DataSouceHelper(IDataFacadeLogger logger,String caller)
	{
		m_logger = logger;
		m_caller = caller;
	}
	
	public void processOrderResult(List result, Session session) 
	{
		if (null == result || result.size() == 0)
		{
			//nothing
		}
		else
		{
			BasicPersistObject obj = null;
			for (int i = 0; i < result.size(); i++)
			{
				// One element that is not an order stops the whole call without a query.
				if (!(result.get(i) instanceof BasicPersistObject))
				{
					return;
				}
				obj = (BasicPersistObject) result.get(i);
				if (!obj.isOrderClass())
				{
					return;
				}
			}

			obj = null;
			List ids = new ArrayList();
			for (int i = 0; i < result.size(); i++)
			{
				obj = (BasicPersistObject) result.get(i);
				ids.add(getPrimaryIDValue(obj,obj.getPrimaryID()));
			}
			m_logger.facadeLog("IN " + m_caller + ",ids=" + ids, "");
			
			// E.g. a.b.Order with primary ID orderNo gives FROM a.b.OrderItem o WHERE o.orderNo IN
			// (:list); the entity name comes from the last element only.
			String orderItem = obj.getClass().getName() + "Item";
			String queryStr = "FROM " + orderItem + " o WHERE " + "o." + obj.getPrimaryID() + " IN (:list)";
			
			Query q = session.createQuery(queryStr).setParameterList("list", ids);
			List itemResult = q.list();

			m_logger.facadeLog("IN " + m_caller + ",itemResult size="
					+ itemResult.size(), "");

			m_logger.facadeLog("IN " + m_caller + ",result size="
					+ result.size(), "");
			for (int i = 0; i < result.size(); i++)
			{
				obj = (BasicPersistObject) result.get(i);
				// Each order receives all fetched items, not only its own, so populateData must
				// select the matching ones.
				obj.populateData(itemResult);
			}
		}

	}
	
	private static String getPrimaryIDValue(Object object,String primaryID)
    {
        if (null==primaryID||primaryID.trim().length()<2)
        {
            throw new RuntimeException("null==primaryID||primaryID.trim().length()<2");
        }
        primaryID = primaryID.substring(0,1).toUpperCase() + primaryID.substring(1);
        String methodName = "get"+primaryID;

        Class[] classList = new Class[0];
        Method aMethod = null;
        try
        {
            Class theClass = object.getClass();
            aMethod = theClass.getMethod(methodName,classList);

        }
        catch (Exception ex)
        {
        	ex.printStackTrace();
        }

        if (null == aMethod)
        {
            return null;
        }

        Object[] objArray = new Object[0];

        String result = null;
        try
        {
            result = (String) aMethod.invoke(object,objArray);
        }
        catch (Exception ex)
        {
        	ex.printStackTrace();
        }

        return result;
    }

}
