/*
 * Variant of ProductStockRentalView that adds nothing; all fields are inherited.
 */
package com.fenronor.swing.core.datasource.model;

public class ProductStockRentalViewDown extends ProductStockRentalView{

}
