/*
 * Models a time interval whose begin, end and duration live in integer attributes, optionally
 * carrying media objects and sub-intervals as node-list attributes. The constructors build the
 * time attributes, an ID and a label, and create an empty MediaObject list unless the element is
 * interval-like or named "default" or "Fictif". When a node lands in the MediaObject list,
 * notifyObjListAdded detaches it from its previous filter, makes this interval its filter and
 * calls buildStructure, which mirrors a structured source's segments as Interval nodes under an
 * IntervalSyncListener. applyClipBounds derives the duration from the single media object's clip
 * bounds. appendChild and insertBefore report any child that is not a sub-interval and return null
 * for it.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.temporal;

import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaElement;
import VN.tellazo.tienthinh.Eman.Models.Document.ResolvableElement;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaElement2;
import VN.tellazo.tienthinh.Eman.Models.Document.VideoElementMedia;
import VN.tellazo.tienthinh.Eman.Models.Document.Visitor;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.ElementRefAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.NodeListAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.TextAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.IndexedIntAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.IntAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.registry.groups.GroupNode;
import VN.tellazo.tienthinh.Eman.Models.Document.registry.segments.tree.SegmentTreeNode;
import VN.tellazo.tienthinh.Eman.Controls.View.ViewVisitor;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.SegmentElement;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Marker;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Durated;
import VN.tellazo.tienthinh.Eman.core.errors.ErrorReporter;
import VN.tellazo.tienthinh.Eman.core.events.MutationInfo;
import VN.tellazo.tienthinh.Eman.core.events.PlayerEventSource;

import java.util.List;

import org.apache.xerces.dom.events.MutationEventImpl;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.events.EventTarget;

public class IntervalElement
  extends TemporalElement
  implements PlayerEventSource
{
  /**
   * Holds the MediaElement2 wrappers; stays null for interval-like, "default" or "Fictif" elements
   * until ensureMediaObject creates it, so every reader checks for null.
   */
  private NodeListAttr mediaObjects;
  /**
   * Created lazily by addSubInterval on first use.
   */
  private NodeListAttr subIntervalList = null;
  
  /**
   * Only ever assigned the literal "partial" by markPartial, which is what lets hasFixedBegin
   * compare it by identity.
   */
  private String state = null;
  
  public IntervalElement(Document root, String elemName)
  {
    super(root, elemName);
    
    // The solver binding is set up before any time attribute exists.
    this.timeHelper = new SolverBinding(this);
    
    // Defaults are begin 0, end 100000 and duration 100000; begin and end are built on the
    // document root, while the duration attribute is owned by this element with origin 7.
    this.beginAttr = new IndexedIntAttr(
      root, attributeNames[0], 0);
    
    this.endAttr = new IndexedIntAttr(
      root, attributeNames[1], 100000);
    
    // Fictional elements get a ClipDurationAttr, which ignores its stored value and computes end
    // minus begin when read, or Integer.MAX_VALUE when the end attribute's owner has Begin
    // "indefinite".
    if (isFictional()) {
      this.durAttr = new ClipDurationAttr(this, "http://www.eman.example/dtd/eman", 
        attributeNames[2], 100000, (short)7);
    }
    else
    {
      this.durAttr = new IndexedIntAttr(
        this, "http://www.eman.example/dtd/eman", attributeNames[2], 100000, (short)7);
    }
    
    // ID and label are both built from the instance counter; a counter of 12 gives "Interval_12".
    Attr idAttr = new TextAttr(getOwnerDocument(), "ID", 
      "Interval_" + BaseNode.getNbOfCreatedInstance());
    
    setAttributeNode(idAttr);
    setAttribute("label", "Interval_" + BaseNode.getNbOfCreatedInstance(), (short)1);
    // The media list is created only for elements that are neither interval-like nor named
    // "default" or "Fictif".
    if ((this.mediaObjects == null) && (!isIntervalLike()) && (!isDefaultName(elemName))) {
      this.mediaObjects = 
        new NodeListAttr(this, "http://www.eman.example/dtd/eman", "MediaObject", "", (short)7);
      
      setAttributeNode(this.mediaObjects);
    }
    
    // The time attributes are attached after the ID, the label and the media list.
    setAttributeNode(this.durAttr);
    setAttributeNode(this.beginAttr);
    setAttributeNode(this.endAttr);
  }
  
  /**
   * Same setup as the default constructor, but with explicit values; for a non-fictional element
   * the duration is stored as given and is not checked against begin and end, so begin 1000, end
   * 5000 and duration 2000 are all kept.
   */
  public IntervalElement(Document root, String elemName, int begin, int duration, int end)
  {
    super(root, elemName);
    
    this.timeHelper = new SolverBinding(this);
    
    this.beginAttr = new IndexedIntAttr(root, 
      attributeNames[0], begin);
    
    this.endAttr = new IndexedIntAttr(root, attributeNames[1], end);
    if (isFictional()) {
      this.durAttr = new ClipDurationAttr(this, "http://www.eman.example/dtd/eman", 
        attributeNames[2], duration, (short)7);
    }
    else
    {
      this.durAttr = new IndexedIntAttr(this, 
        "http://www.eman.example/dtd/eman", attributeNames[2], duration, (short)7);
    }
    
    Attr idAttr = new TextAttr(getOwnerDocument(), "ID", 
      "Interval_" + BaseNode.getNbOfCreatedInstance());
    
    setAttributeNode(idAttr);
    setAttribute("label", "Interval_" + BaseNode.getNbOfCreatedInstance(), (short)1);
    if ((this.mediaObjects == null) && (!isIntervalLike()) && (!isDefaultName(elemName))) {
      this.mediaObjects = 
        new NodeListAttr(this, "http://www.eman.example/dtd/eman", "MediaObject", "", (short)7);
      
      setAttributeNode(this.mediaObjects);
    }
    
    setAttributeNode(this.durAttr);
    setAttributeNode(this.beginAttr);
    setAttributeNode(this.endAttr);
  }
  
  /**
   * Matching is exact and case-sensitive; a null name throws NullPointerException.
   */
  private static boolean isDefaultName(String elemName)
  {
    if ((elemName.equals("default")) || (elemName.equals("Fictif"))) {
      return true;
    }
    return false;
  }
  
  /**
   * Used only by Extend, which fills the copy through Synchronize afterwards.
   */
  private IntervalElement(TemporalElement elem)
  {
    super(elem);
  }
  
  @Override
  public Node appendChild(Node newChild)
  {
    // The child is attached by the superclass first; a sub-interval is then linked to this
    // interval and gets a bubbling, non-cancelable DOMNodeInserted event with this as related node
    // and attrChange 2, the addition code.
    Node child = super.appendChild(newChild);
    if (EmanDocument.isSubInterval(newChild)) {
      SubInterval subInterval2 = (SubInterval)newChild;
      subInterval2.buildRelationWithSubInterval2(this);
      
      MutationEventImpl event = new MutationEventImpl();
      event.initMutationEvent("DOMNodeInserted", true, false, this, null, null, null, (short)2);
      
      ((EventTarget)newChild).dispatchEvent(event);
      return child;
    }
    // Non-sub-interval children are reported with codes 15 and 9, and null is returned although
    // the superclass call has already run.
    ErrorReporter.report(this, "appendChild(org.w3c.dom.Node pNewChild)", 15, 
      9, " Child (pNewChild) must to be a sub interval", 
      true);
    return null;
  }
  
  @Override
  public Node insertBefore(Node newChild, Node refChild)
  {
    // A null reference node appends at the end, as in DOM.
    if (refChild == null) {
      appendChild(newChild);
      return newChild;
    }
    int index = this.childList.indexOf(refChild);
    this.childList.add(index, newChild);
    ((BaseNode)newChild).setParentNode(this);
    
    TemporalElement child = (TemporalElement)newChild;
    
    // The parent must be a TemporalContainer; it registers the child's relations, and the solver
    // is disabled for every non-fictional child.
    TemporalContainer top = (TemporalContainer)getParentNode();
    top.registerRelations(child);
    
    if (!child.isFictional())
    {
      child.setSolverEnabled(false);
    }
    
    // The sub-interval check runs after the child is already in childList and parented.
    if (EmanDocument.isSubInterval(newChild)) {
      SubInterval subInterval2 = (SubInterval)newChild;
      subInterval2.buildRelationWithSubInterval2(this);
      
      MutationEventImpl event = new MutationEventImpl();
      event.initMutationEvent("DOMNodeInserted", true, false, this, null, null, null, (short)2);
      ((EventTarget)newChild).dispatchEvent(event);
    }
    else {
      ErrorReporter.report(this, "appendChild(org.w3c.dom.Node pNewChild)", 15, 
        9, 
        " Child (pNewChild) must to be a sub interval", true);
      return null;
    }
    return newChild;
  }
  
  @Override
  public final Node insertChildNode(Node newChild)
  {
    this.childList.addReplacing(newChild);
    
    ((BaseNode)newChild).setParentNode(this);
    
    TemporalElement child = (TemporalElement)newChild;
    
    TemporalContainer top = (TemporalContainer)getParentNode();
    // A duration still at origin 7 takes the container's default duration before relations are
    // registered.
    if (child.getDurationConstraint().getOrigin() == 7) {
      child.getDurationConstraint().setDefaultValue(top.getDefaultDuration());
    }
    top.registerRelations(child);
    
    if (!child.isFictional())
    {
      child.setSolverEnabled(false);
    }
    return newChild;
  }
  
  /**
   * Derives the duration from the clip bounds of the single media object,
   * falling back to the media's own duration when a bound is indefinite.
   */
  public final void applyClipBounds()
  {
    // Nothing happens unless there is exactly one media object.
    if ((this.mediaObjects == null) || 
      (this.mediaObjects.getNodes() == null)) return;
    if ((this.mediaObjects.getNodes().size() == 0) || 
      (this.mediaObjects.getNodes().size() > 1)) {
      return;
    }
    
    MediaElement source = (MediaElement)getFirstMediaObject()
      .getMedia();
    if (source == null) return;
    // The duration is recomputed only while its origin is 7, and only for Durated media.
    if (this.durAttr.getOrigin() == 7) {
      if (!(source instanceof Durated)) return;
      // Integer.MAX_VALUE marks an unset clip bound and is mapped to -1; with begin 2000 and end
      // 7000 the duration is 5000; begin 2000 alone on a 10000 media gives 8000; end 7000 alone
      // gives 7000; neither gives the media duration.
      int mediaBegin = getFirstMediaObject().getHandlerState()
        .getIntProperty("ClipBegin");
      if (mediaBegin == Integer.MAX_VALUE)
        mediaBegin = -1;
      int mediaEnd = getFirstMediaObject().getHandlerState().getIntProperty("ClipEnd");
      if (mediaEnd == Integer.MAX_VALUE)
        mediaEnd = -1;
      int mediaDur = -1;
      if ((mediaBegin != -1) && (mediaEnd != -1)) {
        mediaDur = mediaEnd - mediaBegin;
      }
      else if (mediaBegin != -1) {
        // The media duration is cast to int, so any fraction is truncated.
        mediaDur = (int)((Durated)source).getDuration() - mediaBegin;
      }
      else if (mediaEnd != -1) {
        mediaDur = mediaEnd;
      } else
        mediaDur = (int)((Durated)source).getDuration();
      setAttribute(attributeNames[2], mediaDur, (short)13);
    }
  }
  
  /**
   * After this call hasFixedBegin returns true.
   */
  protected final void markPartial() {
    this.state = "partial";
  }
  
  protected final void addSubInterval(TemporalElement newSubinterval)
  {
    if (this.subIntervalList == null) {
      this.subIntervalList = new NodeListAttr(this, 
        "http://www.eman.example/dtd/eman", "SubIntervalList", "", (short)7);
      
      setAttributeNode(this.subIntervalList);
    }
    
    this.subIntervalList.addNode(newSubinterval);
  }
  
  /**
   * Returns the media objects, not the DOM children, and null when no media list exists.
   */
  @Override
  public final List getChildrenList()
  {
    if (this.mediaObjects != null) {
      return this.mediaObjects.getNodes();
    }
    return null;
  }
  
  /**
   * Creates the media list with origin 1 unless the element is fictional; an existing list is
   * switched to origin 1.
   */
  public final void ensureMediaObject()
  {
    if ((this.mediaObjects == null) && (!isFictional())) {
      this.mediaObjects = new NodeListAttr(this, 
        "http://www.eman.example/dtd/eman", "MediaObject", "", (short)1);
      
      setAttributeNode(this.mediaObjects);
    }
    
    if (this.mediaObjects != null) this.mediaObjects.setOrigin((short)1);
  }
  
  public final MediaElement2 getFirstMediaObject() {
    List list;
    if ((this.mediaObjects != null) && 
      ((list = this.mediaObjects.getNodes()) != null) && (list.size() > 0)) {
      return (MediaElement2)list.get(0);
    }
    return null;
  }
  
  public final List getSubIntervalList() {
    if (this.subIntervalList != null) {
      return this.subIntervalList.getNodes();
    }
    return null;
  }
  
  /**
   * The first media object's media, cast to MediaElement, or null when there is none.
   */
  @Override
  public MediaElement getSourceElem()
  {
    MediaElement2 mediaElem2 = getFirstMediaObject();
    if (mediaElem2 != null) {
      return (MediaElement)getFirstMediaObject().getMedia();
    }
    return null;
  }
  
  @Override
  public final boolean isReverse()
  {
    return true;
  }
  
  @Override
  public final boolean hasFixedBegin()
  {
    if (this.state == "partial") {
      return true;
    }
    return false;
  }
  
  /**
   * The copy is built by the private constructor, then filled by Synchronize.
   */
  @Override
  public BaseNode Extend()
  {
    IntervalElement intervalElement = new IntervalElement(this);
    intervalElement.Synchronize(this);
    return intervalElement;
  }
  
  /**
   * Precondition: mediaObjects must exist, which ensureMediaObject can guarantee; media that are
   * SegmentTreeNodes also get this interval as listener.
   */
  public final void addMediaObject(MediaElement2 mediaObject) {
    if ((mediaObject.getMedia() instanceof SegmentTreeNode)) {
      mediaObject.getMedia().addMediaListener(this);
    }
    this.mediaObjects.addNode(mediaObject);
    mediaObject.setFilter(this);
  }
  
  @Override
  public TemporalElement cloneFor(MediaElement media)
  {
    // Returns this when the media is its own source; otherwise it searches TemporalElement
    // children depth-first and returns the first non-null match.
    if (getSourceElem() == media) {
      return this;
    }
    if (hasChildNodes()) {
      for (int i = 0; i < getChildNodes().getLength(); i++) {
        if ((getChildNodes().item(i) instanceof TemporalElement))
        {
          TemporalElement result = ((TemporalElement)getChildNodes().item(i)).cloneFor(media);
          if (result != null)
            return result;
        }
      }
      return null;
    }
    return null;
  }
  
  @Override
  public void notifyObjListAdded(BaseAttr pAttr, Node pObj)
  {
    if ((pAttr.getName() != null) && (pAttr.getName().equals("MediaObject"))) {
      IntervalElement oldFilter;
      // A media object belongs to one filter, so it is removed from its previous filter's list
      // before this interval takes it over.
      if ((oldFilter = ((MediaElement2)pObj).getFilter()) != null) {
        MediaElement2 mediaElement2 = (MediaElement2)pObj;
        if (oldFilter.mediaObjects != null) {
          oldFilter.mediaObjects.removeNode(mediaElement2);
        }
      }
      ((MediaElement2)pObj).setFilter(this);
      
      // Rebuilds the mirrored segment structure for the current source.
      buildStructure(getSourceElem());
    }
    else if ((pAttr.getName() != null) && (pAttr.getName().equals("SubIntervalList"))) {}
    
    super.notifyObjListAdded(pAttr, pObj);
  }
  
  @Override
  public void notifyObjListRemoved(BaseAttr pAttr, Node pObj)
  {
    // A removed media object loses its filter.
    if (pAttr.getName() == "MediaObject") {
      ((MediaElement2)pObj).setFilter(null);
    }
    super.notifyObjListRemoved(pAttr, pObj);
  }
  
  /**
   * The visitor must be a ViewVisitor, or the cast throws ClassCastException.
   */
  @Override
  public void postVisit(Visitor aVisitor)
  {
    ((ViewVisitor)aVisitor).leaveInterval(this);
  }
  
  @Override
  public void preVisit(Visitor aVisitor)
  {
    ((ViewVisitor)aVisitor).enterInterval(this);
  }
  
  @Override
  protected final void handleAttr(Attr attr)
  {
    // Rebinds the cached time fields when begin, end or duration attributes are replaced by name;
    // other names are ignored.
    String attrName = attr.getName();
    if (attrName.equals(attributeNames[2])) {
      this.durAttr = ((IntAttr)attr);
    }
    else if (attrName.equals(attributeNames[0])) {
      this.beginAttr = ((IntAttr)attr);
    }
    else if (attrName.equals(attributeNames[1])) {
      this.endAttr = ((IntAttr)attr);
    }
  }
  
  @Override
  public final boolean isSpecial()
  {
    return false;
  }
  
  /**
   * Mirrors the segment structure of a structured media source as a tree of
   * intervals and keeps it in sync through DOM mutation listeners.
   */
  protected void buildStructure(MediaElement source)
  {
    // Only Marker sources that are VideoElementMedia or GroupNode are mirrored; every other source
    // leaves the structure untouched.
    if ((source instanceof Marker)) {
      if (((source instanceof VideoElementMedia)) || ((source instanceof GroupNode)))
      {
        MediaElement group = source;
        if (group.getChildNodes() == null) return;
        IntervalSyncListener syncListener = 
          new IntervalSyncListener(getOwnerDocument(), "MediaStructureElem");
        
        // The listener follows child insertions and attribute changes on the group in the bubbling
        // phase.
        group.addEventListener("DOMNodeInserted", syncListener, false);
        group.addEventListener("DOMAttrModified", syncListener, false);
        
        int total = group.getChildNodes().getLength();
        for (int i = 0; i < total; i++) {
          // Every child of the group must be a SegmentElement; each one gets an origin-7 Interval,
          // a back reference on the segment and an ID of "_" plus the segment's ID.
          SegmentElement segment = (SegmentElement)group.getChildNodes().item(i);
          Interval interval = new Interval(getOwnerDocument(), "Interval");
          interval.setOrigin((short)7);
          interval.setAttribute("Media", segment);
          ElementRefAttr segmentRef = new ElementRefAttr(getOwnerDocument(), 
            Interval.structureRefName, interval);
          segmentRef.setOrigin((short)7);
          segment.setAttributeNode(segmentRef);
          interval.setAttribute("ID", "_" + ((ResolvableElement)segment).getID());
          
          // segment times are in seconds, interval times in milliseconds
          interval.setDuration((int)((segment.getEndTime() - segment.getBeginTime()) * 1000.0D));
          // For a segment from 1.5 s to 4.0 s the duration is 2500 ms; offset and scale are also
          // scaled by 1000 and truncated.
          interval.setOffset((int)(segment.getOffset() * 1000.0D));
          interval.setScale((int)(segment.getScale() * 1000.0D));
          
          syncListener.appendChild(interval);
          // Nested segments are mirrored recursively through buildIntervals.
          if (segment.hasChildNodes()) {
            interval.buildIntervals(segment);
          }
        }
        
        // The listener is stored as MediaStructurePointer and parented to this interval, and it
        // points back through Structured_Time_Element.
        setAttribute("MediaStructurePointer", syncListener);
        syncListener.setParentNode(this);
        
        syncListener.setAttribute("Structured_Time_Element", this);
      }
    }
  }
  
  // Player events need no handling here.
  @Override
  public void handleEvent(MutationInfo mut)
  {
  }
}
