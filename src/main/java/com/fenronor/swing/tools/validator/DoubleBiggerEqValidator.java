/*
 * Accepts a Number whose double value is greater than or equal to the bench value set through
 * setBenchValue. Null and non-Number inputs fail.
 */
package com.fenronor.swing.tools.validator;

public class DoubleBiggerEqValidator extends AbstractValidator{
   private String m_benchValue = null;
   /**
    * Until setBenchValue succeeds the bench is -1, so 0.0 passes and -2 fails.
    */
   private double m_value = -1;
   public DoubleBiggerEqValidator() {
   }

   public boolean validate(Object obj){
       if(obj==null)
           return false;
       if(!(obj instanceof Number))
           return false;
       Number val = (Number)obj;
       if(val.doubleValue()>=m_value)
           return true;
       else
           return false;
   }

   /**
    * A null argument throws after storing null. Unparsable text throws but leaves m_value at its
    * previous number.
    */
   public void setBenchValue(String val) {
    m_benchValue = val;
    if(m_benchValue==null)
        throw new RuntimeException("val can not be null");
    try{
        m_value = Double.parseDouble(m_benchValue);
    }
    catch(NumberFormatException ex){
        throw new RuntimeException(ex);
    }
  }

  public String getBenchValue() {
    return m_benchValue;
  }
}
