/*
 * Gives validators a shared info text that stays null until setInfo is called.
 */
package com.fenronor.swing.tools.validator;

import com.fenronor.swing.tools.IValidator;

public abstract class AbstractValidator implements IValidator{
  private String m_info = null;
  public AbstractValidator() {
  }


   public String getInfo(){
     return m_info;
   }

   public void setInfo(String info) {
    m_info = info;
  }

}
