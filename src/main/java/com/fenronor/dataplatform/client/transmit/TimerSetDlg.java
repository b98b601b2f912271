/*
 * Shows a dialog for setting five transfer settings and keeps them in a "setting.properties" file
 * in the working directory. A static initializer copies the file's values into static fields when
 * the class loads. The static getters turn those values into millisecond intervals for other code
 * to read, and each new dialog uses them as its starting values. Pressing OK writes the spinner
 * values back to the file but leaves the static fields alone, so a new value only takes effect the
 * next time the class loads.
 */
package com.fenronor.dataplatform.client.transmit;

import com.fenronor.swing.common.util.ResourceUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class TimerSetDlg extends JDialog
{
	private static final long serialVersionUID = 1L;
	
	private JLabel m_infoLabel = new JLabel("请设定传输的扫描频率和带宽");
	
	private JButton m_ok = new JButton("确定");
	private JButton m_cancel = new JButton("取消");
	
	/**
	 * Default minute intervals and bandwidth multiple, used when the settings file is missing or a
	 * key fails to load; the static initializer below replaces them when the file exists.
	 */
	private static int m_currentUpSeq = 4;
	private static int m_currentDownSeq = 4;
	private static int m_currentDelSeq = 4;
	private static int m_currentBigSeq = 4;
	private static int m_currentBand = 4;
	
	/**
	 * These instance fields are set when each dialog is built, after the static initializer has
	 * run, so the spinners start at the loaded values; the numbers give each spinner's minimum and
	 * maximum.
	 */
	private SpinnerPanel m_upSpinner = new SpinnerPanel("上载频率(分钟)",1,100,m_currentUpSeq);
	private SpinnerPanel m_downSpinner = new SpinnerPanel("下载频率(分钟)",1,100,m_currentDownSeq);
	private SpinnerPanel m_bigSpinner = new SpinnerPanel("大个频率(分钟)",1,100,m_currentBigSeq);
	private SpinnerPanel m_delSpinner = new SpinnerPanel("删除频率(分钟)",1,100,m_currentDelSeq);
	private SpinnerPanel m_bandSpinner = new SpinnerPanel("带宽(64K倍数)",1,20,m_currentBand);
	
	/**
	 * Property names under which saveConfig writes each value and the static initializer reads it
	 * back; the two must match.
	 */
	private static String UP_SEQUENCE_KEY = "UpSequence";
	private static String DOWN_SEQUENCE_KEY = "DownSequence";
	private static String BIG_SEQUENCE_KEY = "BigSequence";
	private static String DEL_SEQUENCE_KEY = "DelSequence";
	private static String BAND_WIDTH_KEY = "BandWidth";


	static {
		
		try
		{
		  
			File setting = new File("setting.properties");
			
			// The relative path is resolved against the process working directory, so the same
			// file is read here and written in saveConfig.
			if(setting.exists()) // if file not found，get default value only
			{
			 
				FileInputStream input = new FileInputStream(setting);
				Properties prop = new Properties();
				prop.load(input);
				input.close();
				
				String up = prop.getProperty(UP_SEQUENCE_KEY);
				// Values are parsed one at a time in this order, so a missing or non-numeric key
				// throws, skips the rest and leaves those later fields at their defaults; the
				// exception is only printed.
				m_currentUpSeq = Integer.parseInt(up);				
				String down = prop.getProperty(DOWN_SEQUENCE_KEY);
				m_currentDownSeq = Integer.parseInt(down);
				String big = prop.getProperty(BIG_SEQUENCE_KEY);
				m_currentBigSeq = Integer.parseInt(big);
				String del = prop.getProperty(DEL_SEQUENCE_KEY);
				m_currentDelSeq = Integer.parseInt(del);
				String band = prop.getProperty(BAND_WIDTH_KEY);
				m_currentBand = Integer.parseInt(band);
				
			}
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

		

   public static int getBandWidth() {
		return m_currentBand;
   }

   
   
   
   /**
    * Converts the stored minutes to milliseconds, for example 4 minutes becomes 4*1000*60 =
    * 240000. The three upload getters all return the same value, and so do the three download
    * getters.
    */
   public static int getUploadTimerOrder()
   {
	   return m_currentUpSeq*1000*60;
   }
   
   public static int getUploadTimerOther()
   {
	   return m_currentUpSeq*1000*60;
   }
   
   public static int getUploadTimerStock()
   {
	   return m_currentUpSeq*1000*60;
   }
   
   public static int getDownloadTimerOrder()
   {
	   return m_currentDownSeq*1000*60;
   }
   
   public static int getDownloadTimerOther()
   {
	   return m_currentDownSeq*1000*60;
   }
   
   public static int getDownloadTimerStock()
   {
	   return m_currentDownSeq*1000*60;
   }
   
   public static int getBigTimer()
   {
	   return m_currentBigSeq*1000*60;
   }
   
   public static int getDelTimer()
   {
	   return m_currentDelSeq*1000*60;
   }
	
	
	/**
	 * Builds the layout with the prompt on top, the five spinners in the middle and the buttons
	 * below, then centers and shows the dialog.
	 */
	public TimerSetDlg()
	{ 
		setTitle("扫描频率设定");
		JPanel content = new JPanel(new BorderLayout());
		
		content.add(m_infoLabel,BorderLayout.NORTH);
		m_infoLabel.setFont(ResourceUtil.getFont());
		// add content
		
		content.add(buildMiddlePanel(),BorderLayout.CENTER);
		
		JPanel buttons = new JPanel();
		// One row with as many columns as there are buttons, with a 3-pixel gap between them.
		buttons.setLayout(new GridLayout(1,0,3,3));
		m_cancel.setFont(ResourceUtil.getFont());
		m_ok.setFont(ResourceUtil.getFont());
		buttons.add(m_ok);
		m_ok.addActionListener(new MyListener());
		m_cancel.addActionListener(new MyListener());
		buttons.add(m_cancel);
		
		content.add(buttons,BorderLayout.SOUTH);
		
		setContentPane(content);
		
		setSize(250,220);
		
		ResourceUtil.moveWindowToCenter(this);
		
		 setVisible(true);
	}



	private JPanel buildMiddlePanel() {
		JPanel p = new JPanel(new GridLayout(5,1));
		p.add(m_upSpinner);
		p.add(m_downSpinner);
		p.add(m_bigSpinner);
		p.add(m_delSpinner);
		p.add(m_bandSpinner);
		return p;
	}
	
	
	/**
	 * A labelled spinner whose number model is bounded by the given minimum and maximum and starts
	 * at the given value.
	 */
	private static class SpinnerPanel extends JPanel
	{
		private static final long serialVersionUID = 1L;
		private JLabel m_label=null;
		private JSpinner m_spinner = new JSpinner();
		public SpinnerPanel(String title,int min,int max,int current)
		{
			m_label = new JLabel(title);
			m_label.setFont(ResourceUtil.getFont());
			m_spinner.setFont(ResourceUtil.getFont());
			SpinnerNumberModel model = new SpinnerNumberModel();
			model.setMinimum(new Integer(min));
			model.setMaximum(new Integer(max));
			model.setValue(new Integer(current));
			m_spinner.setModel(model);
			
			setLayout(new FlowLayout());
			add(m_label);
			add(m_spinner);
		}
		
		public int getCurrentValue()
		{
			// The model holds Integer values, so the cast matches the type passed to setValue
			// above.
			Integer t = (Integer)m_spinner.getValue();
			return t.intValue();
		}
	}
	
	private class MyListener implements ActionListener
	{
		 public void actionPerformed(ActionEvent evt) {
	            Object src = evt.getSource();

	            // Only OK saves; OK and Cancel both reach the dispose below, so either one closes
	            // the dialog.
	            if (m_ok == src) {
	                saveConfig();
	                JOptionPane.showMessageDialog(TimerSetDlg.this, "如果您想使设置生效，您需要重新启动该程序。");	                
	            }
	            
	            
	            TimerSetDlg.this.dispose();
		 }
	}
	
	private void saveConfig()
	{
		try
		{
			File setting = new File("setting.properties");
			// An existing file is deleted before it is written again, and a first save simply
			// creates the file.
			if(setting.exists()) // may not exists if first time
			{
				setting.delete();
				
			}
			FileOutputStream out = new FileOutputStream(setting);
			Properties prop = new Properties();
			
			// Each value is stored as decimal text so that the static initializer can read it back
			// with Integer.parseInt.
			prop.setProperty(UP_SEQUENCE_KEY,m_upSpinner.getCurrentValue()+"");
			prop.setProperty(DOWN_SEQUENCE_KEY,m_downSpinner.getCurrentValue()+"");
			prop.setProperty(BIG_SEQUENCE_KEY,m_bigSpinner.getCurrentValue()+"");
			prop.setProperty(DEL_SEQUENCE_KEY,m_delSpinner.getCurrentValue()+"");
			prop.setProperty(BAND_WIDTH_KEY,m_bandSpinner.getCurrentValue()+"");
			
			prop.store(out,"timer setting");
			out.close();
			
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

}
