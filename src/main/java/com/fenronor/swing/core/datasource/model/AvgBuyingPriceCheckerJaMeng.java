/*
 * Declares a distinct subtype of AvgBuyingPriceCheckerBase that inherits all behaviour unchanged.
 */
package com.fenronor.swing.core.datasource.model;

public class AvgBuyingPriceCheckerJaMeng extends AvgBuyingPriceCheckerBase 
{

}
