/*
 * Holds a logic element, a DOM node and a bindings map as one value. The fields are set by the
 * constructor and are protected, so package classes can read them directly.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import java.util.HashMap;

import org.w3c.dom.Node;

import VN.tellazo.tienthinh.Eman.Models.Document.LogicStructure.LogicElement;

final class LogicContext {
	protected LogicElement logic = null;
	protected Node node = null;
	protected HashMap bindings = null;
	
	public LogicContext(LogicElement logic, Node node, HashMap bindings) {
		this.logic = logic;
		this.node = node;
		this.bindings = bindings;
	}
}
