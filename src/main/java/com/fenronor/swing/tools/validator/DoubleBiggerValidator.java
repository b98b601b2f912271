/*
 * Accepts a Number whose double value is strictly greater than the parsed bench value. Null and
 * non-Number inputs fail.
 */
package com.fenronor.swing.tools.validator;

public class DoubleBiggerValidator extends AbstractValidator {
  private String m_benchValue = null;
  private double m_value = -1;
  public DoubleBiggerValidator() {
  }

  public boolean validate(Object obj){
      if(obj==null)
          return false;
      if(!(obj instanceof Number))
          return false;
      Number val = (Number)obj;
      // Strict comparison: with bench "0", 0.0 fails and 0.5 passes. NaN fails any bench.
      if(val.doubleValue()>m_value)
          return true;
      else
          return false;
  }

  /**
   * Null throws after storing null. Unparsable text throws and keeps the old m_value.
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
