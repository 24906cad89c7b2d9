/*
 * Checked exception, an IOException subtype, that graph edits throw on invalid node operations.
 */
package VN.tellazo.tienthinh.Eman.Models.Graphs;

import java.io.IOException;

public final class GraphException extends IOException {

	public GraphException(){
    	super();
    }

	public GraphException(String msg){
		super(msg);
	}
}
