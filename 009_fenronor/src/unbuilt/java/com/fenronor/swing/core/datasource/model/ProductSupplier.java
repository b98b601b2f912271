/*
 * Product supplier: a Partner subtype that adds only a serialization version.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.core.datasource.reuse.Partner;

/**
 * 商品供应商
 */
public class ProductSupplier extends Partner
{
   private static final long serialVersionUID=1L;
    
}
