package com.fenronor.swing.core.util;

import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.model.StoreCustomer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lookups in the user data source.
 */
public class UserDataSourceQueryHelper {

	/**
	 * The customer of that name, or null when there is none.
	 */
	public static StoreCustomer getCustomerByName(String name) {
		Map paramMap = new HashMap(1);
		paramMap.put("clientName", name);
		// The name is bound as a named parameter. When several customers match, the first returned
		// is used, and the query sets no order.
		List list = DataSourceFactory.getUserSourceManager().universalQuery(
				"from StoreCustomer where clientName=:clientName", paramMap);
		if (list == null || list.size() == 0) {
			return null;
		}
		return (StoreCustomer) list.get(0);
	}
}
