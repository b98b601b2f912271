package com.fenronor.swing.tools;

/**
 * 导入数据变化（或导入进度）的监听者。
 */
public interface IDataChangeListener
{
  /** 数据已经变化 */
  public void dataChanged();

  /** 显示进度文字 */
  public void dataChanged(String txt);
}
