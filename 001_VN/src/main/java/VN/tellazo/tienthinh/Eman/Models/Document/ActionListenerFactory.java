/*
 * Contract for building an ActionListener from an action name and the DOM element it is for.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import java.awt.event.ActionListener;

import org.w3c.dom.Element;

public interface ActionListenerFactory {

	public ActionListener createActionListener(String action, Element el);
}
