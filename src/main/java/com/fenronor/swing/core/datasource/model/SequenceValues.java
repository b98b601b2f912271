/*
 * Holds a named counter with a date and hands out values in blocks by advancing the stored value.
 * A name change is passed to checkIsUpdated with the old and new names.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.AbstractModel;

import java.util.Date;

public class SequenceValues extends AbstractModel
{
	private static final long serialVersionUID = 1L;

	
	public SequenceValues()
	{

	}
	private String name=null;
	private Integer value=new Integer(0);
	private Date date =null;
	
	public Date getDate()
	{
		return date;
	}
	public void setDate(Date date)
	{
		this.date=date;
	}
	
    public void setName(String newName)
    {       
        // Called before the assignment, so checkIsUpdated sees the old name alongside the new one.
        this.checkIsUpdated(name,newName);
            name=newName;
    }
    public String getName()
    {
        return name;
    }
    public void setValue(Integer newValue)
    {        
        value=newValue;
    }
    public Integer getValue()
    {
        return value;
    }
    /**
     * Adds blockSize, stores and returns the sum: with value 100 and blockSize 10 it returns 110
     * and the next call starts from 110.
     */
    public Integer getNextInteger(int blockSize)
    {
        Integer next=new Integer(value.intValue()+blockSize);
        value=next;
        return next;
    }
}
