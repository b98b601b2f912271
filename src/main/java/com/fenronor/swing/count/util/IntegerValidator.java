/*
 * Parses trimmed text as an Integer: validate returns the value or a new ValidatorErrMsg, and
 * isValid reports whether parsing succeeds.
 */
package com.fenronor.swing.count.util;

 public class IntegerValidator extends AbstractTypeValidator {
 
    public Object validate(String str, boolean strict)
    {
        try
        {
           // " 42 " yields 42, while "4.2" or a value past the int range raises
           // NumberFormatException and yields the error message; a null argument is not caught.
           return Integer.valueOf(str.trim());
        }
        catch(NumberFormatException mex)
        {
            mex.printStackTrace();
            ValidatorErrMsg msg = new ValidatorErrMsg();
            msg.setValidatorName("com.fenronor.swing.count.util.IntegerValidator");
            msg.setErrInfo("传入的值不能被转换为Integer类型");
            return msg;
        }    
    }
 
    public boolean isValid(String str, boolean strict)
    {
        boolean valid = false;
        try
        {   
            Integer m = Integer.valueOf(str.trim());   
            valid = true;
        }
        catch(NumberFormatException mex)
        {
            mex.printStackTrace();
        }
        return valid;
    }
 
 }
