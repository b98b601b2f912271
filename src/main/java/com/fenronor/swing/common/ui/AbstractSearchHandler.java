/*
 * Lets search handlers implement only doSearch, while doClear does nothing.
 */
package com.fenronor.swing.common.ui;

/**
 * 只需处理查询的检索处理者
 */
public abstract class AbstractSearchHandler implements ISearchHandler {

	public void doClear() {
	}
}
