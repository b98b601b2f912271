package com.evviza.ui.control;

import com.fenronor.swing.core.datasource.reuse.ProductModelBase;

import java.awt.event.KeyEvent;
import java.util.List;

/**
 * ProductInputField 的监听者.
 */
public interface ProductInputFieldListener {

	/**
	 * 空输入时回车
	 */
	public void doEnterKey();

	/**
	 * 回车后按条码或当前软件类型查出的商品
	 */
	public void doEnterKeyResult(List productList);

	/**
	 * processKeyMap 中的快捷键
	 */
	public void dispatchKeyEvent(KeyEvent e);

	/**
	 * 双击输入框选中的商品款式
	 */
	public void doSelectionProduct(ProductModelBase model);
}
