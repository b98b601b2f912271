/*
 * Parses trimmed text as a Double: validate returns the number or a new ValidatorErrMsg, and
 * isValid reports whether parsing succeeds.
 */
package com.fenronor.swing.count.util;

 public class DoubleValidator extends AbstractTypeValidator {
 
    public Object validate(String str, boolean strict)
    {
        try
        {
           // Only NumberFormatException is caught, so a null argument throws NullPointerException
           // from trim out of this method; " 2.5 " gives 2.5.
           return Double.valueOf(str.trim());
        }
        catch(NumberFormatException mex)
        {
            mex.printStackTrace();
            ValidatorErrMsg msg = new ValidatorErrMsg();
            msg.setValidatorName("com.fenronor.swing.count.util.DoubleValidator");
            msg.setErrInfo("传入的值不能被转换为Double类型");
            return msg;
        }    
    }
 
    public boolean isValid(String str, boolean strict)
    {
        boolean valid = false;
        try
        {   
            Double m = Double.valueOf(str.trim());   
            valid = true;
        }
        catch(NumberFormatException mex)
        {
            mex.printStackTrace();
        }
        return valid;
    }
 
 }
