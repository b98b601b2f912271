package com.fenronor.swing.common.ui.plaf;

import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

public class ListenerUtil {

	/**
	 * a 的各监听者，再加上 b 中不在 a 里的监听者
	 */
	public static MouseListener[] a(MouseListener[] a, MouseListener[] b) {
		List list = new ArrayList(Arrays.asList(a));
		for (int i = 0; i < b.length; i++) {
			if (!list.contains(b[i]))
				list.add(b[i]);
		}
		return (MouseListener[]) list.toArray(new MouseListener[list.size()]);
	}

	/**
	 * 在元件下方显示菜单
	 */
	public static void showPopupMenu(JPopupMenu popup, JComponent invoker) {
		popup.show(invoker, 0, invoker.getHeight());
	}
}
