package com.fenronor.swing.common.ui;

/**
 * 动态面板所对应 bean 的工厂
 */
public interface IDynamicPanelBeanFactory {

	/**
	 * 新建并设好缺省值的 bean
	 */
	public Object createNewBeanInstance();

	/**
	 * 未设值的 bean
	 */
	public Object createEmptyBeanInstance();

	/**
	 * Class of the beans both create methods return.
	 */
	public Class getBeanClass();
}
