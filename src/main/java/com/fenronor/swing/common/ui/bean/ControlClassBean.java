/*
 * Holds a control's class name and its Property name/value strings, which
 * AbstractDynamicComponent.init converts and passes to matching setters.
 */
package com.fenronor.swing.common.ui.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * 元件的类名及要设定到元件上的属性 (配置 XML 中的 ControlClass 元素及其 Property 子元素)
 */
public class ControlClassBean {

	private String className = null;

	/**
	 * A repeated name keeps only its last value.
	 */
	private Map propertyMap = new HashMap();

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public void addProperty(String name, String value) {
		propertyMap.put(name, value);
	}

	public Map getPropertyMap() {
		return propertyMap;
	}
}
