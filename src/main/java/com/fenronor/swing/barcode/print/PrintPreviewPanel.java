/*
 * Shows a navigation bar with a page label and a print button above a scrolling PageView. All five
 * buttons share one listener that routes to showPage or to the document's print. showPage clamps
 * the requested page, updates the label and the enabled state of the buttons, then makes PageView
 * re-measure and repaint the current page. Without a document every button is disabled.
 */
package com.fenronor.swing.barcode.print;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * 打印预览面板：逐页显示一个 PFDocument（1 点 = 1 像素），并可打印整个文档。
 */
public class PrintPreviewPanel extends JPanel
{
  private static final long serialVersionUID = 1L;

  private PFDocument m_document = null;

  /**
   * Zero-based index of the shown page, kept between 0 and page count minus one, or 0 when there
   * are no pages.
   */
  private int m_pageNo = 0;

  private PageView m_pageView = new PageView();

  private JLabel m_pageLabel = new JLabel();

  private JButton m_firstBtn = new JButton("首页");

  private JButton m_prevBtn = new JButton("上一页");

  private JButton m_nextBtn = new JButton("下一页");

  private JButton m_lastBtn = new JButton("末页");

  private JButton m_printBtn = new JButton("打印");

  public PrintPreviewPanel()
  {
    super(new BorderLayout());
    JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    btnPanel.add(m_firstBtn);
    btnPanel.add(m_prevBtn);
    btnPanel.add(m_nextBtn);
    btnPanel.add(m_lastBtn);
    btnPanel.add(m_pageLabel);
    btnPanel.add(m_printBtn);
    add(btnPanel, BorderLayout.NORTH);
    add(new JScrollPane(m_pageView), BorderLayout.CENTER);

    ActionListener listener = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Every button is disabled while no document is set; this check also keeps the listener
        // from using a null document.
        if (m_document == null)
          return;
        Object source = e.getSource();
        if (source == m_firstBtn)
          showPage(0);
        else if (source == m_prevBtn)
          showPage(m_pageNo - 1);
        else if (source == m_nextBtn)
          showPage(m_pageNo + 1);
        else if (source == m_lastBtn)
          showPage(m_document.getPageCount() - 1);
        else if (source == m_printBtn)
          m_document.print();
      }
    };
    m_firstBtn.addActionListener(listener);
    m_prevBtn.addActionListener(listener);
    m_nextBtn.addActionListener(listener);
    m_lastBtn.addActionListener(listener);
    m_printBtn.addActionListener(listener);
    // No document is set yet, so the page count is 0: the label is blanked and every button is
    // disabled.
    showPage(0);
  }

  /**
   * Shows the given document from its first page.
   */
  public void setDocument(PFDocument parDocument)
  {
    m_document = parDocument;
    firstPage();
  }

  public void firstPage()
  {
    showPage(0);
  }

  private void showPage(int parPageNo)
  {
    int count = m_document == null ? 0 : m_document.getPageCount();
    // The upper bound is applied before the lower one so an empty document ends at 0. With count
    // 3, a request for 5 becomes 2; with count 0, any request becomes -1 and then 0.
    if (parPageNo >= count)
      parPageNo = count - 1;
    if (parPageNo < 0)
      parPageNo = 0;
    m_pageNo = parPageNo;
    // The label shows the page number one-based, so index 1 of 3 pages reads as page 2 of 3.
    m_pageLabel.setText(count == 0 ? "" : "第 " + (m_pageNo + 1) + " / " + count + " 页");
    m_prevBtn.setEnabled(m_pageNo > 0);
    m_firstBtn.setEnabled(m_pageNo > 0);
    m_nextBtn.setEnabled(m_pageNo < count - 1);
    m_lastBtn.setEnabled(m_pageNo < count - 1);
    m_printBtn.setEnabled(count > 0);
    // The preferred size depends on the current page's paper size, so the scroll pane must
    // re-measure before repainting.
    m_pageView.revalidate();
    m_pageView.repaint();
  }

  private PFPage getCurrentPage()
  {
    return m_document == null ? null : m_document.getPage(m_pageNo);
  }

  /**
   * Draws the current page as white paper on a grey background.
   */
  private class PageView extends JPanel
  {
    private static final long serialVersionUID = 1L;

    private static final int BORDER = 10;

    public PageView()
    {
      setBackground(Color.gray);
    }

    public Dimension getPreferredSize()
    {
      PFPage page = getCurrentPage();
      if (page == null)
        return new Dimension(0, 0);
      PFSize size = page.getPageFormat().getPageSize();
      // Points are drawn as pixels, with a 10-pixel margin on each side; a 612 by 792 point page
      // asks for 632 by 812.
      return new Dimension((int) size.getWidth().getPoints() + 2 * BORDER,
          (int) size.getHeight().getPoints() + 2 * BORDER);
    }

    protected void paintComponent(Graphics parG)
    {
      super.paintComponent(parG);
      PFPage page = getCurrentPage();
      if (page == null)
        return;
      PFSize size = page.getPageFormat().getPageSize();
      // Works on a copy of the Graphics so the translation and colours do not carry over to the
      // caller; the copy is disposed after painting.
      Graphics2D g2d = (Graphics2D) parG.create();
      g2d.translate(BORDER, BORDER);
      g2d.setColor(Color.white);
      // The white paper is filled first; the page content is then drawn over it in black.
      g2d.fillRect(0, 0, (int) size.getWidth().getPoints(), (int) size.getHeight().getPoints());
      g2d.setColor(Color.black);
      page.printSimple(g2d);
      g2d.dispose();
    }
  }
}
