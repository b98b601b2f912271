/*
 * Swing panel that asks the user to choose between export and import with two radio buttons, and
 * offers two buttons whose clicks go to a listener the caller supplies. The caller reads the
 * choice back through isOut once the listener fires.
 */
package com.fenronor.dataplatform.client.init;

import com.fenronor.dataplatform.client.util.ClientResourceUtil;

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
	private JButton m_resumeBtn = new JButton("继续");
	private JButton m_cancelbutton = new JButton("退出");
	private JLabel m_progressInfoLabel = new JLabel("请您选择导入还是导出数据");
	private JRadioButton m_in = new JRadioButton("数据导入");
	private JRadioButton m_out = new JRadioButton("数据导出");
	
	public InitToolPanel(boolean head,ActionListener l)
	{
		setLayout(new BorderLayout());
		
		// A head caller starts with export preselected and anyone else with import; the button
		// group below keeps exactly one of them selected.
		if(head) m_out.setSelected(true);
		else m_in.setSelected(true);
		
		m_progressInfoLabel.setFont(ClientResourceUtil.getFont());
		
		JPanel buttPanel = new JPanel();
		m_resumeBtn.setFont(ClientResourceUtil.getFont());
		// The listener can tell the two buttons apart only by these action commands, so it must
		// match CMD_RESUME and CMD_EXIT exactly.
		m_resumeBtn.setActionCommand("CMD_RESUME");
		m_resumeBtn.addActionListener(l);
		m_cancelbutton.setFont(ClientResourceUtil.getFont());
		m_cancelbutton.setActionCommand("CMD_EXIT");
		m_cancelbutton.addActionListener(l);
		buttPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		buttPanel.add(m_resumeBtn);
		buttPanel.add(m_cancelbutton);
		
		JPanel mainpanel = new JPanel();
		mainpanel.setLayout(new GridLayout(2,1));
		m_out.setFont(ClientResourceUtil.getFont());
		m_in.setFont(ClientResourceUtil.getFont());
		mainpanel.add(m_out);
		mainpanel.add(m_in);
		ButtonGroup group = new ButtonGroup();
		group.add(m_out);
		group.add(m_in);
		
		add(m_progressInfoLabel,BorderLayout.NORTH);
		add(mainpanel,BorderLayout.CENTER);
		add(buttPanel,BorderLayout.SOUTH);
	}
	
	/**
	 * True when export is selected, false for import.
	 */
	public boolean isOut()
	{
		return m_out.isSelected();
	}
}
