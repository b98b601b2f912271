package com.fenronor.swing.common.ui.control.simple;

import com.fenronor.swing.common.util.ICacheItem;

/**
 * 从弹出的选择框选定后的通知；监听者从元件读取新值
 */
public interface ICachePopupListener {

	public void doApply(ICacheItem item);
}
