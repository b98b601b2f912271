/*
 * Stores a named print template, with its content, settings, paper size, apply list and a default
 * flag, as a model row identified by its name. Column names come from a class-wide map that
 * populateMapping replaces on every call, with the parent's mapping used for any name the map
 * lacks. copyFrom and createPrintTemplate2 move the six shared text fields to and from the plain
 * PrintTemplate2 form, and the default flag stays only on this class.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.common.model.IMappingPopulator;

import java.util.Map;

/**
 * 此类对应于数据库中的一个表,作用是记录打印单据的内容,供报表功能使用
 */
public class PrintTemplate extends AbstractModel{

	private static final long serialVersionUID = 1L;

	public String getTemplateConfig() {
		return templateConfig;
	}

	public void setTemplateConfig(String value) {
		this.templateConfig = value;
	}	
	

	/**
	 * Shared across all instances; while it is null, every lookup falls back to the parent
	 * mapping.
	 */
	private static Map m_propMap = null;
	@Override
	public String getPropMappingName(String propName) {
		String result = null;
		if (m_propMap != null ){
			result = (String)m_propMap.get(propName);
		}
		if (result == null){
			result = super.getPropMappingName(propName);
		}
		return result;
	}
	@Override
	public void populateMapping(IMappingPopulator visitor){
		super.populateMapping(visitor);
		m_propMap = visitor.getMapping("PrintTemplate");
	}


	private Boolean isDefault = null;
	private String name = null;
	private String applyList = null;
    private String paperSize = null;  // 纸张尺寸
    private String notes = null;
	private String templateContent = null; //模板内容
	private String templateConfig = null; //模板设置内容

	public String getApplyList() {
		return applyList;
	}

	public void setApplyList(String strings) {
		applyList = strings;
	}

	public String getName() {
		return name;
	}

	public void setName(String string) {
		name = string;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String string) {
		notes = string;
	}

	public String getPaperSize() {
		return paperSize;
	}

	public void setPaperSize(String string) {
		paperSize = string;
	}

	public String getTemplateContent() {
		return templateContent;
	}

	public void setTemplateContent(String bs) {
		templateContent = bs;
	}

	public Boolean getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(Boolean boolean1) {
		isDefault = boolean1;
	}
	
	/**
	 * A null template returns without changes; isDefault is left untouched because PrintTemplate2
	 * has no such field.
	 */
	public void copyFrom(PrintTemplate2 template){
		if ( template == null ) return;
		this.name = template.getName();
		this.applyList = template.getApplyList();
		this.paperSize = template.getPaperSize();
		this.notes = template.getNotes();
		this.templateContent = template.getTemplateContent();
		this.templateConfig = template.getTemplateConfig();
	}
	
	public PrintTemplate2 createPrintTemplate2(){
		PrintTemplate2 template = new PrintTemplate2();
		template.setName(this.name);
		template.setApplyList(this.applyList);
		template.setPaperSize(this.paperSize);
		template.setNotes(this.notes);
		template.setTemplateContent(this.templateContent);
		template.setTemplateConfig(this.templateConfig);
		return template;
	}

	@Override
	public String getPrimaryID() {
		// Names the property that identifies a row, the same one getIdentityQuery matches on.
		return "name";
	}

	@Override
	public String getIdentityQuery() {
		  // A name such as Bob's yields o.name='Bob''s'; a null name becomes 'null'.
		  return "from PrintTemplate o where o.name='" +escapeLiteral(name) + "'";
	}

	private static String escapeLiteral(String value) {
		return String.valueOf(value).replace("'", "''");
	}
}
