/*
 * Parses trimmed text as a Float and gives back either the value or a fresh ValidatorErrMsg, while
 * isValid reports the same outcome as a boolean.
 */
package com.fenronor.swing.count.util;

 public class FloatValidator extends AbstractTypeValidator {
 
    public Object validate(String str, boolean strict)
    {
        try
        {
           // A null argument fails in trim with NullPointerException, which the
           // NumberFormatException handler does not catch.
           return Float.valueOf(str.trim());
        }
        catch(NumberFormatException ex)
        {
            ex.printStackTrace();
            ValidatorErrMsg msg = new ValidatorErrMsg();
            msg.setValidatorName("com.fenronor.swing.count.util.FloatValidator");
            msg.setErrInfo("传入的值不能被转换为Float类型");
            return msg;
        }    
    }
 
    public boolean isValid(String str, boolean strict)
    {
        boolean valid = false;
        try
        {   
            Float m = Float.valueOf(str.trim());   
            valid = true;
        }
        catch(NumberFormatException ex)
        {
            ex.printStackTrace();
        }
        return valid;
    }
 
 }
