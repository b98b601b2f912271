/*
 * Persistent model of one product attribute value, keyed by attributeID. Values and mapping codes
 * are trimmed on entry. markOldAttributeValue snapshots them so that isValueChanged and
 * restoreOldValue can later compare or undo. The display name of attributeValue comes from static
 * names set through setAttrName, with a fallback to ProductModel's mapping. Equality compares
 * values while ignoring case.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.CompareRecord;
import com.fenronor.swing.common.model.RecordChange;
import com.fenronor.swing.common.model.RecordChangeGeneral;
import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.common.model.BasicPersistObject;

import java.util.Date;
import java.util.List;

/**
 * 商品属性，这里的属性是指颜色、尺码、重量、材质等。
 * 属性名称以中文显示，属性使用字符串，可以自由为商品定义颜色等属性。
 *
 */
public class Attribute extends AbstractModel {
	private String attributeID   = null;
	
	private String attributeName = null;
	
	private String attributeValue = null;
	
	private String valueMappingCode = null;
	
	private Integer orderNumber = null;
	
	/**
	 * The value given to the default attribute made by createDefault.
	 */
	public static final String SYSTEM_VALUE = "无";
	
	public Integer getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(Integer orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getValueMappingCode() {
        return valueMappingCode;
    }

    /**
     * Trims a non-null code so surrounding spaces never reach the stored value; null is kept as
     * null.
     */
    public void setValueMappingCode(String valueMappingCode) {
        if(valueMappingCode != null)
        {
            this.valueMappingCode = valueMappingCode.trim();
        }
        else
        {
            this.valueMappingCode = valueMappingCode;
        }
    }

    public String getAttributeID() {
        return attributeID;
    }

    public void setAttributeID(String attributeID) {
        this.attributeID = attributeID;
    }

    private static final long serialVersionUID = 1L;

    public String getAttributeValue() {
		return attributeValue;
	}

	/**
	 * Applies the same trimming rule as setValueMappingCode, here to the attribute value.
	 */
	public void setAttributeValue(String typeName) {
		if(typeName != null)
		{
		    attributeValue = typeName.trim();
		}
		else
		{
		    attributeValue = typeName;
		}
	}

	public String getAttributeName() {
		return attributeName;
	}

	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}
	
	/**
	 * Static, so setAttrName changes the display name for every Attribute at once.
	 */
	private static String attrName = null;
	
	private static String attrShowName = null;
	
	private String sizeGroup = null;
	
	private String oldAttributeValue = null;
	private String oldValueMappingCode = null; 
	
	/**
	 * Copies the value only when it is not null, so a null value leaves an earlier snapshot in
	 * place; the mapping code is copied either way.
	 */
	public void markOldAttributeValue()
	{
	    if(attributeValue != null)
	    {
	        oldAttributeValue =new String(attributeValue);
	    }
	    oldValueMappingCode = valueMappingCode;
	}
	
	/**
	 * Undoes only the mapping code; attributeValue keeps its current content.
	 */
	public void restoreOldValue(){	
		valueMappingCode = oldValueMappingCode;	
	}
	
	/**
	 * Treats null as empty and ignores outer spaces, so an old null and a current value of only
	 * spaces count as unchanged.
	 */
	public boolean isValueChanged()
	{
	    String old = "";
	    if(oldAttributeValue != null)
	    {
	        old = oldAttributeValue.trim();
	    }
	    String nowValue = "";
	    if(attributeValue != null)
	    {
	        nowValue = attributeValue.trim();
	    }
	    return !old.equals(nowValue);
	}
	
	
	public String getSizeGroup() {
        return sizeGroup;
    }

    public void setSizeGroup(String sizeGroup) {
        this.sizeGroup = sizeGroup;
    }

    public static void setAttrName(String name, String showName) {
        Attribute.attrName = name;
        Attribute.attrShowName = showName;
	}
	
	public static Attribute createDefault() {
		Attribute c = new Attribute();
		c.setAttributeValue(SYSTEM_VALUE);
		return c;
	}
	
	/**
	 * Answers only for attributeValue, ignoring case. The static show name wins, then
	 * ProductModel's mapping for attrName, then null. Any other property yields null rather than
	 * the superclass mapping.
	 */
	public String getPropMappingName(String propName)
	{
		if("attributeValue".equalsIgnoreCase(propName))
		{
			if(attrShowName != null)
			{
				return attrShowName;
			}
			else
			{
				ProductModel attr = new ProductModel();
				if(attrName != null)
				{
					return attr.getPropMappingName(attrName);
				}
				else
				{
					return null;
				}				
			}
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Compares only attributeValue, ignoring case, so records with different IDs and values "ab"
	 * and "AB" are equal. A target with a null value is never equal.
	 */
	public boolean equals(Object obj) {
        if(obj == null) {
            return false;
        }
        Attribute target = (Attribute) obj;
        String l_attribute = target.getAttributeValue();
        if(l_attribute == null) {
        	return false;
        }
        return l_attribute.equalsIgnoreCase(attributeValue);
    }
	
	public String getDeletionQuery() {
		
        String className = this.getClass().getName();
        return "delete from " + className + " o where o.attributeID='" + this.getAttributeID() + "'";
    }
	
	public RecordChange getRecordChange() {
		RecordChange recordChange = new RecordChangeGeneral();
		recordChange.setUserDefine1(this.getAttributeID());
		return recordChange;
	}
	
	/**
	 * Ignores anything that is not an Attribute. It copies the superclass state, then name, value,
	 * mapping code and order number, but not attributeID, sizeGroup or the old-value snapshot.
	 */
	public void copyFromIdenticalRecord(BasicPersistObject template)
	{
	    if(template == null || !(template instanceof Attribute))
        {
            return;
        }
        super.copyFromIdenticalRecord(template);
        Attribute in = (Attribute) template;
        attributeName = in.attributeName;
        attributeValue = in.attributeValue;
        valueMappingCode = in.valueMappingCode;
        orderNumber = in.orderNumber;
    }

	public String getPrimaryID() {
		return "attributeID";
	}

	/**
	 * Names the entity literally as Attribute instead of using the runtime class name like the
	 * other query builders.
	 */
	public String getIdentityQuery() {
		return "from Attribute o where o.attributeID='" + attributeID + "'";
	}

	/**
	 * Selects every row with no filter; baseDate, branch and local do not affect the query.
	 */
	public String buildCompareRecSelectQuery(Date baseDate, String branch,
			boolean local) {
		StringBuffer strBuf = new StringBuffer();
		strBuf.append("SELECT ");
		strBuf.append("attributeID");
		strBuf.append(",");
		strBuf.append("attributeName");
		strBuf.append(",");
		strBuf.append("attributeValue");		
		strBuf.append(",");
		strBuf.append("copyVersion");
		strBuf.append(" FROM ");
		strBuf.append(this.getClass().getName());
		return strBuf.toString();
	}

	/**
	 * Builds the IN list the same way AccountChangeRecord does. Null or empty input gives null,
	 * each key comes from the true side or else the false side, and the trailing comma is removed.
	 */
	public Object buildCorrectingInfo(List inList, boolean localStandard) {
		if(null == inList || inList.size() == 0){
			return null;
		}
		String query = "FROM "+ this.getClass().getName()+" WHERE attributeID IN";
		String values = "";
		for (int i = 0; i < inList.size(); i++) {
			CompareRecord record = (CompareRecord) inList.get(i);
			String me = (String) record.getKeyValue(true);
			if(null == me){
				me = (String) record.getKeyValue(false);
			}
			values = values + "'" + me.trim() + "',";
		}
		values = values.substring(0,values.length() -  1);
		query = query + "(" + values + ")";
		return query;
	}
}
