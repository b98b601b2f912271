package com.fenronor.swing.barcode.print;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

/**
 * One page of a PFDocument. Its objects are placed from the paper's upper left
 * corner; the page is as large as the paper of its page format.
 */
public class PFPage extends PFPrintObject implements Printable
{
  private PFPageFormat pageFormat = new PFPageFormat();

  /**
   * Constructor.
   */
  public PFPage()
  {
    super();
  }

  public PFPageFormat getPageFormat()
  {
    return pageFormat;
  }

  public void setPageFormat(PFPageFormat parFormat)
  {
    pageFormat = parFormat;
  }

  /**
   * The page takes the size of its paper.
   */
  public void computePositionAndSize()
  {
    // The size is set before the base computation so the page spans its paper; without a parent
    // the base would give it an empty room.
    setWidth(pageFormat.getPageSize().getWidth());
    setHeight(pageFormat.getPageSize().getHeight());
    super.computePositionAndSize();
  }

  /**
   * Overwritten print method.
   */
  public void print(Graphics2D parG)
  {
    // Recomputed on every print, so a page format changed since the last print takes effect.
    computePositionAndSize();
    printChilds(parG);
  }

  /**
   * Prints the page on any graphics, e.g. on screen, without a printer job.
   */
  public void printSimple(Graphics2D parG)
  {
    print(parG);
  }

  /**
   * Called by the printer job for this page of the book.
   */
  public int print(Graphics parG, PageFormat parFormat, int parPageIndex)
  {
    print((Graphics2D) parG);
    // The page index is not checked, so every call reports that the page exists.
    return PAGE_EXISTS;
  }
}
