/*
 * Holds one selectable data entry: its display name (returned by toString), class name, sort order
 * and list, plus the selector and saver class names and the data row that RecordUploadHandler
 * reads when uploading. compareTo orders entries by comparing their orderNum strings, in the same
 * way as DataColumnBean.
 */
package com.fenronor.dataplatform.client.oneshot.model;

import java.util.List;

public class TableBean implements Comparable {
  private String className;
  private String showName;
  private String orderNum;
  private List list;

  public int compareTo(Object arg) {
    if (arg instanceof TableBean) {
      TableBean tableBean = (TableBean) arg;
      if (this.orderNum.compareTo(tableBean.getOrderNum()) > 0) {
        return 1;
      }
    }
    return -1;
  }

  public String getClassName() {
    return className;
  }

  public void setClassName(String className) {
    this.className = className;
  }

  public String getShowName() {
    return showName;
  }

  public void setShowName(String showName) {
    this.showName = showName;
  }

  public List getList() {
    return list;
  }


  public void setList(List list) {
    this.list = list;
  }

  public String getOrderNum() {
    return orderNum;
  }

  public void setOrderNum(String orderNum) {
    this.orderNum = orderNum;
  }

  public String toString() {
    return this.showName;
  }
    private String dataSelector = null;
    private String dataSaver = null;
    private Object dataRow = null;

    public String getDataSelector() {
        return dataSelector;
    }
    /**
     * Trims the name and turns a blank one into null: " Foo " is stored as "Foo", and "   " as
     * null.
     */
    public void setDataSelector(String dataSelector) {
        if (null != dataSelector &&
            dataSelector.trim().length() > 0) {
            this.dataSelector = dataSelector.trim();
        }
        else {
            this.dataSelector = null;
        }
    }
    public String getDataSaver() {
        return dataSaver;
    }
    /**
     * Uses the same trim rule as setDataSelector, so readers need only check for null, never for
     * blank text.
     */
    public void setDataSaver(String dataSaver) {
        if (null != dataSaver &&
            dataSaver.trim().length() > 0) {
            this.dataSaver = dataSaver.trim();
        }
        else {
            this.dataSaver = null;
        }
    }
    public Object getDataRow() {
        return dataRow;
    }
    public void setDataRow(Object dataRow) {
        this.dataRow = dataRow;
    }

}
