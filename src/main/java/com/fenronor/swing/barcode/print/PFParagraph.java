package com.fenronor.swing.barcode.print;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * The only content this object provides is a string. For this
 * string the font can be set.<p>
 *
 */
public class PFParagraph extends PFPrintObject
{
  /**
   * The text of the paragraph. The representation of
   * this paragraph is supported by the PFParagraph class
   * itself.
   */
  private String plainText = null;

  /**
   * The font to use for printing this paragraph.
   */
  private java.awt.Font font = new java.awt.Font("serif",java.awt.Font.PLAIN,12);

  /**
   * The color of the text.
   */
  private java.awt.Color textColor = Color.black;


  /**
   * Constructor.
   */
  public PFParagraph()
  {
    super();
  }

  /**
   * Constructor.
   * @param parText String
   */
  public PFParagraph(String parText)
  {
    super();
    plainText = parText;
  }

  /**
   * Overwritten print method.
   * @param parG final Graphics2D
   */
  public void print(final Graphics2D parG)
  {
    computePositionAndSize();

    // The pen is read before any landscape transform, so in landscape the text is placed using
    // rotated coordinates.
    java.awt.geom.Point2D.Double pen = getDrawingOrigin().getPoint2D();

    // Set the colors
    parG.setColor(textColor);

    // Set the font for this text element.
    parG.setFont(font);
	// Colour and font set above are not restored after printing.
	Boolean land = getPrintLandscape();
	if (land != null && land.booleanValue())
	{
	  parG.translate(0, getParent().getSize().getHeight().getPoints());
	  parG.rotate(-Math.PI/2);
	}
    // drawString places the baseline at y, so the text is lowered by the font size plus one point
    // to keep it below the top edge. Example: a 12-point font puts the baseline 13 points down.
    // The text must not be null, which it is after the no-argument constructor.
    parG.drawString(plainText,(float)pen.x,(float)pen.y + font.getSize() + 1.0f);
    if (land != null && land.booleanValue())
	{
	  parG.rotate(Math.PI/2);
	  parG.translate(0, -getParent().getSize().getHeight().getPoints());
	}
    // 调用子元素
    printChilds(parG);
  }

  /**
   * This method returns the height of the text in the
   * paragraph.
   * @return PFUnit
   */
  public PFUnit getTextHeight()
  {
    PFInchUnit textHeight = new PFInchUnit(0);

    computePositionAndSize();

    // This is just a calculation and no real print so I need a dummy pen.
    java.awt.geom.Point2D.Double pen = new java.awt.geom.Point2D.Double(0,0);

	// The height depends only on the font size, not on the text. Example: the default 12-point
	// font gives 14 points, one more than the baseline offset used when printing.
	pen.y += font.getSize() + 2;

    // Tell the caller the new height of the text fragment.
    textHeight.setPoints(pen.y);

    return textHeight;
  }

  /**
   * Sets the font to use for drawing the text to print.
   * @param parFont java.awt.Font
   */
  public void setFont(java.awt.Font parFont)
  {
    // A null font is ignored and the current font is kept.
    if (parFont != null)
    {
      font = parFont;
    }
  }
}
