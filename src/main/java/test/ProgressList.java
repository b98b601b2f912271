/*
 * Lays out task rows top to bottom in a white panel meant to sit in a JScrollPane. Each Progress
 * row shows a title, a bar, an info line and a cancel button, and removes itself from its parent
 * when cancelled or when its progress reaches 100. The Scrollable methods make the list span the
 * viewport width and fill its height until rows overflow. setProgress and setProcessInfo may be
 * called from worker threads and forward their updates to the event dispatch thread, as the demo
 * in main does.
 */
package test;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class ProgressList extends JPanel implements Scrollable {
    public ProgressList() {
        // BoxLayout needs the container it lays out, so it can only be installed after the panel
        // exists; the null layout passed up is replaced at once.
        super(null);
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBackground(Color.WHITE);
    }

    public Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }

    /**
     * Scrolling one unit moves by the first row's current height, so 48-pixel rows scroll 48
     * pixels per click. An empty list returns 0.
     */
    public int getScrollableUnitIncrement(Rectangle visibleRect,
            int orientation, int direction) {
        // get the height of the first ListItem or 0 if no ListItems exist
        if (getComponentCount() > 0) {
            Component c = getComponent(0); // assuming all ListItems have the same height
            return c.getHeight();
        }
        else {
            return 0;
        }
    }

    public int getScrollableBlockIncrement(Rectangle visibleRect,
            int orientation, int direction) {
        // One block scroll moves a whole visible page in the scrolled direction.
        return (orientation == SwingConstants.HORIZONTAL) ? visibleRect.width : visibleRect.height;
    }

    /**
     * Always tracking the width stretches rows to the viewport and keeps the horizontal scrollbar
     * off.
     */
    public boolean getScrollableTracksViewportWidth() {
        return true;
    }

    /**
     * The panel tracks the viewport height only while its rows fit, so it fills the visible
     * area; once rows exceed it, the vertical scrollbar appears.
     */
    public boolean getScrollableTracksViewportHeight() {
        Container parent = getParent();
        // For example, a 300-pixel viewport over rows needing 200 pixels returns true, while rows
        // needing 400 return false.
        return parent != null && parent.getHeight() > getPreferredSize().height;
    }

    static class Progress extends JPanel {
        /**
         * These colours are read from the look and feel once, when the class is first initialised.
         * In main that happens on the first Start click, after setLookAndFeel.
         */
        private static final Color SELECTION_BG = UIManager.getColor("List.selectionBackground"); //$NON-NLS-1$
        private static final Color SELECTION_FG = UIManager.getColor("List.selectionForeground"); //$NON-NLS-1$

        /**
         * The unselected background is a fixed light grey rather than a look-and-feel colour.
         */
        private static final Color UNSELECTION_BG = new Color(0xf5f5f5);
        private static final Color UNSELECTION_FG = UIManager.getColor("List.foreground"); //$NON-NLS-1$

        private JLabel titleIconLabel = new JLabel();
        private JLabel titleLabel = new JLabel();
        JLabel progressInfoLabel = new JLabel();
        private JButton cancelBtn = new JButton();

        JProgressBar progressBar = new JProgressBar();

        private boolean selected;

        Progress(String title, int progress, String processInfo) {
            // A 5-pixel horizontal gap separates the icon, the centre block and the cancel button.
            super(new BorderLayout(5, 0));

            titleLabel.setText(title);
            progressBar.setValue(progress);
            progressInfoLabel.setText(processInfo);

            // The button sits in a non-floatable, borderless, transparent toolbar so it gets
            // toolbar rollover styling while the row's gradient shows through.
            JToolBar cancelBtnPane = new JToolBar();
            cancelBtnPane.setOpaque(false);
            cancelBtnPane.setFloatable(false);
            cancelBtnPane.setRollover(true);
            cancelBtnPane.setLayout(new BoxLayout(cancelBtnPane, BoxLayout.X_AXIS));
            cancelBtnPane.setBorder(null);
            cancelBtnPane.add(cancelBtn);

            cancelBtn.setContentAreaFilled(false);
            // The enabled state is taken from isCancelable() once, at construction.
            cancelBtn.setEnabled(isCancelable());
            cancelBtn.setMargin(new Insets(0, 0, 0, 0));
            cancelBtn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    cancel();
                }
            });

            JPanel centerPane = new JPanel(new BorderLayout(0, 2));
            centerPane.setOpaque(false);
            centerPane.add(titleLabel, BorderLayout.NORTH);
            centerPane.add(progressBar, BorderLayout.CENTER);
            centerPane.add(progressInfoLabel, BorderLayout.SOUTH);

            add(titleIconLabel, BorderLayout.WEST);
            add(centerPane, BorderLayout.CENTER);
            add(cancelBtnPane, BorderLayout.EAST);

            titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
            titleIconLabel.setVerticalAlignment(SwingConstants.TOP);

            setOpaque(true);
            setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 5));
            // Each press toggles selection, so a second press deselects.
            addMouseListener(new MouseAdapter() {
                public void mousePressed(MouseEvent e) {
                    setSelected(!isSelected());
                }
            });
            // Applies the unselected colours so a new row never shows the default panel
            // background.
            setSelected(false);
        }

        public Dimension getMaximumSize()  {
            // Preferred height with unbounded width lets BoxLayout stretch rows sideways while
            // keeping each row at its own height instead of sharing out spare vertical space.
            Dimension d = getPreferredSize();
            d.width = Integer.MAX_VALUE;
            return d;
        }

        public void setSelected(boolean b) {
            // Selection only swaps the row background and the two labels' text colour. The bar and
            // the button keep their colours.
            selected = b;

           if (b) {
               setBackground(SELECTION_BG);
               titleLabel.setForeground(SELECTION_FG);
               progressInfoLabel.setForeground(SELECTION_FG);
           } else {
               setBackground(UNSELECTION_BG);
               titleLabel.setForeground(UNSELECTION_FG);
               progressInfoLabel.setForeground(UNSELECTION_FG);
           }
        }

        public boolean isSelected() {
            return selected;
        }

        protected void paintComponent(Graphics g) {
            ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

            // Fills the row with a vertical gradient from a brighter shade of the background at
            // the top to the background itself at the bottom, so selection changes show through
            // setBackground.
            GradientPaint gp = new GradientPaint(0f, 0f, getBackground().brighter(), 0f, getHeight(), getBackground());
            Graphics2D g2d = (Graphics2D)g;
            g2d.setPaint(gp);
            g2d.fillRect(0, 0, getWidth(), getHeight());
        }

        private void removeFromProgressList() {
            Container parent = getParent();
            // Once removed, the row has no parent, so a later cancel or completion does nothing.
            // validate and repaint let the remaining rows close the gap at once.
            if (parent != null) {
                parent.remove(this);
                parent.validate();
                parent.repaint();
            }
        }

        public int getProgress() {
            return progressBar.getValue();
        }

        /**
         * Set current progress.
         * This method may be called from non-EDT.
         * @param progress The completed percent, between 0~100.
         *                 When progress >= 100, {@link #completed()} is called.
         */
        public void setProgress(final int progress) {
            // On the EDT the bar is set directly; otherwise the same steps are queued with
            // invokeLater. Any value of 100 or more triggers completed(), so setProgress(105)
            // leaves the bar at 100 and removes the row.
            if (SwingUtilities.isEventDispatchThread()) {
               progressBar.setValue(progress);
               if (progress >= 100) {
                   completed();
               }
            } else {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        progressBar.setValue(progress);
                        if (progress >= 100) {
                            completed();
                        }
                    }
                });
            }
        }

        public String getProgressInfo() {
            return progressInfoLabel.getText();
        }

        /**
         * Set process information.
         * This method may be called from non-EDT.
         * @param progressInfo A Human-Readable string.
         */
        public void setProcessInfo(final String progressInfo) {
            if (SwingUtilities.isEventDispatchThread()) {
                progressInfoLabel.setText(progressInfo);
             } else {
                 SwingUtilities.invokeLater(new Runnable() {
                     public void run() {
                         progressInfoLabel.setText(progressInfo);
                     }
                 });
            }
        }

        /**
         * Subclasses can override these hooks. By default cancel and completed both remove the
         * row.
         */
        protected boolean isCancelable() {
            return true;
        }

        protected void cancel() {
            removeFromProgressList();
        }

        /**
         * Called when this progress is completed normally.
         */
        protected void completed() {
            removeFromProgressList();
        }
    }

    /**
     * Counter for demo row titles. It is only incremented inside the button handler on the EDT.
     */
    static int n = 0;

    public static void main(String[] args) {
        try {
            javax.swing.UIManager.setLookAndFeel(javax.swing.UIManager
                    .getSystemLookAndFeelClassName());
        }
        catch (Exception exc) {
            exc.printStackTrace();
        }

        // One Random and one SimpleDateFormat are shared by every worker thread the demo starts.
        final Random random = new Random();
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        final ProgressList progressList = new ProgressList();
        JButton btn = new JButton("Start");
        btn.addActionListener(new ActionListener() {
            // Titles run Test Progress - 0, - 1 and so on. The info text starts as a single space
            // so the label has a text line's height from the first paint.
            public void actionPerformed(ActionEvent e) {
                // add task
                final Progress progress = new Progress(new StringBuffer("Test Progress - ").append(n++).toString(),
                        0, " ");
                progressList.add(progress);
                progressList.revalidate();
                // Repaints the list's parent, the scroll pane's viewport, after the new row has
                // been revalidated.
                progressList.getParent().repaint();
                // start work thread.
                new Thread() {
                    @Override
                    public void run() {
                        int t;
                        // Each row gets its own worker thread, which loops until the row reports
                        // 100.
                        while (true) {
                            // sleep random interval
                            try {
                                // Waits 2000 to 2199 ms between steps; an interrupt only shortens
                                // the wait.
                                sleep(2000 + random.nextInt(200));
                            }
                            catch (InterruptedException ex) {
                            }

                            // work
                            t = progress.getProgress();
                            if (t >= 100) {
                                break;
                            }

                            // Adds 0 to 19 points, capped at 100. From 92, a step of 15 gives 100,
                            // which completes and removes the row, and the next pass reads 100 and
                            // stops.
                            t += random.nextInt(20);
                            t = Math.min(t, 100);
                            // update progress
                            progress.setProgress(t);
                            progress.setProcessInfo(new StringBuffer("Progress ").append(t)
                                    .append("% complete, current time is ").append(sdf.format(new Date()))
                                    .toString());
                        }
                    }
                }.start();
            }
        });
        JPanel btnPane = new JPanel();
        btnPane.add(btn);

        JScrollPane sp = new JScrollPane(progressList);
        JFrame f = new JFrame("Progress List Test");
        f.getContentPane().add(sp, BorderLayout.CENTER);
        f.getContentPane().add(btnPane, BorderLayout.SOUTH);
        f.setSize(400, 400);
        f.setLocationRelativeTo(null);
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        f.setVisible(true);
    }

}
