package com.fenronor.swing.common.ui;

/**
 * 表格上按下功能键 (F1-F12, Esc) 的监听者，参数为 KeyEvent 的键码。
 */
public interface IFuncKeyHitTableListner {

	/**
	 * StoreTable calls this on keyPressed for each listener, in order of registration.
	 */
	public void funcKeyHit(int keyCode);
}
