/*
 * Holds a product picture's name, file name and raw bytes, and supplies the queries and records
 * used to compare pictures between local and remote copies. buildCompareRecSelectQuery selects
 * only each picture's ID and copy version. buildCompareRecord turns those two-column rows into
 * CompareRecords keyed by ID. buildCorrectingInfo builds a query over the listed picture IDs, and
 * prefixes it with DELETE when the base class reports a deletion list. Single quotes in IDs are
 * doubled wherever an ID is put into a query.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.RecordChange;
import com.fenronor.swing.common.model.RecordChangeBig;
import com.fenronor.swing.common.reuse.BasicPersistObject;
import com.fenronor.swing.common.reuse.CompareRecord;
import com.fenronor.swing.core.datasource.reuse.ProductModelBase;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductPicture extends ProductModelBase
{
    private static final long serialVersionUID = 1L;
    private String fileName=null;
    /**
     * Starts with a fixed default label until a name is set.
     */
    private String pictureName = "无名";

    private String pictureID=null;
    private byte[] pictureData = null;

    public String getPictureID()
    {
        return pictureID;
    }
    public void setPictureID(String prictureID)
    {
        this.pictureID=prictureID;
    }

    public String getPictureName()
    {
        return pictureName;
    }
    public void setPictureName(String pictureName)
    {
        this.pictureName=pictureName;
    }

    public String getFileName()
    {
        return fileName;
    }
    public void setFileName(String name)
    {
        fileName=name;
    }
    public byte[] getPictureData()
    {
        return pictureData;
    }

    public void setPictureData(byte[] pictureData)
    {
        this.pictureData = pictureData;
    }
    /**
     * Overrides the base page size with 2.
     */
    protected int getDBPageSize()
    {
        return 2;
    }
    private static final String PIC_ID_KEY="pictureID";
	private static final String VERSION_KEY="copyVersion";
    public String getPrimaryID()
    {
       return PIC_ID_KEY;
    }
    public String getIdentityQuery()
    {
        // String.valueOf turns a null ID into the text null, and quotes are doubled, so the ID A'1
        // becomes 'A''1'.
        final String query = "from ProductPicture o where o."+PIC_ID_KEY+"='" + String.valueOf(getPictureID()).replace("'", "''") + "'";
        return query;
    }
    @Override
    public void copyFromIdenticalRecord(BasicPersistObject in)
    {
        // A null argument or anything other than a ProductPicture is ignored, and this object is
        // left unchanged.
        if (null == in || !(in instanceof ProductPicture))
    	{
            return;
        }
        super.copyFromIdenticalRecord(in);
        ProductPicture pic = (ProductPicture) in;
        this.fileName = pic.fileName;
        // The byte array is shared with the source rather than cloned, and pictureID keeps its
        // current value.
        this.pictureData = pic.pictureData;
        this.pictureName = pic.pictureName;
    }
    
	public RecordChange getRecordChange()
	{
		// Uses RecordChangeBig rather than the general kind, with the picture ID as the
		// user-defined key.
		RecordChange recordChange=new RecordChangeBig();
		recordChange.setBranchID(getDataOwner());
		recordChange.setTargetBranch(getTargetBranch());
		recordChange.setUserDefine1(getPictureID());
		recordChange.setBusinessType("数据传输");
		recordChange.setRecordType(new Integer(1));
		recordChange.setRecordChangeType(new Integer(7));
		recordChange.setClassName(getClass().getName());
		return recordChange;
	}
    @Override
    public List buildCompareRecord(List list, boolean local)
    {
        if(null==list || list.size()==0)return new ArrayList();
        // Every record built in this call shares this one column list instance.
        List columList=new ArrayList();
        columList.add(PIC_ID_KEY);
        columList.add(VERSION_KEY+":local");
        columList.add(VERSION_KEY+":remote");
        columList.add("STATE_COLUMN");
        List result=new ArrayList();
        for(int i=0;i<list.size();i++){
            Object[]data=(Object[])list.get(i);
            // Rows follow the select query's column order: index 0 is the ID and index 1 is the
            // version.
            String id=(String)data[0];
            Long version=(Long)data[1];
            CompareRecord record=new CompareRecord();
            record.setClassName(getClass().getName());
            record.setPrimaryKey(PIC_ID_KEY);
            record.setCompareKey(VERSION_KEY);
            Map map=new HashMap();
            map.put(PIC_ID_KEY, id);
            map.put(VERSION_KEY, version);
            if(local)record.setLocalRecord(map);
            else record.setRemoteRecord(map);
            record.setColumnList(columList);
            result.add(record);
        }
        return result;
    }

    @Override
    public String buildCompareRecSelectQuery(Date startDate, String branchID, boolean local)
    {
        // The query has no WHERE clause, so it returns the ID and version of every picture.
        return "SELECT "+PIC_ID_KEY+","+VERSION_KEY+" FROM "+getClass().getName();
    }

    @Override
    public Object buildCorrectingInfo(List list, boolean localStandard)
    {
        if (null == list || list.size() == 0)
        {
            return null;
        }
        String query="FROM " + getClass().getName() + " WHERE "+PIC_ID_KEY+" IN";
        // isDeletionType comes from the base class; when it holds, the same IN list deletes the
        // pictures instead of loading them.
        if(isDeletionType(list))query="DELETE "+query;
        String where="";
        for(int i=0;i<list.size();i++)
    	{
            CompareRecord rec=(CompareRecord)list.get(i);
            String value=(String)rec.getKeyValue(true);
            if(null==value)
    			value=(String)rec.getKeyValue(false);
            where+="'"+value.trim().replace("'", "''")+"',";
        }
        where=where.substring(0, where.length()-1);
        // IDs A1 and B'2 yield FROM ...ProductPicture WHERE pictureID IN('A1','B''2').
        query+="("+where+")";  
        return query;
    }
}
