/*
 * Keeps an ordered, growable list of temporal elements. Items are appended at the end and read
 * back by index, by last position, or as the neighbour before or after a given element.
 */
package VN.tellazo.tienthinh.Eman.Controls.TimeLine;

import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement;

import java.util.ArrayList;

public final class SegmentList {
  public SegmentList(){
    items = new ArrayList(10);
  }

  protected final TemporalElement getItem(int index){
    return (TemporalElement) items.get(index);
  }

  protected final ArrayList getItems(){
    return items;
  }

  protected final TemporalElement getLast(){
    if(items.size() == 0)
      return null;
    
    return (TemporalElement) items.get(items.size()-1);
  }

  /**
   * The element is matched by reference, not by equals. The loop stops one short of the end, so
   * the last element, or one not in the list, gives null.
   */
  protected final TemporalElement getNext(TemporalElement pSegment){
    for(int i=0; i<items.size()-1; i++){
      if(items.get(i) == pSegment)
        return (TemporalElement) items.get(i+1);
    }

    return null;
  }

  protected final TemporalElement getPrevious(TemporalElement pSegment){
    for(int i=1; i<items.size(); i++){
      if(items.get(i) == pSegment)
        return (TemporalElement) items.get(i-1);
    }

    return null;
  }

  protected final void addItem(TemporalElement pSegment){
    items.add(pSegment);
  }

  protected final int size(){
    return items.size();
  }

  ArrayList items = null;
}
