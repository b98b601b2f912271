/*
 * Accepts a Number whose int value is at least the bench value, which setBenchValue parses as an
 * integer. Null and non-Number inputs fail.
 */
package com.fenronor.swing.tools.validator;

public class IntegerBiggerEqValidator extends AbstractValidator{
   private String m_benchValue = null;
   private int m_value = -1;

   public IntegerBiggerEqValidator() {
   }

   public boolean validate(Object obj){
       if(obj==null)
           return false;
       if(!(obj instanceof Number))
           return false;
       Number val = (Number)obj;
       // intValue truncates, so with bench "5" a Double 4.9 becomes 4 and fails, while 5.7 becomes
       // 5 and passes.
       if(val.intValue()>=m_value)
           return true;
       else
           return false;
   }

   /**
    * Integer.parseInt rejects decimal text such as "5.0", which throws a RuntimeException wrapping
    * the parse error.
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
