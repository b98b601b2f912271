package com.fenronor.swing.barcode.print;

/**
 * This class should be used for measurements in centimeters.
 */
public class PFCmUnit extends PFUnit
{
  /**
   * Points per centimeter. Derived from 72 points per inch and 2.54 cm per
   * inch.
   */
  private static final double POINTS_PER_CM = 28.3465;

  /**
   * Constructor creates a zero valued instance.
   */
  public PFCmUnit()
  {
  }

  /**
   * Constructor.
   * @param parValue measurment in centimeters.
   */
  public PFCmUnit(double parValue)
  {
    super(parValue);
  }

  /**
   * Returns the value as points.
   * @return double
   */
  public double getPoints()
  {
    // Example: 2.54 cm times 28.3465 gives about 72.0 points, which is one inch.
    return getUnits() * POINTS_PER_CM;
  }

  /**
   * Set the value in points.
   * @param parPoints double
   */
  public void setPoints(double parPoints)
  {
    // This is the inverse of getPoints(). Example: 72 points gives about 2.54 cm.
    setUnits(parPoints / POINTS_PER_CM);
  }
}
