/*
 * A holder of one name field, null until set, on top of AbstractModel.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.AbstractModel;

/**
 * 仓库: a named warehouse of this unit.
 */
public class WarehouseType extends AbstractModel
{
	private static final long serialVersionUID = 1L;

	private String warehouseName = null;

	public String getWarehouseName()
	{
		return warehouseName;
	}

	public void setWarehouseName(String warehouseName)
	{
		this.warehouseName = warehouseName;
	}
}
