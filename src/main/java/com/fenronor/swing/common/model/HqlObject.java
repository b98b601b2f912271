package com.fenronor.swing.common.model;

import java.io.Serializable;
import java.util.Map;

/**
 * An HQL statement with its named parameters, uploaded in a DataCarrier in place of records;
 * the server runs it as it is.
 */
public class HqlObject implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String hql = null;
	/**
	 * 参数名 -> 参数值
	 */
	private Map param = null;

	public HqlObject(String hql, Map param)
	{
		this.hql = hql;
		// The map is kept by reference, so later changes by the caller show up in getParam.
		this.param = param;
	}

	public String getHql()
	{
		return hql;
	}

	public Map getParam()
	{
		return param;
	}
}
