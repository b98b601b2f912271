/*
 * Requires a non-blank String: validate returns the trimmed text or the instance's reused
 * ValidatorErrMsg, and isValid applies the same test.
 */
package com.fenronor.swing.count.util;

/**
 *  检查是否输入了值
 *
 */ 
public class RequiredValidator extends AbstractValidator 
{
    private ValidatorErrMsg msg = new ValidatorErrMsg();
    
    public RequiredValidator()
    {
       msg.setValidatorName("com.fenronor.swing.count.util.RequiredValidator");
    }  
        
    public Object validate(Object obj)
    {
        Object valObj = null;
        try
        {
            String str = (String)obj;
            // Null, empty and whitespace-only input all count as missing; "  a " passes and comes
            // back as "a".
            if((str == null) || (str.trim().length() <= 0))
            {
                msg.setErrInfo("传入的值为空");
                valObj = msg;
            }
            else
                valObj = str.trim();
        }
        catch(Exception ex)
        {
            // A non-String argument fails the cast above and gets the parse-failure text instead
            // of the empty-value text.
            msg.setErrInfo("解析的时候出现异常");
            valObj = msg;
        }
        return valObj;
    }
    
    public boolean isValid(Object obj)
    {
        
        boolean valid = true;
        try
        {
            String str = (String)obj;
            
            if((str == null) || (str.trim().length() <= 0))
                valid = false;
        }
        catch(Exception ex)
        {
            valid = false;
        }
        return valid;                   
    }
}
