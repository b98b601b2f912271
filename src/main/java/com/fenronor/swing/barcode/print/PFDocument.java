package com.fenronor.swing.barcode.print;

import java.awt.print.Book;
import java.awt.print.PrinterJob;

/**
 * This is the highest class in the printing framework.
 * An instance of this class should be used to generate a
 * multi-page document and provide bulk printing for this
 * document. Individual pages can be printed separately in order
 * to view the produced content.<p>
 */
public class PFDocument
{
  /**
   * Collection containing all the individual pages to be printed.
   */
  private java.util.Vector pageCollection;

  /**
   * Constructor.
   */
  public PFDocument()
  {
    pageCollection = new java.util.Vector();
  }

  /**
   * Add a fresh page to the document.
   * @param parPage PFPage
   */
  public void addPage(PFPage parPage)
  {
    // Null pages are dropped without notice, so getPageCount() counts only real pages.
    if (parPage != null)
      pageCollection.add(parPage);
  }

  /**
   * Get a specific page from the document.
   */
  public PFPage getPage(int parPageNo)
  {
    // An index out of range returns null instead of throwing.
    if ((parPageNo >= 0) && (parPageNo < pageCollection.size()))
    {
      return (PFPage) pageCollection.get(parPageNo);
    }
    return null;
  }

  /**
   * Get the number of pages in the document.
   */
  public int getPageCount()
  {
    return pageCollection.size();
  }

  /**
   * Prints whole the document. This should cause the
   * print dialog to pop up.
   */
  public void print()
  {
    print(0, pageCollection.size());
  }

  /**
   * Prints the specified pages.
   */
  public void print(final int parStartPage, int parEndPage)
  {
    // The end page is exclusive and clamped to the page count, and a negative start becomes 0. A
    // start at or past the end yields an empty book.
    if (parEndPage > pageCollection.size())
      parEndPage = pageCollection.size();
    int startPage = parStartPage;
    if (startPage < 0)
      startPage = 0;

    // acquire the printer job
    PrinterJob printJob = PrinterJob.getPrinterJob();
    printJob.setJobName("条码标签打印");

    // append all pages to a book object
    Book book = new Book();
    for (int i = startPage; i < parEndPage; i++)
    {
      PFPage page = (PFPage)pageCollection.get(i);
      // Each page supplies its own format, so pages in one job may differ in size or orientation.
      book.append(page, page.getPageFormat().getPageFormat());
    }
    // connect the book to the printer job.
    printJob.setPageable(book);

    // print the book
    try
    {
      // Printing happens only if the user confirms the dialog, so cancelling prints nothing.
      // Failures are printed to stderr and not rethrown.
      if (printJob.printDialog())
      {
	printJob.print();
      }
    } // try block
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }
}
