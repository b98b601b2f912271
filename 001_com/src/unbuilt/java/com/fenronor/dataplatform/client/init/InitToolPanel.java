/*
 * Builds a choice panel with a prompt label on top, two mutually exclusive radio buttons in the
 * middle and two buttons at the bottom. The caller's listener receives both button clicks, told
 * apart by their action commands, and later calls isOut to learn which radio button the user left
 * selected.
 */
package com.fenronor.dataplatform.client.init;

import com.fenronor.dataplatform.client.util.ResourceUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class InitToolPanel extends JPanel
{

    private static final long serialVersionUID = 1L;
    private JButton m_resumeBtn;
    private JButton m_cancelbutton;
    private JLabel m_progressInfoLabel;
    private JRadioButton m_in;
    private JRadioButton m_out;

    /**
     * The head flag only picks the preselected option: true selects m_out and false selects m_in,
     * so one of the two is selected from the start.
     */
    public InitToolPanel(boolean head, ActionListener l)
    {
        m_resumeBtn = new JButton("\u7EE7\u7EED");
        m_cancelbutton = new JButton("\u9000\u51FA");
        m_progressInfoLabel = new JLabel("\u8BF7\u60A8\u9009\u62E9\u5BFC\u5165\u8FD8\u662F\u5BFC\u51FA\u6570\u636E");
        m_in = new JRadioButton("\u6570\u636E\u5BFC\u5165");
        m_out = new JRadioButton("\u6570\u636E\u5BFC\u51FA");
        setLayout(new BorderLayout());
        if(head)
            m_out.setSelected(true);
        else
            m_in.setSelected(true);
        m_progressInfoLabel.setFont(ResourceUtil.getFont());
        JPanel buttPanel = new JPanel();
        m_resumeBtn.setFont(ResourceUtil.getFont());
        // These command strings must match the ones the listener compares against; InitToolFrame
        // checks exactly "CMD_RESUME" and "CMD_EXIT".
        m_resumeBtn.setActionCommand("CMD_RESUME");
        m_resumeBtn.addActionListener(l);
        m_cancelbutton.setFont(ResourceUtil.getFont());
        m_cancelbutton.setActionCommand("CMD_EXIT");
        m_cancelbutton.addActionListener(l);
        // The value 2 is FlowLayout.RIGHT, so both buttons sit right-aligned.
        buttPanel.setLayout(new FlowLayout(2));
        buttPanel.add(m_resumeBtn);
        buttPanel.add(m_cancelbutton);
        JPanel mainpanel = new JPanel();
        mainpanel.setLayout(new GridLayout(2, 1));
        m_out.setFont(ResourceUtil.getFont());
        m_in.setFont(ResourceUtil.getFont());
        mainpanel.add(m_out);
        mainpanel.add(m_in);
        // Without the group both radio buttons could be on at once, and isOut would no longer
        // reflect a single choice.
        ButtonGroup group = new ButtonGroup();
        group.add(m_out);
        group.add(m_in);
        add(m_progressInfoLabel, "North");
        add(mainpanel, "Center");
        add(buttPanel, "South");
    }

    public boolean isOut()
    {
        return m_out.isSelected();
    }
}
