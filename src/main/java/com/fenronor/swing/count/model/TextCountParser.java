/*
 * Reads the layout XML with Commons Digester into a TextConfigBean. The bean is pushed as the
 * stack root, so the text_config children set its properties directly. Each column element creates
 * a TextColumnConfigBean, fills it from its child elements and validator attributes, and hands it
 * to addColumnConfig when the element closes.
 */
package com.fenronor.swing.count.model;

import java.io.File;

import org.apache.commons.digester.Digester;

public class TextCountParser {
    public TextCountParser() {
    }

    /**
     * parse text config file
     *
     * @param fileName String
     * @return TextConfigBean
     */
    public TextConfigBean parseConfig(String fileName) {
        // A null or blank name returns null without touching the file system.
        if (fileName == null || fileName.trim().length() <= 0) {
            return null;
        }

        File xmlFile = new File(fileName);
        return parseConfig(xmlFile);
    }

    /**
     * parse text config file
     *
     * @param xmlFile File
     * @return TextConfigBean
     */
    public TextConfigBean parseConfig(File xmlFile) {
        // Any parse error is printed and null is returned instead of a partly filled bean.
        Digester digester = new Digester();
        TextConfigBean configBean = new TextConfigBean();

        try {
            //不解析外部实体
            digester.setFeature("http://xml.org/sax/features/external-general-entities", false);
            digester.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            digester.push(configBean);
            configBean.setFileName(xmlFile.getAbsolutePath());
            //增加所需要的规则
            addConfigRules(digester);
            digester.parse(xmlFile);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return configBean;
    }

    private void addConfigRules(Digester digester) throws Exception {
    	digester.addBeanPropertySetter("text_config/config_mode","configMode");
    	digester.addBeanPropertySetter("text_config/separator","separator");
    	digester.addBeanPropertySetter("text_config/modelClass","model");   	
        
        // The set-next rule for this pattern fires at the end of the column element, after the
        // type child has set usedType, so addColumnConfig routes the column by its configured type
        // rather than by the default.
        digester.addObjectCreate("text_config/columns/column",TextColumnConfigBean.class);
        digester.addBeanPropertySetter("text_config/columns/column/type","usedType");
        digester.addBeanPropertySetter("text_config/columns/column/name","name");
        digester.addBeanPropertySetter("text_config/columns/column/showName", "showName");
        digester.addBeanPropertySetter("text_config/columns/column/propName","propName");
        digester.addBeanPropertySetter("text_config/columns/column/propType", "propType");
        digester.addBeanPropertySetter("text_config/columns/column/fixedLength", "fixedLength");
        digester.addBeanPropertySetter("text_config/columns/column/notNull", "notNull");
        
        //增加验证规则的配置
        digester.addCallMethod("text_config/columns/column/validator","addValidatorByName",1);
        digester.addCallParam("text_config/columns/column/validator",0,"class");
        
        //将列配置加入到TextConfigBean中
        digester.addSetNext("text_config/columns/column","addColumnConfig");        

    }

}
