/*
 * Line of a cash flow order holding amount, paid, unpaid and payment figures, with order number
 * and notes read from the owning order. Column names come from a class-wide map filled once by
 * populateMapping, with the superclass as fallback.
 */
package com.fenronor.swing.core.datasource.reuse;

import com.fenronor.swing.common.model.IMappingPopulator;

import java.util.Map;

public class CashFlowOrderItem extends BasicOrderItem
{
    private static final long serialVersionUID = 1L;

    public CashFlowOrderItem()
    {
        setStatusE("normal");

    }

    /**
     * Separate from BusinessOrderItem's map; null until the first populateMapping call.
     */
    private static Map m_propMap = null;

    public String getPropMappingName(String propName)
    {

        String result = null;
        if (m_propMap != null)
            result = (String)m_propMap.get(propName);

        if (result == null) result = super.getPropMappingName(propName);

        return result;

    }

    public void populateMapping(IMappingPopulator visitor)
    {

        super.populateMapping(visitor);
        if (m_propMap == null)
        {
            m_propMap = visitor.getMapping("CashFlowOrderItem");
        }

    }

    private Double amount = null;

    private Double paid = null;

    private Double unpaid = null;

    /**
     * The figure summed by CashFlowOrder.computeOrderTotalAmount.
     */
    private Double payment = null;

    public void setAmount(Double i)
    {
        amount = i;
    }

    public Double getAmount()
    {
        return amount;
    }

    public Double getPaid()
    {
        return paid;
    }

    public void setPaid(Double paid)
    {
        this.paid = paid;
    }

    public Double getUnpaid()
    {
        return unpaid;
    }

    public void setUnpaid(Double unpaid)
    {
        this.unpaid = unpaid;
    }

    public Double getPayment()
    {
        return payment;
    }

    public void setPayment(Double payment)
    {
        this.payment = payment;
    }

    /**
     * Delegates to the owning order; an item without an order gives an empty string instead of
     * null.
     */
    public String getSelfOrderNumber()
    {

        if (getOrder() != null) return getOrder().getSelfOrderNumber();

        return "";
    }

    /**
     * Same fallback as getSelfOrderNumber: no owning order gives an empty string.
     */
    public String getNotes()
    {

        if (getOrder() != null) return getOrder().getNotes();

        return "";

    }

}
