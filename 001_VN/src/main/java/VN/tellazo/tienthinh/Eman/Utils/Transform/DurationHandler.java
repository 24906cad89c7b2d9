/*
 * Parses a duration value and writes the "pref" time, in milliseconds, to the owning element as
 * DurPref with kind 5. "indefinite" writes 100000 with kind 7. An empty value yields no tokens, so
 * nothing is written and true is returned. Returns false when a pair is malformed or uses an
 * unknown name or unit.
 */
package VN.tellazo.tienthinh.Eman.Utils.Transform;

import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import org.w3c.dom.Node;

final class DurationHandler implements AttributeHandler
{
 DurationHandler(AttributeTransformer transformer)
 {
  super();
 }

 public final boolean handle(Node node, String value)
 {
  BaseAttr attr = (BaseAttr) node;
  EmanNode element;
  boolean status;

  element = (EmanNode) attr.getOwnerElement();

  status = true;
  if (value.equals("indefinite"))
  {
   element.setAttribute("DurPref", 100000, (short) 7);
   return true;
  }

  // Parses "name:value" pairs, value being a number with unit mn, s or ms (default)
  StringTokenizer st = new StringTokenizer(value, ": ", true);
  String subAttr;
  String timeVal;
  int digitCount, n = 0;
  while (st.hasMoreTokens())
  {
   subAttr = st.nextToken();
   try
   {
    timeVal = st.nextToken();
    if (!timeVal.equals(":"))
    {
     status = false;
     System.out.println("Character : is missing after " + subAttr +
                        " sub-attribute.");
    }
    timeVal = st.nextToken();
    digitCount = 0;
   }
   catch (NoSuchElementException e)
   {
    // A trailing name with no colon or time after it, as in "pref", returns false here.
    return false;
   }

   while (digitCount < timeVal.length() &&
          Character.isDigit(timeVal.charAt(digitCount)))
   {
    digitCount++;
   }

   // A time with no leading digit, such as "s" or a lone space, clears status.
   if (digitCount > 0)
   {
    try
    {
     n = Integer.parseInt(timeVal.substring(0, digitCount));
    }
    catch (NumberFormatException e)
    {
    }
   }
   else
   {
    status = false;
   }

   String unit;
   if (digitCount >= timeVal.length())
   {
    unit = "ms";
   }
   else
   {
    unit = timeVal.substring(digitCount);
   }

   // Examples: "pref:1mn" gives 60000, "pref:3s" gives 3000 and "pref:500" keeps 500; any other
   // suffix, such as "h", clears status.
   if (unit.equals("mn"))
   {
    n *= 60000;
   }
   else if (unit.equals("s"))
   {
    n *= 1000;
   }
   else if (!unit.equals("ms"))
   {
    status = false;
   }

   if (subAttr.equals("pref"))
   {
    element.setAttribute("DurPref", n, (short) 5);
   }
   else if (!subAttr.equals("min") && !subAttr.equals("max"))
   {
    status = false;
   }

   if (st.hasMoreTokens())
   {
    st.nextToken();
   }
  }
  return status;
 }
}
