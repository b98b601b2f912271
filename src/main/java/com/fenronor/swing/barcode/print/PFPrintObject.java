package com.fenronor.swing.barcode.print;

import java.awt.Graphics2D;

/**
 * Base class of every printable object of the printing framework. Objects are
 * nested: each one is placed at its position inside the padding of its parent,
 * and prints its children after itself. An object whose width or height is not
 * set takes the room its parent leaves it. Positions and sizes are computed
 * again on every print, so an object may be moved into another parent.
 */
public abstract class PFPrintObject
{
  private PFPrintObject parent = null;

  /**
   * Every element is a PFPrintObject; printChilds and clearAllPrintObject cast each one.
   */
  private java.util.Vector childPrintObjects = new java.util.Vector();

  /**
   * Position relative to the parent's upper left corner inside its padding.
   */
  private PFPoint position = null;

  private PFUnit width = null;

  private PFUnit height = null;

  private PFUnit topPadding = new PFInchUnit();

  private PFUnit leftPadding = new PFInchUnit();

  private PFUnit rightPadding = new PFInchUnit();

  /**
   * Boolean.TRUE turns the content a quarter turn for landscape labels.
   */
  private Boolean printLandscape = null;

  /**
   * Absolute position and size, set by computePositionAndSize().
   */
  private PFPoint drawingOrigin = null;

  private PFSize drawingSize = null;

  /**
   * Constructor.
   */
  public PFPrintObject()
  {
  }

  /**
   * Prints this object and its children.
   * @param parG Graphics2D
   */
  public abstract void print(Graphics2D parG);

  /**
   * Adds a child object; the child is placed inside this object.
   */
  public void add(PFPrintObject parChild)
  {
    parChild.parent = this;
    childPrintObjects.add(parChild);
  }

  /**
   * Removes a child object.
   */
  public void remove(PFPrintObject parChild)
  {
    if (childPrintObjects.remove(parChild))
      parChild.parent = null;
  }

  /**
   * Removes all child objects.
   */
  public void clearAllPrintObject()
  {
    for (int i = 0; i < childPrintObjects.size(); i++)
      ((PFPrintObject) childPrintObjects.get(i)).parent = null;
    childPrintObjects.clear();
  }

  public java.util.Vector getChildPrintObjects()
  {
    // The live list is returned; adding to it or removing from it directly bypasses the parent
    // links set by add and remove.
    return childPrintObjects;
  }

  public PFPrintObject getParent()
  {
    return parent;
  }

  /**
   * Prints all children in the order they were added.
   */
  protected void printChilds(Graphics2D parG)
  {
    for (int i = 0; i < childPrintObjects.size(); i++)
      ((PFPrintObject) childPrintObjects.get(i)).print(parG);
  }

  /**
   * Computes the absolute drawing origin and the drawing size of this object
   * from its parent, its position and its width and height.
   */
  public void computePositionAndSize()
  {
    double originX = 0;
    double originY = 0;
    double roomWidth = 0;
    double roomHeight = 0;
    if (parent != null)
    {
      // A parent is computed only if it never was; one computed earlier keeps its old values, so
      // parents must be computed before their children.
      if (parent.drawingOrigin == null)
        parent.computePositionAndSize();
      originX = parent.drawingOrigin.getX().getPoints() + parent.leftPadding.getPoints();
      originY = parent.drawingOrigin.getY().getPoints() + parent.topPadding.getPoints();
      roomWidth = parent.drawingSize.getWidth().getPoints() - parent.leftPadding.getPoints()
          - parent.rightPadding.getPoints();
      // Only the top padding reduces the height room; there is no bottom padding.
      roomHeight = parent.drawingSize.getHeight().getPoints() - parent.topPadding.getPoints();
    }
    PFPoint pos = getPosition();
    originX += pos.getX().getPoints();
    originY += pos.getY().getPoints();
    // Example: parent origin x 36, drawn width 200, left and right padding 10, child x 20 gives
    // origin 36 + 10 + 20 = 66 and room 200 - 10 - 10 - 20 = 160 points.
    roomWidth -= pos.getX().getPoints();
    roomHeight -= pos.getY().getPoints();

    drawingOrigin = new PFPoint(inches(originX), inches(originY));
    // A position beyond the parent's room gives zero, not a negative size; a width or height that
    // was set is kept even when it exceeds the room.
    drawingSize = new PFSize(width != null ? width : inches(Math.max(roomWidth, 0)),
        height != null ? height : inches(Math.max(roomHeight, 0)));
  }

  private static PFUnit inches(double parPoints)
  {
    PFInchUnit unit = new PFInchUnit();
    unit.setPoints(parPoints);
    return unit;
  }

  public PFPoint getDrawingOrigin()
  {
    if (drawingOrigin == null)
      computePositionAndSize();
    return drawingOrigin;
  }

  public PFSize getDrawingSize()
  {
    if (drawingSize == null)
      computePositionAndSize();
    return drawingSize;
  }

  /**
   * Returns the set width and height; what is not set is the drawing size.
   */
  public PFSize getSize()
  {
    if (width != null && height != null)
      return new PFSize(width, height);
    PFSize drawn = getDrawingSize();
    return new PFSize(width != null ? width : drawn.getWidth(),
        height != null ? height : drawn.getHeight());
  }

  /**
   * Returns the position inside the parent; the upper left corner when none was set.
   */
  public PFPoint getPosition()
  {
    // A fresh zero point on each call, so changing it does not set a position.
    if (position == null)
      return new PFPoint(new PFInchUnit(), new PFInchUnit());
    return position;
  }

  public void setPosition(PFPoint parPosition)
  {
    position = parPosition;
  }

  public void setWidth(PFUnit parWidth)
  {
    width = parWidth;
  }

  public void setHeight(PFUnit parHeight)
  {
    height = parHeight;
  }

  public void setTopPadding(PFUnit parPadding)
  {
    topPadding = parPadding;
  }

  public void setLeftPadding(PFUnit parPadding)
  {
    leftPadding = parPadding;
  }

  public void setRightPadding(PFUnit parPadding)
  {
    rightPadding = parPadding;
  }

  public Boolean getPrintLandscape()
  {
    return printLandscape;
  }

  public void setPrintLandscape(Boolean parLandscape)
  {
    printLandscape = parLandscape;
  }
}
