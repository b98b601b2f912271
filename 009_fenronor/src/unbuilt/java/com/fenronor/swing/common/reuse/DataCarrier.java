/*
 * Carries a batch of records for one table, described by a TableBean, plus download and existence
 * flags, and reshapes that batch for transfer. Every size method measures each record with
 * ObjectMeter.getObjectSize, so needSplit, split and splitIntoList agree on what is too big for a
 * given limit. split and splitIntoList reset splitInfo and fill it when one record alone exceeds
 * the limit, so getSplitInfo is meant to be read after them. doTransform replaces each record with
 * a converted one and renames the TableBean's class to match.
 */
package com.fenronor.swing.common.reuse;

import com.fenronor.swing.common.platform.util.ObjectMeter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DataCarrier implements Serializable{
    private static final long serialVersionUID =1;
    private TableBean tableBean = null;
    private java.util.List dataList = new ArrayList();
    private java.lang.Boolean downLoading = null;
    private java.lang.Boolean existingRecords = new Boolean(true);
    /**
     * Transient, like splitInfo and requestBranchID, so it is null after deserialization; the
     * split methods also do not copy these three into the carriers they create.
     */
    private transient Integer totalPages = null;
    //拆分错误信息
    private transient String splitInfo = null;
    //保存branchID
    private transient String requestBranchID = null;

    public DataCarrier()
    {

    }

    public TableBean getTableBean() {
        return tableBean;
    }
    public void setTableBean(TableBean bean) {
        this.tableBean = bean;
    }
    public Boolean getExistingRecords() {
        return existingRecords;
    }
    public void setExistingRecords(Boolean existingRecords) {
        this.existingRecords = existingRecords;
    }


    //getRequestBranchID
    public String getRequestBranchID()
    {
        return requestBranchID;
    }
    //setRequestBranchID
    public void setRequestBranchID(String id)
    {
        this.requestBranchID = id;
    }

    public java.lang.Boolean getDownLoading() {
        return downLoading;
    }
    public void setDownLoading(java.lang.Boolean downLoading) {
        this.downLoading = downLoading;
    }


    public String getClassName()
    {
        if (null==tableBean) return null;
        else return tableBean.getJavaClassName();
    }

    public String getDataSaveClass()
    {
        if (null==tableBean) return null;
        else return tableBean.getRecordSaver();
    }

    public void addData(Object data)
    {
        dataList.add(data);
    }
    public java.util.List getDataList() {
        return dataList;
    }
    public void setDataList(java.util.List dataList) {
        this.dataList = dataList;
    }
    public Integer getTotalPages() {
        return totalPages;
    }
    public void setTotalPages(Integer totalPages) {
        this.totalPages = totalPages;
    }


    /**
     * Contract for the transformer that doTransform loads by name: it gets one record and the
     * target class name and returns the converted record.
     */
    public interface IDataTransformer
    {
        public BasicPersistObject doTransform(BasicPersistObject data,String className);
    }

    //doTransform
    public void doTransform(boolean isReverse) throws Exception
    {
        // Runs only with a TableBean, non-blank class and transform names that differ after
        // trimming, and at least one record; otherwise nothing changes.
        if (null!=tableBean)
        {
            String src = tableBean.getJavaClassName();
            String desc = tableBean.getTransform();
            if (null!=src&&src.trim().length()>0&&null!=desc&&desc.trim().length()>0&&
                    !src.trim().equals(desc.trim())&&
                    null!=dataList&&dataList.size()>0)
            {
                // The named class needs a no-arg constructor and must implement IDataTransformer,
                // and every record must be a BasicPersistObject, or this throws.
                Class clazz  = Class.forName("com.fenronor.swing.common.platform.util.OrderTransformer");
                IDataTransformer dt = (IDataTransformer)clazz.newInstance();
                List list = new ArrayList();
                for (int i=0;i<dataList.size();i++)
                {
                    BasicPersistObject obj = (BasicPersistObject)dataList.get(i);
                    BasicPersistObject newObj = null;
                    String className = null;
                    if (isReverse)
                    {
                        className = src.trim();
                    }else
                    {
                        className = desc.trim();
                    }
                    newObj = dt.doTransform(obj,className);
                    list.add(newObj);
                    // The TableBean is shared with carriers split from this one, so they see the
                    // new name too; after a forward pass the class name equals the transform name,
                    // so the check above skips later calls.
                    tableBean.setJavaClassName(className); //change
                }
                // Swapped in only after all records convert; an exception midway keeps the old
                // list but may leave the class name already changed.
                dataList = list;
            }
        }
    }
    //getRecordMinSize
    public int getRecordMinSize() throws Exception
    {
        // An empty list returns -1, as getRecordMaxSize does; otherwise the first record's size
        // seeds the minimum.
        int min = -1;
        for (int i=0;i<dataList.size();i++)
        {
            if (i==0)
            {
              min = ObjectMeter.getObjectSize(dataList.get(i));
            }else
            {
                int i2 =ObjectMeter.getObjectSize(dataList.get(i));
                if (i2<min) min = i2;
            }
        }
        return min;
    }
    //getTooBigRecord 超过指定大小的记录
    public List getTooBigRecord(int max) throws Exception
    {
        // Strictly greater: a record of exactly max is not collected.
        List list = new ArrayList();
        for (int i=0;i<dataList.size();i++)
        {
            int k =ObjectMeter.getObjectSize(dataList.get(i));
            if (k>max)
            {
               list.add(dataList.get(i));
            }
        }
        return list;
    }

    //getRecordMaxSize
    public int getRecordMaxSize() throws Exception
    {
        int max = -1;
        for (int i=0;i<dataList.size();i++)
        {
             int i2 =ObjectMeter.getObjectSize(dataList.get(i));
             if (i2>max) max = i2;
        }
        return max;
    }
    //取总大小
    public int getTotalSize() throws Exception
    {
        int total = 0;
        for (int i=0;i<dataList.size();i++)
        {
            total+=ObjectMeter.getObjectSize(dataList.get(i));
        }
       return total;
    }
    //数据是否超过限制 防止一条数据很大
    public boolean needSplit(int max) throws Exception
    {
        int total = 0;
        for (int i=0;i<dataList.size();i++)
        {
            total+=ObjectMeter.getObjectSize(dataList.get(i));
        }
        // A single record never needs a split however large; e.g. sizes 60 and 50 with max 100
        // give true, while one record of 500 gives false.
        if (total>max&&dataList.size()>1)
        {
            return true;
        }else
        {
            return false;
        }
    }
    //getSplitInfo
    public String getSplitInfo()
    {
        return this.splitInfo;
    }

    /**
     * Cuts the list into consecutive carriers each within max, leaving this list untouched; a null
     * dataList gives null, an empty one an empty list. E.g. max 100 and sizes 40, 50, 30: the
     * running total reaches 120 at the 30, so [40,50] is closed and the 30 starts the next
     * carrier.
     */
    public List splitIntoList(int max ) throws Exception
    {
        splitInfo = null;
        if (null==dataList) return null;
        java.util.List list = new ArrayList();

        java.util.List tmpList = new ArrayList();
        int total = 0;
        for (int i=0;i<dataList.size();i++)
        {
            total+=ObjectMeter.getObjectSize(dataList.get(i));
            if  (total>max)
            {
                DataCarrier  carrier = new DataCarrier();
                carrier.downLoading = this.downLoading;
                carrier.existingRecords = this.existingRecords;
                carrier.tableBean = this.tableBean;
                carrier.dataList = tmpList;
                // An empty chunk means this record alone exceeds max; it goes into its own
                // carrier, which already holds tmpList by reference, and splitInfo keeps only the
                // last such record.
                if (tmpList.size()==0) //指单纯大数据 怎拿
                {
                    tmpList.add(dataList.get(i));
                    if (null==splitInfo)
                    {
                       splitInfo = "";
                    }
                    splitInfo = " size too big for "+dataList.get(i).getClass().getSimpleName()+",its size="+total;
                }else
                {
                    // Steps back so the loop re-reads this record as the first of the next chunk
                    // once total is reset.
                    i--;
                }
                list.add(carrier);
                tmpList = new ArrayList();
                total = 0;
            }else
            {
                tmpList.add(dataList.get(i));
            }
        }
        if (tmpList.size()>0)
        {
            // The last carrier copies the same fields as the earlier ones.
            DataCarrier  carrier = new DataCarrier();
            carrier.tableBean = this.tableBean;
            carrier.downLoading = this.downLoading;
            carrier.existingRecords = this.existingRecords;
            carrier.dataList = tmpList;
            list.add(carrier);
        }

        return list;
    }


    /**
     * Keeps the leading records whose running size stays within max and moves the rest into the
     * returned carrier; returns null when everything fits, leaving this list as is.
     */
    public DataCarrier split(int max) throws Exception
    {
        splitInfo = null;
        DataCarrier newCarry = new DataCarrier();
        newCarry.tableBean = this.tableBean;
        newCarry.downLoading = this.downLoading;
        newCarry.existingRecords = this.existingRecords;
        boolean isSplit = false;
        int total = 0;
        int solidIndex = 0;
        for (solidIndex=0;solidIndex<dataList.size();solidIndex++)
        {
            total+=ObjectMeter.getObjectSize(dataList.get(solidIndex));
            if  (total>max)
            {
              isSplit =true;
              break;
            }
        }
        // Walks from the end so remove(i) never shifts indexes still to visit, which leaves the
        // moved records in reverse order; e.g. sizes 40, 50, 30 with max 100 stop at index 2, so
        // only the 30 moves.
        for (int i=dataList.size()-1;i>=solidIndex;i--)
        {
            // If the first record alone exceeds max it stays here and every later record moves;
            // the message reads the TableBean's class name, so a TableBean is needed.
            if (solidIndex==0&&isSplit&&i==solidIndex) //指单纯大数据 怎拿
            {
                splitInfo = " size too big for "+newCarry.tableBean.getJavaClassName()+",its size="+total;
            }else
            {
                    newCarry.addData(dataList.get(i));
                    dataList.remove(i);
            }
        }

        if (isSplit) return newCarry;
        else return null;
    }

    public void mergeData(DataCarrier carryData)
    {
        List list = carryData.getDataList();
        for (int i=0;i<list.size();i++)
        {
            dataList.add(list.get(i));
        }
    }

    //toString
    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        // Any exception, such as a missing TableBean, is swallowed and the text built so far is
        // returned.
        try
        {
            buf.append("className="+tableBean.getJavaClassName()+"\n");
            buf.append("dataSaveClass="+tableBean.getRecordSaver()+"\n");
            buf.append("dataSelector="+tableBean.getRecordSelector()+"\n");
            buf.append("total size="+this.getTotalSize()+"\n");
            for (int i=0;i<dataList.size();i++)
            {
                buf.append(i+"="+dataList.get(i)+"\n");
            }
        }catch (Exception ex) {
        }
        return buf.toString();
    }

}
