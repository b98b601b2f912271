/*
 * Renders data as a Codabar bitmap with barcode4j, using the base class module width, height and
 * dpi, with no quiet zone, font size 0 and a one-bit canvas.
 */
package com.fenronor.swing.barcode.impl;

import java.awt.image.BufferedImage;

import org.krysalis.barcode4j.impl.codabar.CodabarBean;
import org.krysalis.barcode4j.output.bitmap.BitmapCanvasProvider;

public class CodaBarGen extends AbstracBarcodeGen {

	@Override
	public String getBarCodeName() {
		return "CodaBar(数字型)";
	}

	@Override
	public BufferedImage getBarcodeImage(String data) throws Exception {
		CodabarBean bean = new CodabarBean();
		bean.setModuleWidth(this.barWidth);
		bean.doQuietZone(false);
		bean.setHeight(this.barHeight);
		bean.setFontSize(0);
		// Arguments are resolution, 1-bit black-and-white image, no anti-aliasing and no rotation;
		// finish() must run before getBufferedImage.
		BitmapCanvasProvider canvas = new BitmapCanvasProvider(dpi, BufferedImage.TYPE_BYTE_BINARY, false, 0);
		bean.generateBarcode(canvas, data);
		canvas.finish();
		return canvas.getBufferedImage();
	}

	@Override
	public String getValidMessage() {
		return "条码的内容必须是数字0－9，长度不限。";
	}

	@Override
	public int getBarcodeType() {
		return 22;
	}
}
