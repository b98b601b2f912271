/*
 * Shows a modal, non-resizable dialog that stacks an optional image, a bold centred info line and
 * an optional underlined link in one column. The constructor builds the labels, lays them out,
 * centres the window and shows it. Because setModal(true) comes before setVisible(true), the
 * constructor does not return until the dialog is closed. Clicking the link label passes the
 * stored target path to rundll32 through the nested mouse handler.
 */
package test;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.common.util.ResourceUtil;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

public class ImageDialog extends JDialog {
    private ImageIcon m_imageIcon = null;
    private JPanel m_contentPanel = null;
    private JLabel m_buyLinkLabel = new JLabel();
    private JLabel m_pictureLabel = new JLabel();
    private JLabel m_regCodeLabel = new JLabel();
    private String m_urlPath = null;

    public ImageDialog(ImageIcon icon, String title, String info, String buyLink) {
        super();

        if (info != null && info.trim().length() > 0) {
            m_regCodeLabel.setFont(ResourceUtil.getBoldFont(14));
            m_regCodeLabel.setHorizontalAlignment(SwingConstants.CENTER);
            m_regCodeLabel.setText(info.trim());
        }

        // buyLink has the form name;target and is split at the first semicolon, so "Buy;target"
        // shows Buy and stores target in m_urlPath. With no semicolon, or one at position 0, the
        // link label stays empty and gets no click handler.
        if (buyLink != null && buyLink.trim().length() > 0) {
            int index = buyLink.indexOf(";"); //$NON-NLS-1$
            if (index > 0) {
                // The HTML wrapper draws the name purple, at size 4 and underlined, so the label
                // looks like a hyperlink.
                StringBuffer showName = new StringBuffer("<html><font color=\"#800080\" size=\"4\"><u>"); //$NON-NLS-1$
                showName.append(ResourceUtil.convertString(buyLink.substring(0, index).trim()))
                    .append("</u></font></html>"); //$NON-NLS-1$
                m_urlPath = buyLink.substring(index + 1).trim();
                m_buyLinkLabel.addMouseListener(new MyMouseHandler(this));
                m_buyLinkLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                m_buyLinkLabel.setHorizontalAlignment(SwingConstants.CENTER);
                m_buyLinkLabel.setText(showName.toString());
            }
        }

        if (icon != null) {
            m_imageIcon = icon;
            m_pictureLabel.setIcon(m_imageIcon);
        }

        m_contentPanel = new JPanel();
        // One growing column with three preferred-height rows holds the picture, info and link.
        // Labels left empty still take their row.
        FormLayout layout = new FormLayout("fill:p:grow", "p,p,p"); //$NON-NLS-1$ //$NON-NLS-2$
        m_contentPanel.setLayout(layout);
        CellConstraints cc = new CellConstraints();
        m_contentPanel.add(m_pictureLabel, cc.xy(1, 1));
        m_contentPanel.add(m_regCodeLabel, cc.xy(1, 2));
        m_contentPanel.add(m_buyLinkLabel, cc.xy(1, 3));

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setContentPane(m_contentPanel);

        if (m_imageIcon != null) {
            m_imageIcon.getIconWidth();
            m_imageIcon.getIconHeight();
        }

        // pack() runs first so the window has its final size before it is positioned and shown.
        pack();
        ResourceUtil.moveWindowToCenter(this);
        toFront();
        setModal(true);
        setResizable(false);
        setVisible(true);
    }

    private static class MyMouseHandler extends MouseAdapter {
        final ImageDialog dialog;

        private MyMouseHandler(ImageDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void mouseClicked(MouseEvent e) {
            int count = e.getClickCount();
            int btn = e.getButton();
            // Any left-button click opens the target, a single click included.
            if (count >= 1 && btn == MouseEvent.BUTTON1) {
                try {
                    // The array form hands m_urlPath to the Windows FileProtocolHandler as one
                    // argument. A launch failure is only printed.
                    Runtime.getRuntime().exec(new String[] {"rundll32", "url.dll,FileProtocolHandler", dialog.m_urlPath}); //$NON-NLS-1$ //$NON-NLS-2$
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
