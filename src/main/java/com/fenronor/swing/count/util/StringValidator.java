/*
 * Trims String input: validate returns the trimmed text, and isValid is false only when the cast
 * or trim throws.
 */
package com.fenronor.swing.count.util;

/**
 * 做去除输入值两边空格的功能
 *
 */ 
 
public class StringValidator extends AbstractValidator 
{
    
    public StringValidator()
    {  
    }
            
    /**
     * 除去输入值两边的空格，然后返回String类型的值
     */
    public Object validate(Object obj)
    {               
        // A null or non-String argument is not caught here, so it throws out of validate.
        String str = (String)obj;
        str = str.trim();
            
        return str;
    }
    
    public boolean isValid(Object obj)
    {
        boolean valid = true;
        try
        {
            String str = (String)obj;
            str = str.trim();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            valid = false;
        }
            
            return valid;                   
    }   
}
