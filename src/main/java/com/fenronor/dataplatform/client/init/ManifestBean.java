/*
 * Serializable, read-only holder of a target branch ID and a Boolean head flag, both set once in
 * the constructor; either may be null.
 */
package com.fenronor.dataplatform.client.init;

import java.io.Serializable;

public class ManifestBean implements Serializable{

	private static final long serialVersionUID = 1L;

	private String targetBranchID = null;

	private Boolean targetHead = null;

	public ManifestBean(String id, Boolean h) {
		targetBranchID = id;
		targetHead = h;
	}

	public String getTargetBranchID() {
		return targetBranchID;
	}

	public Boolean getTargetHead() {
		return targetHead;
	}
}
