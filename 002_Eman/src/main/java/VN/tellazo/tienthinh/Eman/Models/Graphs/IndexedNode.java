package VN.tellazo.tienthinh.Eman.Models.Graphs;

/**
 * A node created only through a uid, optionally with a parent node.
 */
public class IndexedNode extends BaseNode {
    /**
     * Create a node with an id.
     */
    public IndexedNode(int pUid) {
        super(pUid);
    }

    /**
     * Create a node with an id and a parent.
     */
    public IndexedNode(int pUid, BaseNode pParent) {
        super(pUid, pParent);
    }

    protected IndexedNode() {
    }
}
