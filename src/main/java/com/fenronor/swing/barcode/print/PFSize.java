package com.fenronor.swing.barcode.print;

/**
 * The width and height of a printable object or a page.
 */
public class PFSize
{
  private PFUnit width;

  private PFUnit height;

  /**
   * Constructor.
   * @param parWidth PFUnit
   * @param parHeight PFUnit
   */
  public PFSize(PFUnit parWidth, PFUnit parHeight)
  {
    // The units are stored as given, so changing a passed unit later changes this size too.
    width = parWidth;
    height = parHeight;
  }

  public PFUnit getWidth()
  {
    return width;
  }

  public PFUnit getHeight()
  {
    return height;
  }
}
