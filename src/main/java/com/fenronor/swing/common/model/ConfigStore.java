/*
 * Model holding one configuration text filed under a group name and a resource ID. All three
 * fields start null, and the explicit no-argument constructor leaves them that way until the
 * setters are called.
 */
package com.fenronor.swing.common.model;

import com.fenronor.swing.common.model.AbstractModel;

public class ConfigStore extends AbstractModel {

	private static final long serialVersionUID = 1L;

	private String groupName = null;

	private String resourceID = null;

	private String configText = null;

	public ConfigStore() {
	}

	public void setGroupName(String n) {
		groupName = n;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setResourceID(String id) {
		resourceID = id;
	}

	public String getResourceID() {
		return resourceID;
	}

	public void setConfigText(String t) {
		configText = t;
	}

	public String getConfigText() {
		return configText;
	}

}
