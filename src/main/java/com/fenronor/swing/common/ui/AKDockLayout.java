/*
 * Keeps its own list of components for each edge and a single center component, in place of
 * BorderLayout's one slot per edge. The preferred size adds the west and east widths to the
 * center's width, takes the tallest of the center, west and east, adds the north and south
 * heights, and widens to the widest north or south component. layoutContainer places north
 * components top-down and south components bottom-up, then west and east columns inward between
 * them, and gives the center whatever room remains.
 */
package com.fenronor.swing.common.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

/**
 * 停靠布局：同 BorderLayout，但同一边 (North/South/East/West) 可放多个组件 (如多个工具栏)，
 * 依次向内排列；Center 占其余的空间。
 */
public class AKDockLayout extends BorderLayout {

	private static final long serialVersionUID = 1L;

	private List m_north = new ArrayList();

	private List m_south = new ArrayList();

	private List m_west = new ArrayList();

	private List m_east = new ArrayList();

	private Component m_center = null;

	public void addLayoutComponent(Component comp, Object constraints) {
		synchronized (comp.getTreeLock()) {
			// Any other constraint, including null or CENTER, makes the component the center and
			// replaces the previous center.
			if (NORTH.equals(constraints))
				m_north.add(comp);
			else if (SOUTH.equals(constraints))
				m_south.add(comp);
			else if (WEST.equals(constraints))
				m_west.add(comp);
			else if (EAST.equals(constraints))
				m_east.add(comp);
			else
				m_center = comp;
		}
	}

	/**
	 * The edge a component was added to is not recorded, so it is removed from every list;
	 * removing an absent component changes nothing.
	 */
	public void removeLayoutComponent(Component comp) {
		m_north.remove(comp);
		m_south.remove(comp);
		m_west.remove(comp);
		m_east.remove(comp);
		if (m_center == comp)
			m_center = null;
	}

	public Dimension preferredLayoutSize(Container target) {
		synchronized (target.getTreeLock()) {
			Dimension center = (m_center != null && m_center.isVisible()) ? m_center.getPreferredSize()
					: new Dimension(0, 0);
			int w = center.width + sumWidth(m_west) + sumWidth(m_east);
			// West and east columns share the center's height, so the body is as tall as the
			// tallest of the three.
			int h = Math.max(center.height, Math.max(maxHeight(m_west), maxHeight(m_east)));
			h += sumHeight(m_north) + sumHeight(m_south);
			// North and south bars span the full width, so they can widen the result beyond the
			// center plus the side columns.
			w = Math.max(w, Math.max(maxWidth(m_north), maxWidth(m_south)));
			Insets in = target.getInsets();
			return new Dimension(w + in.left + in.right, h + in.top + in.bottom);
		}
	}

	public Dimension minimumLayoutSize(Container target) {
		return preferredLayoutSize(target);
	}

	public void layoutContainer(Container target) {
		synchronized (target.getTreeLock()) {
			Insets in = target.getInsets();
			int top = in.top;
			int bottom = target.getHeight() - in.bottom;
			int left = in.left;
			int right = target.getWidth() - in.right;
			// North and south are placed before west and east, so the side columns get only the
			// height left between the bars.
			for (int i = 0; i < m_north.size(); i++) {
				Component c = (Component) m_north.get(i);
				if (!c.isVisible())
					continue;
				int h = c.getPreferredSize().height;
				c.setBounds(left, top, right - left, h);
				// With two 25-pixel north bars and a top inset of 0, the first bar is at y 0 and
				// the second at y 25, leaving top at 50.
				top += h;
			}
			for (int i = 0; i < m_south.size(); i++) {
				Component c = (Component) m_south.get(i);
				if (!c.isVisible())
					continue;
				int h = c.getPreferredSize().height;
				bottom -= h;
				c.setBounds(left, bottom, right - left, h);
			}
			for (int i = 0; i < m_west.size(); i++) {
				Component c = (Component) m_west.get(i);
				if (!c.isVisible())
					continue;
				int w = c.getPreferredSize().width;
				c.setBounds(left, top, w, bottom - top);
				left += w;
			}
			for (int i = 0; i < m_east.size(); i++) {
				Component c = (Component) m_east.get(i);
				if (!c.isVisible())
					continue;
				int w = c.getPreferredSize().width;
				right -= w;
				c.setBounds(right, top, w, bottom - top);
			}
			// Unlike the edge components, the center is placed even when it is not visible.
			if (m_center != null)
				m_center.setBounds(left, top, right - left, bottom - top);
		}
	}

	/**
	 * The helpers skip invisible components, so hidden toolbars take no space in the preferred
	 * size.
	 */
	private static int sumWidth(List list) {
		int w = 0;
		for (int i = 0; i < list.size(); i++)
			if (((Component) list.get(i)).isVisible())
				w += ((Component) list.get(i)).getPreferredSize().width;
		return w;
	}

	private static int sumHeight(List list) {
		int h = 0;
		for (int i = 0; i < list.size(); i++)
			if (((Component) list.get(i)).isVisible())
				h += ((Component) list.get(i)).getPreferredSize().height;
		return h;
	}

	private static int maxWidth(List list) {
		int w = 0;
		for (int i = 0; i < list.size(); i++)
			if (((Component) list.get(i)).isVisible())
				w = Math.max(w, ((Component) list.get(i)).getPreferredSize().width);
		return w;
	}

	private static int maxHeight(List list) {
		int h = 0;
		for (int i = 0; i < list.size(); i++)
			if (((Component) list.get(i)).isVisible())
				h = Math.max(h, ((Component) list.get(i)).getPreferredSize().height);
		return h;
	}
}
