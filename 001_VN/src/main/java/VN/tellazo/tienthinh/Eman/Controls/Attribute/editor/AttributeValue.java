/*
 * Holds an attribute's name and its string value for a table cell. Only the value can change, and
 * toString returns the value, so a cell shows it rather than the name.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute.editor;

public class AttributeValue
{
  private String name = "";
  private String value = "";

  public AttributeValue() {
    this("", "");
  }

  public AttributeValue(String name, String value)
  {
    this.name = name;
    this.value = value;
  }

  public final String getName() {
    return this.name;
  }

  public final String getValue() {
    return this.value;
  }

  public final void setValue(String value) {
    this.value = value;
  }

  public String toString()
  {
    return this.value;
  }
}
