package com.fenronor.swing.barcode.print;

import java.awt.geom.Point2D;

/**
 * A position on the page, given by two lengths measured from the
 * upper left corner.
 */
public class PFPoint
{
  /**
   * The units are kept as given, not copied, so changing a passed unit moves this point.
   */
  private PFUnit x;

  private PFUnit y;

  /**
   * Constructor.
   * @param parX horizontal distance
   * @param parY vertical distance
   */
  public PFPoint(PFUnit parX, PFUnit parY)
  {
    x = parX;
    y = parY;
  }

  public PFUnit getX()
  {
    return x;
  }

  public PFUnit getY()
  {
    return y;
  }

  /**
   * Returns the position in points.
   */
  public Point2D.Double getPoint()
  {
    return getPoint2D();
  }

  /**
   * Returns the position in points.
   */
  public Point2D.Double getPoint2D()
  {
    // A new Point2D on each call; changing it does not move this point.
    return new Point2D.Double(x.getPoints(), y.getPoints());
  }
}
