/*
 * Renders data as an EAN-8 bitmap with barcode4j, using the base class module width, height and
 * dpi, no quiet zone and font size 0.
 */
package com.fenronor.swing.barcode.impl;

import java.awt.image.BufferedImage;

import org.krysalis.barcode4j.impl.upcean.EAN8Bean;
import org.krysalis.barcode4j.output.bitmap.BitmapCanvasProvider;

public class EAN8Gen extends AbstracBarcodeGen {

	@Override
	public String getBarCodeName() {
		return "EAN-8(数字型)";
	}

	@Override
	public BufferedImage getBarcodeImage(String data) throws Exception {
		// Checksum mode is left at the bean default, unlike EAN13Gen, which forces the check digit
		// to be added.
		EAN8Bean bean = new EAN8Bean();
		bean.setModuleWidth(this.barWidth);
		bean.doQuietZone(false);
		bean.setHeight(this.barHeight);
		bean.setFontSize(0);
		BitmapCanvasProvider canvas = new BitmapCanvasProvider(dpi, BufferedImage.TYPE_BYTE_BINARY, false, 0);
		bean.generateBarcode(canvas, data);
		canvas.finish();
		return canvas.getBufferedImage();
	}

	@Override
	public String getValidMessage() {
		return "条码的内容必须是数字0－9,长度为8。";
	}

	@Override
	public int getBarcodeType() {
		return 11;
	}
}
