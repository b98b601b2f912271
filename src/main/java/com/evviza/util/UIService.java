/*
 * Static helpers that run queries through the user data source manager from DataSourceFactory,
 * binding named parameters such as :username from a Map. They cover a free-form member query, a
 * login lookup, a staff-name lookup and the warehouse list, plus a routine that sets display
 * precision and then syncs store member data.
 */
package com.evviza.util;

import com.fenronor.swing.common.ui.LookFeelPreference;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.IDataSourceManager;
import com.fenronor.swing.core.datasource.model.ComboxValues;
import com.fenronor.swing.core.datasource.model.SystemUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class UIService {
	private static final Logger logger = Logger.getLogger(UIService.class);

	/**
	 * Any failure is printed and swallowed, and the shared immutable Collections.EMPTY_LIST is
	 * returned, so callers cannot add to the result or tell an error from no matches.
	 */
	public static List queryMemberByCondition(String query, Map param) {
		try {
			IDataSourceManager manager = DataSourceFactory.getUserSourceManager();
			return manager.universalQuery(query, param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Collections.EMPTY_LIST;

	}

	/**
	 * 根据用户名和密码获得系统用户
	 * 
	 * @param username
	 *            用户名
	 * @param password
	 *            密码
	 */
	public static SystemUser queryUserByUsernameAndPassword(String username, String password) throws Exception {
		// A null or blank username or password returns null before any query runs; errors from the
		// manager propagate to the caller.
		if (username == null || "".equals(username.trim()) || password == null || "".equals(password.trim())) {
			return null;
		}
		IDataSourceManager manager = DataSourceFactory.getUserSourceManager();
		String queryStr = "from SystemUser s where s.userName = :username and s.password = :password";
		Map paramMap = new HashMap();
		paramMap.put("username", username);
		paramMap.put("password", password);
		return (SystemUser) manager.singelObjectQuery(queryStr, paramMap);
	}

	public static String getEmployeeByCode(String code) throws Exception {
		if (code == null || "".equals(code.trim())) {
			return null;
		}
		IDataSourceManager manager = DataSourceFactory.getUserSourceManager();
		String queryStr = "select s.clientName from StoreStaff s where s.staffID = :clientID";
		Map paramMap = new HashMap();
		paramMap.put("clientID", code);
		return (String) manager.singelObjectQuery(queryStr, paramMap);
	}

	/**
	 * 获得所有的仓库
	 * 
	 * @return 所有仓库名称
	 * @throws Exception
	 */
	public static List getAllWarehouse() throws Exception {
		String query = "select w.warehouseName from WarehouseType w";
		IDataSourceManager manager = DataSourceFactory.getUserSourceManager();
		List list = manager.universalQuery(query, null);
		List resultList = list;
		String MAIN_WAREHOUSE = "主仓库";
		// MAIN_WAREHOUSE always comes first. A null result becomes a new one-item list, and an
		// empty result gets it added in place to the list the manager returned. A result of A, B
		// is copied into MAIN_WAREHOUSE, A, B, and a queried name equal to it is not removed.
		if (list == null) {
			list = new ArrayList(1);
			list.add(MAIN_WAREHOUSE);
			resultList = list;
		} else if (list.isEmpty()) {
			list.add(MAIN_WAREHOUSE);
		} else {
			List warehouses = new ArrayList(list.size() + 1);
			warehouses.add(0, MAIN_WAREHOUSE);
			warehouses.addAll(list);
			resultList = warehouses;
		}
		return resultList;
	}
	
	/**
	 *当进行注销或程序启动的时候需要进行的后台操作  
	 */
	public static void excuteBackgroundTask(){
	    //设置显示中各种小数显示的精度
	    LookFeelPreference.setFractionDigit(getDigitNumber());
	    
	    
        //同步门店会员数据
	    IDataSourceManager manager = DataSourceFactory.getUserSourceManager();
        // getDigitNumber handles its own query errors, so precision is set before the sync, and a
        // failing sync is only logged.
        try {
            manager.makeStoreMemberConsistent(null);
        } catch (Exception e) {
            logger.error("UIService excuteBackgroundTask exception" , e);
        }
	}
	
    private static Integer getDigitNumber(){
        ComboxValues comboxValue =  null;
        Map paramMap = new HashMap();
        paramMap.put("name", "digitSetup");
        String query = "from ComboxValues o where o.name= :name";
        try {
            comboxValue = (ComboxValues)DataSourceFactory.getUserSourceManager().singelObjectQuery(query, paramMap);
        } catch (Exception e) {
            logger.error("UIService getDigitNumber exception" , e);
        }
        // With no digitSetup row, or a failed query that left comboxValue null, the result falls
        // back to one fraction digit.
        if(comboxValue == null){
            return new Integer(1);
        }
        return new Integer(comboxValue.getValue());
    }
}
