/*
 * Copies computed average buying prices from checker rows onto ProductModel rows and records each
 * changed product for later syncing. process reads AvgBuyingPriceChecker at headquarters or
 * AvgBuyingPriceCheckerBranch elsewhere, then runs one bulk HQL update per row in a single
 * transaction. It then reloads the touched products in pages built by makeSubList and passes each
 * one to saveRecordChange. Any exception rolls back every update in the run, yet process still
 * returns true.
 */
package com.fenronor.swing.core.datasource.impl.helper;

import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.datasource.model.AvgBuyingPriceCheckerBase;
import com.fenronor.swing.core.datasource.model.ProductModel;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class AvgBuyingPriceHelper extends
		com.fenronor.swing.core.datasource.impl.helper.AbstractHelper
{

	@Override
	public boolean process()
	{
		Session s = m_factory.openSession();
		String query = "from AvgBuyingPriceChecker ";
		if (!UnitInfoUtil.isThisHeadQuarter())
		{
			query = "from AvgBuyingPriceCheckerBranch ";
		}
		List list =s.createQuery(query).list();
		if(null!=list&&list.size()>0){
			Transaction tx = s.beginTransaction();
			try{
			int total = 0;
			List productModelIDs = new ArrayList(list.size());
			for(int i=0;i<list.size();i++){
				AvgBuyingPriceCheckerBase info = (AvgBuyingPriceCheckerBase)list.get(i);
				boolean doUpdate = true;
				// On a branch, rows whose getAvgBuying is already set are skipped; headquarters
				// updates every row.
				if(!UnitInfoUtil.isThisHeadQuarter()){
					if(info.getAvgBuying()!=null){
						doUpdate=false;
					}
				}
				if(doUpdate){
				String productModelID = info.getProductModelID(); 
				// The price is concatenated into the HQL text, while the time, owner and ID are
				// bound parameters; each product is stamped as last modified by this unit.
				String update = "update ProductModel  o set o.avgBuyingPrice="+info.getRealAvgBuying()+",o.lastModifyTime=:time, o.dataOwner=:owner "+
				" where o.productModelID=:id";
				Query cmd = s.createQuery(update);
				cmd.setTimestamp("time",new Timestamp(System.currentTimeMillis()));
				cmd.setString("owner", UnitInfoUtil.getThisUnitCode());
				cmd.setString("id", productModelID);
				int num = cmd.executeUpdate();
							
				productModelIDs.add(productModelID);
				// total adds up affected-row counts, so the logged number can differ from the
				// number of IDs collected.
				total+=num;
				// Flushes and clears the session on rows 0, 30, 60 and so on, so it does not keep
				// growing over a long list.
				if(i%30==0){
					s.flush();
			   		s.clear();						    		
			    }
				}				
			}
			List pageList = makeSubList(productModelIDs,500);// split into pages to keep the IN list small
			for(int k=0;k<pageList.size();k++){
				List aPage = (List)pageList.get(k);
				Query queryProduct = s.createQuery("from ProductModel p where p.productModelID in (:list)");
				queryProduct.setParameterList("list",aPage);
				List productList = queryProduct.list();
				if(productList!=null&&!productList.isEmpty()){
					for(int i=0;i<productList.size();i++){
					    ProductModel product = (ProductModel)productList.get(i);
						s.evict(product);//unbind with session.
						saveRecordChange(product, false, s);	   
				   }
				}				    
			}				
			tx.commit();//update executed and commited
			m_logger.info("update by AvgBuyingPriceChecker,number updated="+total);
				
			}catch(Exception ex){
				tx.rollback();
				logException(ex, m_logger);
			}
		}
		s.close();
		return true;
	}
	
	/**
	 * Splits allList into consecutive pages of at most pageSize items, keeping their order. For
	 * example, 1200 IDs with pageSize 500 give pages of 500, 500 and 200, and an empty list gives
	 * no pages.
	 */
	private List makeSubList(List allList,int pageSize) {
	    List list = new ArrayList();
	    int pageNum = 0;
	    List pageList = new ArrayList();
	    for (int i = 0; i < allList.size(); i++) {
	        if(pageNum>=pageSize){
	        	
	        	list.add(pageList);
	        	pageList=new ArrayList();
	        	pageNum=0;
	        }
	        pageList.add(allList.get(i));	                
	        pageNum++;
	    }
	    // Adds the last, partly filled page; without this step the trailing 200 of the example
	    // would be dropped.
	    if(pageList.size()>0){
	    	list.add(pageList);
	    }
	    return list;
   }

}
