package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Controls.View.DocumentVisitorAdapter;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalInterval;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.SubInterval;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.BaseElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Space.SpatialContainer;
import VN.tellazo.tienthinh.Eman.Models.Document.Space.SpatialElement;
import VN.tellazo.tienthinh.Eman.Models.Document.style.AnchoredProperties;
import VN.tellazo.tienthinh.Eman.Models.Document.Style.StyleProperties;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;

import com.sun.org.apache.xpath.internal.XPath;
import com.sun.org.apache.xpath.internal.XPathAPI;
import com.sun.org.apache.xpath.internal.XPathContext;
import com.sun.org.apache.xpath.internal.objects.XObject;

import java.util.HashMap;

import javax.xml.transform.TransformerException;

import org.apache.xerces.dom.events.MutationEventImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.events.Event;
import org.w3c.dom.traversal.NodeIterator;

/**
 * SMIL DefActor element.
 *
 */
public class ActorElement extends EmanNode
	implements MediaElement, AnchoredProperties {

	protected MediaNode content;
	private	SpatialElement region;
	private TemporalInterval structure;
	private int anchor;
	// contains a reference to the synchronizedNode into each document
	private HashMap synchronizedNodes = new HashMap(3);

	/**
	 * Create a DefActor element associated with a Document.
	 * @param pOwnerDoc The owner Document.
	 */
	public ActorElement (Document pOwnerDoc) {
		this(pOwnerDoc, "DefActor");
	}

	/**
	 * Create a specialized DefActor element (subclass) associated with a Document.
	 * @param pOwnerDoc The owner Document.
	 */
	protected ActorElement(Document pOwnerDoc, String pLocalName) {
		super(pOwnerDoc, pLocalName);
	}

	//--- SMIL-Specific DefActorElement methods

	/**
	 * Set the content of the actor and its Content attribute.
	 * @param pMedia the media content.
	 * @see #getContent
	 * @see #resolveContent
	 */
	public final void setContent(Media pMedia) {
		internalSetContent((MediaNode)pMedia);
		setAttribute("Content", ((MediaNode)pMedia).getID(), (short)1);
	}

	/**
	 * A reference to a Region that opens up a window to show the actor.
	 * @param madRef A SpatialElement.
	 * @see #getNodeInfo
	 * @see #getRegion
	 */
	@Override
	public final void setPresentation(RegionView madRef) {
		region =(SpatialElement) madRef;
	}

	/**
	 * Set the attribute value which can modify the actor behaviour during time.
	 * @param timeEntries An object encapsulating the filter definition.
	 * @see #getTemporalModel
	 */
	@Override
	public final void setTemporalModel(TemporalInterval timeEntries) {
		structure = timeEntries;
		// Clip bounds are applied only once both content and filter exist, so setting the filter
		// before the content skips this step.
		if(content!=null && structure!=null)
			structure.applyClipBounds();
	}



	//--- Media DefElement methods

	/**
	 * Obtain the actor media.
	 * @returns the actor content (a Media instance).
	 * @see #setContent
	 */
	@Override
	public final Media getMedia() {
		return content;
	}

	public final MediaNode getContent() {
		return content;
	}

	@Override
	public String getContentType() {
		if(content!=null)
			return content.getContentType();
		return "";
	}


	@Override
	public int getIntProperty(String property){
		return getIntAttribute(property);
	}

	/**
	 * Get the first Link child element of this element.
	 * @see LinkElement
	 */
	@Override
	public final LinkElement getTimeline() {
		// Returns the first child named Link in document order, or null when there is none.
		int len = getChildNodes().getLength();
		for(int i=0; i<len; i++)
			if(getChildNodes().item(i).getNodeName().equals("Link"))
				return (LinkElement)getChildNodes().item(i);
		return null;
	}


	@Override
	public int getAnchor(){
		return anchor;
	}


	@Override
	public String getProperty(String property){
		// An attribute is post-processed only when it is ActOn and its value is the empty string;
		// every other case returns the raw value unchanged.
		String value = getAttribute(property);
		if(value==null || !value.equals("") || property==null || !property.equals("ActOn"))
			return value;

		// Only a SubInterval filter can supply a replacement for an empty ActOn value; any other
		// filter leaves it empty.
		if (structure instanceof SubInterval)
			value = ((SubInterval)structure).isDefaultName(value);
		return value;
	}
	/**
	 * Get the rendering and logical node information of this element.
	 @returns A RegionView instance.
	 */
	@Override
	public final RegionView getPresentation() {
		return region;
	}

	public final SpatialElement getRegion() {
		return region;
	}

	/**
	 * @return this element itself
	 */
	@Override
	public final StyleProperties getStyle() {
		return this;
	}

	/**
	 * @return the actor's TemporalInterval filter
	 */
	@Override
	public final TemporalInterval getTemporalModel() {
		return structure;
	}

	//--- Reference of a resolved idref (EmanNode)
	@Override
	public BaseNode getRefLogicElem(){
		try{
			EmanDocument emanDoc = ((EmanDocument)this.getOwnerDocument());
			Node mainStruc = emanDoc.getStructureModel().getMainStructure();
			// Finds the first node in the main structure whose mref attribute equals this
			// element's ID; the ID is pasted into the expression unescaped.
			String xpathTxt = "//*[@:mref='"+ this.getID() + "']";
			NodeIterator ni = XPathAPI.selectNodeIterator(mainStruc, xpathTxt, this.getOwnerDocument());

			Node refNode = ni.nextNode();
			if(refNode != null){
				return (BaseNode) refNode;
			}
		}
		catch(TransformerException te){
			te.printStackTrace();
		}
		return null;
	}


	//--- DOM Event Handling

	/**
	 * Handling attribute change of the content.
	 * Updates the Player attribute or the region's intrinsic values,
	 * as the content requires.
	 */
	@Override
	public void	handleEvent(Event evt) {
		super.handleEvent(evt);
		// Only attribute changes on the content are acted on; inserted and removed node events go
		// no further than the superclass.
		if (evt.getType().equals("DOMAttrModified"))	{
			content.getAttributeNode(((MutationEventImpl)evt).getAttrName());
			// A Player-dependent content takes precedence, so intrinsic sizes are not refreshed in
			// that case.
			if (content.isPlayerAttrDependent()) {
				BaseAttr atr = (BaseAttr) getAttributeNode("Player");
				atr.setValue(content.getPlayerName());
			}
			else if(content.isIntrinsicSizeDependent())
				updateIntrinsicValues();
		}
	}
	/**
	 * Handle modifying of Attr values of this node.
	 * @param attr	The Attr node which changes.
	 * @param newvalue	The new value.
	 */
	@Override
	public void notifyAttrModified(BaseAttr attr, String newvalue){
		super.notifyAttrModified(attr, newvalue);
		// Changing Content re-resolves the media and skips the intrinsic and anchor checks.
		if(attr.getName().equals("Content")){
			resolveContent(attr.getValue());
			return;
		}
		if(content!=null){
			if(content.isIntrinsicAttr(attr.getName())){
				updateIntrinsicValues();
				return;
			}
		}
		if(attr.getName().equals("anchor")){
			String anchor = attr.getValue();
			// The anchor becomes the index of the matching name; an unknown name leaves the
			// previous index in place.
			for(int i=0; i<ANCHOR_NAMES.length; i++)
				if(anchor.equals(ANCHOR_NAMES[i])){
					this.anchor = i;
					break;
				}
			return;
		}
	}

	//========================================================================

	//--- StructuredNode methods
	@Override
	public void postVisit(Visitor visitor) {
		((DocumentVisitorAdapter) visitor).visit(this);
	}

	@Override
	public void preVisit(Visitor visitor) {
		((DocumentVisitorAdapter) visitor).beginVisit(this);
	}


	protected void resolveContent(String iID) {
		StructureElement s = getMadeusElement();
		if(s==null)
			return;
		// A direct ID lookup in the content group is tried first; the fallback treats the string
		// as an XPath expression over the document root's content group.
		BaseElement elm = s.getContentGroup().findElementByID(iID);

		if(elm!=null){
			internalSetContent((MediaNode) elm);
			return;
		}

		try{
			XPathContext xpathSupport = new  XPathContext();
			XPath xpath = new XPath(iID, null, null, 0);
			XObject xresult = xpath.execute(xpathSupport,
				((StructureElement)getOwnerDocument().getDocumentElement()).getContentGroup(), null);
			NodeIterator nl = xresult.nodeset();
			Node node = nl.nextNode();
			if(node!=null){
				internalSetContent((MediaNode) node);
				return;
			}
			else
				ErrorDisplay.reportError(11, 2, new Object[] { iID });

		}
		catch(TransformerException e){
			System.out.println("setContentAttr=" + e);
		}


	}


    private void updateIntrinsicValues() {
			SpatialElement spatial = region;
			if (content==null || spatial == null)
				return;
			spatial.onLayoutChanged();
			SpatialContainer root=spatial.getRootSolver();
			// Only missing dimensions are filled from intrinsic values, height at index 3 and
			// width at index 2, each reported to the root solver when there is one.
			if (spatial.getHeightNode()==null) {
				spatial.formatIntrinsicValue(AttributeNames.geometryNames[3]);
				if (root!=null)
					root.onElementAdded(3, spatial);
			}
			if (spatial.getWidthNode()==null) {
				spatial.formatIntrinsicValue(AttributeNames.geometryNames[2]);
				if (root!=null)
					root.onElementAdded(2, spatial);
			}
    }

	@Override
	protected void onUnsynchronized(){
		super.onUnsynchronized();
		// Gives the element a fresh ID built from its node name and an instance count, for example
		// DefActor_4.
		setAttribute("ID", this.getNodeName() + "_" + getNbOfCreatedInstance(), (short)7);
		anchor = 0;
	}

	private void internalSetContent(MediaNode iContent) {
		if(content!=null){
			// Setting the same content again returns early, so listeners are never registered
			// twice.
			if (content==iContent) {
				System.out.println(" TTT DefActorElem internalSetContent iContent==pContent"+
						" n'a pas besoin de continue ");
				return;
			}
			// Listeners are removed from the old content before the switch so it stops driving
			// this actor.
			content.removeEventListener("DOMAttrModified", this, false);
			content.removeEventListener("DOMNodeInserted", this, false);
			content.removeEventListener("DOMNodeRemoved", this, false);
		}
		content = iContent;
		content.addActor(this);
		// Intrinsic values are refreshed only when a region exists; with no region there is
		// nothing to size.
		if ((region== null && content.hasIntrinsicSize()) == false) {
			if (region!= null)
				updateIntrinsicValues();
		}
		content.addEventListener("DOMAttrModified", this, false);
		content.addEventListener("DOMNodeInserted", this, false);
		content.addEventListener("DOMNodeRemoved", this, false);
	}

   // return null if the synchronizedNode has not been created yet
	 @Override
	 public BaseNode getSynchronizedNode(Document synchronizedDoc) {
		 try{
	 		 if (synchronizedDoc == null)
	 		 		return (BaseNode)synchronizedNodes.values().iterator().next();
	 		return (BaseNode)synchronizedNodes.get(synchronizedDoc);
		 } catch(Exception e){ return null; }
	}

	//--- Registers a synchronized node for its owner document.
	@Override
	public final void onReferenced(BaseNode node){
		// Holds one node per owner document; a second node from the same document replaces the
		// first.
		synchronizedNodes.put(node.getOwnerDocument(), node);
	}

	@Override
	public final void onReferenceCleared(BaseNode node){
		// Removes only the first map entry whose value is this node.
		synchronizedNodes.values().remove(node);
	}

	@Override
	public boolean isActorElement(){ return true;}
	@Override
	public boolean testAttrValue(String name, String value){
		// Only the font attributes are validated; they reject null or blank values, and every
		// other attribute passes.
		if(!name.equals("FontFamily") &&
		   !name.equals( "FontSize") &&
		   !name.equals( "FontStyle"))
			return true;
		if(value==null || value.trim().equals(""))
			return false;
		return true;
	}

}
