/*
 * Accepts a Number whose int value is strictly greater than the integer bench value. Null and
 * non-Number inputs fail.
 */
package com.fenronor.swing.tools.validator;

public class IntegerBiggerValidator  extends AbstractValidator{
    private String m_benchValue = null;
    private int m_value = -1;
    public IntegerBiggerValidator(){

    }

    public boolean validate(Object obj){
        if(obj==null)
            return false;
        if(!(obj instanceof Number))
            return false;
        Number val = (Number)obj;
        // With bench "5", the value 5 fails and 6 passes. A Double 5.9 truncates to 5 and also
        // fails.
        if(val.intValue()>m_value)
            return true;
        else
            return false;
    }

    /**
     * Null throws after storing null. Text that parseInt rejects, like "5.0", throws and leaves
     * the previous bench number in force.
     */
    public void setBenchValue(String val) {
     m_benchValue = val;
     if(m_benchValue==null)
         throw new RuntimeException("val can not be null");
     try{
         m_value = Integer.parseInt(m_benchValue);
     }
     catch(NumberFormatException ex){
         throw new RuntimeException(ex);
     }
   }

   public String getBenchValue() {
     return m_benchValue;
   }
}
