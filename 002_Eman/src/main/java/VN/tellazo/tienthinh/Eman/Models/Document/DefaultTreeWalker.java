package VN.tellazo.tienthinh.Eman.Models.Document;

import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeFilter;
import org.w3c.dom.traversal.TreeWalker;

/**
 * Tree walker that moves over children, siblings and parents using its filter.
 * nextNode and previousNode are not implemented.
 */


public final class DefaultTreeWalker implements TreeWalker {
	
	protected Node currentNode;
	protected NodeFilter filter;
	protected boolean expandEntityReferences;
	protected long whatToShow;
	
	/**
	 * The walker starts at the given node and keeps no root, so parentNode can climb above where
	 * the walk began.
	 */
	public DefaultTreeWalker(Node currentNode, long whatToShow, NodeFilter filter, boolean expandEntityReferences){
	  this.currentNode = currentNode;
	  this.filter = filter;
	  this.expandEntityReferences = expandEntityReferences;
	  this.whatToShow = whatToShow;
	}

    public final void setCurrentNode(Node currentNode){
    	this.currentNode = currentNode;
    }
    
	public final Node getCurrentNode(){
    	return currentNode;
	}
	public final boolean getExpandEntityReferences(){
    	return expandEntityReferences;
	}
	public final NodeFilter getFilter(){
    	return null; //no node filters for you !
	}
	public final Node getRoot(){
		return null;
	}
	public final int getWhatToShow(){
		return (int)whatToShow;
	}

	/**
	 * Each move that finds a node makes it currentNode; a move that finds nothing returns null and
	 * keeps currentNode, so a further move starts from it.
	 */
	public final Node firstChild(){
	  Node parent = currentNode;
	  Node node = currentNode.getFirstChild();
	  if (node != null) {
		  FindIt:
		  while (node != null) {
			  // A null filter is never checked, so every move requires one.
			  short result = filter.acceptNode(node);
			  switch (result){
			  case NodeFilter.FILTER_REJECT:
				  node = node.getNextSibling();
				  // A rejected first child moves currentNode to its next sibling before that
				  // sibling is tested; it is put back if nothing is found.
				  currentNode = node;
				  break;			
			  case NodeFilter.FILTER_ACCEPT:
				  currentNode = node;
				  break FindIt;
			  case NodeFilter.FILTER_SKIP:
				  // skipped node: look for an accepted node among its children
				  currentNode = node;
				  Node child;
				  // Recursing through firstChild moves currentNode down into the skipped node's
				  // subtree; when that yields null, currentNode stays on the skipped node while the
				  // loop goes on to the next sibling.
				  if ((child = firstChild()) == null) {
					  // no accepted descendant, continue with the next sibling
					  node = node.getNextSibling();
				  }
				  else {
					  currentNode = child;
					  break FindIt;
				  }
				  break;
			  default:
				  break;
			  }
		  }
	  }
	  if (node == null) {
		  currentNode = parent;
	  }
	  return (node == null) ? null : currentNode;
	}

	/**
	 * Unlike firstChild, a skipped node's children are never searched here, and the first rejected
	 * node ends the search with null.
	 */
	public final Node lastChild(){
	  Node node = currentNode.getLastChild();
	  if (node != null) {
		  short result = 0;
		  while (node != null) {
			  result = filter.acceptNode(node);
			  if (node != null && result == NodeFilter.FILTER_SKIP){
				  node = node.getPreviousSibling();
			  } else {
				  break;
			  }
		  }
		  // The loop exits either on a non-skip result or with node null, so only an accepted node
		  // becomes current.
		  node = (node != null && result == NodeFilter.FILTER_ACCEPT) ? node : null;
	  }
	  if (node != null) {
		  currentNode = node;
	  }
	  return node;
	}

	// not implemented: returns the current node
	public final Node nextNode(){
	    System.out.println("DefaultTreeWalker nextNode TODO");
	    return currentNode;
	}


	/**
	 * Skipped siblings are passed over without entering their children; a rejected sibling ends
	 * the search with null.
	 */
	public final Node nextSibling(){
	  Node node = currentNode.getNextSibling();

	  if (node != null) {
		  short result = 0;
		  while (node != null) {
			  result = filter.acceptNode(node);
			  if (node != null && result == NodeFilter.FILTER_SKIP){
				  node = node.getNextSibling();
			  } else {
				  break;
			  }
		  }
		  node = (node != null && result == NodeFilter.FILTER_ACCEPT) ? node : null;
	  }
	  if (node != null) {
		  currentNode = node;
	  }
	  return node;
	}

	public final Node parentNode(){
	  // Skipped ancestors are climbed over, so the result is the nearest accepted ancestor or
	  // null.
	  Node node = currentNode.getParentNode();
	  if (node != null) {
		  short result = 0;
		  while (node != null) {
			  result = filter.acceptNode(node);
			  if (node != null && result == NodeFilter.FILTER_SKIP){
				  node = node.getParentNode();
			  } else {
				  break;
			  }
		  }
		  node = (node != null && result == NodeFilter.FILTER_ACCEPT) ? node : null;
	  }
	  if (node != null) {
		  currentNode = node;
	  }
	  return node;
	}

	// not implemented: returns the current node
	public final Node previousNode(){
	    System.out.println("DefaultTreeWalker previousNode TODO");
	    return currentNode;
	}


	/**
	 * Mirrors nextSibling in the backward direction.
	 */
	public final Node previousSibling(){
	  Node node = currentNode.getPreviousSibling();

	  if (node != null) {
		  short result = 0;
		  while (node != null) {
			  result = filter.acceptNode(node);
			  if (node != null && result == NodeFilter.FILTER_SKIP){
				  node = node.getPreviousSibling();
			  } else {
				  break;
			  }
		  }
		  node = (node != null && result == NodeFilter.FILTER_ACCEPT) ? node : null;
	  }
	  if (node != null) {
		  currentNode = node;
	  }
	  return node;
	}

}
