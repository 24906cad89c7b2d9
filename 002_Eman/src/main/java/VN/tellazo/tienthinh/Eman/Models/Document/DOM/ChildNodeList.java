/*
 * Ordered child list used as a DOM NodeList; item returns null for any index outside 0..size-1
 * instead of throwing.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.DOM;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class ChildNodeList extends ArrayList implements NodeList {
  public ChildNodeList() {
    super( 2 );
  }

  public final int getLength() {
    return size();
  }

  public final Node item( int index ) {
    if ( index < 0 || index >= size() ) {
      return null;
    }
    return (Node)get( index );
  }

  /**
   * Moves a node already present to the end, so it never appears twice: [a,b,c] after appending a
   * becomes [b,c,a].
   */
  public final void appendUnique( Node node ) {
      final int index;

    if ( ( index = indexOf( node ) ) != -1 ) {
      remove( index );
    }
    add( node );
  }

  public final void removeNode( Node node ) {
    remove( node );
  }

  public final void insertAt( Node node, int index ) {
    add( index, node );
  }
}
