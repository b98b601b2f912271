/*
 * Carries one print template between the designer and the database: getBean copies a PrintTemplate
 * record into the bean's six string fields, and the rest are plain getters and setters.
 */
package com.fenronor.swing.printdesign;

import com.fenronor.swing.core.datasource.model.PrintTemplate;

/**
 * <p>Title: 打印模板在设计器与数据库之间传递的内容</p>
 * controlConfig 是设计器自己的布局 XML，template 是打印用的模板内容，
 * apply 是模板适用的单据（参数表名）。
 * */
public class PrintTemplateBean 
{
    /**
     * All fields start null until getBean or a setter sets them.
     */
    private String name;
    private String notes;
    private String apply;
    /**
     * Paper size as the record stores it, kept as text.
     */
    private String paperSize;
    private String controlConfig;
    private String template;

    /**
     * 由数据库中的模板记录得到。
     */
    public static PrintTemplateBean getBean(PrintTemplate record)
    {
        // The record's applyList, templateConfig and templateContent become apply, controlConfig
        // and template; name, notes and paperSize keep their names. A null record throws a
        // NullPointerException.
        PrintTemplateBean bean = new PrintTemplateBean();
        bean.setName(record.getName());
        bean.setNotes(record.getNotes());
        bean.setApply(record.getApplyList());
        bean.setPaperSize(record.getPaperSize());
        bean.setControlConfig(record.getTemplateConfig());
        bean.setTemplate(record.getTemplateContent());
        return bean;
    }

    public String getName() 
    {
        return name;
    }

    public void setName(String name) 
    {
        this.name = name;
    }

    public String getNotes() 
    {
        return notes;
    }

    public void setNotes(String notes) 
    {
        this.notes = notes;
    }

    public String getApply() 
    {
        return apply;
    }

    public void setApply(String apply) 
    {
        this.apply = apply;
    }

    public String getPaperSize() 
    {
        return paperSize;
    }

    public void setPaperSize(String paperSize) 
    {
        this.paperSize = paperSize;
    }

    public String getControlConfig() 
    {
        return controlConfig;
    }

    public void setControlConfig(String controlConfig) 
    {
        this.controlConfig = controlConfig;
    }

    public String getTemplate() 
    {
        return template;
    }

    public void setTemplate(String template) 
    {
        this.template = template;
    }
}
