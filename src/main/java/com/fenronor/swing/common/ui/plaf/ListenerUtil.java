/*
 * Helpers for merging mouse listener arrays and for placing popup menus.
 */
package com.fenronor.swing.common.ui.plaf;

import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

public class ListenerUtil {

	/**
	 * first 的各监听者，再加上 second 中不在 first 里的监听者
	 */
	public static MouseListener[] mergeListeners(MouseListener[] first, MouseListener[] second) {
		// Keeps the order of first and appends missing entries from second, compared with equals:
		// [A, B] and [B, C] give [A, B, C]. Neither array may be null.
		List list = new ArrayList(Arrays.asList(first));
		for (int i = 0; i < second.length; i++) {
			if (!list.contains(second[i]))
				list.add(second[i]);
		}
		return (MouseListener[]) list.toArray(new MouseListener[list.size()]);
	}

	/**
	 * 在元件下方显示菜单
	 */
	public static void showPopupMenu(JPopupMenu popup, JComponent invoker) {
		// y equals the invoker's height, so the menu opens at the invoker's lower left corner.
		popup.show(invoker, 0, invoker.getHeight());
	}
}
