package com.fenronor.swing.barcode.print;

/**
 * Base class of all measurements of length in the printing framework.
 * A unit holds its value in its own measure (inches, centimeters); the
 * subclasses convert that value to and from points (1/72 inch), the
 * measure Java2D prints in.
 */
public abstract class PFUnit implements Cloneable
{
  /**
   * The value in the unit's own measure.
   */
  private double units = 0;

  /**
   * Constructor creates a zero valued instance.
   */
  public PFUnit()
  {
  }

  /**
   * Constructor.
   * @param parValue measurement in the unit's own measure.
   */
  public PFUnit(double parValue)
  {
    units = parValue;
  }

  /**
   * Returns the value in the unit's own measure.
   */
  public double getUnits()
  {
    return units;
  }

  /**
   * Sets the value in the unit's own measure.
   */
  public void setUnits(double parUnits)
  {
    units = parUnits;
  }

  /**
   * Returns the value as points.
   */
  public abstract double getPoints();

  /**
   * Set the value in points.
   */
  public abstract void setPoints(double parPoints);

  /**
   * Returns a new unit of this unit's class holding the sum of both lengths.
   * Neither operand is changed.
   */
  public PFUnit add(PFUnit parUnit)
  {
    PFUnit result = copy();
    // The sum is taken in points, so lengths in different measures can be added; the result keeps
    // this unit's measure.
    result.setPoints(getPoints() + parUnit.getPoints());
    return result;
  }

  /**
   * Returns a new unit of this unit's class holding this length times the factor.
   */
  public PFUnit multiply(double parFactor)
  {
    PFUnit result = copy();
    // Scaled in the unit's own measure; the result has this unit's class.
    result.setUnits(getUnits() * parFactor);
    return result;
  }

  private PFUnit copy()
  {
    try
    {
      // Object.clone copies the stored value into a new instance of the same subclass. PFUnit
      // implements Cloneable, so the exception arises only if a subclass's clone throws it.
      return (PFUnit) clone();
    }
    catch (CloneNotSupportedException ex)
    {
      throw new IllegalStateException(ex.toString());
    }
  }
}
