/*
 * Renders data as a Code 128 bitmap with barcode4j, using the base class module width, height and
 * dpi, with no quiet zone and font size 0.
 */
package com.fenronor.swing.barcode.impl;

import java.awt.image.BufferedImage;

import org.krysalis.barcode4j.impl.code128.Code128Bean;
import org.krysalis.barcode4j.output.bitmap.BitmapCanvasProvider;

public class Code128Gen extends AbstracBarcodeGen {

	@Override
	public String getBarCodeName() {
		return "Code128(字母型)";
	}

	@Override
	public BufferedImage getBarcodeImage(String data) throws Exception {
		Code128Bean bean = new Code128Bean();
		bean.setModuleWidth(this.barWidth);
		bean.doQuietZone(false);
		bean.setHeight(this.barHeight);
		bean.setFontSize(0);
		BitmapCanvasProvider canvas = new BitmapCanvasProvider(dpi, BufferedImage.TYPE_BYTE_BINARY, false, 0);
		// Data is passed as given; any error generateBarcode raises on unsupported content reaches
		// the caller through throws Exception.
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
		return 4;
	}
}
