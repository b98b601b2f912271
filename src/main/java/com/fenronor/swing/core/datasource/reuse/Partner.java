/*
 * Extends Client with bank, account, tax, discount and balance figures for a business partner
 * record, plus its own property-to-column mapping. getPropMappingName reads a static map shared by
 * all Partner instances, which populateMapping fills from the visitor's "Partner" mapping after
 * the Client chain has been populated; until that happens every lookup falls through to Client.
 * businessAmount, paid, currentBal and initBalance start at zero and their setters turn null into
 * zero, so their getters never return null, while discount, unpaid and creditAmount may.
 */
package com.fenronor.swing.core.datasource.reuse;

import java.util.Map;

/**
 * Partner
 */
public class Partner extends Client{
  
  private static final long serialVersionUID = 1L;

  /**
   * class level cache of the property to column mapping
   */
  private static Map m_propMap = null;  
  
  /**
   * @param propName : class property name
   * @return column name related to this property
   */
  public String getPropMappingName(String propName) {
    String result = null;    
    // A null map means populateMapping has not run yet, so the lookup goes straight to the
    // superclass.
    if(null != m_propMap) {
        result = (String)m_propMap.get(propName);
    }
    // A missing key and a key mapped to null both count as unmapped and are resolved by Client's
    // getPropMappingName.
    if(null == result) {
      result = super.getPropMappingName(propName);
    }
    return result;
  }
  
  public void populateMapping(com.fenronor.swing.common.model.IMappingPopulator visitor) {
      super.populateMapping(visitor); //should always call super, then itself
      // Only the first call that finds the map empty loads it; later visitors still populate the
      // superclass chain but cannot replace the Partner map.
      if(null == m_propMap) {
          m_propMap = visitor.getMapping("Partner");
      }
  }  
  
  public Partner() {
  }

  private String bankName = null;
  
  public void setBankName(String s) {     
      bankName = s;
  }
  public String getBankName() {
      return bankName;
  }  
  
  private String accountName = null;
  
  public void setAccountName(String s) {     
      accountName = s;
  }
  public String getAccountName() {
      return accountName;
  }  
  
  private String accountID = null;
  
  public void setAccountID(String s) {     
      accountID = s;
  }
  public String getAccountID() {
      return accountID;
  } 
  
    private String taxID = null;

    public void setTaxID(String value) {
        taxID = value;
    }

    public String getTaxID() {
        return taxID;
    }

    private java.lang.Double discount = null;

    public void setDiscount(java.lang.Double value) {
        discount = value;
    }

    public java.lang.Double getDiscount() {
        return discount;
    }

    private java.lang.Double businessAmount = new java.lang.Double(0);

    public void setBusinessAmount(java.lang.Double value) {
      // Null is stored as zero; setPaid, setCurrentBal and setInitBalance follow the same rule, so
      // for example setPaid(null) makes getPaid() return 0.0.
      if (value == null) {
          businessAmount = new java.lang.Double(0);
      } else {
          businessAmount = value;
      }
    }

    public java.lang.Double getBusinessAmount() {
        return businessAmount;
    }

    private java.lang.Double paid = new java.lang.Double(0);

    public void setPaid(java.lang.Double value) {
        if (value == null) {
            paid = new java.lang.Double(0);
        } else {
            paid = value;
        }
    }

    public java.lang.Double getPaid() {
        return paid;
    }

    private java.lang.Double unpaid = null;

    public void setUnpaid(java.lang.Double value) {
        unpaid = value;
    }

    public java.lang.Double getUnpaid() {
        return unpaid;
    }
    
    private java.lang.Double creditAmount = null;
    
    public java.lang.Double getCreditAmount() {
        return creditAmount;
    }
    
    public void setCreditAmount(java.lang.Double creditAmount) {
        this.creditAmount = creditAmount;
    }

    private java.lang.Double initBalance = new java.lang.Double(0);
    
    private java.lang.Double currentBal = new java.lang.Double(0);
    
    public java.lang.Double getCurrentBal() {
        return currentBal;
    }

  
  public void setCurrentBal(java.lang.Double currentBal) {
      if(null == currentBal) {
          this.currentBal = new java.lang.Double(0);
      } else {
          this.currentBal = currentBal;
      }
  }

  public java.lang.Double getInitBalance() {
      return initBalance;
  }

    public void setInitBalance(java.lang.Double initBalance) {
        if (null == initBalance) {
            this.initBalance = new java.lang.Double(0);
        } else
            this.initBalance = initBalance;
    }
  
  
}
