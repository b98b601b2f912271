/*
 * Receives hint text to display through its single method.
 */
package com.fenronor.swing.common.ui;

/**
 * 显示提示信息的对象 (如状态栏)，动态元件取得焦点时在此显示其提示。
 */
public interface IInformative {

	public void showInformation(String info);
}
