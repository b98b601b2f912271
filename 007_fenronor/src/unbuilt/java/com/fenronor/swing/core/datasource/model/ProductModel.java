/*
 * Product record that takes part in comparing product data between a local and a remote side.
 * buildCompareRecSelectQuery and buildCompareRecCountQuery produce the queries. buildCompareRecord
 * turns each selected row into a CompareRecord keyed by productID and compared on copyVersion.
 * buildCorrectingInfo turns chosen records into a query that fetches those products by ID. The row
 * layout that buildCompareRecord reads must match the column order of the select query.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.CompareRecord;
import com.fenronor.swing.core.datasource.reuse.ProductModelBase;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductModel extends ProductModelBase  {

     /**
      * Matches by the productID held in the base class, with single quotes doubled before it goes
      * into the literal.
      */
     public String getIdentityQuery() {
            String className = getClass().getName();
            String query = "from ProductModel o where o.productID='"+escapeLiteral(getProductID())+"'";
            return query;
     }

    private static String escapeLiteral(String value)
    {
        return null == value ? null : value.replaceAll("'", "''");
    }

    private static final String PRODUCT_NUMBER_KEY  = "productID";
    private static final String VERSION_KEY  = "copyVersion";
    private static final String PRODUCT_NAME_KEY ="productName";

    /**
     * Each row is an Object array whose first entries are the extra product columns from
     * CompareRecord, followed by productID, productName and version. With three extra columns,
     * index 3 is the ID, index 4 the name and index 5 the version. The map goes to the local side
     * when localStandard is true, else to the remote side; an empty or null list gives an empty
     * list.
     */
    public List buildCompareRecord(List dataList, boolean localStandard)
    {
        if(null == dataList ||dataList.size() == 0)
            return  new ArrayList();

        List resultList = new ArrayList();
        List extralColList =  CompareRecord.getProductColList();
        int start = extralColList.size();
        for(int i=0;i<dataList.size(); i++)
        {
           Object[] objs = (Object[])dataList.get(i);
           String productID = (String)objs[start];
           String productName = (String)objs[start +1];
           Long versionNumber = (Long)objs[start +2];
           CompareRecord rec = new CompareRecord();
           rec.setClassName(this.getClass().getName());

           rec.setPrimaryKey(PRODUCT_NUMBER_KEY);
           rec.setCompareKey(VERSION_KEY);

           Map dataMap = new HashMap();
           dataMap.put(PRODUCT_NUMBER_KEY,productID);
           dataMap.put(VERSION_KEY,versionNumber);
           dataMap.put(PRODUCT_NAME_KEY,productName);

           // Display columns are the ID and name, then the extra columns, then local and remote
           // version columns and a state column.
           List colList = new ArrayList();
           colList.add(PRODUCT_NUMBER_KEY);
           colList.add(PRODUCT_NAME_KEY);

           for(int j =0;j<extralColList.size();j++)
           {
              String key2 = (String )extralColList.get(j);
              // Extra values are read from the same positions their names hold in the extra column
              // list.
              String value2 = (String)objs[j];
              dataMap.put(key2,value2);
              colList.add(key2);
           }

           colList.add(VERSION_KEY+":local");
           colList.add(VERSION_KEY+":remote");
           colList.add("STATE_COLUMN");

           rec.setColumnList(colList);

           if(localStandard)
           {
               rec.setLocalRecord(dataMap);
           }
           else
           {
               rec.setRemoteRecord(dataMap);
           }
           resultList.add(rec);
        }
        return resultList;

    }

    /**
     * Selects the extra columns, then productID, productName and copyVersion from the entity named
     * by this class, ordered by productID, which is the layout buildCompareRecord expects.
     */
    public String buildCompareRecSelectQuery(java.util.Date startDate,String branchID, boolean local)
    {
        List colList = CompareRecord.getProductColList();
        String query = "SELECT " ;
        for(int i=0;i<colList.size();i++)
        {
          query += colList.get(i) + ",";
        }

        query +=" "   + PRODUCT_NUMBER_KEY+" , " + PRODUCT_NAME_KEY+", "+VERSION_KEY +" FROM "+this.getClass().getName()
               +" ORDER BY productID";

        return query;
    }

    public String buildCompareRecCountQuery(java.util.Date startDate,String branchID, boolean local)
    {
        String query = "SELECT COUNT(*) FROM "+this.getClass().getName();
        return query;
    }

    /**
     * Returns null for empty input. Otherwise it returns a query of the form FROM <class> WHERE
     * productID IN ('A','B'), taking each record's key from the local side first and the remote
     * side when that is null. Keys are trimmed and quote-escaped.
     */
    public Object buildCorrectingInfo(List recList, boolean localStandard)
    {
      if(null == recList|| recList.size() == 0)
        return null;

      CompareRecord compareRec = (CompareRecord) recList.get(0);

      String sql = "FROM "+this.getClass().getName()+" "+"WHERE "+PRODUCT_NUMBER_KEY+" IN";

      String str = "";
      for(int i=0; i<recList.size(); i++)
      {
         CompareRecord rec = (CompareRecord) recList.get(i);

         String key = (String)rec.getKeyValue(true);
         if(null == key)
            key = (String)rec.getKeyValue(false);
         str += "'"+escapeLiteral(key.trim())+"',";
      }
      // Drops the trailing comma left after the last key.
      str = str.substring(0,str.length() -1);
      sql += "("+str+")";
      return sql;
    }




}
