/*
 * Keeps three static name-to-ID lookup tables for suppliers, wholesale customers and this unit's
 * staff, and passes user, group, configuration, attribute and whole-table queries to one shared
 * data-source manager. The tables start empty and are filled only by loadMapInfo(int). Until it
 * has run for the matching type, getIDFromName and getHandleIDFromName return null and the list
 * getters return empty lists. isChainVersion reads its flag from the database once and caches it
 * for the life of the class.
 */
package com.fenronor.swing.core.datasource.util;

import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.IDataSourceManager;
import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.datasource.model.InboundOrder;
import com.fenronor.swing.core.datasource.model.InboundPayment;
import com.fenronor.swing.core.datasource.model.OutboundOrder;
import com.fenronor.swing.core.datasource.model.ProductSupplier;
import com.fenronor.swing.core.datasource.model.PurchaseOrder;
import com.fenronor.swing.core.datasource.model.StoreCustomer;
import com.fenronor.swing.core.datasource.model.StoreStaff;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBUtil {

    /**
     * 供应商Map
     */
    private static Map m_supplierInfoMap = new HashMap();

    /**
     * 批发客户Map
     */
    private static Map m_customerInfoMap = new HashMap();

    /**
     * 经手人Map
     */
    private static Map m_handlePersonMap = new HashMap();

    /**
     * 数据库连接
     */
    private static IDataSourceManager m_dataSource = DataSourceFactory.getUserSourceManager();
    
    

    
    
    
    
    /**
     * 通过供应商,客户名称获得ID
     * @param name 名
     * @param cl 类名
     * @return 相应ID
     */
    public static String getIDFromName(String name, Class cl) {
        // A table is picked by class: the four order and payment classes search the supplier
        // table, and any other class, null included, searches the customer table. So
        // OutboundOrder.class with a supplier's name returns that supplier's ID, while
        // StoreCustomer.class with the same name may return null.
        Map map = null;
        if (InboundOrder.class.equals(cl) || OutboundOrder.class.equals(cl)
                || PurchaseOrder.class.equals(cl) || InboundPayment.class.equals(cl)) {
            map = m_supplierInfoMap;
        } else
            map = m_customerInfoMap;
        if (null != map) {
            // Names are the keys, so matching is exact and case-sensitive, and an unknown name
            // gives null.
            return (String)map.get(name);
        }
        return null;
    }
    
    /**
     * Each list getter returns a new copy of the current names in HashMap iteration order, so
     * callers may change it without touching the table; it is empty before the first load.
     */
    public static List getCustomerList(){
        return new ArrayList(m_customerInfoMap.keySet());
    }
    
    public static List getSupplierList(){
        return new ArrayList(m_supplierInfoMap.keySet());
    }
    
    public static List getHandlePersonList(){
        return new ArrayList(m_handlePersonMap.keySet());
    }

    /**
     * 通过经手人名称获得ID
     * @param name 名
     * @param cl null
     * @return 相应ID
     */
    public static String getHandleIDFromName(String name, Class cl) {
        // The class argument is ignored; only the staff table, loaded for the current unit alone,
        // is searched.
        return (String)m_handlePersonMap.get(name);
    }

    /**
     * 装载Map
     * @param loadType 装载类型:-1全部,0供应商,1批发客户,2经手人
     */
    public static void loadMapInfo(int loadType) {
        // A loadType other than -1, 0, 1 or 2 reloads nothing. Each chosen table is rebuilt from a
        // fresh query and then replaced, not merged, so a name removed from the database drops out
        // of lookups after a reload.
        if (loadType == -1 || loadType == 0)
            m_supplierInfoMap = loadMapInfo("clientID", "clientName", ProductSupplier.class.getName(), false);
        if (loadType == -1 || loadType == 1)
            m_customerInfoMap = loadMapInfo("clientID", "clientName", StoreCustomer.class.getName(), false);
        // Only the staff table is limited to the current unit; supplier and customer tables are
        // loaded without a unit filter.
        if (loadType == -1 || loadType == 2)
            m_handlePersonMap = loadMapInfo("clientID", "clientName", StoreStaff.class.getName(), true);
    }

    /**
     * 装载Map
     * @param idProp ID属性
     * @param nameProp Name属性
     * @param className 类名
     * @param thisUnitOnly 是否只考虑本部门
     * @return Map
     */
    private static Map loadMapInfo(String idProp, String nameProp, String className, boolean thisUnitOnly) {
        Map map = new HashMap();
        // For StoreStaff the text becomes "select clientID,clientName from <full class name> where
        // branchIn=:unitCode", with unitCode bound to the current unit code; without the filter, a
        // null parameter map is passed.
        String query = "select " + idProp + "," + nameProp + " from " + className;
        Map paramMap = null;
        if (thisUnitOnly) {
            String unitCode = UnitInfoUtil.getThisUnitCode();
            query += " where branchIn=:unitCode";
            paramMap = new HashMap();
            paramMap.put("unitCode", unitCode);
        }
        List list = m_dataSource.universalQuery(query, paramMap);
        if (null != list && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                // Each row is read as a two-element array in select order, ID then name; a value
                // that is not a String fails the cast.
                Object[] row = (Object[])list.get(i);
                String id = (String)row[0];
                String name = (String)row[1];
                // Keyed by name, so when two rows share a name, the later row's ID replaces the
                // earlier one.
                map.put(name, id);
            }
        }
        return map;
    }

    /**
     * 获取用户组信息
     * @return List SystemGroup对象
     */
    public static List getSysteGroupFrmDB() {
        return m_dataSource.universalQuery("from SystemGroup", null);
    }

    /**
     *     获取所有用户信息
     * @return List SystemUser对象
     */
    public static List getSystemUserFrmDB() {
        return m_dataSource.universalQuery("from SystemUser", null);
    }

    /**
     * 获得配置信息
     * @param id key
     * @return 配置信息
     */
    public static String getConfigResourceFrmDB(String id) {
        return m_dataSource.getConfigResourceFrmDB(id);
    }

    /**
     * 设置配置信息
     * @param config 配置信息
     * @param id key
     */
    public static void setResourceToDBbyID(String config, String id) {
        m_dataSource.setResourceToDBbyID(config, id);
    }
    private static Boolean isChainVersion = null;
    /**
     * 是否是连锁版本
     * @return boolean
     */
    public static boolean isChainVersion(){
        // The database is asked only on the first call; later calls return the cached answer even
        // if the stored setting changes.
        if (null != isChainVersion ) return isChainVersion.booleanValue();
        Map paramMap = new HashMap();
        // The parameter is bound to a value equal to its own name, so the query reads the
        // ComboxValues row named isIncludeTransfer.
        paramMap.put("isIncludeTransfer", "isIncludeTransfer");
        String query = "select o.value from ComboxValues o where o.name=:isIncludeTransfer";
        String flag = (String)m_dataSource.singelObjectQuery(query , paramMap);
        // After trimming, null, blank or exactly "false" gives false; any other text, such as
        // "true", "1" or "False", gives true.
        if((null!= flag)&&!"".equals(flag.trim())&&!"false".equals(flag.trim())){
            isChainVersion = new Boolean(true);
        }else{
            isChainVersion = new Boolean(false);
        }
        return isChainVersion.booleanValue();   
    }
    
    /**
     * 通过id，密码获取用户信息
     * @param id 用户id
     * @param pwd 密码
     * @return List SystemUser对象
     */
    public static List getSyserUser(String id,String pwd){
        Map paramMap = new HashMap();
        paramMap.put("ID", id);
        paramMap.put("PASSWORD", pwd);
       return m_dataSource.universalQuery("from SystemUser s where s.userID =:ID and s.password= :PASSWORD", 
                paramMap);
    }
    
    /**
     * 更新用户状态，即在线或离线
     * @param id 用户id
     * @param online 状态，在线还是离线
     */
    public static void updateUserStatus(String id,boolean online){
        // 转义单引号，防止注入
        String safeId = (null == id) ? null : id.replace("'", "''");
        // The boolean is written into the text as true or false. The ID sits inside single quotes
        // after each quote in it is doubled, and a null ID becomes the text null inside the
        // quotes.
        String exeHql = "UPDATE SystemUser SET online="+online +" WHERE userID='"+safeId+"'";
        List sqlList = new ArrayList();
        sqlList.add(exeHql);
        m_dataSource.universalUpdate(sqlList, null);
    }
    
    /**
     *提供一个属性集合
     * @param name 属性集合名字
     * @return List 属性名集合
     * @throws Exception 异常
     */
    public static List getAttributeByName(String name) throws Exception {
        Map paramMap = new HashMap();
        paramMap.put("attributeName", name);
        String query = "from Attribute o where o.attributeName=:attributeName";
        List list = m_dataSource.universalQuery(query, paramMap);
        return list;
    }
    
    /**
     *  获取所有的数据库记录
     * @param recordName 数据库表名
     * @return List 数据库记录对象集合
     * @throws Exception 异常
     */
    public static List getAllRecord(String recordName) throws Exception {
        // The name is spliced into the query text, so it must first pass the dotted-name check;
        // otherwise IllegalArgumentException is thrown before any query runs.
        if (!isQualifiedName(recordName)) {
            throw new IllegalArgumentException("Invalid record name: " + recordName);
        }
        String query = "from "+recordName;
        List list = m_dataSource.universalQuery(query, null);
        return list;
    }

    private static boolean isQualifiedName(String name) {
        if (null == name || name.length() == 0) {
            return false;
        }
        // A limit of -1 keeps trailing empty parts, so "Product." splits into "Product" and "" and
        // is rejected, as are ".Product" and "a..b".
        String[] parts = name.split("\\.", -1);
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i];
            // Each part needs a Java identifier start, then only identifier parts:
            // "model.StoreCustomer" passes, while "StoreCustomer where x" fails at the first
            // space.
            if (part.length() == 0 || !Character.isJavaIdentifierStart(part.charAt(0))) {
                return false;
            }
            for (int j = 1; j < part.length(); j++) {
                if (!Character.isJavaIdentifierPart(part.charAt(j))) {
                    return false;
                }
            }
        }
        return true;
    }

}
