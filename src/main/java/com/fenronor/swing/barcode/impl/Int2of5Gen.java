/*
 * Renders data as an Interleaved 2 of 5 bitmap with barcode4j, using the base class module width,
 * height and dpi, with no quiet zone and font size 0.
 */
package com.fenronor.swing.barcode.impl;

import java.awt.image.BufferedImage;

import org.krysalis.barcode4j.impl.int2of5.Interleaved2Of5Bean;
import org.krysalis.barcode4j.output.bitmap.BitmapCanvasProvider;

public class Int2of5Gen extends AbstracBarcodeGen {

	@Override
	public String getBarCodeName() {
		return "Int2of5(数字型)";
	}

	@Override
	public BufferedImage getBarcodeImage(String data) throws Exception {
		Interleaved2Of5Bean bean = new Interleaved2Of5Bean();
		bean.setModuleWidth(this.barWidth);
		bean.doQuietZone(false);
		bean.setHeight(this.barHeight);
		bean.setFontSize(0);
		BitmapCanvasProvider canvas = new BitmapCanvasProvider(dpi, BufferedImage.TYPE_BYTE_BINARY, false, 0);
		// getValidMessage only supplies text for the user; the data reaches the bean as given.
		bean.generateBarcode(canvas, data);
		canvas.finish();
		return canvas.getBufferedImage();
	}

	@Override
	public String getValidMessage() {
		return "条码的内容必须是数字0－9,长度必须是奇数个。";
	}

	@Override
	public int getBarcodeType() {
		return 19;
	}

}
