/*
 * Finds and repairs duplicate rows in several entity tables, then records what it found. process
 * runs each check in turn. Most checks run a GROUP BY ... HAVING COUNT(*)>1 query through the user
 * source manager, add one text line per duplicate group, and call a matching fix method. Each fix
 * method opens its own Hibernate session from m_factory, reloads the group in a fixed order, keeps
 * the first row and deletes or merges the rest. For duplicate products, references in every table
 * listed in m_tableList are first moved from each removed productID to the kept one. The gathered
 * lines go to error.txt, and a non-empty result sets the message that getErroInfo returns.
 */
package com.fenronor.swing.core.datasource.impl.helper;

import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.model.ProductModel;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class ConsistentCheckerHelper extends AbstractHelper{
	/**
	 * Entity names whose productID column replaceProductID rewrites, in this order. A table added
	 * here has its product references redirected whenever duplicate products are merged. The list
	 * is static and shared by all instances.
	 */
	private static List m_tableList =new ArrayList();
	/**
	 * Reset at the start of each process call. It stays null unless at least one duplicate line
	 * was recorded, so callers read it after process to decide whether to show a message.
	 */
	private String errorInfo=null;
	static{
		 m_tableList.add("BranchMoveInItem");
	     m_tableList.add("BranchMoveOutItem");
	     m_tableList.add("BranchMoveOutRevItem");
	     m_tableList.add("DataSourceStartItem");
	     m_tableList.add("InboundOrderItem");
	     m_tableList.add("OutboundOrderItem");
	     m_tableList.add("PurchaseOrderItem");
	     m_tableList.add("RetailBookOrderItem");
	     m_tableList.add("RetailOrderItem");
	     m_tableList.add("RetailOrderReturnItem");
	     m_tableList.add("StockChangeOrderItem");
	     m_tableList.add("StockCountOrderItem");
	     m_tableList.add("WarehouseTransOrderItem");
	     m_tableList.add("WholesaleBookOrderItem");
	     m_tableList.add("WholesaleOrderItem");
	     m_tableList.add("WholesaleOrderReturnItem");
		 m_tableList.add("ProductChangeRecord");
		 m_tableList.add("ProductModel");
	}
	/**
	 * Checks run in a fixed order, and each one catches its own errors and returns the lines
	 * gathered so far. recodeResults runs even when the result is empty, so an old error.txt is
	 * still removed. The method returns true after a caught failure as well, so the return value
	 * says nothing about success.
	 */
	public boolean process() {
		try{
			errorInfo=null;
			List result =new ArrayList();
			result.addAll(checkProductDuplicate());
			result.addAll(checkClientDuplicate("ProductSupplier"));
			result.addAll(checkClientDuplicate("StoreCustomer"));
			result.addAll(checkClientDuplicate("StoreStaff"));
			result.addAll(checkDuplicateUserID());
			result.addAll(checkDuplicateMemberLevel());
			result.addAll(checkDuplicateMember());
			result.addAll(checkProductAttDuplicate());
			// errorInfo is assigned only after this returns, so if writing the file throws,
			// errorInfo stays null even though repairs already ran.
			recodeResults(result);
			if (result!=null&&result.size()>0)
			{
				errorInfo="数据出现不一致性错误，系统进行了修复，如果频繁出现此对话框，请马上和我们联系。";
			}
		}catch(Throwable e)
		{
		   logError(e);
		}
		 return true;
	}
    public String getErroInfo()
    {
    	return errorInfo;
    }
   /**
    * Groups Attribute rows by their name and value pair. A pair stored three times yields the row
    * [name, value, 3], which becomes "In table Attribute,name,value duplicate, number=3" and is
    * followed by a fix call for that pair.
    */
   private static List checkProductAttDuplicate()
	{
		List result =new ArrayList();
		 try{
			 String sqlStr="SELECT attributeName,attributeValue, COUNT(*) FROM Attribute " +
	            		" GROUP BY attributeName, attributeValue HAVING COUNT(*)>1";
	         List list=DataSourceFactory.getUserSourceManager().universalQuery(sqlStr,null);
	         if (list!=null&&list.size()>0)
	         {
	        	 for (int i=0;i<list.size();i++)
	        	 {
	        		 Object[] data=(Object[])list.get(i);
	        		 String name=(String)data[0];
	        		 String value=(String)data[1];
	        		 Integer num=(Integer)data[2];
	        		 String info="In table Attribute,"+name+","+value+" duplicate, number="+num;
	        		 result.add(info);
	        		 fixDuplicateProductAttr(name,value);
	        	 }
	        	 return result;
	         }
	   	 }catch(Throwable ex)
	   	 {
	   		logError(ex);
	   	 }
	   	 return result;
	}
  /**
   * Reloads every row of the pair ordered by attributeID descending, so index 0, the highest
   * attributeID, is kept. Rows from index 1 on are deleted through this session inside tx.
   */
  private static void fixDuplicateProductAttr(String name,String value)
  {
   	 Session s = m_factory.openSession();
   	 Transaction tx = s.beginTransaction();
   	 try{
   		String query = "FROM Attribute WHERE attributeName=:name AND attributeValue=:value ORDER BY attributeID DESC";
   		Map param=new HashMap();
   		param.put("name",name);
   		param.put("value",value);
   		List list  = DataSourceFactory.getUserSourceManager().universalQuery(query,param);
        if (list!=null&&list.size()>1)
        {
       	 for (int i=1;i<list.size();i++)
       		 s.delete(list.get(i));
        }
   	  tx.commit();
   	 }catch(Throwable ex)
   	 {
   		 // tx is assigned before the try block, so it is set here, and rollback undoes any deletes
   		 // already issued.
   		 if (tx!=null)
   			tx.rollback();
    		logError(ex);
   	 }finally{
   		s.close();
   	 }
   }
    /**
     * Returns an empty list without running a query, so it adds nothing to the results.
     */
    private static List checkDuplicateMember()
    {
    	List result =new ArrayList();
    	return result;
    }
    /**
     * Same pattern as the attribute check, keyed on levelName alone. Each group row is [levelName,
     * count].
     */
    private static List checkDuplicateMemberLevel()
    {
         List result =new ArrayList();
         try{
        	 String sqlStr="SELECT levelName, COUNT(*) FROM StoreMemberLevel " +
        	 		" GROUP BY levelName HAVING COUNT(*)>1";
        	 List list=DataSourceFactory.getUserSourceManager().universalQuery(sqlStr,null);
        	 if (list!=null&&list.size()>0)
        	 {
        		 for (int i=0;i<list.size();i++)
        		 {
        			 Object[] data=(Object[])list.get(i);
        			 String pid =(String)data[0];
        			 Integer num=(Integer)data[1];
        			 String info="In table StoreMemberLevel,"+pid+" duplicate, number="+num;
        			 result.add(info);
        			 fixDuplicateMemberLevel(pid);
        		 }
        		 return result;
        	 }
        	 
         }catch(Throwable ex)
         {
        	 logError(ex);
         }
         return result;
    }
    /**
     * Keeps the level with the highest levelID, which is index 0 under descending order, and
     * deletes the other rows with that name.
     */
    private static void fixDuplicateMemberLevel(String id)
    {
    	 Session s = m_factory.openSession();
       	 Transaction tx = s.beginTransaction();
       	 try{
       		String query = "FROM StoreMemberLevel WHERE levelName=:levelName ORDER BY levelID DESC";
       		Map param=new HashMap();
       		param.put("levelName",id);
       		List list  = DataSourceFactory.getUserSourceManager().universalQuery(query,param);
            if (list!=null&&list.size()>1)
            {
           	 for (int i=1;i<list.size();i++)
           		 s.delete(list.get(i));
            }
       	  tx.commit();
       	 }catch(Throwable ex)
       	 {
       		 if (tx!=null)
       			tx.rollback();
        		logError(ex);
       	 }finally{
       		s.close();
       	 }
    }
    /**
     * Finds SystemUser rows that share a userID. Each duplicated id is recorded as a line and
     * passed to fixSystemUserDuplicate.
     */
    private static List checkDuplicateUserID()
    {
    	List result =new ArrayList();
    	 try{
        	 String sqlStr="SELECT userID, COUNT(*) FROM SystemUser " +
        	 		" GROUP BY userID HAVING COUNT(*)>1";
        	 List list=DataSourceFactory.getUserSourceManager().universalQuery(sqlStr,null);
        	 if (list!=null&&list.size()>0)
        	 {
        		 for (int i=0;i<list.size();i++)
        		 {
        			 Object[] data=(Object[])list.get(i);
        			 String pid =(String)data[0];
        			 Integer num=(Integer)data[1];
        			 String info="In table SystemUser,"+pid+" duplicate, number="+num;
        			 result.add(info);
        			 fixSystemUserDuplicate(pid);
        		 }
        		 return result;
        	 }
        	 
         }catch(Throwable ex)
         {
        	 logError(ex);
         }
         return result;
    }
    /**
     * Ordering by copyVersion descending keeps the row with the largest copyVersion. On a tie,
     * database order decides which row is kept.
     */
    private static void fixSystemUserDuplicate(String id)
    {
    	 Session s = m_factory.openSession();
       	 Transaction tx = s.beginTransaction();
       	 try{
       		String query = "FROM SystemUser WHERE userID=:userID ORDER BY copyVersion DESC";
       		Map param=new HashMap();
       		param.put("userID",id);
       		List list  = DataSourceFactory.getUserSourceManager().universalQuery(query,param);
            if (list!=null&&list.size()>1)
            {
           	 for (int i=1;i<list.size();i++)
           		 s.delete(list.get(i));
            }
       	  tx.commit();
       	 }catch(Throwable ex)
       	 {
       		 if (tx!=null)
       			tx.rollback();
        		logError(ex);
       	 }finally{
       		s.close();
       	 }
    }
    
    /**
     * className is joined into the query text, so it must be an entity name with a clientName
     * property. process passes ProductSupplier, StoreCustomer and StoreStaff.
     */
    private static List checkClientDuplicate(String className)
    {
    	List result =new ArrayList();
    	try{
    		//判断客户是否出现了重复
    		String sqlStr= "SELECT clientName, COUNT(*) FROM "+className+" "+
            	 " GROUP BY clientName "+
            	 "HAVING COUNT(*)>1";
    		List list=DataSourceFactory.getUserSourceManager().universalQuery(sqlStr,null);
    		if (list!=null&&list.size()>0)
    		{
    			for (int i=0;i<list.size();i++)
    			{
    				Object [] data=(Object[])list.get(i);
    				String partner=(String)data[0];
    				Integer num=(Integer)data[1];
    				String info="In table "+className+","+partner+" duplicate, number="+num;
    				result.add(info);
    				fixClientDuplicate(className,partner);
    			}
    			return result;
    		}
    	}catch(Throwable ex)
    	{
    		logError(ex);
    	}
    	return result ;
    }
    /**
     * Unlike the other fixers this one sorts ascending and keeps the smallest clientID. For
     * example, IDs 4, 9 and 12 keep 4 and delete 9 and 12.
     */
    private static void fixClientDuplicate(String className,String partner)
    {
    	 Session s = m_factory.openSession();
       	 Transaction tx = s.beginTransaction();
       	 try{
       		String query = "FROM "+className+" WHERE clientName=:clientName ORDER BY clientID ASC";
       		Map param=new HashMap();
       		param.put("clientName",partner);
       		List list  = DataSourceFactory.getUserSourceManager().universalQuery(query,param);
            if (list!=null&&list.size()>1)
            {
           	 for (int i=1;i<list.size();i++)
           		 s.delete(list.get(i));
            }
       	  tx.commit();
       	 }catch(Throwable ex)
       	 {
       		 if (tx!=null)
       			tx.rollback();
        		logError(ex);
       	 }finally{
       		s.close();
       	 }
    }
    /**
     * Runs three independent blocks, each in its own try so a failure in one does not skip the
     * next. They group ProductModel by model and two attributes, ProductModelView by model alone,
     * and PriceChangeRecord by start date and model.
     */
    private static List checkProductDuplicate()
    {
    	List result =new ArrayList();
    	try{//判断实际的商品出现了重复
           String query="SELECT productModelID,attribute1,attribute2, COUNT(*) FROM ProductModel " +
                 "GROUP BY productModelID,attribute1,attribute2 HAVING count(*)>1";
           List list = DataSourceFactory.getUserSourceManager().universalQuery(query,null);
           if (list!=null&&list.size()>0)
           {
        	   for (int i=0;i<list.size();i++)
        	   {
        		   Object[] data=(Object[])list.get(i);
        		   String productModelID = (String)data[0];
        		   String att1=(String)data[1];
        		   String att2=(String)data[2];
        		   Integer num=(Integer)data[3];
        		   // Lines from this block have no table prefix, for example "[M1,red,L]
        		   // duplicate, number=2".
        		   String info="["+productModelID+","+att1+","+att2+"] duplicate, number="+num;
        		   result.add(info);
        		   correctDuplicateProductID(productModelID,att1,att2);
        	   }
           }
       }catch(Throwable e)
       {
    	   logError(e);
       }
      
       // Duplicates found in the view are written only to m_logger and not to result. They
       // therefore never reach error.txt and cannot set errorInfo on their own.
       try{//判断商品视图出现了重复
    	   String query="SELECT productModelID, COUNT(*) FROM ProductModelView " +
    	   "GROUP BY productModelID HAVING count(*)>1";
    	   List list=DataSourceFactory.getUserSourceManager().universalQuery(query,null);
    	   if (list!=null&&list.size()>0)
    	   {
    		   for (int i=0;i<list.size();i++)
    		   {
    			   Object [] data=(Object[])list.get(i);
    			   String modelID=(String)data[0];
    			   Integer num=(Integer)data[1];
    			   String info =modelID+" duplicate, number="+num;
    			   m_logger.info(info);
    			   fixDuplicateModelID(modelID);
    		   }
    	   }
       }catch(Throwable e )
       {
    	   logError(e);
       }
       try{//判断价格记录出现了重复

    	   // Only two columns are selected, so data[0] is the date and data[1] is the model id,
    	   // and no count is reported.
    	   String query="SELECT startDate,productModelID FROM PriceChangeRecord"+
           " GROUP BY  startDate,productModelID HAVING count(*)>1";
    	   List list= DataSourceFactory.getUserSourceManager().universalQuery(query,null);
    	   if (list!=null&&list.size()>0)
    	   {
    		   for (int i=0;i<list.size();i++)
    		   {
    			   Object [] data=(Object[])list.get(i);
    			   java.util.Date startDate=(java.util.Date)data[0];
    			   String modelID=(String)data[1];
    			   String info =modelID+" duplicate, startDate="+startDate;
    			   result.add(info);
    			   fixDuplicatePriceRecord(modelID,startDate);
    		   }
    		   // Returning here gives the same list as falling through to the final return.
    		   return result;
    	   }
       }catch(Throwable e )
       {
    	   logError(e);
       }
       return result;
    }
    /**
     * Keeps the price record with the smallest databaseID for the given model and date, and
     * deletes the later ones.
     */
    private static void fixDuplicatePriceRecord(String modelID,java.util.Date start)
    {
    	 Session s = m_factory.openSession();
       	 Transaction tx = s.beginTransaction();
       	 try{
       		String query = "FROM PriceChangeRecord WHERE productModelID=:modelID AND startDate=:date"+
       		" ORDER BY databaseID ASC";
       		Map param=new HashMap();
       		param.put("modelID",modelID);
       		param.put("date",start);
       		List list  = DataSourceFactory.getUserSourceManager().universalQuery(query,param);
            if (list!=null&&list.size()>1)
            {
           	 for (int i=1;i<list.size();i++)
           		 s.delete(list.get(i));
            }
       	  tx.commit();
       	 }catch(Throwable ex)
       	 {
       		 if (tx!=null)
       			tx.rollback();
        		logError(ex);
       	 }finally{
       		s.close();
       	 }
    }
    /**
     * Merges instead of deleting. Every ProductModel with this model id, in productID order,
     * receives the first row's descriptive fields through copy and one shared avgBuyingPrice. That
     * price is the first row's value or, if that is null, the first non-null value among the
     * others; for example, null, 5.0 and 7.0 all become 5.0.
     */
    private static void fixDuplicateModelID(String modelID)
    {
    	 Session s = m_factory.openSession();
       	 Transaction tx = null;
       	Double avgPrice=null;
       	 try{
       		String query = "FROM ProductModel WHERE productModelID=:modelID ORDER BY productID ASC";
       		Map param=new HashMap();
       		param.put("modelID",modelID);
       		List list  =DataSourceFactory.getUserSourceManager().universalQuery(query,param);
       		ProductModel kept=(ProductModel)list.get(0);
       		avgPrice=kept.getAvgBuyingPrice();
       		// The transaction starts after the read, so if the query or list.get(0) throws, tx is
       		// still null and the catch does not roll back.
       		tx=s.beginTransaction();
       		for (int i=1;i<list.size();i++)
       		{
       			ProductModel replace =(ProductModel)list.get(i);
       			copy(kept,replace);
       			if (avgPrice==null)
             		  avgPrice=replace.getAvgBuyingPrice();
       		}
       		// Updates every row, the kept one included, so all of them end up with the same
       		// avgBuyingPrice within one commit.
       		for (int i=0;i<list.size();i++)
       		{
       			ProductModel replace =(ProductModel)list.get(i);
       			replace.setAvgBuyingPrice(avgPrice);
       			s.update(replace);
       		}
       	  tx.commit();
       	 }catch(Throwable ex)
       	 {
       		 if (tx!=null)
       			tx.rollback();
        		logError(ex);
       	 }finally{
       		s.close();
       	 }
    }
    /**
     * Overwrites the descriptive fields of replace with kept's values. attribute1, attribute2,
     * productID and avgBuyingPrice are not copied.
     */
    private static void copy(ProductModel kept,ProductModel replace)
    {
    	replace.setAttribute3(kept.getAttribute3());
    	 replace.setAttribute4(kept.getAttribute4());
    	 replace.setAttribute5(kept.getAttribute5());
    	 replace.setAttribute6(kept.getAttribute6());
    	 replace.setAttribute7(kept.getAttribute7());
    	 replace.setProductCategory(kept.getProductCategory());
    	 replace.setProductName(kept.getProductName());
    	 replace.setProductNotes(kept.getProductNotes());
    	 replace.setUnitName(kept.getUnitName());
    	 replace.setUnitName2(kept.getUnitName2());
    	 replace.setUnitRate2(kept.getUnitRate2());
    }
    // 保留第一条商品记录，其余重复记录的商品代码改为保留者的代码后删除
    private static void correctDuplicateProductID(String modelID,String attr1,String attr2)
    {

        // IS NULL is used for null attributes because an equality test never matches null in SQL.
        // A parameter is put into the map only when its placeholder appears in the query.
        try{

              String query="FROM ProductModel WHERE productModelID=:modelID"+
                   (attr1==null?" AND attribute1 IS NULL":" AND attribute1=:attr1")+
                   (attr2==null?" AND attribute2 IS NULL":" AND attribute2=:attr2")+
                   " ORDER BY productID ASC";
              Map param=new HashMap();
              param.put("modelID",modelID);
              if (attr1!=null)
                  param.put("attr1",attr1);
              if (attr2!=null)
                  param.put("attr2",attr2);

              List list  =DataSourceFactory.getUserSourceManager().universalQuery(query,param);

              // The row with the lowest productID is kept. For each other row, its productID is
              // rewritten in every listed table and its databaseID is collected. Removed
              // databaseIDs 7 and 9 give "delete from ProductModel where databaseID IN (7,9)".
              ProductModel kept=(ProductModel)list.get(0);
              String deleteQuery="(";
              for (int i=1;i<list.size();i++)
              	{
              		ProductModel remove=(ProductModel)list.get(i);
              		// replaceProductID throws on failure. That skips the delete below and lands in
              		// this method's catch, while table rewrites that were already committed stay
              		// in place.
              		replaceProductID(remove.getProductID(),kept.getProductID());
              		deleteQuery+=remove.getDatabaseID()+",";
              	}
              // Cutting the last character removes the trailing comma before the closing
              // parenthesis.
              deleteQuery=deleteQuery.substring(0,deleteQuery.length()-1)+")";
              deleteQuery="delete from ProductModel where databaseID IN "+deleteQuery;
              deleteProduct(deleteQuery);
        }catch(Throwable e)
        {
        	logError(e);
        }
    }
    /**
     * Runs the built HQL bulk delete in its own session and transaction. Errors are rolled back
     * and logged, not rethrown.
     */
    private static void deleteProduct(String deletQuery)
    {
    	 Transaction tx = null;
    	 Session s = m_factory.openSession();
    	try{
    		 tx=s.beginTransaction();
    		 tx=s.beginTransaction();
    		 Query q=s.createQuery(deletQuery);
    	     q.executeUpdate();
    	     tx.commit();
    	}catch(Throwable e)
    	{
    		if (tx != null) tx.rollback();
    		logError(e);
    	}finally{
    		s.close();
    	}
    }
     //把某个商品代码从orig变成replace
	private static void replaceProductID(String orig,String replace)
	{

    	  Transaction tx = null;
  		Session s = m_factory.openSession();

  		try {
  			// Each table is updated in its own transaction on one shared session. A failure rolls
  			// back only the current table, while earlier tables stay committed, and the error is
  			// rethrown as a RuntimeException.
  			for (int i=0;i<m_tableList.size();i++)
  			{
  				String table = (String)m_tableList.get(i);
  				String query="UPDATE "+table+" SET productID=:replace"+
  				     " WHERE productID=:orig";
  				tx=s.beginTransaction();
  				 s.createQuery(query).setString("replace",replace).setString("orig",orig).executeUpdate();
  			  tx.commit();
  			}
  		}catch (Throwable e){
  		    if (tx != null) {
  			    tx.rollback();
  		    }
  		throw new RuntimeException(e);
  		}finally{
  			s.close();
  		}
	}
	/**
	 * Writes the full stack trace as a single error log entry.
	 */
	private static void logError(Throwable ex)
	{
		StringWriter stringWriter = new StringWriter();
        ex.printStackTrace(new PrintWriter(stringWriter));
	    m_logger.error(stringWriter.getBuffer().toString());
	}
	/**
	 * Deletes any existing error.txt in the working directory first, then writes one entry per
	 * line using the platform line separator. With an empty list, no file is left.
	 */
	private static void recodeResults(List lines)throws Exception
	{
		File file =new File("error.txt");
		if (file.exists())
		{
			file.delete();
		}
		if (lines!=null&&lines.size()>0)
		{
			FileWriter writer=new FileWriter(file);
			BufferedWriter bw=new BufferedWriter(writer);
			for (int i=0;i<lines.size();i++)
			{
				String line =(String)lines.get(i);
				bw.write(line+System.getProperty ("line.separator"));
			}
			bw.close();
			writer.close();
		}
	}
}
