package com.fenronor.swing.core.datasource.model;

/**
 * classes: 作为实体类
 */
public class AvgBuyingPriceCheckerBranch extends AvgBuyingPriceCheckerBase {
}
