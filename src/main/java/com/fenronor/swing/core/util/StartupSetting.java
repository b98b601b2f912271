package com.fenronor.swing.core.util;

/**
 * One setting a view is opened with: a control and its value, either as a left-hand condition or
 * as a search rule (rule property and operator).
 */
public class StartupSetting {
	private String controlName = null;
	/**
	 * Null until set. StartupSettingPack always sets it: false for search rules, given by the
	 * caller for plain settings.
	 */
	private Boolean leftConfition = null;
	/**
	 * ruleName and operator are set only for search rules; plain settings leave them null.
	 */
	private String ruleName = null;
	private String operator = null;
	private Object value = null;

	public String getControlName() {
		return controlName;
	}

	public void setControlName(String controlName) {
		this.controlName = controlName;
	}

	public Boolean getLeftConfition() {
		return leftConfition;
	}

	public void setLeftConfition(Boolean leftConfition) {
		this.leftConfition = leftConfition;
	}

	public String getRuleName() {
		return ruleName;
	}

	public void setRuleName(String ruleName) {
		this.ruleName = ruleName;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
