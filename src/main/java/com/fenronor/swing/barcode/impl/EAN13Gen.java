/*
 * Renders data as an EAN-13 bitmap with barcode4j. It uses the shared width, height and dpi, a
 * computed check digit and a quiet zone.
 */
package com.fenronor.swing.barcode.impl;

import java.awt.image.BufferedImage;

import org.krysalis.barcode4j.ChecksumMode;
import org.krysalis.barcode4j.impl.upcean.EAN13Bean;
import org.krysalis.barcode4j.output.bitmap.BitmapCanvasProvider;

public class EAN13Gen extends AbstracBarcodeGen {

	@Override
	public String getBarCodeName() {
		return "EAN-13(数字型)";
	}

	@Override
	public BufferedImage getBarcodeImage(String data) throws Exception {
		EAN13Bean bean = new EAN13Bean();
		bean.setModuleWidth(this.barWidth);
		bean.doQuietZone(false);
		bean.setHeight(this.barHeight);
		bean.setFontSize(0);

		// CP_ADD makes barcode4j compute and append the check digit, so callers pass the 12 digits
		// named in getValidMessage.
		bean.setChecksumMode(ChecksumMode.CP_ADD);
		bean.setQuietZone(2);
		// The later call wins: the quiet zone turned off above is turned back on here with a width
		// of 2 mm.
		bean.doQuietZone(true);

		BitmapCanvasProvider canvas = new BitmapCanvasProvider(dpi, BufferedImage.TYPE_BYTE_BINARY, false, 0);
		bean.generateBarcode(canvas, data);
		canvas.finish();
		return canvas.getBufferedImage();
	}

	@Override
	public String getValidMessage() {
		return "条码的内容必须是数字0－9,长度为12。";
	}

	@Override
	public int getBarcodeType() {
		return 8;
	}

}
