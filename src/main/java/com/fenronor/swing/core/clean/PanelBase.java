/*
 * Base Swing panel with a date field, a status label, a progress bar and start/exit buttons. Start
 * runs checkTime when m_checkTime is set and refuses a second start while m_panelProcessing is
 * true. It then calls processStart, which subclasses override and which must later reset
 * m_panelProcessing. setInfo posts label text to the event thread.
 */
package com.fenronor.swing.core.clean;

import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.fenronor.swing.common.ui.control.common.DateInputPanel;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.IDataSourceManager;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Timestamp;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * <p>Title:面板基类</p>
 *
 * <p>Description: 对数据库进行操作的动作。</p>
 *
 */
public class PanelBase extends JPanel {

  private static final long serialVersionUID = 1L;
  protected JProgressBar m_progressBar;
  protected JLabel m_label = new JLabel("");
  protected String m_message = null;
  protected JButton m_exit = new JButton("退出");
  protected JButton m_start = new JButton("开始");

  protected Logger m_logger = Logger.getLogger(getClass());

  protected DateInputPanel m_date = new DateInputPanel(false);
  /**
   * Set by checkTime to the accepted date.
   */
  protected Timestamp m_time = null;

  /**
   * When true, a start click must pass checkTime first.
   */
  protected boolean m_checkTime = true;
  protected IDataSourceManager m_manager = DataSourceFactory.getUserSourceManager();

  /*
   * 判断面板是否正在处理状态
   */
  protected boolean m_panelProcessing = false;

  /**
   * The progress bar runs 0 to 100 and starts with empty text.
   */
  public PanelBase() {

    m_label.setFont(ResourceUtil.getFont(16));
    m_progressBar = new JProgressBar(0, 100);
    m_progressBar.setValue(0);
    m_progressBar.setStringPainted(true);
    m_progressBar.setString("");

  }

  /**
   * 开始处理，由子类实现
   */
  protected void processStart() {
  }

  /**
   * 检查时间是否正确
   * @return boolean
   */
  protected boolean checkTime() {
    // Accepts only instants strictly before now, e.g. earlier today passes while any later moment
    // shows the dialog.
    Date time = (Date) m_date.getValue();
    long chosenMillis = time.getTime();
    long nowMillis = new Date().getTime();
    if (chosenMillis < nowMillis) {
      m_time = new Timestamp(chosenMillis);
      return true;
    }
    JOptionPane.showMessageDialog(null, "请把日期调整到今日或今日以前。");
    return false;
  }

  /**
   * 创建日期输入面板
   * @return JPanel
   */
  protected JPanel buildDatePanel(String info) {
    // Places the shared m_date field, so checkTime reads the value typed here.
    JPanel p = new JPanel();
    p.setLayout(new FlowLayout());

    JLabel l = new JLabel(info);
    l.setFont(ResourceUtil.getFont());
    m_date.setFont(ResourceUtil.getFont());

    p.add(l);
    p.add(m_date);
    return p;
  }

  /**
   * 创建按钮面板
   */
  protected JPanel buildBtnPanel() {

    // One listener serves both buttons; the glue pushes them right, with start before exit.
    ButtonActionListener listener = new ButtonActionListener();
    ButtonBarBuilder builder = new ButtonBarBuilder();
    builder.addGlue();
    JButton[] btnArray = new JButton[2];
    m_exit.setFont(ResourceUtil.getFont());
    m_exit.addActionListener(listener);

    m_start.setFont(ResourceUtil.getFont());
    m_start.addActionListener(listener);
    btnArray[0] = m_start;
    btnArray[1] = m_exit;
    builder.addGriddedButtons(btnArray);
    JPanel buttonPanel = builder.getPanel();
    buttonPanel.setOpaque(false);
    return buttonPanel;
  }

  private class ButtonActionListener implements ActionListener {

    public void actionPerformed(ActionEvent e) {
      if (e.getSource() == m_exit) {
        // Exit ends the whole JVM.
        System.exit(0);
      }
      else {
        // The date check comes before the re-entry guard, so a bad date shows the dialog even
        // while processing.
        if (m_checkTime) {
          if (!checkTime()) {
            return;
          }
        }
        //判断是否多次启动后台处理
        if (m_panelProcessing) {
          return;
        }
        // Only a subclass clears this flag again.
        m_panelProcessing = true;
        processStart();
      }

    }

  }

  /**
   * 在界面线程中更新提示信息
   */
  protected void setInfo(final String msg) {
    // The runnable reads the field when it runs, so two quick calls can both show the later
    // message.
    m_message = msg;
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        m_label.setText(m_message);
      }
    });
  }
}
