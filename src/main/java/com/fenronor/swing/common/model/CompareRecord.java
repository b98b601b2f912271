/*
 * Holds one record's local and server values as column maps and compares them on a single compare
 * column, storing a text verdict in compareState and a consistent flag. compareRecord must run
 * before isMissingType, which reads compareState. Static settings shared by all instances, namely
 * the zero-equals-empty switch, product columns, display names and branch mapping, are set through
 * the static setters and read by getShowName and getColumnValueByIndex. columnList gives the
 * column order that getColumnValueByIndex indexes into.
 */
package com.fenronor.swing.common.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * @说明:参照记录
 */
public class CompareRecord implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Verdict texts stored in compareState; DATA_DIFF and SAME usually appear with detail
     * appended, while LOCAL_MISS, REMOTE_MISS, EMPTY and KEY_ERROR are stored exactly, which
     * isMissingType relies on.
     */
    public final static transient String LOCAL_MISS = "服务器中存在，本地不存在";
    public final static transient String REMOTE_MISS = "服务器中不存在，本地存在";
    public final static transient String DATA_DIFF = "数据不一致:";
    public final static transient String SAME = "数据一致:";
    public final static transient String EMPTY = "空数据";
    public final static transient String KEY_ERROR = "键值错误";
    /**
     * Pseudo column name that getColumnValueByIndex answers with compareState instead of a record
     * value.
     */
    public final static transient String STATE_COLUMN = "STATE_COLUMN";


    private String className = null;
    private Map localRecord = new HashMap();
    private Map remoteRecord = new HashMap();
    private Object primaryKey = null;
    //比较列键值
    private String compareKey = null;
    private String compareState = null;
    private Boolean consistent = null;
    //是删除类型
    private boolean isDeletionType = false;
    //为0与为空视为一致
    private static boolean m_nullEqTrue = false;

    public boolean isDeletionType() {
        return isDeletionType;
    }
    public void setDeletionType(boolean isDeletionType) {
        this.isDeletionType = isDeletionType;
    }

    public static void setNullEqTrue(boolean b){
    	m_nullEqTrue = b;
    }

    public Boolean getConsistent() {
        return consistent;
    }

    public void setConsistent(Boolean consistent) {
        this.consistent = consistent;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public Map getLocalRecord() {
        return localRecord;
    }

    public void setLocalRecord(Map localRecord) {
        this.localRecord = localRecord;
    }

    public Map getRemoteRecord() {
        return remoteRecord;
    }

    public void setRemoteRecord(Map remoteRecord) {
        this.remoteRecord = remoteRecord;
    }

    public Object getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(Object primaryKey) {
        this.primaryKey = primaryKey;
    }




    public String getCompareState() {
        return compareState;
    }
    public void setCompareState(String compareState) {
        this.compareState = compareState;
    }

    public String getCompareKey() {
        return compareKey;
    }
    public void setCompareKey(String compareKey) {
        this.compareKey = compareKey;
    }

    //列清单
    private List columnList = null;
    //返回列清单
    public List getColumnList()
    {
        return columnList;
    }
    //设置列清单
    public void setColumnList(List list)
    {
        columnList = list;
    }
    //产品列清单
    private static List productColList = null;
    /**
     * Display-name lookup used by getShowName; it stays null until setMappingInfo runs.
     */
    private static Map columnNameMap = null;
    public static void setMappingInfo(List prod,Map name)
    {
        productColList = prod;
        columnNameMap = name;
    }

    public static List getProductColList()
    {
        return productColList;
    }

    //得到显示名字
    public static String getShowName(String col)
    {
        // Splits only at a first colon past position 0 and maps each half, e.g. "qty:local"
        // becomes the names of qty and local joined by a colon; a half with no mapping shows as
        // null.
        int pos = col.indexOf(':');
        if (pos>0)
        {
            String t = col.substring(0,pos);
            String v = col.substring(pos+1);
            String nt = (String) columnNameMap.get(t);
            String nv = (String) columnNameMap.get(v);
            return nt+":"+nv;
        }else
        {
            return (String)columnNameMap.get(col);
        }
    }

    private static Map m_branchMap = null;
    public static void setBranchIDMapping(Map map)
    {
        m_branchMap =  map;
    }

    //按列序号取值，列名形如"列:local"时取本地或服务器的值
    public Object getColumnValueByIndex(int col,boolean getType )
    {
        // The column list must be set and col in range. Plain names read the local value, then the
        // server value if local is null; a colon name picks a side by its suffix, where "local"
        // means local and any other suffix means server, and getType allows falling back to the
        // other side when that value is null.
        String k = (String) columnList.get(col);
        int p = k.indexOf(':');
        if (p<0)
        {
        	if(k.equals(CompareRecord.STATE_COLUMN)){
        		return this.compareState;
        	}else{
	            Object value = localRecord.get(k);
	            if (null==value)
	            {
	                value = remoteRecord.get(k);
	            }
	            //branchID
	            if (k.equals("branchID"))
	            {
	                // The branch value is replaced by its mapped entry, so setBranchIDMapping must
	                // have run first.
	                value = m_branchMap.get(value);
	            }
	            return value;
        	}
        }else
        {
            String t = k.substring(0,p);
            String v = k.substring(p+1);
            if (v.equals("local"))
            {
                Object value = localRecord.get(t);
                if (getType&&null==value)
                {
                    value = remoteRecord.get(t);
                }
                return value;
            }else
            {
                Object value = remoteRecord.get(t);
                if (getType&&null==value)
                {
                    value = localRecord.get(t);
                }
                return value;
            }
        }
    }
    //取主键值
    public Object getKeyValue(boolean local)
    {
        // primaryKey holds the key column's name, and this reads that column from the chosen side.
        if (local) return localRecord.get(primaryKey);
        else return remoteRecord.get(primaryKey);
    }
    //取比较列值
    public Object getCompareValue(boolean local)
    {
        if (local) return localRecord.get(compareKey);
        else return remoteRecord.get(compareKey);
    }
    //校验记录
    public boolean validate()
    {
        // Valid needs a key column name, at least one non-empty side, and a key value on at least
        // one side.
        if (null==primaryKey) return false;
        if (localRecord.size()==0&&remoteRecord.size()==0)
        {
           return false;
        }
        if (null==getKeyValue(true)&&null==getKeyValue(false)) return false;
        return true;
    }

    public boolean isMissingType()
    {
        // Needs compareState set, since it is dereferenced; only the two missing verdicts count,
        // so EMPTY and KEY_ERROR return false.
        if (compareState.equals(REMOTE_MISS)||compareState.equals(LOCAL_MISS))
        {
           return true;
        }
        else
        {
            return false;
        }
    }

    //比较纪录
    public void compareRecord()
    {
        // Checks run in this order: both sides empty gives EMPTY and leaves consistent unchanged;
        // one side empty is a missing record unless its compare value is a numeric zero under the
        // zero switch; a null compareKey then gives KEY_ERROR, also leaving consistent unchanged;
        // only after that are the two compare values tested.
        if (localRecord.size()==0&&remoteRecord.size()==0)
        {
            compareState = EMPTY;
        }else if (localRecord.size()!=0&&remoteRecord.size()==0)
        {
            if (isZeroData2(localRecord))
            {
                compareState = SAME+"本地为0，服务器为空";
                consistent = new Boolean(true);
            }else
            {
                compareState = REMOTE_MISS;
                consistent = new Boolean(false);
            }

        }else if (localRecord.size()==0&&remoteRecord.size()!=0)
        {
            if (isZeroData2(remoteRecord))
            {
                compareState = SAME+"本地为空，服务器为0";
                consistent = new Boolean(true);
            }else
            {
                compareState = LOCAL_MISS;
                consistent = new Boolean(false);
            }

        }else if (null==compareKey)
        {
            compareState = KEY_ERROR;
        }else
        {
            Object l = localRecord.get(compareKey);
            Object r = remoteRecord.get(compareKey);
            // With both maps filled, a null value on one side counts as consistent only when the
            // other is a numeric zero and the switch is on; e.g. local 0.0, server absent, switch
            // on gives consistent true.
            if (null==l&&null==r)
            {
                compareState = SAME+"都为空";
                consistent = new Boolean(true);
            }else if (null!=l&&null==r)
            {
               if (isZeroData(l))
               {
                   compareState = SAME+"本地为0，服务器为空";
                   consistent = new Boolean(true);
               }else
               {
                   compareState = DATA_DIFF+"本地不为空，服务器为空";
                   consistent = new Boolean(false);
               }

            }else if (null==l&&null!=r)
            {
                if (isZeroData(r))
                {
                    compareState = SAME+"本地为空，服务器为0";
                    consistent = new Boolean(true);
                }else
                {
                    compareState = DATA_DIFF+"本地为空，服务器不为空";
                    consistent = new Boolean(false);
                }
            }else
            {
                // Uses equals, so values of different types such as Integer 5 and Long 5 count as
                // different; both values are appended either way, e.g. 5 and 7 give DATA_DIFF
                // followed by 本地->5;服务器->7.
                if  (l.equals(r))
                {
                    compareState = SAME;
                    consistent = new Boolean(true);
                }else
                {
                    compareState = DATA_DIFF;
                    consistent = new Boolean(false);
                }
                compareState+="本地->"+l+";服务器->"+r;
            }
        }
    }

    //是否是0 for map
    private boolean isZeroData2(Map map)
    {
        // Reads the compare column from the one non-empty map; any Number whose double value is
        // 0.0, including -0.0, counts as zero, and non-numbers never do.
        Object value = map.get(compareKey);
        if(m_nullEqTrue)
        {
            if (value instanceof Number)
            {
                Number n = (Number)value;
                if (n.doubleValue()==0.0)
                {
                   return true;
                }else
                {
                    return false;
                }
            }else
            {
                return false;
            }
        }else
        {
            return false;
        }
    }

    //是否是0
    private boolean isZeroData(Object value)
    {
        // Same test as isZeroData2, but on a value already taken from a map.
        if(m_nullEqTrue)
        {
	        if (value instanceof Number)
	        {
	            Number n = (Number)value;
	            if (n.doubleValue()==0.0)
	            {
	               return true;
	            }else
	            {
	                return false;
	            }
	        }else
	        {
	            return false;
	        }
        }else
        {
            return false;
        }
    }


}
