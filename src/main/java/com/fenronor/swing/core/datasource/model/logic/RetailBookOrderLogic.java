/*
 * Binds an order to the inherited BusinessLogic, adding no behaviour of its own.
 */
package com.fenronor.swing.core.datasource.model.logic;

import com.fenronor.swing.core.datasource.reuse.BasicOrder;
import com.fenronor.swing.core.datasource.reuse.logic.BusinessLogic;

public class RetailBookOrderLogic extends BusinessLogic {
    public RetailBookOrderLogic(BasicOrder order) {
        super(order);
    }
}
