package VN.tellazo.tienthinh.Eman.Controls.Attribute.AttrEditionTable;

/**
 * Name and text of one attribute as stored in the value column.
 */
public class AttrValue {

  /** Field name */
  protected String name = "";

  /** Field value */
  protected String value = "";

  /**
   * Constructor
   * 
   * @param aName
   * @param aValue
   */
  public AttrValue(String aName, String aValue) {

    name = aName;
    value = aValue;
  }

  /**
   * Constructor
   */
  public AttrValue() {

    // Placeholder used by the editor when a cell holds something other than an AttrValue.
    this("", "");
  }

  /**
   * Copy the value from other object
   * 
   * @param aNewValue the object which would be the master value
   */

  public final void setValueFrom(Object aNewValue) {

    // Only String and AttrValue are copied. Any other object, null included, leaves the value
    // unchanged.
    if (aNewValue instanceof String) {

      setValueText((String) aNewValue);

    } else if (aNewValue instanceof AttrValue) {

      setValueText(((AttrValue) aNewValue).getValue());

    }
  }

  /**
   * set value
   * 
   * @param aValue value to set
   */
  public final void setValueText(String aValue) {

    value = aValue;
  }

  /**
   * get name
   * 
   * @return the name
   */
  public final String getName() {

    return name;
  }

  /**
   * get value
   * 
   * @return the value
   */
  public final String getValue() {

    return value;
  }

  /**
   * @return the value as a String representation
   */
  @Override
  public String toString() {

    return value;
  }
}
