package com.fenronor.swing.common.util;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

import org.krysalis.barcode4j.BarcodeDimension;
import org.krysalis.barcode4j.ChecksumMode;
import org.krysalis.barcode4j.HumanReadablePlacement;
import org.krysalis.barcode4j.impl.AbstractBarcodeBean;
import org.krysalis.barcode4j.impl.codabar.CodabarBean;
import org.krysalis.barcode4j.impl.code128.Code128Bean;
import org.krysalis.barcode4j.impl.code39.Code39Bean;
import org.krysalis.barcode4j.impl.int2of5.Interleaved2Of5Bean;
import org.krysalis.barcode4j.impl.postnet.POSTNETBean;
import org.krysalis.barcode4j.impl.upcean.EAN13Bean;
import org.krysalis.barcode4j.impl.upcean.EAN8Bean;
import org.krysalis.barcode4j.impl.upcean.UPCABean;
import org.krysalis.barcode4j.impl.upcean.UPCEBean;
import org.krysalis.barcode4j.output.java2d.Java2DCanvasProvider;

/**
 * 固定宽度的条码, 用于打印: 整个条码画成dWidth宽, dHeight高(单位为毫米, setUnits("mm")).
 * 条码类型编号与IBarCodeGen.getBarcodeType一致: 0 Code39, 4 Code128, 8 EAN-13, 11 EAN-8,
 * 14 UPC-A, 17 UPC-E, 19 交叉25码, 22 Codabar, 25 POSTNET.
 */
public class BarcodeU {

	/** 每毫米的点数(1点 = 1/72英寸) */
	private static final double POINTS_PER_MM = 72.0 / 25.4;

	private String m_units = "mm";

	/** 整个条码的宽度 */
	private double m_width = 0;

	/** 条码的高度 */
	private double m_height = 0;

	/** 屏幕分辨率(每英寸的像素) */
	private int m_screenScale = 96;

	private boolean m_showText = true;

	/** 最窄条的宽度, 为0时按整个条码的宽度算 */
	private double m_xunit = 0;

	private String m_data = null;

	private int m_codeType = 0;

	public void setUnits(String units) {
		m_units = units;
	}

	public void setdWidth(double width) {
		m_width = width;
	}

	public void setdHeight(double height) {
		m_height = height;
	}

	public void setScreenScale(int scale) {
		m_screenScale = scale;
	}

	public void setShowText(boolean show) {
		m_showText = show;
	}

	public void setXunit(double xunit) {
		m_xunit = xunit;
	}

	public void setData(String data) {
		m_data = data;
	}

	public void setCodeType(int type) {
		m_codeType = type;
	}

	/** 宽度(点) */
	public double getImageWidth() {
		return getDimension().getWidthPlusQuiet() * POINTS_PER_MM;
	}

	/** 高度(点) */
	public double getImageHeight() {
		return getDimension().getHeightPlusQuiet() * POINTS_PER_MM;
	}

	/**
	 * 在(x, y)处画条码(点); width和height为0时按条码自己的大小画, 否则缩放到这个大小
	 */
	public void drawBarcode(Graphics2D g, double x, double y, int width, int height) {
		AffineTransform old = g.getTransform();
		Color oldColor = g.getColor();
		g.translate(x, y);
		double sx = (width > 0) ? width / getImageWidth() : 1;
		double sy = (height > 0) ? height / getImageHeight() : 1;
		g.scale(sx * POINTS_PER_MM, sy * POINTS_PER_MM);
		g.setColor(Color.BLACK);
		createBean().generateBarcode(new Java2DCanvasProvider(g, 0), m_data);
		g.setColor(oldColor);
		g.setTransform(old);
	}

	private BarcodeDimension getDimension() {
		return createBean().calcDimensions(m_data);
	}

	/**
	 * 按类型建条码, 条宽使整个条码为m_width宽(毫米)
	 */
	private AbstractBarcodeBean createBean() {
		AbstractBarcodeBean bean = null;
		switch (m_codeType) {
		case 4:
			bean = new Code128Bean();
			break;
		case 8:
			bean = new EAN13Bean();
			// 与EAN13Gen一样: 输入12位, 校验位自动加上
			((EAN13Bean) bean).setChecksumMode(ChecksumMode.CP_ADD);
			break;
		case 11:
			bean = new EAN8Bean();
			break;
		case 14:
			bean = new UPCABean();
			break;
		case 17:
			bean = new UPCEBean();
			break;
		case 19:
			bean = new Interleaved2Of5Bean();
			break;
		case 22:
			bean = new CodabarBean();
			break;
		case 25:
			bean = new POSTNETBean();
			break;
		default:
			bean = new Code39Bean();
			((Code39Bean) bean).setWideFactor(3);
			break;
		}
		bean.doQuietZone(false);
		if (!m_showText) {
			bean.setMsgPosition(HumanReadablePlacement.HRP_NONE);
		}
		bean.setHeight(m_height);
		if (m_xunit > 0) {
			setModuleWidth(bean, m_xunit);
		} else if (m_width > 0) {
			setModuleWidth(bean, 1);
			double modules = bean.calcDimensions(m_data).getWidthPlusQuiet();
			setModuleWidth(bean, m_width / modules);
		}
		return bean;
	}

	private void setModuleWidth(AbstractBarcodeBean bean, double width) {
		bean.setModuleWidth(width);
		if (bean instanceof Code39Bean) {
			// 字符间隔与最窄条同宽
			((Code39Bean) bean).setIntercharGapWidth(width);
		}
	}
}
