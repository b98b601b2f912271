/*
 * Persisted record that carries a deletion query string and a user info string. Both start null
 * and are stored exactly as given.
 */
package com.fenronor.swing.common.model;

import com.fenronor.swing.common.reuse.BasicPersistObject;

public class DeletionRecord extends BasicPersistObject {

	private static final long serialVersionUID = 1L;

	@Override
	public String toString() {
		if (null != delQuery) {
			return delQuery;
		}
		return super.toString();
	}

	private String delQuery = null;

	public String getDelQuery() {
		return delQuery;
	}

	public void setDelQuery(String delQuery) {
		this.delQuery = delQuery;
	}

	private String userInfo = null;

	public String getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(String userInfo) {
		this.userInfo = userInfo;
	}

}
