package com.fenronor.swing.barcode.print;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;

/**
 * With this object one can arrange child objects in a rectangular
 * frame around them. The whole methodology of the PrintFramework is
 * the provision of logical printable objects. By composing the
 * framework's objects in suitable manners it is possible to accomplish
 * complex composite printable objects.
 */
public class PFFrame extends PFPrintObject {
	/**
	 * 边框线的粗细
	 */
	private double tickness = 1;

	private Color lineColor = Color.black;

	private Rectangle2D.Double rectangle;

	private boolean m_drawRectangle = true;

	/**
	 * Passing false prints only the children, without the dashed outline.
	 */
	public void setDrawRectangel(boolean b) {
		m_drawRectangle = b;
	}

	/**
	 * Constructor.
	 */
	public PFFrame() {
		super();
	}

	/**
	 * Overwritten print method.
	 */
	public void print(Graphics2D parG) {
		computePositionAndSize();
		if (m_drawRectangle) {
			// The colour is saved and restored below. The stroke set here stays on the Graphics
			// after this method returns.
			Color saveForeground = parG.getColor();

			// 画一个四边形
			rectangle = new Rectangle2D.Double(getDrawingOrigin().getX().getPoints(), getDrawingOrigin()
					.getY().getPoints(), getDrawingSize().getWidth().getPoints(), getDrawingSize()
					.getHeight().getPoints());

			// -----------------------打印虚线框-----------
			// 创建虚线笔画
			Stroke lineStroke = new BasicStroke((float) tickness, BasicStroke.CAP_ROUND,
					BasicStroke.JOIN_MITER, 50f, new float[] { 9, 30 }, 0);
			// The dash pattern draws 9 units and skips 30, using round caps and a miter limit of
			// 50.
			parG.setStroke(lineStroke);
			// 设置边框的线的颜色
			parG.setColor(this.lineColor);
			// 画线
			parG.draw(rectangle);
			// -----------------------end 打印虚线框-----------

			parG.setColor(saveForeground);

		}

		// 调用子元素
		printChilds(parG);
	}
}
