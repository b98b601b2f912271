/*
 * Holds one persisted key and text value pair as two strings that start null. The setters store
 * whatever they get, with no check for null, empty or repeated keys.
 */
package com.fenronor.swing.common.model;

import com.fenronor.swing.common.reuse.BasicPersistObject;

public class ConfigInfoPair extends BasicPersistObject {

	private static final long serialVersionUID = 1L;

	private String configKey = null;

	private String configInfo = null;

	public String getConfigInfo() {
		return configInfo;
	}

	public void setConfigInfo(String configInfo) {
		this.configInfo = configInfo;
	}

	public String getConfigKey() {
		return configKey;
	}

	public void setConfigKey(String configKey) {
		this.configKey = configKey;
	}

}
