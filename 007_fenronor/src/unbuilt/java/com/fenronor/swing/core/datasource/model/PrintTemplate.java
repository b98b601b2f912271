/*
 * Persistent print-template record holding a name, default flag, apply list, paper size, notes,
 * template content and config. getIdentityQuery finds the stored row by name.
 * copyFromIdenticalRecord pulls field values from a matching PrintTemplate after the superclass
 * copy. getPropMappingName resolves property names first through a class-wide map that
 * populateMapping fills from the visitor, and falls back to the superclass. Because that map is
 * static, one populateMapping call on any instance changes lookups for every instance.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.common.model.BasicPersistObject;
import com.fenronor.swing.common.model.IMappingPopulator;

import java.util.Map;

public class PrintTemplate extends AbstractModel {

    /**
     * Builds a query that matches rows by name, with single quotes doubled. For example, O'Neil
     * becomes 'O''Neil' inside the literal. A null name is concatenated as the text null.
     */
    public String getIdentityQuery() {
            String className = getClass().getName();
            String query = "from PrintTemplate o where o.name='"+escapeLiteral(name)+"'";
            return query;
    }

    private static String escapeLiteral(String value)
    {
        return null == value ? null : value.replaceAll("'", "''");
    }

    //copy attribute value from the existing record
    public void copyFromIdenticalRecord(BasicPersistObject template)
    {
        if(null == template || !(template instanceof PrintTemplate))
            return;

        // The superclass copy runs first, then the subclass fields; name and isDefault are left as
        // they were on this object.
        super.copyFromIdenticalRecord(template);
        PrintTemplate in = (PrintTemplate)template;
        this.applyList = in.applyList;
        this.paperSize = in.paperSize;
        this.notes = in.notes;
        this.templateContent = in.templateContent;
        this.templateConfig = in.templateConfig;
    }

    private static Map m_propMap = null;
    /**
     * Until populateMapping has run, m_propMap is null and every lookup goes to the superclass. A
     * property missing from the map also falls back to the superclass.
     */
    public String getPropMappingName(String propName)
    {
        String result = null;
        if(null != m_propMap)
            result = (String)m_propMap.get(propName);

        if(null == result)
            result =  super.getPropMappingName(propName);
        return result;
    }

    public void populateMapping(IMappingPopulator visitor)
    {
        super.populateMapping(visitor);
        // Stores the visitor's mapping for PrintTemplate in the static field, replacing any
        // earlier mapping for all instances.
        m_propMap = visitor.getMapping("PrintTemplate");
    }



    /**
     * Only name feeds the identity query; the other fields are plain values with no checks.
     */
    private Boolean isDefault = null;
    private String name = null;
    private String applyList = null;
    private String paperSize = null;
    private String notes = null;
    private String templateContent = null;


    public String getApplyList() {
        return applyList;
    }
    public void setApplyList(String applyList) {
        this.applyList = applyList;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getNotes() {
        return notes;
    }
    public void setNotes(String notes) {
        this.notes = notes;
    }
    public String getPaperSize() {
        return paperSize;
    }
    public void setPaperSize(String paperSize) {
        this.paperSize = paperSize;
    }
    public String getTemplateContent() {
        return templateContent;
    }
    public void setTemplateContent(String templateContent) {
        this.templateContent = templateContent;
    }
    public Boolean getIsDefault() {
        return isDefault;
    }
    public void setIsDefault(Boolean isDefault) {
        this.isDefault = isDefault;
    }

	private String templateConfig = null;

	public String getTemplateConfig() {
		return templateConfig;
	}
	public void setTemplateConfig(String templateConfig) {
		this.templateConfig = templateConfig;
	}


}
