/*
 * Product attribute whose identity is its product ID: hashCode and equals compare only that ID and
 * throw a RuntimeException when it is missing. toString prints ID, bar code and name. Property
 * names resolve through a class-wide map loaded by populateMapping under "ProductModel", with the
 * superclass as fallback.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.ProductAttribute;

import java.util.Map;

public class ProductModelSimple extends ProductAttribute
{
  private static final long serialVersionUID = 1L;

  public int hashCode()
  {
    if(this.getProductID() == null)
      throw new RuntimeException("productID can not be null");
    else
      return this.getProductID().hashCode();
  }

  /**
   * Order matters: the cast runs first, so an argument of another class returns false before the
   * null-ID check is reached, while a null argument throws instead of returning false.
   */
  public boolean equals(Object obj)
  {
    if(obj == null)
      throw new RuntimeException("input can not be null");
    ProductModelSimple other = null;
    try
    {
      other = (ProductModelSimple)obj;
    }
    catch(ClassCastException ex)
    {
      return false;
    }
    if(obj == this)
      return true;
    String first = this.getProductID();
    String second = other.getProductID();
    if(first != null && second != null)
      return first.equals(second);
    else
      throw new RuntimeException("productID can not be null");
  }

  public String toString()
  {
    // Without an ID, the identity hash from Object keeps distinct empty products apart in the
    // text, as "empty product" followed by that number.
    if(this.getProductID() != null)
      return (new StringBuffer()).append(this.getProductID()).append(";").append(this.getBarCode()).append(";").append(this.getProductName()).toString();
    else
      return (new StringBuffer()).append("empty product").append(super.hashCode()).toString();
  }

  public String getPropMappingName(String propName)
  {
    String result = null;
    if(this.m_propMap != null)
      result = (String)m_propMap.get(propName);
    if(result == null)
      result = super.getPropMappingName(propName);
    return result;
  }

  public void populateMapping(IMappingPopulator visitor)
  {
    super.populateMapping(visitor);
    m_propMap = visitor.getMapping("ProductModel");
  }

  private static Map m_propMap = null;

  public ProductModelSimple()
  {
  }
}
