/*
 * Four fixed alignment instances with codes 0 to 3 and display labels. readResolve maps
 * deserialized copies back to these constants, so identity checks keep working after
 * serialization.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text;

import java.io.Serializable;

public final class TextAlignment implements Serializable
{
  public static final TextAlignment LEFT = new TextAlignment(0, "Left");
  
  public static final TextAlignment RIGHT = new TextAlignment(1, "Right");
  
  public static final TextAlignment CENTER = new TextAlignment(2, "Center");
  
  public static final TextAlignment JUSTIFY = new TextAlignment(3, "Justify");
  
  private String label;
  
  private int code;
  
  private TextAlignment(int code, String label)
  {
    this.label = label;
    this.code = code;
  }
  
  public static TextAlignment fromName(String name)
  {
    // The match ignores case, so "CENTER" gives CENTER; unknown names give LEFT, and a null name
    // throws NullPointerException from toLowerCase.
    String str = name.toLowerCase();
    if (str.equals("left")) {
      return LEFT;
    }
    if (str.equals("right")) {
      return RIGHT;
    }
    if (str.equals("center")) {
      return CENTER;
    }
    if (str.equals("justify")) {
      return JUSTIFY;
    }
    return LEFT;
  }
  
  public final Object readResolve()
  {
    // Any code outside 0 to 3 fails with an Error instead of producing a new instance.
    switch (this.code)
    {
    case 0: 
      return LEFT;
    case 1: 
      return RIGHT;
    case 2: 
      return CENTER;
    case 3: 
      return JUSTIFY;
    }
    throw new Error("Unknown TextAlignment value");
  }
  
  public final int getCode()
  {
    return this.code;
  }
  
  @Override
  public final String toString()
  {
    return this.label;
  }
}
