/*
 * Exercises the DesktopMediator of a JScrollableDesktopPane: the stock warning in the bottom bar,
 * the command a double click on it sends to registered listeners, and grid tiling of internal
 * frames. The tests reach the bar and the scroll pane through the pane's BorderLayout at PAGE_END
 * and CENTER.
 */
package com.fenronor.scrollabledesktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.junit.Test;

public class DesktopMediatorTest {

	@Test
	public void doubleClickOnAShownWarningTellsItsCommand() {
		JScrollableDesktopPane pane = new JScrollableDesktopPane();
		final List cmds = new ArrayList();
		pane.getDesktopMediator().registerListener(new IWarningClickListener() {
			public void doubleClicked(String cmd) {
				cmds.add(cmd);
			}
		});
		// The warning is switched on with a count of 3, which is expected to show at the end of
		// the label text as "(3)".
		pane.getDesktopMediator().switchStockWarning(true, Integer.valueOf(3));

		JPanel bar = (JPanel) ((BorderLayout) pane.getLayout()).getLayoutComponent(BorderLayout.PAGE_END);
		assertTrue(bar.isVisible());
		// The loop keeps the last visible component of the bar, and that component is taken to be
		// the warning label.
		JLabel shown = null;
		for (int i = 0; i < bar.getComponentCount(); i++) {
			if (bar.getComponent(i).isVisible()) {
				shown = (JLabel) bar.getComponent(i);
			}
		}
		assertTrue(shown.getText().endsWith("(3)"));
		// A MOUSE_CLICKED event with click count 2 and BUTTON1, dispatched on the label itself, is
		// what must reach the listener as STOCK_WARNING_CMD.
		shown.dispatchEvent(new MouseEvent(shown, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 2, false,
				MouseEvent.BUTTON1));
		assertEquals(DesktopMediator.STOCK_WARNING_CMD, cmds.get(0));
	}

	@Test
	public void tilingSharesTheVisibleAreaInAGrid() {
		JScrollableDesktopPane pane = new JScrollableDesktopPane();
		JScrollPane scroll = (JScrollPane) ((BorderLayout) pane.getLayout()).getLayoutComponent(BorderLayout.CENTER);
		// Setting both the viewport extent and the view to 600 x 400 gives the tiling a known area
		// without showing a window.
		scroll.getViewport().setExtentSize(new java.awt.Dimension(600, 400));
		scroll.getViewport().getView().setSize(600, 400);
		JInternalFrame[] frames = new JInternalFrame[3];
		for (int i = 0; i < frames.length; i++) {
			frames[i] = new BaseInternalFrame("f" + i, true, true, true, true);
			frames[i].setVisible(true);
			pane.add(frames[i]);
		}
		pane.getDesktopMediator().tileInternalFrames();
		// Three frames in 600 x 400 take a 2 x 2 grid of 300 x 200 cells, filled row by row:
		// (0,0), (300,0), then (0,200). The fourth cell stays empty.
		assertEquals(new java.awt.Rectangle(0, 0, 300, 200), frames[0].getBounds());
		assertEquals(new java.awt.Rectangle(300, 0, 300, 200), frames[1].getBounds());
		assertEquals(new java.awt.Rectangle(0, 200, 300, 200), frames[2].getBounds());
	}
}
