/*
 * Stores one print template identified by its name, with its body, a separate configuration
 * string, paper size, scope, notes and a default flag. getIdentityQuery looks a template up by
 * name. copyFromIdenticalRecord takes over the content fields from another PrintTemplate.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.AbstractModel;
import com.fenronor.swing.common.model.BasicPersistObject;

/*
 * 对应于每一种模版
 */
public class PrintTemplate extends AbstractModel {
  private static final long serialVersionUID = 1L;
  //是否默认
  private Boolean isDefault = null;
  //模版名称
  private String name = null;
  //适用范围
  private String applyList = null;
  //纸张大小
  private String paperSize = null;
  //备注
  private String notes = null;
  //模版内容
  private String templateContent = null;

	/**
   *
   * 适用范围
   * @return ApplyList 适用范围
   */
  public String getApplyList() {
    return applyList;
  }
  /**
   *
   * 设置适用范围
   * @param applyList  适用范围
   */

  public void setApplyList(String applyList) {
    this.applyList = applyList;
  }

  /**
   * 返回模版名称
   *
   * @return String
   */
  public String getName() {
    return name;
  }

  /**
   * 设置模版名称
   *
   * @param name String
   */
  public void setName(String name) {
    this.name = name;
  }



  public String getNotes() {
    return notes;
  }

  /**
   * 设置备注
   *
   * @param notes String
   */
  public void setNotes(String notes) {
    this.notes = notes;
  }

  /**
   * 返回适用的纸张大小
   *
   * @return String
   */
  public String getPaperSize() {
    return paperSize;
  }

  /**
   * 设置适用的纸张大小
   *
   * @param paperSize String
   */
  public void setPaperSize(String paperSize) {
    this.paperSize = paperSize;
  }
  
  
  /**
   * 返回模版内容
   *
   * @return String
   */
  public String getTemplateContent() {
    return templateContent;
  }
  /**
   * 设置模版内容
   *
   * @param templateContent String
   */

  public void setTemplateContent(String templateContent) {
    this.templateContent = templateContent;
  }

  public Boolean getIsDefault() {
    return isDefault;
  }

  public void setIsDefault(Boolean isDefault) {
    this.isDefault = isDefault;
  }
  
  /**
   * Kept apart from templateContent and copied along with it by copyFromIdenticalRecord.
   */
  private String templateConfig=null;
  
  public String getTemplateConfig() {
	return templateConfig;
  }

  public void setTemplateConfig(String templateConfig) {
	this.templateConfig = templateConfig;
  }

@Override
public String getPrimaryID() {
	// The name serves as the key, so templates sharing a name match the same identity query.
	return "name";
}

@Override
public String getIdentityQuery() {
      // For name it's this gives from PrintTemplate o where o.name='it''s'; a null name gives
      // 'null'.
      String query = "from PrintTemplate o where o.name='" +escapeLiteral(name) + "'";
    return query;
}

private static String escapeLiteral(String value) {
    return String.valueOf(value).replace("'", "''");
}

public void copyFromIdenticalRecord(BasicPersistObject template) {
    // Null or non-PrintTemplate templates are ignored. name and isDefault are not copied, so the
    // target keeps its own name and default flag.
    if (null == template || !(template instanceof PrintTemplate)) {
      return;
    }
    super.copyFromIdenticalRecord(template);
    PrintTemplate in = (PrintTemplate) template;
    this.applyList = in.applyList;
    this.paperSize = in.paperSize;
    this.notes =in.notes;
    this.templateContent =in.templateContent;
    this.templateConfig =in.templateConfig;
  }
    
}
