package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.core.datasource.reuse.BusinessOrderItem;

/**
 * @hibernate.class  table="RentSaleOrderItem" 
 */
public class RentSaleOrderItem extends BusinessOrderItem{}
