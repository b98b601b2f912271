/*
 * Subclass of ProductCustomMoving that adds no members. Only its distinct type sets it apart.
 */
package com.fenronor.swing.core.datasource.model;

import com.fenronor.swing.core.datasource.reuse.ProductCustomMoving;

public class FastCustomMovingWholesale extends ProductCustomMoving {
    private static final long serialVersionUID = 1L;

    public FastCustomMovingWholesale() {
        super();
    }

}
