/*
 * Holds an attribute's name and its string value; only the value can change after construction,
 * and toString returns the value so a table shows it.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.attributeeditor;

public class Attribute
{
	private String name = "";
	private String value = "";
	public Attribute(String name, String value)
	{
		this.name = name;
		this.value = value;
	}

	public Attribute()
	{
		this("","");
	}

	public final void setValue(String value)
	{
		this.value = value;
	}

	public final String getName()
	{
		return name;
	}

	public final String getValue()
	{
		return value;
	}

    public String toString()
    {
        return value;
    }
}
