/*
 * Adds a branch and a staff ID to the Client record and layers a StoreStaff-specific property-name
 * mapping over the one Client provides.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.reuse.BasicPersistObject;
import com.fenronor.swing.common.reuse.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.Client;

import java.util.Map;

public class StoreStaff extends Client {

  private static final long serialVersionUID = 1L;

  /**
   * Looks in the StoreStaff mapping first and falls back to the superclass when the map is absent
   * or has no entry, so before populateMapping runs, every lookup goes to Client.
   */
  public String getPropMappingName(String propName) {
    String result = null;
    if (null != m_propMap) {
      result = (String) m_propMap.get(propName);
    }
    if (null == result) {
      result = super.getPropMappingName(propName);
    }
    return result;
  }

  /**
   * Static, so all instances share it; the first populateMapping call fills it, and later visitors
   * do not replace it.
   */
  private static Map m_propMap = null;

  public void populateMapping(IMappingPopulator visitor) {
    super.populateMapping(visitor);
    if (null == m_propMap) {
      m_propMap = visitor.getMapping("StoreStaff");
    }
  }

  /**
   * Copies branchIn and staffID after the Client part; a null or non-StoreStaff template is
   * ignored.
   */
  public void copyFromIdenticalRecord(BasicPersistObject template) {
    if (null == template || !(template instanceof StoreStaff)) {
      return;
    }
    super.copyFromIdenticalRecord(template);
    StoreStaff ss = (StoreStaff) template;
    branchIn = ss.branchIn;
    staffID = ss.staffID;
  }

  private String branchIn = null;
  private String staffID = null;

  public String getBranchIn() {
    return branchIn;
  }

  public void setBranchIn(String branchIn) {
    this.branchIn = branchIn;
  }

  public String getStaffID() {
    return staffID;
  }

  public void setStaffID(String staffID) {
    this.staffID = staffID;
  }
}
