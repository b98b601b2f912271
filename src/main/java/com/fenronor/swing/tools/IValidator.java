package com.fenronor.swing.tools;

/**
 * 控件值的校验者：validate 返回值是否合格，不合格时 getInfo 给出提示。
 */
public interface IValidator
{
  public boolean validate(Object obj);

  /**
   * Hint text for a value that validate rejected.
   */
  public String getInfo();
}
