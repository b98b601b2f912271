package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.AbstractModel;

/**
 * A named kind of stock change. The increase flag defaults to true.
 */
public class StockChangeType extends AbstractModel
{
	private static final long serialVersionUID = 1L;
	
	public boolean equals(Object obj)
	{
		// Names are compared ignoring case. A null argument or a null target name is never equal.
		if(!(obj instanceof StockChangeType))
		{
			return false;
		}
		StockChangeType target=(StockChangeType)obj;
		String targetTypeName=target.getTypeName();
		if(targetTypeName==null)
		{
			return false;
		}
		return targetTypeName.equalsIgnoreCase(typeName);
	}
	
	private String typeName=null;
	private Boolean increase = new Boolean(true);



	/**
	 * Returns the typeName.
	 * @return String
	 */
	public String getTypeName()
	{
		return typeName;
	}

	/**
	 * Sets the typeName.
	 * @param typeName The typeName to set
	 */
	public void setTypeName(String typeName)
	{
		this.typeName = typeName;
	}

	/**
	 * Returns the increase.
	 * @return Boolean
	 */
	public Boolean getIncrease()
	{
		return increase;
	}

	/**
	 * Sets the increase.
	 * @param increase The increase to set
	 */
	public void setIncrease(Boolean increase)
	{
		this.increase = increase;
	}



	/**
	 * 校验属性的有效性
	 *
	 * @return 如果模型数据通过有效性检查则返回true, 否则返回false
 	*/
	public boolean validate()
	{
		// Valid only with a non-empty name. A name of spaces still passes.
		if(typeName==null || typeName.length()==0)
		{
			return false;
		}
		return true;
	}
	
}
