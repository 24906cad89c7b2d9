/*
 * Parses a delay value and writes the "pref" time, in milliseconds, as DurPref on a sub-interval
 * of the owning element. "indefinite" instead writes 0 with kind 7 on the owning element itself.
 * An empty value, or an index with no sub-interval, returns true with no change. Name:time pairs
 * are parsed the same way as in the begin and duration handlers.
 */
package VN.tellazo.tienthinh.Eman.Utils.Transform;

import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.Relations.TemporalRelations.IntervalRelation;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import org.w3c.dom.Node;

final class DelayHandler implements AttributeHandler
{
 DelayHandler(AttributeTransformer transformer)
 {
  super();
 }

 public final boolean handle(Node node, String value)
 {
  boolean status = true;
  String attrName = node.getNodeName();
  BaseAttr attr = (BaseAttr) node;
  // The trailing digit of Delay1..Delay3 selects the related element
  int relIndex = Character.digit(attrName.charAt(attrName.length() - 1), 10);
  EmanNode activeElem;
  EmanNode relatedElem;

  activeElem = (EmanNode) attr.getOwnerElement();
  if (value.equals("indefinite"))
  {
   activeElem.setAttribute("DurPref", 0, (short) 7);
   return true;
  }

  // Only a non-empty value reaches the cast, so the owning element must then be an
  // IntervalRelation; for "Delay2" it calls getSubInterval(2).
  if (value.equals("") ||
      (relatedElem = ((IntervalRelation) activeElem).getSubInterval(relIndex)) ==
      null)
  {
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
    // The token after the colon is taken as the time even when the colon was missing.
    timeVal = st.nextToken();
    digitCount = 0;
   }
   catch (NoSuchElementException e)
   {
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
   // A time made only of digits, such as "250", has no unit and counts as milliseconds.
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

   if (subAttr.equals("pref"))
   {
    relatedElem.setAttribute("DurPref", n, (short) 5);
   }
   else if (!subAttr.equals("min") && !subAttr.equals("max"))
   {
    status = false;
   }
   if (st.hasMoreTokens())
   {
    // Skips the delimiter after the time, so in "pref:2s min:1s" the next name read is "min".
    st.nextToken();
   }
  }
  return status;
 }
}
