/*
 * Marker interface extending the DOM Element interface without adding any members.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import org.w3c.dom.Element;

public interface EmanElement extends Element
{
}
