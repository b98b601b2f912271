package com.fenronor.swing.barcode.print;

import java.awt.Graphics2D;

/**
 * If one wants to print an image instead of drawn content
 * or text this class can be used for this purpose.
 */
public class PFImage extends PFPrintObject
{
  /**
   * This is the image to print.
   */
  private java.awt.Image image;
  
  /**
   * 图片大小缩放比例 ,默认为1
   */
  private double ratio = 1.0;

  /**
   * Constructor.
   */
  public PFImage()
  {
    super();
  }

  /**
   * Set the image for printing.
   * @param img final Image
   */
  public void setImage(final java.awt.Image img)
  {
    this.image = img;
    // A null image is stored, but the previous width and height are kept.
    if (img != null)
    {
      PFInchUnit width = new PFInchUnit();
      // Image pixels are taken as points, scaled by ratio, and stored as inches. Example: 144
      // pixels at ratio 1 become 2 inches.
      width.setPoints(img.getWidth(null) * ratio);
      setWidth(width);
      PFInchUnit height = new PFInchUnit();
      height.setPoints(img.getHeight(null) * ratio);
      setHeight(height);
      // Force instant computation of size.
      computePositionAndSize();
    }
  }

  /**
   * Overwritten print method.
   * @param parG final Graphics2D
   */
  public void print(final Graphics2D parG)
  {
    computePositionAndSize();
    Boolean land = getPrintLandscape();
    // For landscape, shift down by the parent's height, then rotate by minus a quarter turn, so
    // drawing runs along the page height.
    if (land != null && land.booleanValue())
    {
      parG.translate(0, getParent().getSize().getHeight().getPoints());
      parG.rotate(-Math.PI/2);
    }
    // Now print the image
    parG.drawImage(image,(int)getDrawingOrigin().getX().getPoints(),(int)getDrawingOrigin().getY().getPoints(),
		   (int)getDrawingSize().getWidth().getPoints(), (int)getDrawingSize().getHeight().getPoints(),null);
     // The transform is undone in reverse order so that the children draw in the unrotated space.
     if (land != null && land.booleanValue())
     {
       parG.rotate(Math.PI/2);
       parG.translate(0, -getParent().getSize().getHeight().getPoints());
     }
    // 调用子元素
    printChilds(parG);
  }
}
