/*
 * Base for the barcode4j generators, holding the rendering settings that each subclass passes to
 * its bean and canvas. Two generators are equal when their names match ignoring case, and toString
 * returns that name.
 */
package com.fenronor.swing.barcode.impl;

import org.krysalis.barcode4j.tools.UnitConv;

public abstract class AbstracBarcodeGen implements IBarCodeGen {

	// 图片分辩率
	protected int dpi = 150;

	// 条码高度
	protected double barHeight = 8;

	// 字号大小
	protected double fontSize = 2;

	// 条码宽度
	protected double barWidth = UnitConv.in2mm(0.006666666828095913);

	public String toString() {
		return this.getBarCodeName();
	}
	
	public boolean equals(Object obj){
		if (!(obj instanceof AbstracBarcodeGen)) {
			return false;
		}
		AbstracBarcodeGen gen =(AbstracBarcodeGen) obj;
		return this.getBarCodeName().equalsIgnoreCase(gen.getBarCodeName());
	}
	
	public void setFontSize(double fontSize) {
		this.fontSize = fontSize;
	}

	public void setBarHeight(double height) {
		this.barHeight = height;
	}

	public void setBarWidth(double width) {

	}
}
