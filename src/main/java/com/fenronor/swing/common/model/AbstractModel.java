package com.fenronor.swing.common.model;

import java.util.Map;

/**
 * Base model with empty mapping hooks; subclasses override them as needed.
 */
public class AbstractModel extends BasicPersistObject implements IModel
{
	private static final long serialVersionUID = 1L;
	/**
	 * 单位编号 -> 单位名称
	 */
	private static Map m_branchNameMap = null;
	public static void setBranchNameMap(Map branchNameMap)
	{
		m_branchNameMap = branchNameMap;
	}
	public String getPropMappingName(String prop)
    {
      // Null means this model has no mapped name for the property.
      return null;
    }
    public void populateMapping(IMappingPopulator mappingPopulator)
    {  
    }
    /**
     * The database column of the property, for conditions built as SQL; the mappings name each
     * column after its property.
     */
    public String getDBMappingName(String prop)
    {
      return prop;
    }

    /**
     * 汇总行和分组行: 表格里的合计行, 不是数据
     */
    private boolean m_sumupRow = false;
    private boolean m_groupByRow = false;
    public boolean isSumupRow()
    {
      return m_sumupRow;
    }
    public void setSumupRow(boolean sumupRow)
    {
      m_sumupRow = sumupRow;
    }
    /**
     * Clears what a sum-up row does not show; setSumupRow marks the row. The base model has
     * nothing to clear.
     */
    public void makeSumupRow()
    {
    }
    public boolean isGroupByRow()
    {
      return m_groupByRow;
    }
    public void setGroupByRow(boolean groupByRow)
    {
      m_groupByRow = groupByRow;
    }

    /**
     * 数据是否被修改过
     */
    private transient boolean m_updated = false;
    /**
     * Called by setters with the old and the new value before storing; a different value marks
     * the model as updated.
     * @return true when the value changes
     */
    protected boolean checkIsUpdated(Object oldValue, Object newValue)
    {
      boolean changed = (null == oldValue) ? (null != newValue) : !oldValue.equals(newValue);
      if (changed)
      {
        m_updated = true;
      }
      return changed;
    }
}
