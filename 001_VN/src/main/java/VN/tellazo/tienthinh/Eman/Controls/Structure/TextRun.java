/*
 * Mutable label segment holding text, a kind code and an attribute index; the renderer rewrites
 * one instance in place.
 */
package VN.tellazo.tienthinh.Eman.Controls.Structure;

public final class TextRun
{
  public int index;
  public String text;
  public int kind;

  public TextRun(XmlTreeCellRenderer renderer) {}
}
