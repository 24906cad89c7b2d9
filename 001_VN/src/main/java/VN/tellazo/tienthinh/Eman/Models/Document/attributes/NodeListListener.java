/*
 * A listener interface with no methods that extends java.util.EventListener.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.attributes;

import java.util.EventListener;

public interface NodeListListener extends EventListener
{

}
