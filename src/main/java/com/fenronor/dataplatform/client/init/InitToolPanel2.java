/*
 * Swing panel that collects a target for a data export or import and runs the transfer off the
 * event thread. The constructor picks a DataExtractor or DataInserter from isOut and links it both
 * ways with a Progress window. Exporting at the head also adds a new-store or restore picker,
 * filled from the config facade. Start validates the inputs, packs them into one user-object
 * string for the handler, and then startProcess runs the work and shows progress.
 */
package com.fenronor.dataplatform.client.init;

import com.fenronor.dataplatform.client.common.IDataHandler;
import com.fenronor.dataplatform.client.common.IProgress;
import com.fenronor.dataplatform.client.common.Progress;
import com.fenronor.dataplatform.client.db.ConfigFacadeFactory;
import com.fenronor.dataplatform.client.db.IConfigFacade;
import com.fenronor.dataplatform.client.util.ClientResourceUtil;
import com.fenronor.swing.common.model.UnitNameInfo;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;

public class InitToolPanel2 extends JPanel 
{
	private JTextField m_aimtextfield = null;
	private JButton m_confirmbutton;
	private JButton m_cancelbutton;
	private JLabel m_progressInfoLabel;
	private File m_helpfile = null;
	/**
	 * Config facade used to list units for the branch picker and to find the head unit when a
	 * non-head client exports.
	 */
	private IConfigFacade m_facade = ConfigFacadeFactory.getConfigFacade();
	private boolean m_outStyle = false;
	/**
	 * Export or import worker chosen once in the constructor; it receives the user object and runs
	 * on the thread made by startProcess.
	 */
	IDataHandler m_handler = null;
	
	private IProgress m_progress = null;
	
	private Thread m_thread = null;
	
	//日志
	private Logger m_logger = Logger.getLogger(InitToolPanel2.class);
	
	/**
	 * True only when exporting at the head; it turns on the new or restore branch picker and the
	 * check that a branch is chosen.
	 */
	private boolean m_needBranchId = false;
	
	private JRadioButton m_new = new JRadioButton("初始新店");
	private JRadioButton m_old = new JRadioButton("恢复旧店");
	private JComboBox<BranchInfo> m_sel = new JComboBox<BranchInfo>();
	private boolean m_isHead = false;
	/**
	 * Blank sentinel entry in the combo box; the start check compares the selection with it by
	 * identity to detect that no branch was picked.
	 */
	private BranchInfo m_blank = new BranchInfo("", "");
	
	public InitToolPanel2(JFrame p,boolean isOut, boolean head)
	{
		try 
		{
			//初始化出入方式
			m_outStyle = isOut;
			m_isHead = head;
			
			JPanel inforpanel = new JPanel();
			
			m_progress = new Progress(p);//进度
			
			if(m_outStyle) //导出
			{
				m_progressInfoLabel = new JLabel("请设定导出文件存放目录.");
				
				if(head)
				{
					m_needBranchId = true;
				}
				
				m_handler = new DataExtractor(head);	
			}
			
			else //导入
			{
				m_progressInfoLabel = new JLabel("请选择导入文件.");
				m_handler = new DataInserter(head);
			}
			
			// Handler and progress are linked both ways before any UI is built, so the handler can
			// report progress and the progress display can reach the handler.
			m_handler.setProgress(m_progress);
			m_progress.setDataHandler(m_handler);
			
			m_progressInfoLabel.setFont(ClientResourceUtil.getFont());
			inforpanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			inforpanel.add(m_progressInfoLabel);	

	        inforpanel.setFont(ClientResourceUtil.getFont());
	
			
			JPanel buttonpanel = new JPanel();
			
			JPanel helpPanel = new JPanel();
			JLabel helpLinkLabel = new JLabel();
 	       
			String showName = "<html><font color=\"#800080\" size=\"4\"><u>技术支持</u></font></html>";
	        // The help page is looked for in the working directory, and the link label opens it
	        // through MyMouseHandler.
	        m_helpfile = new File(System.getProperty("user.dir") + "\\备份帮助.htm");
	        
	        helpLinkLabel.setText(showName);
	        
	        helpLinkLabel.addMouseListener(new MyMouseHandler());
	        helpLinkLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			helpLinkLabel.setHorizontalAlignment(SwingConstants.CENTER);
		
			helpPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			helpPanel.add(helpLinkLabel);
			
			JPanel buttPanel = new JPanel();
			
			
			m_confirmbutton = new JButton("开始");
			m_confirmbutton.setFont(ClientResourceUtil.getFont());
			m_confirmbutton.setActionCommand("confirm");
			m_confirmbutton.addActionListener(new MyActionListener());

			m_cancelbutton = new JButton("退出");
			m_cancelbutton.setFont(ClientResourceUtil.getFont());
			m_cancelbutton.setActionCommand("cancel");
			m_cancelbutton.addActionListener(new MyActionListener());
			
			
			buttPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
			buttPanel.add(m_confirmbutton);
			buttPanel.add(m_cancelbutton);
			buttonpanel.setLayout(new BorderLayout());
			buttonpanel.add(helpPanel,BorderLayout.WEST);
			buttonpanel.add(buttPanel,BorderLayout.EAST);
			
			
			setLayout(new BorderLayout());
			add(inforpanel,BorderLayout.NORTH);
			add(buildMain(head),BorderLayout.CENTER);
			add(buttonpanel,BorderLayout.SOUTH);
				
		} 
		catch (Exception e) 
		{
			// Any exception while building is printed and logged with its full stack trace and is
			// not rethrown, so the caller gets the panel as far as it was built.
			e.printStackTrace();
	    	m_logger.error(printExceptionStack(e));
		} 
	}
	
	private JPanel buildMain(boolean head)
	{
		JPanel browserpanel = new JPanel();
		
		JPanel aimpanel = new JPanel();	
		JLabel aimlabel = null;
		if(m_outStyle)
			aimlabel = new JLabel("请设定导出文件存放目录：");
		else
			aimlabel = new JLabel("请选择导入文件：");
			
		aimlabel.setFont(ClientResourceUtil.getFont());
		// Read-only, so the path can come only from the browse dialog.
		m_aimtextfield = new JTextField(30);
		m_aimtextfield.setEditable(false);
        JButton aimbrowser = new JButton("浏览");
        aimbrowser.setFont(ClientResourceUtil.getFont());
        aimbrowser.setActionCommand("aimbrowser");
        aimbrowser.addActionListener(new MyActionListener());
        aimpanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        aimpanel.add(aimlabel);
        aimpanel.add(m_aimtextfield);
        aimpanel.add(aimbrowser);
        
       
	    //把两个panel添加到browserpanel里
        if(m_needBranchId)
        {
        	browserpanel.setLayout(new GridLayout(2,1));
        	browserpanel.add(buildBranchInfoPanel());
        	browserpanel.add(aimpanel);
        }
        else
        {
	        browserpanel.setLayout(new BorderLayout());
	        browserpanel.add(aimpanel,BorderLayout.CENTER);
        }
        
        
        JPanel mainpanel = new JPanel();
        
        TitledBorder border = BorderFactory.createTitledBorder("选项");
        border.setTitleFont(ClientResourceUtil.getFont());
        mainpanel.setBorder(border);
        
        mainpanel.setLayout(new BorderLayout());
        mainpanel.add(browserpanel,BorderLayout.CENTER);
        
        return mainpanel;
	}
	
	//初始新店和恢复数据
	private JPanel buildBranchInfoPanel()
	{
		JPanel mainpanel = new JPanel();
		mainpanel.setLayout(new FlowLayout());
		
		ButtonGroup group = new ButtonGroup();
        group.add(m_new);
        group.add(m_old);
        
        m_new.setFont(ClientResourceUtil.getFont());
        m_old.setFont(ClientResourceUtil.getFont());
        m_sel.setFont(ClientResourceUtil.getFont());
        
        mainpanel.add(m_new);
        mainpanel.add(m_old);
        mainpanel.add(m_sel);
        
        // Defaults to a new store, so the combo box stays disabled until restore is chosen.
        m_new.setSelected(true);
        m_sel.setEnabled(false);
        
        m_new.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) 
			{
				m_sel.setEnabled(false);
				// Switching back to a new store resets the combo box to the blank entry, so a
				// branch picked earlier does not carry over.
				m_sel.setSelectedItem(m_blank);
			}
        });
        
        m_old.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) 
			{
				m_sel.setEnabled(true);
			}
        });
        
        // Each returned row is cast to UnitNameInfo and shown by its name, with its unit code kept
        // as the branch ID; a null or empty result leaves only the blank entry.
        List unitList = m_facade.universalQuery("from UnitNameInfo ",null);
        if(null != unitList && unitList.size() > 0)
        {
        	int i;
        	for(i = 0; i < unitList.size(); i++)
        	{
        		UnitNameInfo info = (UnitNameInfo)unitList.get(i);
        		BranchInfo b = new BranchInfo(info.getUnitName(),info.getUnitCode());
        		m_sel.addItem(b);
        	}
        }
        
        
        // The blank entry is added after the units, so it is always last, and it starts selected.
        m_sel.addItem(m_blank);
        m_sel.setSelectedItem(m_blank);
        
		return mainpanel;
	}
	
	private UnitNameInfo getHeadInfo()
	{
		UnitNameInfo info = null;
		
		// Returns the first unit whose unitType matches the head type in the query, or null when
		// there is none; the caller shows an error in that case.
		List unitList = m_facade.universalQuery("from UnitNameInfo where unitType='总店'",null);
        if(null != unitList && unitList.size() > 0)
        {
        	info = (UnitNameInfo)unitList.get(0);
        }
        
        return info;
	}
	
	private static class MyFileFilter extends FileFilter
	{
		  String ext;
		  public MyFileFilter(String ext)
		  {
		    this.ext = ext;
		  }
		  public boolean accept(File file)
		  {
	
	    	// Directories are always accepted so the user can move through folders in the chooser.
	    	if(file.isDirectory()) return true;
	
		    String fileName = file.getName();
		    int index = fileName.lastIndexOf('.');
		    // Requires a dot that is neither the first nor the last character. 'Data.ISALEINI'
		    // gives index 4 and the extension 'isaleini' after lowercasing, so it is accepted;
		    // '.isaleini' (index 0) and 'data.' are rejected.
		    if(index > 0 && index < fileName.length()-1)
		    {
			    String extension = fileName.substring(index+1).toLowerCase();
			    if(extension.equals(ext))
			    {
	        		return true;
	      		}
	    	}
	    	return false;
	  	}

	  	public String getDescription()
	  	{
	    	if(ext.equals("isaleini")) return "*.isaleini";
		    	else return "";
	  	}
	}
	
	private class MyActionListener implements ActionListener
	{
    	public void actionPerformed(ActionEvent e) 
    	{
    		// Export browses for a directory with a save dialog, and import browses for one file
    		// with an open dialog filtered to isaleini; the field changes only when the user
    		// approves.
    		if(e.getActionCommand().equals("aimbrowser"))
			{
			    JFileChooser fDialog = new JFileChooser();
			    int result = 0;
			    
			    if(m_outStyle) //导出方式---目录形式
			    {
			    	int mode = JFileChooser.DIRECTORIES_ONLY;
			    	fDialog.setFileSelectionMode(mode);
			    	result =  fDialog.showSaveDialog(InitToolPanel2.this);
			    }
			    	
	    		else  //导入方式---文件浏览
	    		{
	      			fDialog.addChoosableFileFilter(new MyFileFilter("isaleini"));
	      			fDialog.setFileSelectionMode(JFileChooser.FILES_ONLY);
	      			result =  fDialog.showOpenDialog(InitToolPanel2.this);
	    		}
	    		
			    	
			    if(result == JFileChooser.APPROVE_OPTION)
			    {
	      			String path = fDialog.getSelectedFile().getPath();
	      			
	      			m_aimtextfield.setText(path);
			    }
  			}
			
			else if(e.getActionCommand().equals("confirm"))
			{
				// Restore mode with the blank entry still selected stops here with a message,
				// before any path is checked.
				if(m_needBranchId)
				{
					if(m_old.isSelected())
					{
						Object sel = m_sel.getSelectedItem();
						if(sel == m_blank)
						{
							String msg = "请您选择要需要恢复数据的店。";
							JOptionPane.showMessageDialog(InitToolPanel2.this,msg);
							return;
						}
					}
				}
				
				if(m_outStyle)
				{
					if(m_aimtextfield.getText() != null && m_aimtextfield.getText().trim().length() > 0)
	      			{
						File f = new File(m_aimtextfield.getText());
						
						// The export target must exist as a directory; a file path or a path that
						// does not exist shows an error instead of starting.
						if(f.isDirectory())
						{
							String userObject = m_aimtextfield.getText();
							
							if(m_needBranchId)
							{
								if(m_old.isSelected())
								{
									BranchInfo sel = (BranchInfo)m_sel.getSelectedItem();
									// The user object is the directory followed by fields
									// separated by '$id$'. For example, directory out with branch
									// B01 named East becomes 'out$id$B01$id$East'.
									userObject += ("$id$" + sel.getBranchID() + "$id$" + sel.toString());
								}
							}
							
							// A non-head client appends the head unit's code and name in the same
							// form. The branch picker exists only at the head, so at most one of
							// the two suffixes is ever added.
							if(m_isHead == false)
							{
								UnitNameInfo info = getHeadInfo();
								if(info == null)
								{
									String msg = "没有找到总店信息!";
									JOptionPane.showMessageDialog(InitToolPanel2.this,msg);
									return;
								}
								userObject += ("$id$" + info.getUnitCode() + "$id$" + info.getUnitName());
							}
							
			        		m_handler.setUserObject(userObject);
			        		
			        		startProcess();
						}
						else
						{
							String msg = "选择的导出文件的保存目录不存在!";
							JOptionPane.showMessageDialog(InitToolPanel2.this,msg);
						}
					}
					else
					{
						String msg = "请选择导出文件的的保存目录!";
						JOptionPane.showMessageDialog(InitToolPanel2.this,msg);
					}
				}
				else
				{
					if(m_aimtextfield.getText() != null && m_aimtextfield.getText().trim().length() > 0)
		      		{
						// Import passes the chosen file path alone as the user object.
						m_handler.setUserObject(m_aimtextfield.getText());
		        		
		        		startProcess();
		      		}
		      		else
		      		{
		      			String msg = "请选择要导入的文件!";
						JOptionPane.showMessageDialog(InitToolPanel2.this,msg);
		      		}
				}
			}
			else if(e.getActionCommand().equals("cancel"))
			{
				System.exit(0);
			}
    	}	
	}
	
	/**
	 * Captures the full stack trace as a string so it can go to the log.
	 */
	private String printExceptionStack(Throwable ex)
	{
		StringWriter writer = new StringWriter();
		ex.printStackTrace(new PrintWriter(writer));
		
		return writer.getBuffer().toString();
	}
	
	private void startProcess()
	{
		// startWork runs with a null argument on its own thread, so the Swing event thread is not
		// held by the transfer; the thread is started before the progress display is shown.
		m_thread = new Thread(){
			public void run() {
				m_handler.startWork(null);
			}
		};
		
		m_thread.start();
		
		m_progress.showProgressGUI();
	}
	
	private class MyMouseHandler extends MouseAdapter
    {
        public void mouseClicked(MouseEvent e)
        {
        	int count = e.getClickCount();
        	int btn = e.getButton();
        	
        	// Any left-button click opens the help page, first through the Windows URL handler. If
        	// that exec throws, it executes the file URL directly, and a second failure is only
        	// printed.
        	if(count >= 1 && btn == MouseEvent.BUTTON1)
        	{
        		try
        		{
        			Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler file://" + m_helpfile);
        		}
        		catch(Exception exc1)
        		{
        			try
        			{
        				Runtime.getRuntime().exec("file://" + m_helpfile);	
        			}
        			catch (Exception exc3)
        			{
        				exc3.printStackTrace();
        			}
        		}
        	}
        }
    }
	
	//店ID和名字的对应，界面上的提示和选择
	private class BranchInfo
	{
		private String m_branchName = null;
		private String m_branchID = null;
		
		public BranchInfo(String name, String id)
		{
			m_branchName = name;
			m_branchID = id;
		}
		
		public String getBranchID()
		{
			return m_branchID;
		}
		
		/**
		 * The combo box displays this name; the ID is read separately through getBranchID.
		 */
		public String toString()
		{
			return m_branchName;
		}
	}
}
