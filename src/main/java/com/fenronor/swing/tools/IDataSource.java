/*
 * Contract for one kind of import data: checking and correcting it, turning table rows into beans,
 * saving them, reporting, and notifying listeners as the data or progress changes.
 */
package com.fenronor.swing.tools;

import java.util.List;

/**
 * 一种导入数据（商品、会员、会员等级……）的来源：校验、修正表格中读入的数据并保存到数据库。
 */
public interface IDataSource
{
  /** 检查要导入的数据，全部合格时返回 null，否则返回错误说明 */
  public String checkImportData(List beanList);

  /** 自动修正要导入的数据，返回修正后的列表 */
  public List correctImportData(List beanList);

  /** 修正后是否仍有错误 */
  public boolean stillHasError();

  /** 把表格中的行转换为要导入的对象 */
  public List processBeanListFromJTabel(List productDataViewList);

  /** 保存到数据库，成功时返回 true */
  public boolean saveBeanListToDB(List beanList);

  /** 导入成功后显示给用户的报告 */
  public String getImportReport();

  public void addDataChangeListener(IDataChangeListener listener);
}
