/*
 * Actor definition element (tag "DefActor") that ties one media content node to a spatial region
 * and a temporal interval. Content bound through setContent or through the Content attribute
 * registers this actor with the media and subscribes it to the media's attribute, insertion and
 * removal events. Attribute changes on the media then come back through handleEvent to refresh the
 * Player attribute or reapply default sizing. Default sizing needs both content and region, so a
 * region set after the content is only formatted on a later change. It also records, per owner
 * document, which node references it.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Controls.View.DocumentVisitorAdapter;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.BaseElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Space.SpatialElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Style.StyleProperties;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.SubInterval;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalInterval;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media;

import com.sun.org.apache.xpath.internal.XPath;
import com.sun.org.apache.xpath.internal.XPathContext;
import com.sun.org.apache.xpath.internal.objects.XObject;

import java.util.HashMap;

import javax.xml.transform.TransformerException;

import org.apache.xerces.dom.events.MutationEventImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.events.Event;
import org.w3c.dom.traversal.NodeIterator;

public class ActorDefElement extends EmanNode implements StyleProperties,MediaElement
{

	/**
	 * Current media node; null until content is bound, and replaced only through
	 * setContentInternal so the listeners move with it.
	 */
	protected MediaNode content;
	private SpatialElement space;
	private TemporalInterval temporalModel;

	/**
	 * Referencing nodes keyed by owner document, so each document holds at most one entry and a
	 * later reference from the same document replaces the earlier one.
	 */
	private HashMap synchronizedNodes = new HashMap(3);
	
	public  ActorDefElement( Document ownerD)
	{
		super( ownerD, "DefActor"); 
	}

	protected ActorDefElement( Document ownerD, String destName)
	{
		super( ownerD, destName);
	}
	public final void setContent(Media node)
	{
		setContentInternal((MediaNode)node);
		// After the direct binding above, the node's ID is stored as the Content attribute.
		setAttribute("Content", ((MediaNode)node).getID(), (short) 1);
	}


	public final void setPresentation( RegionView node)
	{
		// Only stores the region; no default formats are applied here, even when content is
		// already bound.
		space = (SpatialElement)node;
	}


	public final void setTemporalModel( TemporalInterval node)
	{
		bindTemporalModel( node);
	}
	private void bindTemporalModel( TemporalInterval node)
	{
		temporalModel = node;
		// Clip duration is refreshed only when content is also bound.
		updateTemporal();
	}

	public final Media getMedia()
	{
		return content;
	}


	public String getContentType()
	{
		if (content != null)
			return content.getContentType();

		return "";
	}


	public int getIntProperty( String ruleName)
	{
		return getIntAttribute( ruleName);
	}


	/**
	 * Returns the first direct child named Link, or null when there is none; deeper descendants
	 * are not searched.
	 */
	public final LinkElement getLink()
	{
		LinkElement link = null;
		int childLength = getChildNodes().getLength();

		for( int i = 0; i < childLength; i++)
		{
			if( getChildNodes().item( i).getNodeName().equals( "Link") == true)
			{
				link = (LinkElement)getChildNodes().item( i);

				break;
			}
		}

		return link;
	}


	public String getProperty( String ruleName)
	{
		String value = getAttribute( ruleName);
		// Only an empty ActOn value on an actor whose temporal model is a SubInterval is replaced,
		// by what that model's isDefaultName returns for it; every other attribute is returned as
		// stored.
		if( "".equals(value) && ruleName.equals("ActOn")
				&& (getTemporalModel() instanceof SubInterval) )
				value = ((SubInterval)getTemporalModel()).isDefaultName(value);
		return value;
	}


	public final RegionView getPresentation()
	{
		return this.space;
	}


	public final SpatialElement getSpace()
	{
		return this.space;
	}


	public final StyleProperties getStyle()
	{
		return this;
	}


	public final TemporalInterval getTemporalModel()
	{
		return this.temporalModel;
	}


	public void handleEvent( Event event)
	{
		super.handleEvent( event);

		if( event.getType().equals( "DOMAttrModified") == true) // Align with content changes.
		{
			// Only attribute modifications reach this branch, and the cast expects the Xerces
			// mutation event class; insertions and removals go only to the base handler.
			MutationEventImpl mutEvent = (MutationEventImpl)event;
			String attrName = mutEvent.getAttrName();
			this.content.getAttributeNode(attrName);

			updateFromContent();
		}
	}


	public void notifyAttrModified(BaseAttr attrNode, String oldAttrValue)
	{
		super.notifyAttrModified( attrNode, oldAttrValue);

		// A new Content value rebinds the media and returns early, skipping the format refresh
		// below.
		if( attrNode.getName().equals( "Content") == true)
		{
			setContentRef( attrNode.getValue());
			return;
		}
		// Any other attribute triggers default sizing again only when the bound media accepts that
		// attribute name.
		if( (content != null) && (content.acceptInstance( attrNode.getName()) == true) )
		{
			reapplyFormats();
		}
	}


	public void postVisit( Visitor visitor)
	{
		 ((DocumentVisitorAdapter)visitor).visitMedia( this);
	}


	public void preVisit( Visitor visitor)
	{
		((DocumentVisitorAdapter)visitor).onMediaLeave( this);
	}


	private void registerContent()
	{
		content.attachActor( this);
	}


	/**
	 * Resolves a content reference in two steps: first an element with that ID in the structure
	 * element's content group, then the string run as an XPath select against the document
	 * element's content group, taking the first node. If neither yields a node, warning 11 is
	 * reported. Nothing happens when there is no structure element.
	 */
	protected void setContentRef( String destSetContent)
	{
        StructureElement tSElt = this.getMadeusElement();

        if( tSElt != null)
		{
		    BaseElement elemNode = tSElt.getContentGroup().findElementByID( destSetContent);
		    if( elemNode != null)
	        {
                setContentInternal( (MediaNode)elemNode);
                return;
	        }
	        try
            {
			    // The XPath evaluation is rooted at the document element's content group, so the
			    // document element must be a StructureElement.
			    XPathContext xpathContext = new XPathContext();
			    XObject xObject;
			    NodeIterator nl; 
			    xObject = new XPath( destSetContent, null, null, XPath.SELECT).execute( xpathContext, 
				                                                                        ((StructureElement)getOwnerDocument().getDocumentElement()).getContentGroup(), 
				                                                                        null);
			    nl = xObject.nodeset();
			    Node node;
			    if( (node=nl.nextNode()) != null)
			    {
                    setContentInternal( (MediaNode)node);
                    return;
			    }
			    ErrorDisplay.reportWarning( 11, 2, new Object[] {destSetContent});
			}
			catch (TransformerException e)
            {
			    // An expression that fails to evaluate is only printed, and the current content
			    // stays bound.
			    System.out.println("setContentAttr=" + e);
			}
		}
	}


	/**
	 * Does nothing unless both content and region exist; after onInit, only a missing height or
	 * width gets its intrinsic value, so explicit sizes are kept.
	 */
	private void applyDefaultFormats()
	{
		if( (content != null) && (getSpace() != null) )
        {
            getSpace().onInit();

            if( getSpace().getHeightAttr() == null)
                getSpace().formatIntrinsicValue( LayoutAttributeNames.floatAttributeNames[3]);
            if( getSpace().getWidthAttr() == null)
                getSpace().formatIntrinsicValue( LayoutAttributeNames.floatAttributeNames[2]);
        }
	}


	private void updateTemporal()
	{
		if (content != null)
		if (getTemporalModel() != null)
		{
			getTemporalModel().updateClipDuration();
		}
	}


	protected void initDefaults()
	{
		super.initDefaults();

		// Each new actor gets an ID made of its node name, an underscore and the created-instance
		// count, for example DefActor_3 when that count is 3.
		setAttribute( "ID", this.getNodeName() + "_" + getNbOfCreatedInstance(), (short) 7);
	}


	/**
	 * Rebinding the same node returns at once, so listeners are never added twice. Otherwise the
	 * three listeners are removed from the old media before the new one is registered, so the old
	 * media no longer drives this actor.
	 */
	private void setContentInternal( MediaNode node)
	{
		if( content != null)
		{
			if (content == node)
			{	
				System.out.println( " TTT DefActorElem internalSetContent iContent==pContent n'a pas besoin de continue ");
				return;
			}

			content.removeEventListener( "DOMAttrModified", this, false);
			content.removeEventListener( "DOMNodeInserted", this, false);
			content.removeEventListener( "DOMNodeRemoved", this, false);
		}
		content = node;
		registerContent();
		// Of the two tests only the region check decides, so formats are applied only when a
		// region is bound, whatever the media kind.
		if( (space != null) || (content.isContinuousMedia() == false) )
		{
			if( space != null)
			{
				applyDefaultFormats();
			}
		}

		content.addEventListener( "DOMAttrModified", this, false);
		content.addEventListener( "DOMNodeInserted", this, false);
		content.addEventListener( "DOMNodeRemoved", this, false);
	}


	/**
	 * Media that can derive its next time pushes its instance uid into the Player attribute, which
	 * must already exist as a node; otherwise a pending change reported by consumeChanged
	 * reapplies default sizing.
	 */
	private void updateFromContent()
	{
		if( content.canDeriveNextTime() == true)
		{
			BaseAttr actAttr = (BaseAttr)getAttributeNode("Player");
			actAttr.setValue(content.getInstanceUid());
		}
		else if (content.consumeChanged())
		{
			applyDefaultFormats();
		}
	}


	private void reapplyFormats()
	{
		applyDefaultFormats();
	}


	/**
	 * With a null document, returns whichever node the map's iterator yields first; with a
	 * document, returns that document's node or null. An empty map makes next() throw, and that is
	 * caught and turned into null.
	 */
	public BaseNode getSynchronizedNode( Document ownerD)
	{
		try
		{
			return (ownerD == null) ? (BaseNode)synchronizedNodes.values().iterator().next()
										: (BaseNode)synchronizedNodes.get( ownerD);
		}
		catch( Exception e)
		{
			return null;
		}
	}


	public final void onReferenced( BaseNode synchronizedNode)
	{
		synchronizedNodes.put( synchronizedNode.getOwnerDocument(), synchronizedNode);
	}


	public final void onReferenceCleared( BaseNode referencingNode)
	{
		// nodes are keyed by their owner document
		synchronizedNodes.remove( referencingNode.getOwnerDocument());
	}


	public boolean isActorElement()
	{
		return true;
	}

	/**
	 * Only FontFamily, FontSize and FontStyle are checked, and they need a non-blank value:
	 * ("FontSize", "  ") gives false, while any other name passes with any value, null included.
	 */
	public boolean testAttrValue(String name, String value){
		if(!name.equals("FontFamily") &&
		   !name.equals( "FontSize") &&
		   !name.equals( "FontStyle"))
			return true;
		if(value==null || value.trim().equals(""))
			return false;
		return true;
	}

}
