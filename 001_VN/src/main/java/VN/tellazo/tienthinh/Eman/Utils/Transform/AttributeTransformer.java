/*
 * Routes an attribute's value to a handler chosen by the attribute's name. The constructor fills
 * the name-to-handler map. applyAttribute looks up the name and returns the handler's result, or
 * true when no handler is registered.
 */
package VN.tellazo.tienthinh.Eman.Utils.Transform;

import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

public final class AttributeTransformer
{
 private Map handlers;

 public AttributeTransformer()
 {
  handlers = new HashMap(50);
  register("@SLeft|@STop|@SDepth|@SWidth|@SHeight", new LengthHandler(this));
  register("@Delay1|@Delay2|@Delay3", new DelayHandler(this));
  register("@Begin", new BeginHandler(this));
  register("@Duration", new DurationHandler(this));
 }

 private void register(String attrNames, AttributeHandler handler)
 {
  StringTokenizer st;
  String attr;

  // Splits on '|' and spaces and keeps only '@'-prefixed tokens, stored without the '@', so
  // "@SLeft" is found under the attribute name "SLeft".
  st = new StringTokenizer(attrNames, "| ");
  while (st.hasMoreTokens())
  {
   attr = st.nextToken();
   if (attr.charAt(0) == '@')
   {
    attr = attr.substring(1).intern();
    handlers.put(attr, handler);
   }
  }
 }

 public final boolean applyAttribute(BaseAttr attr, String value)
 {
  AttributeHandler handler;

  handler = (AttributeHandler) handlers.get(attr.getName());
  if (handler != null)
  {
   return handler.handle(attr, value);
  }
  return true;
 }
}
