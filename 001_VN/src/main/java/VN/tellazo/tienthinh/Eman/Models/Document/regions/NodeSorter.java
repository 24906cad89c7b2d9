/*
 * Sorts the spatial elements of a node list with a recursive in-place quicksort. Elements go by
 * ascending depth, and at equal depth by descending depth minus position in the parent, which
 * amounts to ascending position. Non-spatial nodes are dropped. The result is null when none
 * remain or when any step throws.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.regions;

import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.ResolvableElement;

import java.util.ArrayList;

import org.w3c.dom.NodeList;

/**
 * Sorts spatial elements with a quick sort algorithm.
 */
final class NodeSorter {
  // Orders by depth, and elements of equal depth by their index in the parent.
  private void quickSort(SpatialElement[] a, int lo0, int hi0) {
    int lo = lo0;
    int hi = hi0;

    if (hi0 <= lo0)
      return;
    
    SpatialElement mid = a[(lo0 + hi0) / 2];    
    // At depth 2, position 0 gives a bias of 2 and position 3 gives -1, so position 0 sorts first.
    int midBias = mid.getDepthAttr() - ((ResolvableElement)mid.getParentNode()).getIndexOfChild(mid);
    while( lo <= hi ) {      
      // Both scans stop at the outer bounds, so a pivot at either edge cannot carry them out of
      // range.
      while((lo < hi0) 
          && ((a[lo].getDepthAttr() < mid.getDepthAttr())
          || ((a[lo].getDepthAttr() == mid.getDepthAttr())
          && (a[lo].getDepthAttr() - ((ResolvableElement)a[lo].getParentNode()).getIndexOfChild(a[lo])) > midBias)))
        ++lo;
      while((hi > lo0) 
          && ((a[hi].getDepthAttr() > mid.getDepthAttr())
          || ((a[hi].getDepthAttr() == mid.getDepthAttr())
          && (a[hi].getDepthAttr() - ((ResolvableElement)a[hi].getParentNode()).getIndexOfChild(a[hi])) < midBias)))
        --hi;
      if( lo <= hi ) {        
        SpatialElement node = a[lo];
        a[lo] = a[hi];
        a[hi] = node;
        ++lo;
        --hi;
      }
    }
    
    // Recursion ends once a part holds at most one element.
    if( lo0 < hi )
      quickSort( a, lo0, hi );
    if( lo < hi0 )
      quickSort( a, lo, hi0 );
  }

  public final SpatialElement[] sortSpatialElements(NodeList list) {
    try {
      int size = list.getLength();
      ArrayList elements = new ArrayList(size);
      for (int i = 0; i < size; i++) {
        if (((BaseNode)list.item(i)).isSpatialElement())
          elements.add(list.item(i));
      }
      if (elements.isEmpty())
        return null;
      
      size = elements.size();
      SpatialElement[] sorted = new SpatialElement[size];
      for (int i = 0; i < size; i++) 
        sorted[i] = (SpatialElement)elements.get(i);
      
      quickSort(sorted, 0, sorted.length - 1);
      
      return sorted;
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    
    return null;
  }
}
