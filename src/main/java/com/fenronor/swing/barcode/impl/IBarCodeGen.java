/*
 * Each implementation renders one bar code type; the three setters fix the bar width, bar height
 * and font size that getBarcodeImage then applies to the data it draws.
 */
package com.fenronor.swing.barcode.impl;

import java.awt.image.BufferedImage;

/**
 * 条码生成器：每种条码类型一个实现，由 barcodes.properties 列出，显示在条码设计窗口的类型下拉框中。
 */
public interface IBarCodeGen {

	/** 下拉框中显示的条码类型名称 */
	public String getBarCodeName();

	/** 按当前的条宽、条高和字号生成条码图片；内容不合法时抛出异常 */
	public BufferedImage getBarcodeImage(String data) throws Exception;

	/** 内容不合法时提示给用户的说明 */
	public String getValidMessage();

	/** 固定条宽打印时交给 BarcodeU 的条码类型编号 */
	public int getBarcodeType();

	public void setFontSize(double fontSize);

	public void setBarHeight(double height);

	public void setBarWidth(double width);
}
