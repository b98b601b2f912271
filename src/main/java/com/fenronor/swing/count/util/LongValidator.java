package com.fenronor.swing.count.util;

 /**
   * The LongValidator class is a concrete subclass of AbstractTypeValidator
   *
   */

 public class LongValidator extends AbstractTypeValidator {
 
    /**
     * Trims the text and parses it as a long. Text outside the long range, or non-numeric text,
     * yields a ValidatorErrMsg.
     */
    public Object validate(String str,boolean strict)
    {
        try
        {
           return Long.valueOf(str.trim());
        }
        catch(NumberFormatException mex)
        {
            mex.printStackTrace();
            ValidatorErrMsg msg = new ValidatorErrMsg();
            msg.setValidatorName("com.fenronor.swing.count.util.LongValidator");
            msg.setErrInfo("传入的值不能被转换为Long类型");
            return msg;
        }    
    }
 
    /**
     * The result is true only when the trimmed text parses as a long. The strict flag is not
     * used.
     */
    public boolean isValid(String str, boolean strict)
    {
        boolean isValid = false;
        try
        {   
            Long m = Long.valueOf(str.trim());   
            isValid = true;
        }
        catch(NumberFormatException mex)
        {
            mex.printStackTrace();
        }
        return isValid;
    }
 
 }
