package com.fenronor.swing.barcode.print;

import com.fenronor.swing.common.util.BarcodeU;

import java.awt.Graphics2D;

/**
 * If one wants to print an image instead of drawn content
 * or text this class can be used for this purpose.
 */
public class PFImage2 extends PFPrintObject
{
  /**
   * This is the image to print.
   */
  private BarcodeU image;
  
  /**
   * 图片大小缩放比例 ,默认为1
   */
  private double ratio = 1.0;

  /**
   * Constructor.
   */
  public PFImage2(BarcodeU img)
  {
    super();
    this.image = img;
    if (img != null)
    {
      PFInchUnit width = new PFInchUnit();
      // The size in points comes from the barcode's image width and height times ratio, stored as
      // inches. With a null argument no size is set.
      width.setPoints(img.getImageWidth() * ratio);
      setWidth(width);
      PFInchUnit height = new PFInchUnit();
      height.setPoints(img.getImageHeight()* ratio);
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
    // For landscape, shift down by the parent's height and rotate by minus a quarter turn, the
    // same as PFImage.
    if (land != null && land.booleanValue())
    {
      parG.translate(0, getParent().getSize().getHeight().getPoints());
      parG.rotate(-Math.PI/2);
    }
    
    // 变形
    parG.translate( getDrawingOrigin().getPoint().getX(), getDrawingOrigin().getPoint().getY());
   // Now print the image
    image.drawBarcode(parG, 0.0, 0.0, 0, 0);
    
    // 恢复原状
    parG.translate(0 - getDrawingOrigin().getPoint().getX(), 0 - getDrawingOrigin().getPoint().getY());

    // The rotation is undone after the origin translation has been reversed, mirroring the setup
    // order.
    if (land != null && land.booleanValue())
    {
       parG.rotate(Math.PI/2);
       parG.translate(0, -getParent().getSize().getHeight().getPoints());
     }
    // 调用子元素
    printChilds(parG);
  }
}
