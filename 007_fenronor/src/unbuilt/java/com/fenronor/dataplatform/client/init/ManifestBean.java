/*
 * Serializable holder of a branch ID and a Boolean flag, set only by the constructor and read
 * through getters; either may be null.
 */
package com.fenronor.dataplatform.client.init;

import java.io.Serializable;

public class ManifestBean implements Serializable
{
	private String targetBranchID = null;
	private Boolean targetHead = null;
	
	public ManifestBean(String id, Boolean h)
	{
		targetBranchID = id;
		targetHead = h;
	}
	
	public String getTargetBranchID()
	{
		return targetBranchID;
	}
	
	public Boolean getTargetHead()
	{
		return targetHead;
	}
}
