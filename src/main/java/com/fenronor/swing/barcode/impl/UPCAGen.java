/*
 * Renders data as a UPC-A bitmap with barcode4j, using the base class module width, height and
 * dpi, with no quiet zone and font size 0.
 */
package com.fenronor.swing.barcode.impl;

import java.awt.image.BufferedImage;

import org.krysalis.barcode4j.impl.upcean.UPCABean;
import org.krysalis.barcode4j.output.bitmap.BitmapCanvasProvider;

public class UPCAGen extends AbstracBarcodeGen {

	@Override
	public String getBarCodeName() {
		return "UPCA(数字型)";
	}

	@Override
	public BufferedImage getBarcodeImage(String data) throws Exception {
		UPCABean bean = new UPCABean();
		bean.setModuleWidth(this.barWidth);
		bean.doQuietZone(false);
		bean.setHeight(this.barHeight);
		bean.setFontSize(0);
		BitmapCanvasProvider canvas = new BitmapCanvasProvider(dpi, BufferedImage.TYPE_BYTE_BINARY, false, 0);
		bean.generateBarcode(canvas, data);
		// finish() completes drawing on the canvas before the image is fetched.
		canvas.finish();
		return canvas.getBufferedImage();
	}

	@Override
	public String getValidMessage() {
		return "条码的内容必须是数字0－9。";
	}

	@Override
	public int getBarcodeType() {
		return 14;
	}
}
