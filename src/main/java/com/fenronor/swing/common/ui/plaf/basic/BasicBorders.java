package com.fenronor.swing.common.ui.plaf.basic;

import com.fenronor.swing.common.ui.JSxButton;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.border.Border;

public class BasicBorders {

	/**
	 * 带下拉菜单按钮的边框：在原边框之内，右侧留出画下拉箭头的触发区。
	 */
	public static class SxButtonBorder implements Border {

		private static final int TRIGGER_WIDTH = 12;

		private Border m_border;

		private Color m_arrow;

		private Color m_shadow;

		private Color m_darkShadow;

		private Color m_light;

		public SxButtonBorder(Border border, Color arrow, Color shadow, Color darkShadow, Color light) {
			m_border = border;
			// Null colors, such as keys absent from the look and feel table, fall back to fixed
			// defaults.
			m_arrow = (arrow == null) ? Color.BLACK : arrow;
			m_shadow = (shadow == null) ? Color.GRAY : shadow;
			m_darkShadow = (darkShadow == null) ? Color.DARK_GRAY : darkShadow;
			m_light = (light == null) ? Color.WHITE : light;
		}

		public Border getUnderlyingBorder() {
			return m_border;
		}

		/**
		 * 下拉箭头触发区 (按钮右侧，原边框之内)
		 */
		public Rectangle getDropDownTriggerBounds(JSxButton b) {
			Insets in = m_border.getBorderInsets(b);
			// With width 60 and a right inset of 3, the trigger spans x 45 to 59: the 12-pixel
			// arrow area plus the right inset, at full height.
			return new Rectangle(b.getWidth() - in.right - TRIGGER_WIDTH, 0, TRIGGER_WIDTH + in.right,
					b.getHeight());
		}

		public boolean isDropDownTrigger(JSxButton b, MouseEvent e) {
			return getDropDownTriggerBounds(b).contains(e.getPoint());
		}

		public Insets getBorderInsets(Component c) {
			Insets in = m_border.getBorderInsets(c);
			// The extra 12 pixels on the right keep the delegate's text and icon layout clear of
			// the arrow.
			return new Insets(in.top, in.left, in.bottom, in.right + TRIGGER_WIDTH);
		}

		public boolean isBorderOpaque() {
			return m_border.isBorderOpaque();
		}

		public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
			m_border.paintBorder(c, g, x, y, width, height);
			Insets in = m_border.getBorderInsets(c);
			int left = x + width - in.right - TRIGGER_WIDTH;
			// In always-drop-down mode the whole button is the trigger, so no separator is drawn.
			if (c instanceof JSxButton && !((JSxButton) c).isAlwaysDropDown()) {
				// 主体与触发区之间的分隔线
				g.setColor(m_shadow);
				g.drawLine(left, y + in.top + 2, left, y + height - in.bottom - 3);
				g.setColor(m_light);
				g.drawLine(left + 1, y + in.top + 2, left + 1, y + height - in.bottom - 3);
			}
			// 向下的箭头
			int cx = left + TRIGGER_WIDTH / 2 + 1;
			// Rows of 5, 3 and 1 pixels centred on cx form the arrow; with left at 45, cx is 52.
			int cy = y + height / 2 - 1;
			g.setColor(c.isEnabled() ? m_arrow : m_darkShadow);
			for (int i = 0; i < 3; i++)
				g.drawLine(cx - 2 + i, cy + i, cx + 2 - i, cy + i);
		}
	}
}
