/*
 * Stores a named print template (content, configuration, paper size, the list it applies to, a
 * default flag and notes) and uses the name itself as the primary key. getIdentityQuery looks a
 * template up by that name. copyFromIdenticalRecord refreshes the other fields from a matching
 * template.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.common.model.BasicPersistObject;

public class PrintTemplate extends AbstractModel {
	private static final long serialVersionUID = 1L;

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

	/**
	 * @see AbstractModel#getPrimaryID()
	 */
	public String getPrimaryID() {
		// The name is the key, so renaming a template changes which record getIdentityQuery finds.
		return "name";
	}

	/**
	 * 
	 * 主键识别查询语句
	 */
	public String getIdentityQuery() {
		// Quotes in the name are doubled inside the literal, so A'4 becomes 'A''4'. A null name is
		// appended as the text null.
		String query = new StringBuffer().append("from PrintTemplate o where o.name='").append(escapeLiteral(name)).append("'")
				.toString();
		return query;
	}

	private static String escapeLiteral(String value) {
		return value == null ? null : value.replaceAll("'", "''");
	}

	public void copyFromIdenticalRecord(BasicPersistObject template) {
		// A null template, or one of another class, is ignored without error.
		if (null == template)
			return;

		if (!(template instanceof PrintTemplate)) {
			return;
		}
		// The superclass copies its fields first. Of the fields declared here, name and isDefault
		// are not copied below, so this record keeps its own key and default flag.
		super.copyFromIdenticalRecord(template);
		PrintTemplate in = (PrintTemplate) template;
		this.applyList = in.applyList;
		this.paperSize = in.paperSize;
		this.notes = in.notes;
		this.templateContent = in.templateContent;
		this.templateConfig = in.templateConfig;
	}

}
