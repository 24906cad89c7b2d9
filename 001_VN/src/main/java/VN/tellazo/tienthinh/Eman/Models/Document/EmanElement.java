/*
 * Marker type for DOM elements that adds no members of its own.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import org.w3c.dom.Element;

public interface EmanElement extends Element
{
}
