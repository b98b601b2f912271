/*
 * Label that lets the user pick one of several choices, which can also be selected by name.
 */
package com.fenronor.swing.common.ui.control;

/**
 * 可选择的标签：从几个属性名中选一个
 */
public interface IChoiceLabel extends ILabel {

	public Object getChoice();

	public void setChoiceByName(String name);
}
