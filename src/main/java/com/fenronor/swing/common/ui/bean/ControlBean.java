/*
 * Holds the settings of one control from the panel configuration; DynamicCompParser fills it from
 * the Control element's attributes and attaches its ControlClassBean, and AbstractDynamicComponent
 * reads it when the control is initialized and used.
 */
package com.fenronor.swing.common.ui.bean;

/**
 * 动态面板上一个元件的配置 (配置 XML 中的 Control 元素)
 */
public class ControlBean {

	/**
	 * Identifies the control in every IControlListener callback, through
	 * AbstractDynamicComponent.getName.
	 */
	private String name = null;

	/**
	 * Passed unchanged as the mode argument of enterHit when Enter is pressed.
	 */
	private String type = null;

	private String label = null;

	private String labelType = null;

	private String labelIconPath = null;

	private String labelFrontColor = null;

	private String frontColor = null;

	private Integer fontSize = null;

	private Integer moveStep = null;

	private Integer span = null;

	/**
	 * Bean property the control reads and writes; while null, canDataExchange is false and no
	 * value is exchanged.
	 */
	private String beanPropertyName = null;

	private String ignoreCharList = null;

	private String visibility = null;

	/**
	 * Sent as the ActionEvent command to the action handler on Enter, only when both are set.
	 */
	private String actionCommand = null;

	private Boolean required = null;

	private Boolean warning = null;

	/**
	 * Shown through the IInformative on focus gain, unless the control shows its own tip window.
	 */
	private String tip = null;

	/**
	 * Stays null without a ControlClass element; init then applies no properties.
	 */
	private ControlClassBean controlClassBean = null;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabelType() {
		return labelType;
	}

	public void setLabelType(String labelType) {
		this.labelType = labelType;
	}

	public String getLabelIconPath() {
		return labelIconPath;
	}

	public String getLabelFrontColor() {
		return labelFrontColor;
	}

	public String getFrontColor() {
		return frontColor;
	}

	public Integer getFontSize() {
		return fontSize;
	}

	public Integer getMoveStep() {
		return moveStep;
	}

	public Integer getSpan() {
		return span;
	}

	public String getBeanPropertyName() {
		return beanPropertyName;
	}

	public void setBeanPropertyName(String beanPropertyName) {
		this.beanPropertyName = beanPropertyName;
	}

	public String getIgnoreCharList() {
		return ignoreCharList;
	}

	public String getVisibility() {
		return visibility;
	}

	public void setVisibility(String visibility) {
		this.visibility = visibility;
	}

	public String getActionCommand() {
		return actionCommand;
	}

	public Boolean getRequired() {
		return required;
	}

	public void setRequired(Boolean required) {
		this.required = required;
	}

	public Boolean getWarning() {
		return warning;
	}

	public String getTip() {
		return tip;
	}

	public ControlClassBean getControlClassBean() {
		return controlClassBean;
	}

	public void setControlClassBean(ControlClassBean controlClassBean) {
		this.controlClassBean = controlClassBean;
	}

}
