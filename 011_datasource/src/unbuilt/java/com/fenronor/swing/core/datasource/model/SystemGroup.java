/*
 * Model bean that stores a group's name and profile text through plain getters and setters,
 * alongside two constant group-name strings.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.AbstractModel;

public class SystemGroup extends AbstractModel {

	private static final long serialVersionUID = 1L;

	/**
	 * Fixed group-name values that can be compared against the result of getGroupName().
	 */
	public static final String ADMIN_GROUP = "系统管理员组";
	public static final String STORE_HEAD = "店长组";

	public SystemGroup() {
	}

	public void setGroupName(String ha) {
		groupName = ha;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupProfile(String ha) {
		groupProfile = ha;
	}

	public String getGroupProfile() {
		return groupProfile;
	}

	/**
	 * Both fields start as null, so each getter returns null until its setter runs, and the
	 * setters store any value without checks.
	 */
	private String groupName = null;
	private String groupProfile = null;
}
