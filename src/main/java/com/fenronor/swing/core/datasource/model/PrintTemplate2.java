/*
 * A serializable copy of a print template's six text fields, without the model base class or
 * default flag. PrintTemplate.createPrintTemplate2 fills it, and PrintTemplate.copyFrom reads it
 * back.
 */
package com.fenronor.swing.core.datasource.model;

import java.io.Serializable;

/**
 * 记录打印单据的内容,供报表功能使用
 */
public class PrintTemplate2 implements Serializable {

	private static final long serialVersionUID = 1L;

	public String getTemplateConfig() {
		return templateConfig;
	}

	public void setTemplateConfig(String value) {
		this.templateConfig = value;
	}	
	


	/**
	 * Every field starts null, so a template built outside those copy methods returns null from
	 * each getter until set.
	 */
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
}
