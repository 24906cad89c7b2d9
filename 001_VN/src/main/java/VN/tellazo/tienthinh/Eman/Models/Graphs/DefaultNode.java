/*
 * Concrete graph node that adds no behaviour; its constructors pass straight to GraphNode.
 */
package VN.tellazo.tienthinh.Eman.Models.Graphs;

public class DefaultNode extends GraphNode { 
        
    public DefaultNode(int id) {
        super (id);
    }
    
    public DefaultNode(int id, GraphNode nd) {
        super (id,nd);
    }
    
	protected DefaultNode() {
		super();
	}
}
