/*
 * Declares the order operations a logic object offers: pre-save check, session save, after-save
 * and after-load hooks, print and export data, and total computation.
 */
package com.fenronor.swing.core.datasource.reuse.logic;

import java.util.List;
import java.util.Map;

import org.hibernate.Session;

/**
 *
 * the business logic of order handling
 */
public interface ILogic {

    boolean needCallBeforeSave(List currentList);

    void doSaveOrder(Session session) throws RuntimeException;

    void doAfterSaveOrder();

    Map getOrderPrintInfo();

    List getExcelExportInfo();

    Double computeOrderTotalAmount(List list);

    public void doAfterLoadOrder();
}
