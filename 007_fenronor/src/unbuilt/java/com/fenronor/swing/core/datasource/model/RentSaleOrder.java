package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.core.datasource.reuse.BusinessOrder;

/**
 * @hibernate.class  table="RentSaleOrder" 
 */
public class RentSaleOrder extends BusinessOrder{}
