/*
 * Lets the user pick scan intervals in minutes, a bandwidth multiple and a page count, and keeps
 * them in setting.properties in the working directory. The static block loads that file once per
 * class load into static fields. Those fields seed the spinners and are what the static getters
 * hand to the rest of the program. Saving from the dialog rewrites the file but leaves the static
 * fields unchanged, so new values take effect only after a restart, as the OK message tells the
 * user.
 */
package com.fenronor.dataplatform.client.transmit;

import com.fenronor.dataplatform.client.util.ClientResourceUtil;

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

public class TimerSetDlg extends JDialog {
  private JLabel m_infoLabel = new JLabel("请设定传输的扫描频率和带宽");
  private JButton m_ok = new JButton("确定");
  private JButton m_cancel = new JButton("取消");
  /**
   * Each static value defaults to 4 and is replaced only by the static block below. Static
   * initialization finishes before any instance is built, so the spinner fields that follow are
   * seeded with the loaded values.
   */
  private static int m_currentUpSeq = 4;
  private static int m_currentDownSeq = 4;
  private static int m_currentDelSeq = 4;
  private static int m_currentBigSeq = 4;
  private static int m_currentBand = 4;
  private static int m_bigDataSize = 4;
  private SpinnerPanel m_upSpinner = new SpinnerPanel("上载频率(分钟)", 1, 100, m_currentUpSeq);
  private SpinnerPanel m_downSpinner = new SpinnerPanel("下载频率(分钟)", 1, 100, m_currentDownSeq);
  private SpinnerPanel m_bigSpinner = new SpinnerPanel("大个频率(分钟)", 1, 100, m_currentBigSeq);
  private SpinnerPanel m_delSpinner = new SpinnerPanel("删除频率(分钟)", 1, 100, m_currentDelSeq);
  private SpinnerPanel m_bandSpinner = new SpinnerPanel("带宽(64K倍数)", 1, 20, m_currentBand);
  private SpinnerPanel m_pageSpinner = new SpinnerPanel("大个页数", 1, 20, m_bigDataSize);
  private static String UP_SEQUENCE_KEY = "UpSequence";
  private static String DOWN_SEQUENCE_KEY = "DownSequence";
  private static String BIG_SEQUENCE_KEY = "BigSequence";
  private static String DEL_SEQUENCE_KEY = "DelSequence";
  private static String BAND_WIDTH_KEY = "BandWidth";
  private static String BIG_PAGE_KEY = "BigPage";

  static {
    // Keys are parsed in order, so a missing or non-numeric entry makes parseInt throw. The catch
    // only prints the error: values already parsed are kept and the rest keep their default of 4.
    try {
      File setting = new File("setting.properties");
      if (setting.exists()) {
        FileInputStream input = new FileInputStream(setting);
        Properties prop = new Properties();
        prop.load(input);
        input.close();
        String up = prop.getProperty(UP_SEQUENCE_KEY);
        m_currentUpSeq = Integer.parseInt(up);
        String down = prop.getProperty(DOWN_SEQUENCE_KEY);
        m_currentDownSeq = Integer.parseInt(down);
        String big = prop.getProperty(BIG_SEQUENCE_KEY);
        m_currentBigSeq = Integer.parseInt(big);
        String del = prop.getProperty(DEL_SEQUENCE_KEY);
        m_currentDelSeq = Integer.parseInt(del);
        String band = prop.getProperty(BAND_WIDTH_KEY);
        m_currentBand = Integer.parseInt(band);
        String page = prop.getProperty(BIG_PAGE_KEY);
        m_bigDataSize = Integer.parseInt(page);
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public static int getPageSize() {
    return m_bigDataSize;
  }

  public static int getBandWidth() {
    return m_currentBand;
  }

  /**
   * Minutes become milliseconds: the default 4 gives 4 * 1000 * 60 = 240000, and the spinner's cap
   * of 100 gives 6000000.
   */
  public static int getUploadTimer() {
    return m_currentUpSeq * 1000 * 60;
  }

  public static int getDownloadTimer() {
    return m_currentDownSeq * 1000 * 60;
  }

  public static int getBigTimer() {
    return m_currentBigSeq * 1000 * 60;
  }

  public static int getDelTimer() {
    return m_currentDelSeq * 1000 * 60;
  }

  /**
   * Builds the label, the six spinners and the two buttons, centers the window and shows it before
   * returning; the dialog has no owner and is not made modal.
   */
  public TimerSetDlg() {
    super();
    setTitle("扫描频率设定");
    JPanel content = new JPanel(new BorderLayout());
    content.add(m_infoLabel, BorderLayout.NORTH);
    m_infoLabel.setFont(ClientResourceUtil.getFont());
    content.add(buildMiddlePanel(), BorderLayout.CENTER);
    JPanel buttons = new JPanel();
    buttons.setLayout(new GridLayout(1, 0, 3, 3));
    m_cancel.setFont(ClientResourceUtil.getFont());
    m_ok.setFont(ClientResourceUtil.getFont());
    buttons.add(m_ok);
    m_ok.addActionListener(new MyListener());
    m_cancel.addActionListener(new MyListener());
    buttons.add(m_cancel);
    content.add(buttons, BorderLayout.SOUTH);
    setContentPane(content);
    setSize(250, 220);
    ClientResourceUtil.moveWindowToCenter(this);
    setVisible(true);
  }

  private JPanel buildMiddlePanel() {
    JPanel p = new JPanel(new GridLayout(6, 1));
    p.add(m_upSpinner);
    p.add(m_downSpinner);
    p.add(m_bigSpinner);
    p.add(m_delSpinner);
    p.add(m_bandSpinner);
    p.add(m_pageSpinner);
    return p;
  }

  /**
   * Stores the six spinner values as strings under the same keys the static block reads, so the
   * next start picks them up. Failures are only printed, and the listener still closes the dialog
   * afterwards.
   */
  private void saveConfig() {
    try {
      File setting = new File("setting.properties");
      if (setting.exists()) {
        setting.delete();
      }
      FileOutputStream out = new FileOutputStream(setting);
      Properties prop = new Properties();
      prop.setProperty(UP_SEQUENCE_KEY, m_upSpinner.getCurrentValue() + "");
      prop.setProperty(DOWN_SEQUENCE_KEY, m_downSpinner.getCurrentValue() + "");
      prop.setProperty(BIG_SEQUENCE_KEY, m_bigSpinner.getCurrentValue() + "");
      prop.setProperty(DEL_SEQUENCE_KEY, m_delSpinner.getCurrentValue() + "");
      prop.setProperty(BAND_WIDTH_KEY, m_bandSpinner.getCurrentValue() + "");
      prop.setProperty(BIG_PAGE_KEY, m_pageSpinner.getCurrentValue() + "");
      prop.store(out, "timer setting");
      out.close();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Shared by both buttons: OK saves and shows the restart notice before closing, while Cancel, or
   * any other source, only disposes the dialog.
   */
  private class MyListener implements ActionListener {
    public void actionPerformed(ActionEvent evt) {
      Object src = evt.getSource();
      if (m_ok == src) {
        // 保存当前数据
        saveConfig();
        JOptionPane.showMessageDialog(TimerSetDlg.this, "如果您想使设置生效，您需要重新启动该程序。");
      }
      TimerSetDlg.this.dispose();
    }
  }

  /**
   * A labeled spinner whose number model is bounded to min and max and starts at current.
   * getCurrentValue casts the value to Integer, which matches the Integer objects the model is
   * built from.
   */
  private static class SpinnerPanel extends JPanel {
    private JLabel m_label = null;
    private JSpinner m_spinner = new JSpinner();

    public SpinnerPanel(String label, int min, int max, int current) {
      super();
      m_label = new JLabel(label);
      m_label.setFont(ClientResourceUtil.getFont());
      m_spinner.setFont(ClientResourceUtil.getFont());
      SpinnerNumberModel model = new SpinnerNumberModel();
      model.setMinimum(new Integer(min));
      model.setMaximum(new Integer(max));
      model.setValue(new Integer(current));
      m_spinner.setModel(model);
      setLayout(new FlowLayout());
      add(m_label);
      add(m_spinner);
    }

    public int getCurrentValue() {
      Integer t = (Integer) m_spinner.getValue();
      return t.intValue();
    }
  }
}
