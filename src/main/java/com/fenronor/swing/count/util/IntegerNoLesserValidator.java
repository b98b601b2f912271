/*
 * Accepts only Integer objects whose value is at least base, which starts at 0 and can be changed
 * with setBase; every failure returns the one message object owned by the instance.
 */
package com.fenronor.swing.count.util;

/**
 *  检查输入的值是否为Integer类型，并且大小不小于base
 *
 *
 */
 
public class IntegerNoLesserValidator extends AbstractValidator
{
    /**
     * Shared by every failing validate call on this instance, so each failure overwrites its error
     * text, and references returned earlier see the change.
     */
    ValidatorErrMsg msg = new ValidatorErrMsg();;  
    /**Base value
     */
    private int base;
    
    public IntegerNoLesserValidator()
    {
       msg.setValidatorName("com.fenronor.swing.count.util.IntegerNoLesserValidator");
       base = 0;
    }
    
    public Object validate(Object obj)
    {
       
        if(obj instanceof Integer)
        {
            int value = ((Integer)obj).intValue();
            // With base 3, a value of 3 passes and 2 returns the message naming 3; null fails
            // instanceof and gets the not-an-Integer text.
            if(value >= base)
                return obj;
            else
                {
                    msg.setErrInfo("输入的值小于" + base);
                    return msg; 
                }
        }
        else
        {
            msg.setErrInfo("输入的值不是Integer类型");
            return msg;        
        }
    }
    
    public boolean isValid(Object obj)
    {
        boolean valid = true;
        if(obj instanceof Integer)
        {
            int value = ((Integer)obj).intValue();
            if(value < base) 
                valid = false;
        }
        else
            valid = false;
        return valid; 
    }
    
    public int getBase()
    {
        return base;
    }
    
    public void setBase(int i)
    {
        base = i;
    
    }
}
