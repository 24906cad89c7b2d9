/*
 * A marker interface that extends the DOM Attr interface without adding any members.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.attributes;

import org.w3c.dom.Attr;

public interface ExtendedAttr extends Attr
{
}
