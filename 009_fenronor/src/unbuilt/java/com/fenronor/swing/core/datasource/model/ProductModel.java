/*
 * Describes a product record and supplies the queries and records used to compare products between
 * local and remote copies. buildCompareRecSelectQuery and buildCompareRecCountQuery query the
 * product class, optionally limited to rows modified on or after a date. The rows the select
 * returns feed buildCompareRecord, which turns each one into a CompareRecord keyed by product ID
 * and compared by copy version. buildCorrectingInfo turns a list of such records into a query for
 * the matching products, and getRecordChange describes one product for change tracking. The column
 * order in the select query and the indexes read in buildCompareRecord must stay in step.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.RecordChange;
import com.fenronor.swing.common.model.RecordChangeGeneral;
import com.fenronor.swing.common.reuse.CompareRecord;
import com.fenronor.swing.core.datasource.reuse.ProductAttribute;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 产品原型
 */
public class ProductModel extends ProductAttribute
{
    private static final long serialVersionUID = 1L;
    /**
     * Property names used as map keys, the primary key and column labels; they are also pasted
     * into queries, so they must match the persisted property names.
     */
    private static final String PRODUCT_NUMBER_KEY="productID";
    private static final String VERSION_KEY="copyVersion";
    private static final String PRODUCT_NAME_KEY="productName";
    /**
     * Returns the name of the key property, not the ID value.
     */
    @Override
    public String getPrimaryID()
    {
        return PRODUCT_NUMBER_KEY;
    }
    @Override
    public String getIdentityQuery()
    {
        final String query = "from ProductModel o where o." + PRODUCT_NUMBER_KEY + "='" + getProductID() + "'";
        return query;
    }

    @Override
    public List buildCompareRecord(List list, boolean local)
    {
        if(null==list || list.size()==0)return new ArrayList();
        List result=new ArrayList();
        List extralColList=CompareRecord.getProductColList();
        // Extra columns come first in each row, so the product ID sits at index start; with two
        // extra columns, data[2] is the ID, data[3] the name and data[4] the version.
        int start=extralColList.size();
        for (int i = 0; i <list.size(); i++)
        {
            Object[]data=(Object[]) list.get(i);
            String productID=(String)data[start];
            String productName=(String)data[start+1];
            Long version=(Long)data[start+2];
            
            CompareRecord record=new CompareRecord();
            record.setClassName(getClass().getName());
            record.setPrimaryKey(PRODUCT_NUMBER_KEY);
            record.setCompareKey(VERSION_KEY);
            
            Map map=new HashMap();
            map.put(PRODUCT_NUMBER_KEY, productID);
            map.put(VERSION_KEY, version);
            map.put(PRODUCT_NAME_KEY,productName);
            
            List columList=new ArrayList();
            columList.add(PRODUCT_NUMBER_KEY);
            columList.add(PRODUCT_NAME_KEY);
            // Stores each extra column under its own name, so the column order becomes ID, name,
            // the extra columns, then local version, remote version and a state column.
            for(int k=0;k<extralColList.size();k++){
                String key=(String)extralColList.get(k);
                String value=(String)data[k];
                map.put(key, value);
                columList.add(key);
            }
            
            
            columList.add(VERSION_KEY+":local");
            columList.add(VERSION_KEY+":remote");
            columList.add("STATE_COLUMN");
            record.setColumnList(columList);
            
            // Both sides use the same builder, and local decides which side of the record this row
            // fills.
            if(local)record.setLocalRecord(map);
            else record.setRemoteRecord(map);
            result.add(record);
        }
        return result;
    }
    @Override
    public String buildCompareRecSelectQuery(Date startDate, String branchID, boolean local)
    {
        List list=CompareRecord.getProductColList();
        String query="SELECT ";
        for(int i=0;i<list.size();i++){
            query+=list.get(i)+",";
        }
        if(null!=startDate){
            // Formatting drops the time of day, so every row changed at any time on startDate
            // itself is included.
            java.text.SimpleDateFormat format=new java.text.SimpleDateFormat("yyyy-MM-dd");
            String dateStr=format.format(startDate);
            query+= " " + PRODUCT_NUMBER_KEY
            + " , "+PRODUCT_NAME_KEY +", "+VERSION_KEY+" FROM " + getClass().getName() + " WHERE lastModifyTime>='"+dateStr+"' ORDER BY " + PRODUCT_NUMBER_KEY+ " "; 
        }else {
            query+=" " + PRODUCT_NUMBER_KEY
            + " , "+PRODUCT_NAME_KEY +", "+VERSION_KEY+" FROM " + getClass().getName() + " ORDER BY " + PRODUCT_NUMBER_KEY+ " "; 
        }
        return query;
    }
    @Override
    public String buildCompareRecCountQuery(Date startDate, String branchID, boolean local)
    {
        if(null!=startDate){
            java.text.SimpleDateFormat format=new java.text.SimpleDateFormat("yyyy-MM-dd");
            String dateStr=format.format(startDate);
            return "SELECT COUNT(*) FROM " + getClass().getName() + " WHERE lastModifyTime>='"+dateStr+"'"; 
        }else {
            return "SELECT COUNT(*) FROM " + getClass().getName() ; 
        }
        
    }
    
    @Override
    public Object buildCorrectingInfo(List list, boolean localStandard)
    {
        if (null == list || list.size() == 0)
        {
            return null;
        }
      String query="FROM " + getClass().getName() + " WHERE "+PRODUCT_NUMBER_KEY+" IN";
      String where="";
      for(int i=0;i<list.size();i++)
    	{
          CompareRecord rec=(CompareRecord)list.get(i);
          // Takes the local key first and falls back to the remote one, because a record present
          // on only one side has only that side's map.
          String value=(String)rec.getKeyValue(true);
          if(null==value)
    			value=(String)rec.getKeyValue(false);
          where+="'"+value.trim()+"',";
      }
      where=where.substring(0, where.length()-1);
      // The substring above drops the trailing comma, so IDs P1 and P2 yield FROM ...ProductModel
      // WHERE productID IN('P1','P2').
      query+="("+where+")"; 
      return query;

    }
    @Override
    public RecordChange getRecordChange()
    {
        // Records this product's owner, target branch and ID, along with fixed business, record
        // and change type codes.
        RecordChange recordChange=new RecordChangeGeneral();
        recordChange.setBranchID(getDataOwner());
        recordChange.setTargetBranch(getTargetBranch());
        recordChange.setUserDefine1(getProductID());
        recordChange.setBusinessType("数据传输");
        recordChange.setRecordType(new Integer(1));
        recordChange.setRecordChangeType(new Integer(7));
        recordChange.setClassName(getClass().getName());
        return recordChange;
    }

}
