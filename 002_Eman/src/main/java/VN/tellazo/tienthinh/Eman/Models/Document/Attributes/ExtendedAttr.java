package VN.tellazo.tienthinh.Eman.Models.Document.Attributes;

import org.w3c.dom.Attr;

/**
 * Marker interface for attribute nodes.
 *
 */
public interface ExtendedAttr extends Attr {

}
