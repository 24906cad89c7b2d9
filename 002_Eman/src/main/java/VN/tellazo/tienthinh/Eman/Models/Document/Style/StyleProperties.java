/*
 * Declares lookup of a named style property as text or as an int.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Style;

public interface StyleProperties {
    public abstract String getProperty(String name);

    public abstract int getIntProperty(String name);
}
