/*
 * Builds and shows a modal, non-resizable dialog entirely in its constructor. The dialog stacks an
 * image, an optional bold registration code and an optional clickable link in one column. Because
 * setModal is called before setVisible, the constructor does not return until the dialog is
 * closed.
 */
package com.fenronor.swing.core.ui.dialog;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.ui.MainFrame;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * <p>Title: 生成图片对话框 </p>
 * <p>Description: 显示一个图片、一段提示文字和一个购买链接</p>
 */

public class ImageDialog extends JDialog 
{

  private static final long serialVersionUID = 1L;

  //图标  
  private ImageIcon m_imageIcon = null;
  
  //内容JPanel
  private JPanel  m_contentPanel = null;
  
  private JLabel m_buyLinkLabel = new JLabel();
  
  private JLabel m_pictureLabel = new JLabel();  
  
  private JLabel m_regCodeLabel = new JLabel();  

  private String m_urlPath = null;
  
  public ImageDialog(ImageIcon imageIcon,String title ,String regCode,String buyTip)
  {
     super(MainFrame.getMainFrame(),title);

     // A null or blank code leaves this label empty, but it still occupies its row in the layout.
     if( regCode!= null && regCode.trim().length() > 0)
     {
        m_regCodeLabel.setFont(ResourceUtil.getBoldFont(14));
        m_regCodeLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        m_regCodeLabel.setText(regCode.trim());
     }
     
     //格式: 链接名称;链接地址
     if(  buyTip != null && buyTip.trim().length() > 0 )
     {
       // buyTip has the form "name;url". For example, "Buy;u" gives splitIndex 3, the name "Buy"
       // and the url "u". A tip with no semicolon, or with one at index 0, adds no link and no
       // click handler.
       int splitIndex = buyTip.indexOf(";");
    	 
       if(splitIndex > 0)
       {
          String linkName = 
             "<html><font color=\"#800080\" size=\"4\"><u>" +
             ResourceUtil.convertString(buyTip.substring(0,splitIndex).trim())
             + "</u></font></html>";
    
        m_urlPath  = buyTip.substring(splitIndex + 1).trim();
      
        m_buyLinkLabel.addMouseListener(new MyMouseHandler());
        m_buyLinkLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        m_buyLinkLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        m_buyLinkLabel.setText(linkName);
       }
     }

     if (imageIcon != null) 
     {
      m_imageIcon = imageIcon;
      m_pictureLabel.setIcon(m_imageIcon);
     } 

     //建立控件
     m_contentPanel = new JPanel();

     // One column filling the width, and three rows at preferred height for the picture, the code
     // and the link. Empty labels still keep their rows.
     FormLayout layout = new FormLayout(
          "fill:p:grow",
          "p,p,p");

     m_contentPanel.setLayout(layout);

     CellConstraints cc = new CellConstraints();
     m_contentPanel.add( m_pictureLabel,   cc.xy(1,1) );
     m_contentPanel.add( m_regCodeLabel, cc.xy(1,2) );
     m_contentPanel.add( m_buyLinkLabel, cc.xy(1,3) ); 
     
     // Closing the window disposes the dialog, so each use needs a new instance.
     this.setDefaultCloseOperation( JDialog.DISPOSE_ON_CLOSE );

     this.setContentPane(m_contentPanel);

     this.pack();
     ResourceUtil.moveWindowToCenter(this);

     toFront(); // 窗口显示在最前面

     //窗口大小调整
     this.setModal(true);
     this.setResizable(false);
     
     setVisible(true);

  }
  
  /**
   * Title: MyMouseHandler
   * Description: 点击购买链接时打开链接地址
   */
  private class MyMouseHandler extends MouseAdapter 
  {
    public void mouseClicked(MouseEvent e) 
    {
      int clickCount = e.getClickCount();
      int btn = e.getButton(); 
      // Any left-button click opens m_urlPath in the desktop browser. Errors such as a malformed
      // URI are printed to the console, not shown to the user.
      if (clickCount >= 1 && btn == MouseEvent.BUTTON1) 
      { 
        try 
        {
          Desktop.getDesktop().browse(new URI(m_urlPath)); 
        }catch (Exception ex) 
        {
          ex.printStackTrace(); 
        } 
      } 
    } 
  } 
  
}
