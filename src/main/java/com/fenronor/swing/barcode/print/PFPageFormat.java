package com.fenronor.swing.barcode.print;

import java.awt.print.PageFormat;
import java.awt.print.Paper;

/**
 * The paper of a page: its size, its margins and, for label paper, how the
 * labels are laid out on it (paper style, rows, columns and the gaps between
 * them). A fresh instance describes Java's default page.
 */
public class PFPageFormat
{
  private PFSize pageSize;

  private PFUnit leftMargin;

  private PFUnit rightMargin;

  private PFUnit topMargin;

  private PFUnit bottomMargin;

  /**
   * "已裁减类型" for paper already cut into labels, otherwise continuous paper.
   */
  private String paperStyle = null;

  /**
   * Null when no rows or columns have been set.
   */
  private Integer numOfRows = null;

  private Integer numOfCols = null;

  /**
   * Gaps start at zero inches.
   */
  private PFUnit rowGap = new PFInchUnit();

  private PFUnit colGap = new PFInchUnit();

  /**
   * Constructor, taking size and margins from Java's default page.
   */
  public PFPageFormat()
  {
    PageFormat def = new PageFormat();
    PFInchUnit width = new PFInchUnit();
    width.setPoints(def.getWidth());
    PFInchUnit height = new PFInchUnit();
    height.setPoints(def.getHeight());
    pageSize = new PFSize(width, height);
    leftMargin = new PFInchUnit();
    leftMargin.setPoints(def.getImageableX());
    topMargin = new PFInchUnit();
    topMargin.setPoints(def.getImageableY());
    rightMargin = new PFInchUnit();
    // Right and bottom margins are what lies outside the imageable area; on a Letter page 612
    // points wide with x 72 and imageable width 468, the right margin is 612 - 72 - 468 = 72
    // points.
    rightMargin.setPoints(def.getWidth() - def.getImageableX() - def.getImageableWidth());
    bottomMargin = new PFInchUnit();
    bottomMargin.setPoints(def.getHeight() - def.getImageableY() - def.getImageableHeight());
  }

  /**
   * Returns the upper left corner of the printable area, inside the margins.
   */
  public PFPoint getPageAreaOrigin()
  {
    // The point holds the margin units themselves, so changing their values moves it; setting a
    // new margin unit does not.
    return new PFPoint(leftMargin, topMargin);
  }

  /**
   * Returns the size of the page without the margins.
   */
  public PFSize getPageAreaSize()
  {
    PFInchUnit width = new PFInchUnit();
    // There is no clamping: margins wider than the page give a negative width.
    width.setPoints(pageSize.getWidth().getPoints() - leftMargin.getPoints() - rightMargin.getPoints());
    PFInchUnit height = new PFInchUnit();
    height.setPoints(pageSize.getHeight().getPoints() - topMargin.getPoints() - bottomMargin.getPoints());
    return new PFSize(width, height);
  }

  /**
   * Returns this format as Java's page format, for the printer job.
   */
  public PageFormat getPageFormat()
  {
    Paper paper = new Paper();
    double width = pageSize.getWidth().getPoints();
    double height = pageSize.getHeight().getPoints();
    paper.setSize(width, height);
    // Java's Paper takes the imageable area as x, y, width and height in points, so the right and
    // bottom margins enter by subtraction.
    paper.setImageableArea(leftMargin.getPoints(), topMargin.getPoints(),
        width - leftMargin.getPoints() - rightMargin.getPoints(),
        height - topMargin.getPoints() - bottomMargin.getPoints());
    // A new PageFormat is portrait, so the returned format always is.
    PageFormat format = new PageFormat();
    format.setPaper(paper);
    return format;
  }

  public PFSize getPageSize()
  {
    return pageSize;
  }

  public void setPageSize(PFSize parPageSize)
  {
    pageSize = parPageSize;
  }

  public void setLeftMargin(PFUnit parMargin)
  {
    leftMargin = parMargin;
  }

  public void setRightMargin(PFUnit parMargin)
  {
    rightMargin = parMargin;
  }

  public void setTopMargin(PFUnit parMargin)
  {
    topMargin = parMargin;
  }

  public void setBottomMargin(PFUnit parMargin)
  {
    bottomMargin = parMargin;
  }

  public String getPaperStyle()
  {
    return paperStyle;
  }

  public void setPaperStyle(String parPaperStyle)
  {
    paperStyle = parPaperStyle;
  }

  public Integer getNumOfRows()
  {
    return numOfRows;
  }

  public void setNumOfRows(Integer parNumOfRows)
  {
    numOfRows = parNumOfRows;
  }

  public Integer getNumOfCols()
  {
    return numOfCols;
  }

  public void setNumOfCols(Integer parNumOfCols)
  {
    numOfCols = parNumOfCols;
  }

  public PFUnit getRowGap()
  {
    return rowGap;
  }

  public void setRowGap(PFUnit parRowGap)
  {
    rowGap = parRowGap;
  }

  public PFUnit getColGap()
  {
    return colGap;
  }

  public void setColGap(PFUnit parColGap)
  {
    colGap = parColGap;
  }
}
