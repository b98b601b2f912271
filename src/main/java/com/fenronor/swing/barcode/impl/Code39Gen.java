/*
 * Renders data as a Code 39 bitmap with barcode4j, using the base class module width, height and
 * dpi, with no quiet zone and font size 0.
 */
package com.fenronor.swing.barcode.impl;

import java.awt.image.BufferedImage;

import org.krysalis.barcode4j.impl.code39.Code39Bean;
import org.krysalis.barcode4j.output.bitmap.BitmapCanvasProvider;

public class Code39Gen extends AbstracBarcodeGen {

	@Override
	public String getBarCodeName() {
		return "Code39(字母型)";
	}

	@Override
	public BufferedImage getBarcodeImage(String data) throws Exception {
		Code39Bean bean = new Code39Bean();
		bean.setModuleWidth(this.barWidth);
		// Wide elements are three times the module width, about 0.51 mm with the default 0.169 mm.
		bean.setWideFactor(3);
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
		return "条码的内容必须是数字0－9和A-Z字母（包括大小写),长度不限。";
	}

	@Override
	public int getBarcodeType() {
		return 0;
	}
}
