/*
 * Turns a panel configuration string into a ControlLayoutBean using Digester rules keyed on exact
 * element paths: Panel becomes the root, each Control is created, filled from its attributes and
 * added to it, each ControlClass is attached to its Control, and each Property calls addProperty
 * with its two attributes.
 */
package com.fenronor.swing.common.ui.bean;

import java.io.StringReader;

import org.apache.commons.digester.Digester;

/**
 * 解析动态面板的配置 XML：
 *
 * <pre>
 * &lt;Panel columns="right:p,2dlu,fill:80dlu:grow,6dlu,right:p,2dlu,fill:80dlu:grow" columnStep="2" fullSpan="7"&gt;
 *   &lt;Control name="productName" label="品名" beanPropertyName="productName" type="end"&gt;
 *     &lt;ControlClass className="com.fenronor.swing.common.ui.control.simple.BasicTextField"&gt;
 *       &lt;Property name="..." value="..."/&gt;
 *     &lt;/ControlClass&gt;
 *   &lt;/Control&gt;
 * &lt;/Panel&gt;
 * </pre>
 */
public class DynamicCompParser {

	public static ControlLayoutBean panelParse(String in) throws Exception {
		Digester digester = new Digester();
		digester.setValidating(false);
		// do not resolve external entities
		digester.setFeature("http://xml.org/sax/features/external-general-entities", false);
		digester.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

		// Attributes are matched to setters by name and converted to the setter's type; an
		// attribute with no setter is skipped.
		digester.addObjectCreate("Panel", ControlLayoutBean.class);
		digester.addSetProperties("Panel");

		digester.addObjectCreate("Panel/Control", ControlBean.class);
		digester.addSetProperties("Panel/Control");
		digester.addSetNext("Panel/Control", "addControlBean");

		digester.addObjectCreate("Panel/Control/ControlClass", ControlClassBean.class);
		digester.addSetProperties("Panel/Control/ControlClass");
		digester.addSetNext("Panel/Control/ControlClass", "setControlClassBean");

		// Runs when a Property element ends; a missing attribute is passed as null.
		digester.addCallMethod("Panel/Control/ControlClass/Property", "addProperty", 2);
		digester.addCallParam("Panel/Control/ControlClass/Property", 0, "name");
		digester.addCallParam("Panel/Control/ControlClass/Property", 1, "value");

		return (ControlLayoutBean) digester.parse(new StringReader(in));
	}
}
