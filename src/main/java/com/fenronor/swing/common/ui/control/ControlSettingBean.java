/*
 * Plain holder that pairs a control's name with the name of the bean chosen for it; both are null
 * until set and are only stored.
 */
package com.fenronor.swing.common.ui.control;

/**
 * 元件的保存设定：元件名及其所选项的名字
 */
public class ControlSettingBean {

	private String controlName = null;

	private String beanName = null;

	public String getControlName() {
		return controlName;
	}

	public void setControlName(String controlName) {
		this.controlName = controlName;
	}

	public String getBeanName() {
		return beanName;
	}

	public void setBeanName(String beanName) {
		this.beanName = beanName;
	}
}
