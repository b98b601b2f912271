/*
 * Offers a button that recalculates cost and profit on sales orders through the user data source
 * manager, off the Swing event thread. Clicking it disables the button and starts
 * BackgroundThread. That thread calls the data source, then on the event thread re-enables the
 * button and shows a success or failure message. apply and cancel keep no state, so the tab has
 * nothing to save.
 */
package com.fenronor.swing.core.ui.dialog.setup;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.ui.MainFrame;
import com.fenronor.swing.core.util.Profiler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class OrderCostAndProfitSetup implements ISystemSetupPane {
	private static final String LABEL_TEXT = "部分销售单可能因为销售的时候没有成本价而没有计算成本和利润，这里可以在有了成本价之后，补充计算之前没有计算的成本和利润。";
	private JButton m_regenerate = new JButton("计算");
	
	public String getTabName() {
		return "成本利润补算";
	}

	public boolean apply() {
		
		return true;
	}

	public boolean cancel() {
		return true;
	}

	public JPanel getJPanel() {
        JPanel panel = new JPanel();
        FormLayout layout = new FormLayout(
        	"30dlu,fill:p:grow,20dlu,p,20dlu",
    		"20px,fill:50dlu,10dlu,p:grow,10dlu"
        );
        panel.setLayout(layout);
        
        CellConstraints cc = new CellConstraints();
        
        // A non-editable text area with line wrap is used so the long explanation breaks across
        // lines within its column.
        JTextArea tipLabel = new JTextArea();
        tipLabel.setText(LABEL_TEXT);
        tipLabel.setLineWrap(true);
        tipLabel.setFont(ResourceUtil.getBoldFont(20));
        tipLabel.setEditable(false);
        m_regenerate.setFont(ResourceUtil.getBoldFont(20));
        panel.add(tipLabel,cc.xyw(2,2,3));
        panel.add(m_regenerate,cc.xy(4,4));
        
        
        
        m_regenerate.setToolTipText("手动补算成本利润");
        m_regenerate.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				// The recalculation runs on its own thread so the window stays responsive; the
				// button is disabled here so queued clicks cannot start it again.
				m_regenerate.setEnabled(false);
				Thread work = new Thread(new BackgroundThread());
			    work.setPriority(Thread.MAX_PRIORITY);
			    work.start();
				
			}
        	
        });

        return panel;
	}
	
	
	/**
	 * Runs the recalculation and reports back on the event thread; any exception from the data
	 * source counts as failure and is not logged.
	 */
	private class BackgroundThread implements Runnable{

		public void run() {
			Profiler.startProfile("updateOrderCostAndProfit");
			boolean success = true;
			try {
			DataSourceFactory.getUserSourceManager().updateOrderCostAndProfit();
			}catch(Exception ex){
				success = false;
			}
			Profiler.endProfile("updateOrderCostAndProfit");
			// A final copy is needed because the anonymous Runnable below may only read final
			// locals.
			final boolean done = success;
			SwingUtilities.invokeLater(new Runnable(){
				public void run() {
					// The button is re-enabled on both outcomes, so it can be used again after a
					// failure.
					m_regenerate.setEnabled(true);
					if(done){
						JOptionPane.showMessageDialog(MainFrame.getMainFrame(),
								"成本利润补算成功","成功提示",JOptionPane.INFORMATION_MESSAGE);
					}else{
						JOptionPane.showMessageDialog(MainFrame.getMainFrame(),
								"补算失败,请重新启动软件,再计算","失败提示",JOptionPane.ERROR_MESSAGE);
					}
				}
			});
		}
		
	}
}
