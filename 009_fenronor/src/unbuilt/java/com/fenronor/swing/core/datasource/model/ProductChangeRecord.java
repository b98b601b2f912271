package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.reuse.AbstractModel;
import com.fenronor.swing.common.reuse.CompareRecord;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductChangeRecord extends AbstractModel
{
    private static final long serialVersionUID = 1L;
    public final static Integer DATA_PLATFORM_TYPE=new Integer(9);
    public final static Integer NORMAL_TYPE=new Integer(6);
    //产品ID
    private String productID=null;
    //业务类型
    private String businessType=null;
    //记录类型，9=数据平台同步数据
    private Integer recordType=null;
    //商品数量变更
    private Integer stockChangeAmount=null;

    public String getBusinessType()
    { 
        return businessType;
    }
    public void setBusinessType(String b)
    {
        businessType=b;
    }

    public String getProductID()
    {
        return productID;
    }
    public void setProductID(String productID)
    {
        this.productID=productID;
    }

    public Integer getRecordType()
    {
        return recordType;
    }
    public void setRecordType(Integer t)
    {
        recordType=t;
    }

    public Integer getStockChangeAmount()
    {
        return stockChangeAmount;
    }
    public void setStockChangeAmount(Integer i)
    {
        stockChangeAmount=i;
    }
    private String warehouse=null;

    public String getWarehouse()
    {
    	return warehouse;
    }
    
    public void setWarehouse(String warehouse)
    {
    	this.warehouse=warehouse;
    }
    
    private Date orderDate=null;
   
    private static final String STOCK_KEY="STOCK_KEY";
//用于比较库存的属性
    private static final String STOCK_QUANITTY_KEY="amountInstock";
    private static final String PRODUCT_NUMBER_KEY="productID";
    private static final String STOCK_BRANCH_KEY="branchID";
    private static final String STOCK_WAREHOUSE_KEY="warehouse";
    private static final String LASTMODIFY_KEY="lastModifyTime";
   
    public Date getOrderDate()
    {
        return orderDate;
    }
    public void setOrderDate(Date d)
    {
        orderDate=d;
    }

    public boolean hasSynStartDate()
    {
        return true;
    }
    @Override
    public List buildCompareRecord(List list, boolean local)
    {
        if (null == list || list.size() == 0)
        {
            return new ArrayList();
        }
        List result = new ArrayList();
        for (int i = 0; i < list.size(); i++)
        {
            Object[] data = (Object[]) list.get(i);
            String branchID = (String) data[0];
            String warehouse = (String) data[1];
            String productID = (String) data[2];
            Integer amount = (Integer) data[3];
            Timestamp lastModify = (Timestamp) data[4];

            CompareRecord record = new CompareRecord();
            record.setClassName(getClass().getName());
            record.setPrimaryKey(STOCK_KEY);
            record.setCompareKey(STOCK_QUANITTY_KEY);

            Map map = new HashMap();
            //用于SQL执行
            map.put(STOCK_BRANCH_KEY, branchID);
            map.put(STOCK_WAREHOUSE_KEY, warehouse);

            //用于集合取出数据
            String primaryKey = buildPrimaryKey(branchID, warehouse, productID);
            if (null == primaryKey)
            {
                continue;
            }
            map.put(STOCK_KEY, primaryKey);
            map.put(PRODUCT_NUMBER_KEY, productID);

            map.put(STOCK_QUANITTY_KEY, amount);
            map.put(LASTMODIFY_KEY, lastModify);
            List columList = new ArrayList();
            columList.add(STOCK_BRANCH_KEY);
            columList.add(STOCK_WAREHOUSE_KEY);
            columList.add(PRODUCT_NUMBER_KEY);
            columList.add(LASTMODIFY_KEY);
            columList.add(STOCK_QUANITTY_KEY + ":local");
            columList.add(STOCK_QUANITTY_KEY + ":remote");
            columList.add("STATE_COLUMN");
            record.setColumnList(columList);
            if(local)record.setLocalRecord(map);
            else record.setRemoteRecord(map);
            result.add(record);
        }
        return result;

    }

    private String buildPrimaryKey(String branchID, String warehouse,String productID)
    {
        if (null == branchID || branchID.trim().length()==0)
        {
            return null;
        }
        if (null == warehouse || warehouse.trim().length()==0)
        {
            return null;
        }
        return productID + ":" + branchID + ":" + warehouse;

    }

    @Override
    public String buildCompareRecSelectQuery(Date startDate, String branchID, boolean local)
    {
        String query = "SELECT "
            + STOCK_BRANCH_KEY
            + ","
            + STOCK_WAREHOUSE_KEY
            + ","
            + PRODUCT_NUMBER_KEY
            + ",sum("
            + "stockChangeAmount"
            + "), max("
            + LASTMODIFY_KEY
            + ")"
            + " FROM  "
            + "ProductChangeRecord"
            + " ";
        if (null != branchID)
        {
            query += " WHERE " + STOCK_BRANCH_KEY + " ='" + branchID.trim() + "'";
        }

        query+=" GROUP BY "+STOCK_BRANCH_KEY+","+STOCK_WAREHOUSE_KEY+","+PRODUCT_NUMBER_KEY+" ";
        if (null != startDate)
		{
			java.text.SimpleDateFormat format = new java.text.SimpleDateFormat(
					"yyyy-MM-dd");
			String dateStr = format.format(startDate);
			query+=" HAVING max("+LASTMODIFY_KEY+")" + ">='" + dateStr + "'";
		}
        query+=" ORDER BY "+STOCK_BRANCH_KEY+","+STOCK_WAREHOUSE_KEY+","+PRODUCT_NUMBER_KEY;
        
        return query;
    }

    @Override
    public String buildCompareRecCountQuery(Date startDate, String branchID, boolean local)
    {
        String query = "SELECT "
            + "max(databaseID)"
            +" FROM  "
            + "ProductChangeRecord"
            + " ";
        if (null != branchID)
        {
            query += " WHERE " + STOCK_BRANCH_KEY + " ='" + branchID.trim() + "'";
        }

        query+=" GROUP BY "+STOCK_BRANCH_KEY+","+STOCK_WAREHOUSE_KEY+","+PRODUCT_NUMBER_KEY+" ";
        if (null != startDate)
		{
			java.text.SimpleDateFormat format = new java.text.SimpleDateFormat(
					"yyyy-MM-dd");
			String dateStr = format.format(startDate);
			query+=" HAVING max("+LASTMODIFY_KEY+")" + ">='" + dateStr + "'";
		}
        query+=" ORDER BY "+STOCK_BRANCH_KEY+","+STOCK_WAREHOUSE_KEY+","+PRODUCT_NUMBER_KEY;
        
        // One id per group, so the outer count gives the number of groups (HQL has no FROM subquery).
        query = "SELECT count(*) FROM ProductChangeRecord WHERE databaseID IN (" + query + ")";
        return query;
    }

    @Override
    public Object buildCorrectingInfo(List list, boolean localStandard)
    {
        if (null == list || list.size() == 0)
        {
            return null;
        }
        Object result = null;
        CompareRecord rec = (CompareRecord) list.get(0);
        Map map = null;
        if (localStandard)
        {
            map = rec.getLocalRecord();
        }
        else
        {
            map = rec.getRemoteRecord();
        }

        String productID = (String) map.get(PRODUCT_NUMBER_KEY);
        String branchID = (String) map.get(STOCK_BRANCH_KEY);
        String warehouse = (String) map.get(STOCK_WAREHOUSE_KEY);
        Integer amount = (Integer) map.get(STOCK_QUANITTY_KEY);
        if (null == productID || null == branchID || null == warehouse)
        {
            return null;
        }
        if (rec.isDeletionType())//需要删除的库存
        {
            result = "DELETE FROM " + "ProductChangeRecord" + "  WHERE " + PRODUCT_NUMBER_KEY + "='"
                + productID + "' AND " + STOCK_BRANCH_KEY + "='" + branchID + "' AND "
                + STOCK_WAREHOUSE_KEY + "='" + warehouse + "'";
        }
        else//需要补充或更新的库存
        {
            if (!rec.isMissingType())//更新：变动记录记入与另一方合计的差额
            {
                Map otherMap = localStandard ? rec.getRemoteRecord() : rec.getLocalRecord();
                Integer current = null == otherMap ? null : (Integer) otherMap.get(STOCK_QUANITTY_KEY);
                amount = new Integer((null == amount ? 0 : amount.intValue())
                    - (null == current ? 0 : current.intValue()));
            }
            ProductChangeRecord record = new ProductChangeRecord();
            record.setProductID(productID);
            record.setBranchID(branchID);
            record.setWarehouse(warehouse);
            record.setBusinessType("数据传输");
            record.setRecordType(DATA_PLATFORM_TYPE);
            record.setStockChangeAmount(amount);
            Timestamp t=(Timestamp)map.get(LASTMODIFY_KEY);
            if(null!=t){
            	record.setCreatedTime(t);
            	record.setLastModifyTime(t);
            }
            result = record;
        }
        return result;
    }

}
