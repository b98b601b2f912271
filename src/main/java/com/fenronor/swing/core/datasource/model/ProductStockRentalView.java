/*
 * Stock row for a product that holds available, booked and on-road counts, merges another row's
 * counts into its own and derives a total from them. Property names resolve through a class-wide
 * map loaded by populateMapping under "ProductStockRentalView", falling back to the superclass
 * when the map is unset or lacks the key.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.common.model.IMappingPopulator;
import com.fenronor.swing.core.datasource.reuse.ProductModelBase;

import java.util.Map;

public class ProductStockRentalView extends ProductModelBase
{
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
    m_propMap = visitor.getMapping("ProductStockRentalView");
  }

  /**
   * Adds the three counts field by field, treating null on either side as 0, so a merged field
   * always ends up non-null: available 5 plus null gives 5. A null view leaves this object
   * unchanged. The sums use plain int addition.
   */
  public void addProductStockView(ProductStockRentalView view)
  {
    if(view == null)
      return;
    int addAmount = 0;
    addAmount = view.getStockAvaiblable() == null ? 0 : view.getStockAvaiblable().intValue();
    int origAmount = 0;
    origAmount = this.getStockAvaiblable() == null ? 0 : this.getStockAvaiblable().intValue();
    this.setStockAvaiblable(new Integer(addAmount + origAmount));
    addAmount = view.getStockBooked() == null ? 0 : view.getStockBooked().intValue();
    origAmount = this.getStockBooked() == null ? 0 : this.getStockBooked().intValue();
    this.setStockBooked(new Integer(addAmount + origAmount));
    addAmount = view.getStockOnroad() == null ? 0 : view.getStockOnroad().intValue();
    origAmount = this.getStockOnroad() == null ? 0 : this.getStockOnroad().intValue();
    this.setStockOnroad(new Integer(addAmount + origAmount));
  }

  private static final long serialVersionUID = 1L;
  private static Map m_propMap = null;
  private Integer stockAvaiblable;
  private Integer stockBooked;
  private Integer stockOnroad;

  public Integer getStockAvaiblable()
  {
    return this.stockAvaiblable;
  }

  public void setStockAvaiblable(Integer stockAvaiblable)
  {
    this.stockAvaiblable = stockAvaiblable;
  }

  public Integer getStockBooked()
  {
    return this.stockBooked;
  }

  public void setStockBooked(Integer stockBooked)
  {
    this.stockBooked = stockBooked;
  }

  public Integer getStockOnroad()
  {
    return this.stockOnroad;
  }

  public void setStockOnroad(Integer stockOnroad)
  {
    this.stockOnroad = stockOnroad;
  }

  private Integer stockTotal;

  /**
   * The total is recomputed from the three counts on every call, nulls counting as 0, and stored
   * in stockTotal: on-road 2, booked 3 and available null give 5.
   */
  public Integer getStockTotal()
  {
    int total = 0;
    if(this.stockOnroad != null)
      total += this.stockOnroad.intValue();
    if(this.stockBooked != null)
      total += this.stockBooked.intValue();
    if(this.stockAvaiblable != null)
      total += this.stockAvaiblable.intValue();
    this.stockTotal = new Integer(total);
    return this.stockTotal;
  }

  /**
   * A value set here is replaced by the next getStockTotal call, which always recomputes it.
   */
  public void setStockTotal(Integer stockTotal)
  {
    this.stockTotal = stockTotal;
  }

  public ProductStockRentalView()
  {
    this.stockAvaiblable = null;
    this.stockBooked = null;
    this.stockOnroad = null;
    this.stockTotal = null;
  }
}
