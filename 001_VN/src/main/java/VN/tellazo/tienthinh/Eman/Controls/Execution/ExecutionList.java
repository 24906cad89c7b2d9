/*
 * A graph node that keeps a synchronized, duplicate-free list of items beside its children.
 * isWithinCapacity reports whether the item count has reached the child count.
 */
package VN.tellazo.tienthinh.Eman.Controls.Execution;

import VN.tellazo.tienthinh.Eman.Application.EmanFlags;
import VN.tellazo.tienthinh.Eman.Models.Graphs.DefaultNode;
import VN.tellazo.tienthinh.Eman.Models.Graphs.GraphNode;

import java.util.ArrayList;

public final class ExecutionList extends DefaultNode implements EmanFlags {
    private ArrayList items = new ArrayList(4);

    public ExecutionList(int type) {
        super(type);
    }

    public ExecutionList(int type, GraphNode parent) {
        super(type, parent);
    }

    /**
     * With three children, two items gives false and three items gives true.
     */
    public final synchronized boolean isWithinCapacity() {
        return this.getChildren().size() > this.items.size() ? false : true;
    }

    public final synchronized void clear() {
        this.items.clear();
    }

    /**
     * Duplicates are detected with equals and ignored.
     */
    public final synchronized void add(Object item) {
        if (!this.items.contains(item)) {
            this.items.add(item);
        }

    }
}
