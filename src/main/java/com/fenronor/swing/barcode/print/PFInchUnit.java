package com.fenronor.swing.barcode.print;

/**
 * This class should be used for measurements of length performed
 * in inches.
 */
public class PFInchUnit extends PFUnit
{
  /**
   * Points per inch.
   */
  private static final int POINTS_PER_INCH = 72;

  /**
   * Constructor creates a zero valued instance.
   */
  public PFInchUnit()
  {
  }

  /**
   * Constructor.
   * @param parValue measurment in inches.
   */
  public PFInchUnit(double parValue)
  {
    super(parValue);
  }

  /**
   * Returns the value as points.
   * @return double
   */
  public double getPoints()
  {
    // There are 72 points per inch. Example: 1.5 inches gives 108 points.
    return getUnits() * POINTS_PER_INCH;
  }

  /**
   * Set the value in points.
   * @param parPoints double
   */
  public void setPoints(double parPoints)
  {
    // The division yields a double despite the int constant. Example: 36 points gives 0.5 inch.
    setUnits(parPoints / POINTS_PER_INCH);
  }
}
