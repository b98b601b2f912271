/*
 * Holds one row of inventory movement figures. These cover opening and closing stock, inbound and
 * outbound, retail and wholesale sales and returns with cost and profit, stock counts and changes,
 * branch moves, transfers and in-transit values. The constructor registers each summed property
 * name with its boxed type in sumPropMap and stores a ViewjxcClassAll as m_defaultBase, but only
 * when getChildClassPrivate(false) returns null. Every figure is a nullable Long or Double field
 * behind a plain getter and setter, so a value that was never assigned reads back as null rather
 * than zero.
 */
package com.fenronor.swing.core.util;

import com.fenronor.swing.core.datasource.model.ViewjxcClassAll;

/**
 * Each key the constructor registers matches a getter/setter pair declared in this class, and the
 * registered class equals that field's declared type, e.g. retailCost is Double in both places; a
 * new figure needs its field, accessors and map entry kept in step.
 */
public class SumupRowJxc extends Sumupable {

	private static final long serialVersionUID = 1L;

	public SumupRowJxc() {
		// Looks up the data without creating it; a non-null result skips the whole registration
		// block, including the default base assignment.
		ClassOwnData p = getChildClassPrivate(false); //true then create else nothing
		if (p == null) {
			// Reached only on null; the dereferences of p that follow rely on this creating call
			// returning an object.
			p = getChildClassPrivate(true);
			// The default base and the property map are filled in the same branch, so they are set
			// together or not at all.
			p.m_defaultBase = new ViewjxcClassAll();
			// The registered class must be the declared type of the same-named field:
			// initStockAmount is Long and initStockTotal is Double.
			p.sumPropMap.put("initStockAmount", Long.class);
			p.sumPropMap.put("initStockTotal", Double.class);
			
			p.sumPropMap.put("initStockAmount", Long.class);
			p.sumPropMap.put("initStockTotal", Double.class);
			
			// Inbound and outbound each pair a Long amount with a Double sub-total.
			p.sumPropMap.put("inboundAmount", Long.class);
			p.sumPropMap.put("inboundSubTotal", Double.class);

			p.sumPropMap.put("outboundAmount", Long.class);
			p.sumPropMap.put("outboundSubTotal", Double.class);

			// Retail, retail return, wholesale and wholesale return each register four figures: a
			// Long amount plus Double sub-total, cost and profit.
			p.sumPropMap.put("retailAmount", Long.class);
			p.sumPropMap.put("retailSubTotal", Double.class);
			p.sumPropMap.put("retailCost", Double.class);
			p.sumPropMap.put("retailProfit", Double.class);

			p.sumPropMap.put("retailReturnAmount", Long.class);
			p.sumPropMap.put("retailReturnSubTotal", Double.class);
			p.sumPropMap.put("retailReturnCost", Double.class);
			p.sumPropMap.put("retailReturnProfit", Double.class);

			p.sumPropMap.put("wholesaleAmount", Long.class);
			p.sumPropMap.put("wholesaleSubTotal", Double.class);
			p.sumPropMap.put("wholesaleCost", Double.class);
			p.sumPropMap.put("wholesaleProfit", Double.class);

			p.sumPropMap.put("wholesaleReturnAmount", Long.class);
			p.sumPropMap.put("wholesaleReturnSubTotal", Double.class);
			p.sumPropMap.put("wholesaleReturnCost", Double.class);
			p.sumPropMap.put("wholesaleReturnProfit", Double.class);
			
			// Stock count, stock change and both branch-move groups pair a Long key ending in
			// Amount with a Double key ending in Total.
			p.sumPropMap.put("stockCountAmount", Long.class);
			p.sumPropMap.put("stockCountTotal", Double.class);

			p.sumPropMap.put("stockChangeAmount", Long.class);
			p.sumPropMap.put("stockChangeTotal", Double.class);

			p.sumPropMap.put("branchMoveInAmount", Long.class);
			p.sumPropMap.put("branchMoveInTotal", Double.class);

			p.sumPropMap.put("branchMoveOutAmount", Long.class);
			p.sumPropMap.put("branchMoveOutTotal", Double.class);

			// Closing stock follows the same Long amount and Double total pairing as the opening
			// stock keys.
			p.sumPropMap.put("finalStockAmount", Long.class);
			p.sumPropMap.put("finalStockTotal", Double.class);

			// Transfer keys break the Amount suffix pattern: transferIn and transferOut are the
			// Long quantities, and their Total variants are Double.
			p.sumPropMap.put("transferIn", Long.class);
			p.sumPropMap.put("transferInTotal", Double.class);
			
			p.sumPropMap.put("transferOut", Long.class);
			p.sumPropMap.put("transferOutTotal", Double.class);
			
			// In-transit keys differ from the stock keys: initOnRoad and finalOnRoad are Long,
			// while initOnRoadAmount and finalOnRoadAmount are Double, whereas initStockAmount is
			// Long.
			p.sumPropMap.put("initOnRoad", Long.class);
			p.sumPropMap.put("finalOnRoad", Long.class);
			
			p.sumPropMap.put("initOnRoadAmount", Double.class);
			p.sumPropMap.put("finalOnRoadAmount", Double.class);
			
			// The StockTotalQuantity keys are Long and the StockTotalAmount keys are Double; they
			// are separate properties from initStockAmount and initStockTotal, each with its own
			// field.
			p.sumPropMap.put("initStockTotalQuantity", Long.class);
			p.sumPropMap.put("finalStockTotalQuantity", Long.class);
			
			p.sumPropMap.put("initStockTotalAmount", Double.class);
			p.sumPropMap.put("finalStockTotalAmount", Double.class);
		}
	}
	
	/**
	 * Transfer fields are declared ahead of the others. transferIn and transferOut start
	 * explicitly null, and the two totals start implicitly null, which is the same default for
	 * object fields.
	 */
	private Long transferIn = null;
	private Double transferInTotal;
	private Long transferOut = null;
	private Double transferOutTotal;
	
	/*
	 * 在途期初
	 */
	private Long initOnRoad = null;
	
	/*
	 * 在途期末
	 */
	private Long finalOnRoad = null;
	
	/*
	 * 在途期初金额
	 */
	private Double initOnRoadAmount = null;
	
	/*
	 * 在途期末金额
	 */
	private Double finalOnRoadAmount = null;
	
	/*
	 *现有期初总量
	 */
	private Long initStockTotalQuantity = null;
	
	/*
	 *现有期末总量
	 */
	private Long finalStockTotalQuantity = null;
	
	/*
	 * 现有期初总额
	 */
	private Double initStockTotalAmount = null;
	
	/*
	 * 现有期末总额
	 */
	private Double finalStockTotalAmount = null;
	
	
	
	/**
	 * Accessors throughout the class do no defaulting or conversion, so each getter returns null
	 * until its setter or other code assigns a value.
	 */
	public Long getInitOnRoad() {
		return initOnRoad;
	}

	public void setInitOnRoad(Long initOnRoad) {
		this.initOnRoad = initOnRoad;
	}

	public Long getFinalOnRoad() {
		return finalOnRoad;
	}

	public void setFinalOnRoad(Long finalOnRoad) {
		this.finalOnRoad = finalOnRoad;
	}

	public Double getInitOnRoadAmount() {
		return initOnRoadAmount;
	}

	public void setInitOnRoadAmount(Double initOnRoadAmount) {
		this.initOnRoadAmount = initOnRoadAmount;
	}

	public Double getFinalOnRoadAmount() {
		return finalOnRoadAmount;
	}

	public void setFinalOnRoadAmount(Double finalOnRoadAmount) {
		this.finalOnRoadAmount = finalOnRoadAmount;
	}

	public Long getInitStockTotalQuantity() {
		return initStockTotalQuantity;
	}

	public void setInitStockTotalQuantity(Long initStockTotalQuantity) {
		this.initStockTotalQuantity = initStockTotalQuantity;
	}

	public Long getFinalStockTotalQuantity() {
		return finalStockTotalQuantity;
	}

	public void setFinalStockTotalQuantity(Long finalStockTotalQuantity) {
		this.finalStockTotalQuantity = finalStockTotalQuantity;
	}

	public Double getInitStockTotalAmount() {
		return initStockTotalAmount;
	}

	public void setInitStockTotalAmount(Double initStockTotalAmount) {
		this.initStockTotalAmount = initStockTotalAmount;
	}

	public Double getFinalStockTotalAmount() {
		return finalStockTotalAmount;
	}

	public void setFinalStockTotalAmount(Double finalStockTotalAmount) {
		this.finalStockTotalAmount = finalStockTotalAmount;
	}

	public Long getTransferIn() {
		return transferIn;
	}
	
	public void setTransferIn(Long transferIn) {
		this.transferIn = transferIn;
	}
	
	public Long getTransferOut() {
		return transferOut;
	}
	
	public void setTransferOut(Long transferOut) {
		this.transferOut = transferOut;
	}
	
	/**
	 * From here each figure is declared as a field followed by its getter and setter, unlike the
	 * transfer and in-transit fields at the top.
	 */
	private Long initStockAmount;

	public Long getInitStockAmount() {
		return initStockAmount;
	}

	public void setInitStockAmount(Long initStockAmount) {
		this.initStockAmount = initStockAmount;
	}

	private Long inboundAmount;
	
	public Long getInboundAmount() {
		return inboundAmount;
	}

	public void setInboundAmount(Long inboundAmount) {
		this.inboundAmount = inboundAmount;
	}

	private Double inboundSubTotal;

	public Double getInboundSubTotal() {
		return inboundSubTotal;
	}

	public void setInboundSubTotal(Double inboundSubTotal) {
		this.inboundSubTotal = inboundSubTotal;
	}
	
	private Long outboundAmount;

	public Long getOutboundAmount() {
		return outboundAmount;
	}

	public void setOutboundAmount(Long outboundAmount) {
		this.outboundAmount = outboundAmount;
	}

	private Double outboundSubTotal;

	public Double getOutboundSubTotal() {
		return outboundSubTotal;
	}

	public void setOutboundSubTotal(Double outboundSubTotal) {
		this.outboundSubTotal = outboundSubTotal;
	}

	
	private Long retailAmount;

	public Long getRetailAmount() {
		return retailAmount;
	}

	public void setRetailAmount(Long retailAmount) {
		this.retailAmount = retailAmount;
	}

	private Double retailSubTotal;

	public Double getRetailSubTotal() {
		return retailSubTotal;
	}

	public void setRetailSubTotal(Double retailSubTotal) {
		this.retailSubTotal = retailSubTotal;
	}

	private Double retailCost;

	public Double getRetailCost() {
		return retailCost;
	}

	public void setRetailCost(Double retailCost) {
		this.retailCost = retailCost;
	}

	private Double retailProfit;

	public Double getRetailProfit() {
		return retailProfit;
	}

	public void setRetailProfit(Double retailProfit) {
		this.retailProfit = retailProfit;
	}

	private Long retailReturnAmount;

	public Long getRetailReturnAmount() {
		return retailReturnAmount;
	}

	public void setRetailReturnAmount(Long retailReturnAmount) {
		this.retailReturnAmount = retailReturnAmount;
	}

	private Double retailReturnSubTotal;

	public Double getRetailReturnSubTotal() {
		return retailReturnSubTotal;
	}

	public void setRetailReturnSubTotal(Double retailReturnSubTotal) {
		this.retailReturnSubTotal = retailReturnSubTotal;
	}

	private Double retailReturnCost;

	public Double getRetailReturnCost() {
		return retailReturnCost;
	}

	public void setRetailReturnCost(Double retailReturnCost) {
		this.retailReturnCost = retailReturnCost;
	}

	private Double retailReturnProfit;

	public Double getRetailReturnProfit() {
		return retailReturnProfit;
	}

	public void setRetailReturnProfit(Double retailReturnProfit) {
		this.retailReturnProfit = retailReturnProfit;
	}

	private Long wholesaleAmount;

	public Long getWholesaleAmount() {
		return wholesaleAmount;
	}

	public void setWholesaleAmount(Long wholesaleAmount) {
		this.wholesaleAmount = wholesaleAmount;
	}

	private Double wholesaleSubTotal;

	public Double getWholesaleSubTotal() {
		return wholesaleSubTotal;
	}

	public void setWholesaleSubTotal(Double wholesaleSubTotal) {
		this.wholesaleSubTotal = wholesaleSubTotal;
	}

	private Double wholesaleCost;

	public Double getWholesaleCost() {
		return wholesaleCost;
	}

	public void setWholesaleCost(Double wholesaleCost) {
		this.wholesaleCost = wholesaleCost;
	}

	private Double wholesaleProfit;

	public Double getWholesaleProfit() {
		return wholesaleProfit;
	}

	public void setWholesaleProfit(Double wholesaleProfit) {
		this.wholesaleProfit = wholesaleProfit;
	}

	private Long wholesaleReturnAmount;

	public Long getWholesaleReturnAmount() {
		return wholesaleReturnAmount;
	}

	public void setWholesaleReturnAmount(Long wholesaleReturnAmount) {
		this.wholesaleReturnAmount = wholesaleReturnAmount;
	}

	private Double wholesaleReturnSubTotal;

	public Double getWholesaleReturnSubTotal() {
		return wholesaleReturnSubTotal;
	}

	public void setWholesaleReturnSubTotal(Double wholesaleReturnSubTotal) {
		this.wholesaleReturnSubTotal = wholesaleReturnSubTotal;
	}

	private Double wholesaleReturnCost;

	public Double getWholesaleReturnCost() {
		return wholesaleReturnCost;
	}

	public void setWholesaleReturnCost(Double wholesaleReturnCost) {
		this.wholesaleReturnCost = wholesaleReturnCost;
	}

	private Double wholesaleReturnProfit;

	public Double getWholesaleReturnProfit() {
		return wholesaleReturnProfit;
	}

	public void setWholesaleReturnProfit(Double wholesaleReturnProfit) {
		this.wholesaleReturnProfit = wholesaleReturnProfit;
	}

	/**
	 * Count, change, branch-move and final-stock quantities are Long; their matching Double totals
	 * are declared further down, starting at initStockTotal.
	 */
	private Long stockCountAmount;
		public Long getStockCountAmount() {
			return stockCountAmount;
		}
	
		public void setStockCountAmount(Long stockCountAmount) {
			this.stockCountAmount = stockCountAmount;
		}
	
	
		private Long stockChangeAmount;
		public Long getStockChangeAmount() {
			return stockChangeAmount;
		}
	
		public void setStockChangeAmount(Long stockChangeAmount) {
			this.stockChangeAmount = stockChangeAmount;
		}
	
	
		private Long branchMoveInAmount;
		public Long getBranchMoveInAmount() {
			return branchMoveInAmount;
		}
	
		public void setBranchMoveInAmount(Long branchMoveInAmount) {
			this.branchMoveInAmount = branchMoveInAmount;
		}
	
	
		private Long branchMoveOutAmount;
		public Long getBranchMoveOutAmount() {
			return branchMoveOutAmount;
		}
	
		public void setBranchMoveOutAmount(Long branchMoveOutAmount) {
			this.branchMoveOutAmount = branchMoveOutAmount;
		}
	
		private Long finalStockAmount;
		public Long getFinalStockAmount() {
			return finalStockAmount;
		}
	
		public void setFinalStockAmount(Long finalStockAmount) {
			this.finalStockAmount = finalStockAmount;
		}
	
	
	
	/**
	 * These Double totals for the opening, count, change, branch-move and final groups each pair
	 * with a Long quantity declared above.
	 */
	private Double initStockTotal;

	public Double getInitStockTotal() {
		return initStockTotal;
	}

	public void setInitStockTotal(Double initStockTotal) {
		this.initStockTotal = initStockTotal;
	}

	private Double stockCountTotal;

	public Double getStockCountTotal() {
		return stockCountTotal;
	}

	public void setStockCountTotal(Double stockCountTotal) {
		this.stockCountTotal = stockCountTotal;
	}

	private Double stockChangeTotal;

	public Double getStockChangeTotal() {
		return stockChangeTotal;
	}

	public void setStockChangeTotal(Double stockChangeTotal) {
		this.stockChangeTotal = stockChangeTotal;
	}

	private Double branchMoveInTotal;

	public Double getBranchMoveInTotal() {
		return branchMoveInTotal;
	}

	public void setBranchMoveInTotal(Double branchMoveInTotal) {
		this.branchMoveInTotal = branchMoveInTotal;
	}

	private Double branchMoveOutTotal;

	public Double getBranchMoveOutTotal() {
		return branchMoveOutTotal;
	}

	public void setBranchMoveOutTotal(Double branchMoveOutTotal) {
		this.branchMoveOutTotal = branchMoveOutTotal;
	}

	private Double finalStockTotal;
	
	public Double getFinalStockTotal() {
		return finalStockTotal;
	}

	public void setFinalStockTotal(Double finalStockTotal) {
		this.finalStockTotal = finalStockTotal;
	}
	
	/**
	 * Accessors for the transfer totals declared at the top of the class; like the rest, they
	 * carry no logic.
	 */
	public Double getTransferInTotal() {
		return transferInTotal;
	}

	public void setTransferInTotal(Double transferInTotal) {
		this.transferInTotal = transferInTotal;
	}

	public Double getTransferOutTotal() {
		return transferOutTotal;
	}

	public void setTransferOutTotal(Double transferOutTotal) {
		this.transferOutTotal = transferOutTotal;
	}
}
