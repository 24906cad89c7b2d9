/*
 * Static map from four timing attribute names to boxed indexes 0 to 3, filled once when the class
 * loads.
 */
package VN.tellazo.tienthinh.Eman.Utils.Transform;

import java.util.HashMap;

public final class AttributeIndexTable
{
 private static HashMap indexes;

 static
 {
  indexes = new HashMap();
  indexes.put("Duration", new Integer(0));
  indexes.put("Sbegin", new Integer(1));
  indexes.put("Sdur", new Integer(2));
  indexes.put("Send", new Integer(3));
 }
}
