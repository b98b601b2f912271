package com.fenronor.swing.common.ui;

/**
 * 由检索元件 (ISearchDynamicComponent) 生成查询语句
 */
public interface IQueryBuilder {
}
