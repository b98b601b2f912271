/*
 * Renders content as a UPC-E barcode through barcode4j into a one-bit bitmap, using the inherited
 * bar width, height and dpi, with no quiet zone.
 */
package com.fenronor.swing.barcode.impl;

import java.awt.image.BufferedImage;

import org.krysalis.barcode4j.impl.upcean.UPCEBean;
import org.krysalis.barcode4j.output.bitmap.BitmapCanvasProvider;

/**
 * Generate the UPCE Code Bar
 *
 */
public class UPCEGen extends AbstracBarcodeGen {

	@Override
	public String getBarCodeName() {
		return "UPCE(数字型)";
	}

	@Override
	public BufferedImage getBarcodeImage(String content) throws Exception {
		UPCEBean bean = new UPCEBean();
	
		bean.setModuleWidth(barWidth);
		bean.doQuietZone(false);
		bean.setHeight(barHeight);
		bean.setFontSize(0.0);
		
		// False turns off antialiasing and 0 leaves the bars unrotated.
		BitmapCanvasProvider canvas = new BitmapCanvasProvider(dpi, BufferedImage.TYPE_BYTE_BINARY,false, 0);

		bean.generateBarcode(canvas,content);

		// finish must run before getBufferedImage so the bitmap is complete.
		canvas.finish();
		return canvas.getBufferedImage();
	}

	@Override
	public String getValidMessage() {
		return "条码的内容必须是数字0－9。";
	}

	@Override
	public int getBarcodeType() {
		return 17;
	}
	
}
