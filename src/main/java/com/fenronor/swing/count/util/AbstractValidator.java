/*
 * Base for validators: validate hands the input back unchanged by default, and each subclass must
 * decide isValid.
 */
package com.fenronor.swing.count.util;

 /**
   * 为输入的值进行验证, 若不符合要求则返回由人工指定的错误信息
   *
   */

 public abstract class AbstractValidator implements IValidator
 {       
    public AbstractValidator()
    {
    }
    
    public Object validate(Object str)
    {
        return str;
    }
    
    public abstract boolean isValid(Object str);
    
 }
