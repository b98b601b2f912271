/*
 * Converts trimmed text to a Boolean for the type-validator contract, returning a new
 * ValidatorErrMsg instead when the conversion throws.
 */
package com.fenronor.swing.count.util;

 public class BooleanValidator extends AbstractTypeValidator {

    public Object validate( String str, boolean strict)
    {
        try
        {
           // Boolean.valueOf yields false for any text other than a case-insensitive "true", so
           // only a null argument, failing in trim, reaches the catch.
           return Boolean.valueOf(str.trim());
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            ValidatorErrMsg msg = new ValidatorErrMsg();
            msg.setValidatorName("com.fenronor.swing.count.util.BooleanValidator");
            msg.setErrInfo("传入的值不能被转换为Boolean类型");
            return msg;
        }    
    }
 
    public boolean isValid(String str, boolean strict)
    {
        boolean valid = false;
        try
        {   
            Boolean m = Boolean.valueOf(str.trim());   
            valid = true;
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return valid;
    }
 
 }
