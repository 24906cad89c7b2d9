/*
 * Parses a begin-time value and writes it to the owning element as BeginPref. "indefinite" writes
 * 0 with kind 7 and an empty value writes 0 with kind 5. Otherwise the value is read as name:time
 * pairs, and only "pref" writes a time, in milliseconds. Returns false on a malformed pair or an
 * unknown name or unit.
 */
package VN.tellazo.tienthinh.Eman.Utils.Transform;

import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import org.w3c.dom.Node;

final class BeginHandler implements AttributeHandler
{
 BeginHandler(AttributeTransformer transformer)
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
   element.setAttribute("BeginPref", 0, (short) 7);
   return true;
  }

  if (value.equals(""))
  {
   element.setAttribute("BeginPref", 0, (short) 5);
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
    // Spaces also split tokens, so "pref: 2s" reads the space as the time and fails; a missing
    // colon clears status, but parsing goes on.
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
    // A pair cut short by the end of the value returns false at once.
    return false;
   }

   while (digitCount < timeVal.length() &&
          Character.isDigit(timeVal.charAt(digitCount)))
   {
    digitCount++;
   }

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

   // Example: "pref:2s" gives 2 times 1000, setting BeginPref to 2000 with kind 5; "min" and "max"
   // pairs write nothing.
   if (subAttr.equals("pref"))
   {
    element.setAttribute("BeginPref", n, (short) 5);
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
