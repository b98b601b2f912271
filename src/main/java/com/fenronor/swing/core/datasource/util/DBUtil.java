/*
 * Keeps in-memory name-to-ID caches for suppliers, customers and staff, filled by loadMapInfo from
 * HQL queries. Those queries run through a data source manager obtained once from
 * DataSourceFactory. The same manager serves thin wrappers that pass HQL queries and updates for
 * users, groups, configuration resources and attributes. The lookup and list methods read only the
 * caches, so they return null or empty results until loadMapInfo has run for the matching type.
 * loadMapInfo replaces each map whole rather than merging into it, and isChainVersion keeps its
 * answer in a static field for the life of the class.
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

/**
 * 进行和数据库相关的工具类， <br> 提供一些在整个系统中常常需要根据名称获取ID的功能等<br>
 */
public class DBUtil {

    /**
     * 把供应商名称和ID的对应项存放在一个Map中，省去根据名称查找ID时每次都到dataSource中去查询<br>
     * <br></br>
     */
    private static Map m_supplierInfoMap = new HashMap();
    /**
     * 保存客户名称和ID的对应项
     * <br></br>
     */
    private static Map m_customerInfoMap = new HashMap();

    /**
     * 保存人员的名称和ID的对应项
     * <br></br>
     */
    private static Map<String, String> m_handlePersonMap = new HashMap<String, String>();

    /**
     * Resolved once at class initialisation; every query in this class goes through this single
     * manager.
     */
    private static IDataSourceManager m_dataSource = DataSourceFactory
            .getUserSourceManager();
    
    /**
     * Null means not yet queried; after the first isChainVersion call it holds the answer, which
     * is never refreshed.
     */
    private static Boolean isChainVersion = null;


    /**
     * 根据名称查找对应的客户或供应商的ID
     * @param name  客户或供应商的名称
     * @param cl 对应客户或供应商所在类的Class对象
     * @return ID 对应的ID
     */
    public static String getIDFromName(String name, Class cl) {
        // Inbound orders, outbound orders, purchase orders and inbound payments look up suppliers;
        // any other class, including null, looks up customers. For example, getIDFromName("X",
        // PurchaseOrder.class) reads the supplier map.
        Map map = null;
        if (InboundOrder.class.equals(cl) || OutboundOrder.class.equals(cl)
                || PurchaseOrder.class.equals(cl)
                || InboundPayment.class.equals(cl)) {
            map = m_supplierInfoMap;

        } else {
            map = m_customerInfoMap;

        }
        
        // The map is always assigned above, so this returns whatever the map holds for name, or
        // null for an unknown name.
        if (map != null) {
            return (String) map.get(name);
        }
        return null;
    }

    /**
     * 获取所有客户的名称集合
     * @return List 返回是一个List的对象集合
     */
    public static List getCustomerList() {
        // Returns a new list copied from the key set, so changing it does not affect the cache;
        // the order follows HashMap iteration and is not sorted.
        return new ArrayList(m_customerInfoMap.keySet());
    }

    /**
     * 获取所有供应商单位的名称集合
     * @return List 返回是一个List的对象集合
     */
    public static List getSupplierList() {
        return new ArrayList(m_supplierInfoMap.keySet());
    }

    /**
     * 获取所有人员的名称集合
     * @return List 返回是一个List的对象集合
     */
    public static List getHandlePersonList() {
        return new ArrayList(m_handlePersonMap.keySet());
    }

    /**
     * 根据对应的人员名称获取对应的ID
     * @param name :人员的名称
     * @param cl 对应单位的类对象
     * @return 返回唯一标志该人员的ID
     */
    public static String getHandleIDFromName(String name, Class cl) {
        // The class argument is not used; every name resolves against the single staff map.
        return m_handlePersonMap.get(name);
    }

    /**
     * 加载供应商、客户和人员的数据
     * @param loadType -1全部，0供应商，1客户，2人员
     */
    public static void loadMapInfo(int loadType) {

        // Each matching branch builds a fresh map and swaps the reference. loadType -1 reloads all
        // three maps; a value outside -1..2 reloads nothing.
        if (loadType == -1 || loadType == 0)
            m_supplierInfoMap = loadMapInfo("clientID", "clientName",
                    ProductSupplier.class.getName(), false);

        if (loadType == -1 || loadType == 1)
            m_customerInfoMap = loadMapInfo("clientID", "clientName",
                    StoreCustomer.class.getName(), false);

        // Only the staff load passes thisUnitOnly = true and so is limited to the current unit;
        // suppliers and customers are loaded across all units.
        if (loadType == -1 || loadType == 2)
            m_handlePersonMap = loadMapInfo("clientID", "clientName",
                    StoreStaff.class.getName(), true);
    }

    /**
     * 执行HQL语句查询对应的信息
     * @param idProp ID的属性名
     * @param nameProp 数值一般是名称的类属性名
     * @param className 类名
     * @param thisUnitOnly 是否只查询本单位的记录
     * @return 返回名称到ID的Map
     */
    private static Map loadMapInfo(String idProp, String nameProp,
            String className, boolean thisUnitOnly) {
        Map map = new HashMap();

        // Builds e.g. "select clientID,clientName from <className>", with " where branchIn='<unit
        // code>'" appended when thisUnitOnly is set. Each result row is an Object[] of {id, name}.
        String query = "select " + idProp + "," + nameProp + " from "
                + className;

        if (thisUnitOnly) {
            String unitCode = UnitInfoUtil.getThisUnitCode();
            query = query + " where branchIn='" + unitCode + "'";
        }

        List list = m_dataSource.universalQuery(query, null);
        if (list != null && list.size() > 0) {

            for (int i = 0; i < list.size(); i++) {
                // Entries are keyed by name, so two records with the same name collapse into one
                // entry and the later row's ID wins.
                Object[] row = (Object[]) list.get(i);
                String id = (String) row[0];
                String name=(String)row[1];
                map.put(name, id);
            }

            return map;
        }

        return map;
    }

    /**
     * 返回用户组的信息集合 <br></br>
     * @return 返回一个系统用户组别的集合
     */
    public static List getSysteGroupFrmDB() {
        return m_dataSource.universalQuery("from SystemGroup", null);
    }

    /**
     * 返回用户对象的信息集合 <br></br>
     * @return 返回一个系统用户集合
     */
    public static List getSystemUserFrmDB() {
        return m_dataSource.universalQuery("from SystemUser", null);
    }

    /**
     * 系统用户的配置文件获取对应的配置的字符串
     * <br></br>
     * @param id 查询的资源的唯一标志ID
     * @return 返回相应的配置文件资源字符串
     */
    public static String getConfigResourceFrmDB(String id) {

        return m_dataSource.getConfigResourceFrmDB(id);
    }

    /**
     * 根据资源的文件对系统用户的配置文件进行修改<br></br>
     * @param config 配置文件的字符串
     * @param id 唯一的标志ID
     */
    public static void setResourceToDBbyID(String config, String id) {
        m_dataSource.setResourceToDBbyID(config, id);
    }

    /**
     * 是否为连锁版本，查询结果会被缓存
     */
    public static boolean isChainVersion() {
        // The first call runs the query; later calls return the stored value without touching the
        // data source.
        if(isChainVersion!=null){
            return isChainVersion;
        }
    	Map paramMap = new HashMap();
        paramMap.put("isIncludeTransfer", "isIncludeTransfer");
        String query = "select o.value from ComboxValues o where o.name=:isIncludeTransfer";
        String includeTransfer = (String) m_dataSource.singelObjectQuery(query, paramMap);
        // A missing value, a blank value or "false" (after trimming) means not a chain version;
        // any other text, e.g. "true" or "1", yields true.
        if(includeTransfer==null||"".equals(includeTransfer.trim())||"false".equals(includeTransfer.trim())){
        	isChainVersion = new Boolean(false);
    	}else{
    		isChainVersion = new Boolean(true);
    	}
    	return isChainVersion;
    }
    /**
     * 
     * 根据用户名和密码获取用户
     * <br></br>
     * @param id 用户ID
     * @param pwd 用户密码
     * @return 返回符合条件用户的List
     */
    public static List getSyserUser(String id,String pwd) {
        Map paramMap=new HashMap();
        paramMap.put("ID", id);
        paramMap.put("PASSWORD", pwd);
        return m_dataSource.universalQuery(
                "from SystemUser s where s.userID =:ID and s.password= :PASSWORD",
                paramMap);
    }
    
    /**
     * 根据ID修改用户的在线状态
     * <br></br>
     * @param id 用户ID
     * @param online 在线状态
     */
    public static void updateUserStatus(String id, boolean online) {
    	// Produces e.g. UPDATE SystemUser SET online=true WHERE userID='a''b' for the ID a'b,
    	// after quoteLiteral has doubled the single quote.
    	String exeHql = "UPDATE SystemUser SET online=" +
    			""+online+" WHERE userID='"+quoteLiteral(id)+"'";
    	List sqlList = new ArrayList();
    	sqlList.add(exeHql);
    	m_dataSource.universalUpdate(sqlList, null);
    }
    
    /**
     * Doubles each single quote so the value can sit inside a quoted HQL literal; null passes
     * through as null.
     */
    private static String quoteLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    public static List getAttributeByName(String name) throws Exception{
		Map paramMap = new HashMap();
		paramMap.put("name", name);
		// The name is bound as a named parameter from paramMap rather than concatenated into the
		// query.
		String query = "from Attribute o where o.attributeName=:name";
		return m_dataSource.universalQuery(query, paramMap);
    }
    public static List getAllRecord(String recordName) throws Exception{
		// recordName becomes the entity name of the query as given, so it must name a mapped
		// entity such as "SystemUser".
		String query = "from " + recordName ;
		return m_dataSource.universalQuery(query, null);
    }

}
