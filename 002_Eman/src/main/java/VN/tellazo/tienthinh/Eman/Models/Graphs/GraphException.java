package VN.tellazo.tienthinh.Eman.Models.Graphs;

import java.io.IOException;

/**
 * Exception dedicated to class which implements Graph-Model.
 **/
public final class GraphException extends IOException {
    /**
     * A graph operation was refused, such as fusing null or identical nodes.
     */
    public GraphException(String msg) {
        super(msg);
    }

    public GraphException() {
    }
}
