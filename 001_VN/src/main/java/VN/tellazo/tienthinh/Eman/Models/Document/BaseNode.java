/*
 * Abstract base for the document model's nodes: it implements the W3C Node interface plus event
 * listening and dispatch, and leaves tree structure, attribute storage and values to subclasses
 * through abstract methods. Static helpers read attribute definitions (type, default value,
 * inheritance) from the "attr" resource bundle loaded when the class initializes. Each node keeps
 * its own listener table, which dispatchEvent walks through capture, target and bubble phases
 * along the parent chain. A node may link to another node through reference, and setReference,
 * unlinkReference and Synchronize call the onReferenced, onReferenceCleared and onSynchronized
 * hooks. Selection state and the document handler come from the owner document, which must be an
 * XmlDocument.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.NodeArrayList;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Environment.Events.MarkerListener;

import java.util.ArrayList;

import org.apache.xerces.dom.events.EventImpl;
import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.TypeInfo;
import org.w3c.dom.UserDataHandler;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.traversal.NodeFilter;

public abstract class BaseNode implements Node, EventListener, EventTarget{

	/**
	 * Together with listeners and listenerTypes below, this forms three parallel arrays where
	 * index i of each describes one registration; all three stay null until the first
	 * addEventListener and are always resized together.
	 */
	private boolean useCaptureFlags[];
	/**
	 * Shared by all subclasses and incremented only in the no-argument constructor, which both
	 * other constructors call first, so every construction is counted once.
	 */
	protected static long createdInstanceCount = 0;
	protected String localName;
	/**
	 * Qualified name whose text before the last colon getNamespaceURI returns as the namespace
	 * URI.
	 */
	protected String absName;
	/**
	 * Provenance code read by getOrigin and isSpecified; attributes receive it through setOrigin,
	 * called from setAttribute(name, value, origin) and setAttrOrigin.
	 */
	protected short origin;
	/**
	 * The value 1 makes isNeedToBeFormatted return true; the constructor starts every node at 1
	 * until setFormattingState changes it.
	 */
	private short formattingState;
	/**
	 * Linked node kept by setReference, unlinkReference and Synchronize; null means no link, and
	 * isReference returns true in that case.
	 */
	protected Node reference = null;
	private EventListener listeners[];
	private String listenerTypes[];

	static{
		// Runs once when the class is loaded, so the "attr" bundle is available to
		// getDefaultValue, getTypeFromName and isInheritance before any of them is called.
		SystemResources.loadBundle("attr", "VN.tellazo.tienthinh.Eman.Models.Document.Attributes.AttrDef");
	}

	/**
	 * this() runs first to count the instance; setOwnerDocument is abstract, so a subclass
	 * override runs here before that subclass's own field initializers.
	 */
	protected BaseNode(Document ownerDocument){
		this();
		setOwnerDocument(ownerDocument);
	}

	/**
	 * The argument is not used; the node is only counted and given the initial formatting state,
	 * as in the no-argument constructor.
	 */
	protected BaseNode(BaseNode fornode){
		this();
	}

	protected BaseNode(){
		createdInstanceCount++;
		formattingState = 1;
	}

	/**
	 * getBaseURI prints a console message and returns an empty string; the methods down to
	 * setIdAttributeNode likewise return fixed values (empty string, false, -1 or null) or do
	 * nothing, whatever their arguments.
	 */
	public String getBaseURI() {
		System.out.println("Not implemented yet!");
		return "";
	}

	public short compareDocumentPosition(Node other) {
		return -1;
	}

	public String getTextContent() {
		return "";
	}

	public void setTextContent(String textContent) {
	}

	public boolean isSameNode(Node other) {
		return false;
	}

	public String lookupPrefix(String namespaceURI) {
		return "";
	}

	public boolean isDefaultNamespace(String namespaceURI) {
		return false;
	}

	public String lookupNamespaceURI(String prefix) {
		return "";
	}

	public boolean isEqualNode(Node arg) {
		return false;
	}

	public Object getFeature(String feature, String version) {
		return null;
	}

	public Object setUserData(String key, Object data, UserDataHandler handler) {
		return null;
	}

	public Object getUserData(String key) {
		return null;
	}

	public TypeInfo getSchemaTypeInfo() {
		return null;
	}

	public void setIdAttribute(String name, boolean isId) {
	}

	public void setIdAttributeNS(String namespaceURI, String localName,
			boolean isId) {
	}

	public void setIdAttributeNode(Attr idAttr, boolean isId) {
	}

	/**
	 * Looks up "<name>.default" first and falls back to the default for the attribute's type; for
	 * example, with no "width.default" entry and "width.type" set to 3, the result is the value of
	 * "default.3", and null when that is missing too.
	 */
	public static String getDefaultValue( String name )
	{
		String defaultValue = SystemResources.getValue( "attr", name + ".default" );

		if( defaultValue == null )
		{
			defaultValue = SystemResources.getValue( "attr", "default." + SystemResources.getValue( "attr", name + ".type" ) );
		}

		return defaultValue;
	}

	public static VN.tellazo.tienthinh.Eman.Utils.Transform.AttributeTransformer getFormattingManager()
	{
		return VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument.getFormattingManager();
	}

	public static long getNbOfCreatedInstance()
	{
		return createdInstanceCount;
	}

	/**
	 * Counts the siblings before node that the filter accepts; with parent children [A, B, C,
	 * node] where the filter accepts A and C only, the result is 2.
	 */
	public static int getPreviousSiblingCount( Node node, NodeFilter filter )
	{
		Node parent = node.getParentNode();

		if( parent != null )
		{
			NodeList childs = parent.getChildNodes();


			int length = childs.getLength();

			int count = 0;

			// The node itself is never counted: the loop returns as soon as it reaches the node,
			// so siblings after it are never examined.
			for( int i = 0; i < length; i++ )
			{
				Node entity = childs.item( i );

				if( entity == node )
					return count;

				if( filter.acceptNode( entity ) == NodeFilter.FILTER_ACCEPT )
					count++;
			}
		}

		// Reached when the node has no parent or is not among its parent's children.
		return 0;
	}

	public static VN.tellazo.tienthinh.Eman.Utils.Transform.AttributeIndexTable getReverseFormattingManager()
	{
		return VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument.getReverseFormattingManager();
	}

	/**
	 * Returns the integer stored under "<name>.type", or -1 when the entry is missing or not a
	 * number.
	 */
	public static int getTypeFromName( String name )
	{
		String attrType = SystemResources.getValue( "attr", name + ".type" );
		int res = -1;
		if( attrType != null )
		{
			try
			{
				res = Integer.parseInt( attrType );
			}
			catch( NumberFormatException nfe )
			{
				// A non-numeric type is reported and leaves res at -1, the same result as a
				// missing definition.
				ErrorDisplay.reportErrorFor( "BaseNode", "createAttribute", 7, 11, "AttrDef - Attribute = " + name, true );
			}
		}

		return res;
	}

	/**
	 * Only a missing entry or the exact text "false" gives false; any other value, such as "no" or
	 * "False", counts as inherited.
	 */
	public static boolean isInheritance( String attrName )
	{
		String inheritance = SystemResources.getValue( "attr", attrName + ".inheritance" );

		if( inheritance == null || inheritance.equals( "false" ) )
			return false;
		return true;
	}

	/**
	 * An attribute that does not exist is ignored without error; this method and setAttrOrigin
	 * rely on the attribute node being a BaseNode.
	 */
	public void setAttrNSOrigin( String namespace, String name, short origin )
	{
		BaseNode attr = ( BaseNode )getAttributeNodeNS( namespace, name ); 

		if( attr != null )
			attr.setOrigin( origin );
	}

	public void setAttrOrigin( String name, short origin )
	{
		BaseNode attr = ( BaseNode )getAttributeNode( name ); 

		if( attr != null )
			attr.setOrigin( origin );
	}

	/**
	 * Relies on setAttribute having created an attribute node that is a BaseAttr; otherwise the
	 * cast or the null result fails when the origin is set.
	 */
	public void setAttribute( String name, String value, short origin )
	{
		setAttribute( name, value );
		( ( BaseAttr )getAttributeNode( name ) ).setOrigin( origin );
	}

	/**
	 * Meant to be overridden; the base implementation only prints a stack trace.
	 */
	public void setSaveAttribute( String name, String value, short origin )
	{
		try
		{
			Double.parseDouble( "much be overrride" );
		}
		catch( NumberFormatException e )
		{
			e.printStackTrace();
		}
	}

	public abstract void setAttribute( String name, String value );

	/**
	 * The number is stored as its Java text form, so 1.5f becomes "1.5" and 3 becomes "3" in the
	 * int overload below.
	 */
	public void setAttribute( String name, float value )
	{
		setAttribute( name, Float.toString( value ) );
	}

	public void setAttribute( String name, int value )
	{
		setAttribute( name, Integer.toString( value ) );
	}

	public abstract Attr setAttributeNode( Attr newAttr );

	public final void setFormattingState( short formattingState )
	{
		this.formattingState = formattingState;
	}

	/**
	 * The name is interned so equal names share one String instance; a null name throws
	 * NullPointerException.
	 */
	public void setNodeName( String name )
	{
		localName = name.intern();
	}

	public abstract void setNodeValue( String nodeValue );

	public void setOrigin( short origin )
	{
		this.origin = origin;
	}

	public abstract void setOwnerDocument( Document document );

	public abstract void setOwnerDocument( Document document, boolean deep );

	public abstract void setParentNode( BaseNode parent );

	/**
	 * Prefixes are not supported: an error is reported and getPrefix keeps returning null.
	 */
	public void setPrefix( String prefix )
	{

		ErrorDisplay.reportError( 2, 2,
				new Object[] { this + ".setPrefix()" } );
	}

	/**
	 * Stores the link and tells the new target through onReferenced; a null or non-BaseNode target
	 * is stored without notification.
	 */
	public void setReference( Node refNode )
	{
		this.reference = refNode;
		if (refNode != null && refNode instanceof BaseNode)
			((BaseNode)refNode).onReferenced(this);
	}

	/**
	 * The old target is told through onReferenceCleared before the field is cleared, because
	 * setReference(null) cannot notify it.
	 */
	protected void unlinkReference(){
		if (reference != null && reference instanceof BaseNode)
			((BaseNode)reference).onReferenceCleared(this);
		setReference(null);
	}

	/**
	 * Empty hook called on the node that another node has just started referencing; the argument
	 * is the referencing node.
	 */
	protected void onReferenced( BaseNode target )
	{
		
	}
	
	/**
	 * Empty hook called on the node whose referencing node, passed as the argument, has dropped
	 * the link.
	 */
	protected void onReferenceCleared( BaseNode target )
	{
		
	}
	
	public abstract void setValue( String value );

	public final String getAbsName()
	{
		return absName;
	}

	public abstract String getAttribute( String name );

	public abstract Attr getAttributeNode( String name );

	public abstract Attr getAttributeNodeNS( String namespaceURI, String localName );

	public abstract NamedNodeMap getAttributes();

	public abstract NodeList getChildNodes();

	/**
	 * Base nodes cannot report child positions; this always throws NOT_SUPPORTED_ERR.
	 */
	public int getChildPosition( Node node )
	{
		throw new DOMException( DOMException.NOT_SUPPORTED_ERR, " this methode is implemented only in ElementImpl class" );
	}

	/**
	 * Casts the owner document to XmlDocument, so a node owned by any other Document type throws
	 * ClassCastException here, as in getOwnerDocumentImpl, isSelected, selectNode and
	 * unselectNode.
	 */
	public DocumentHandler getDocumentHandler()
	{
		return ( ( VN.tellazo.tienthinh.Eman.Models.Document.dom.XmlDocument )getOwnerDocument() ).getDocumentHandler();
	}

	public abstract Node getFirstChild();

	/**
	 * Float.MAX_VALUE serves as the "no value" result: "" gives MAX_VALUE, "abc" is traced and
	 * gives MAX_VALUE, "2.5" gives 2.5f.
	 */
	public float getFloatAttribute( String name )
	{
		if( getAttribute( name ).length() > 0 )
		{
			try
			{
				return Float.parseFloat( getAttribute( name ) );
			}
			catch( NumberFormatException e )
			{
				ErrorDisplay.traceMessage( this, "getFloatAttribute(String)",
						0, e.toString() );
				return Float.MAX_VALUE;
			}
		}
		else
			return Float.MAX_VALUE;
	}

	public abstract float getFloatValue();

	public String getInheritedAttribute( String attrName )
	{
		return "";
	}

	public int getInheritedIntAttribute( String attrName )
	{
		return -1;
	}

	public abstract int getIntValue();

	/**
	 * Same pattern as getFloatAttribute but without a trace message: "12" gives 12, while "",
	 * "1.5" or "abc" give Integer.MAX_VALUE.
	 */
	public int getIntValue( String name )
	{
		if( getAttribute( name ).length() > 0 )
		{
			try
			{
				return Integer.parseInt( getAttribute( name ) );
			}
			catch( NumberFormatException e )
			{
				return Integer.MAX_VALUE;
			}
		}
		else
			return Integer.MAX_VALUE;
	}

	public abstract Node getLastChild();

	public String getLocalName()
	{
		return localName;
	}

	public String getName()
	{
		return localName;
	}

	/**
	 * Splits at the last colon: absName "a:b:node" gives "a:b"; a name without a colon, or a null
	 * absName, gives null.
	 */
	public String getNamespaceURI()
	{
		if( absName != null )
		{
			int index = absName.lastIndexOf( ":" );

			if( index == -1 )
				return null;
			else
				return absName.substring( 0, index );
		}
		return null;
	}

	public abstract Node getNextSibling();

	public abstract String getNodeName();

	public abstract short getNodeType();

	public abstract String getNodeValue();

	public final short getOrigin()
	{
		return origin;
	}

	public abstract Document getOwnerDocument();

	public VN.tellazo.tienthinh.Eman.Models.Document.dom.XmlDocument getOwnerDocumentImpl()
	{
		return ( VN.tellazo.tienthinh.Eman.Models.Document.dom.XmlDocument )getOwnerDocument();

	}

	public abstract Node getParentNode();

	public BaseNode getParentNodeImpl()
	{
		return (BaseNode)getParentNode();
	}

	/**
	 * Index of this node in its parent's child list, which must be a NodeArrayList; a null list
	 * gives -1 and a node without a parent gives 0.
	 */
	public int getPosition()
	{
		if( getParentNode() != null )
		{
			NodeArrayList list = ( NodeArrayList )getParentNode().getChildNodes();
			if( list != null )
				return list.indexOf( this );

			return -1;
		}

		return 0;
	}

	public String getPrefix()
	{
		return null;
	}

	public abstract Node getPreviousSibling();

	public Node getReference()
	{
		return reference;
	}

	public abstract boolean getSpecified();

	public String getValue()
	{
		return getNodeValue();
	}

	/**
	 * True only while formattingState is 1, the value every node starts with.
	 */
	public final boolean isNeedToBeFormatted()
	{
		if( formattingState == 1 )
			return true;
		return false;
	}

	/**
	 * True when no reference is set; Synchronize requires this state and unSynchronize acts only
	 * when it is false.
	 */
	public boolean isReference()
	{
		if( reference == null )
			return true;
		return false;
	}

	/**
	 * Delegates to the owner document's isExcluded for this node.
	 */
	public boolean isSelected()
	{
		return ( ( VN.tellazo.tienthinh.Eman.Models.Document.dom.XmlDocument )getOwnerDocument() ).isExcluded( this );
	}

	/**
	 * Origins 1 to 4 and 6 to 9 count as specified; 0, 5, negative values and values above 9 do
	 * not.
	 */
	public final boolean isSpecified()
	{
		if( origin == 1 ||
				origin == 2 ||
				origin == 3 ||
				origin == 4 ||
				origin == 6 ||
				origin == 7 ||
				origin == 8 ||
				origin == 9 )
			return true;
		else
			return false;
	}

	public boolean isSupported( String feature, String version )
	{
		return false;
	}

	/**
	 * Walks up the parent chain and returns true when the argument is any ancestor of this node;
	 * the node itself never matches, and reaching the root without a match gives false.
	 */
	public boolean isDescendantOf( Node descendant )
	{
		if( getParentNode() == descendant )
			return true;
		else if( getParentNode() != null )
			return ( ( BaseNode )getParentNode() ).isDescendantOf( descendant );

		return false;
	}

	public abstract BaseNode Extend();
	/**
	 * A registration is skipped when the same listener instance is already registered for an equal
	 * type, whatever its useCapture flag, so one listener cannot hold both a capture and a
	 * non-capture entry for one type.
	 */
	public void addEventListener(String type,
			EventListener listener,
			boolean useCapture) {
		if( listeners == null )
		{
			listeners = new EventListener[1];
			useCaptureFlags = new boolean[ 1 ];
			listenerTypes = new String[ 1 ];
			listeners[ 0 ] = listener;
			useCaptureFlags[0] = useCapture;
			listenerTypes[0] = type;
			return;
		}
		else
		{
			boolean toAdd = true;

			for( int i = 0; i < listeners.length; i++ )
			{
				if( listeners[ i ] == listener &&
						type.equals( listenerTypes[ i ] ) )
				{
					toAdd = false;
					break;
				}
			}
			if( toAdd )
			{
				// Each new registration copies all three arrays into new ones one slot longer and
				// writes the new entry at the end.
				EventListener[] new_list = new EventListener[ listeners.length + 1 ];
				boolean[] new_flags = new boolean[ useCaptureFlags.length + 1 ];
				String[] new_types = new String[ listenerTypes.length + 1 ];
				System.arraycopy( listeners, 0, new_list, 0, listeners.length );
				System.arraycopy( useCaptureFlags, 0, new_flags, 0,
						useCaptureFlags.length );
				System.arraycopy( listenerTypes, 0, new_types, 0,
						listenerTypes.length );
				listeners = new_list;
				useCaptureFlags = new_flags;
				listenerTypes = new_types;
				listeners[ listeners.length - 1 ] = listener;
				useCaptureFlags[ useCaptureFlags.length - 1 ] = useCapture;
				listenerTypes[ listenerTypes.length - 1 ] = type;
			}
		}
	}

	public abstract Node appendChild(Node newChild) throws DOMException;

	public abstract Node cloneNode(boolean deep);

	/**
	 * Runs the three event phases for this node as target and returns true only when a listener
	 * cancelled a cancelable event and so stopped propagation early; listeners registered with
	 * useCapture on this node itself are not called in any phase.
	 */
	public boolean dispatchEvent(Event evt)  {
		EventImpl currentEvent = (EventImpl)evt;
		currentEvent.target = this;
		boolean bubbledUp = false;
		// The path list is taken from ApplicationManager.defaultSize and handed back with release
		// just before the method returns.
		ArrayList bubblerPath = VN.tellazo.tienthinh.Eman.Application.ApplicationManager.defaultSize.obtain();
		//first capturing pase ;
		if ( getParentNode() != null)
		{
			//first we create the capturing path to the bubbler ;
			for ( Node bubbler = getParentNode();
					 bubbler != null;
					 bubbler = bubbler.getParentNode())
			{
			  // The path is stored nearest parent first, so index 0 is the direct parent and the
			  // last index is the root.
			  bubblerPath.add(bubbler);
			
			}

			currentEvent.eventPhase = Event.CAPTURING_PHASE;
			// second start capturing events from the root down to the nearest parent ;
			BaseNode currentNode = null;
			// Capture runs from the root down to the direct parent, calling only capturing
			// listeners whose type equals the event type.
			for(int i=bubblerPath.size()-1; i >= 0;i--)
			{

			   currentNode = (BaseNode)bubblerPath.get(i);
									// second enumerate through the parent capturing listeners.

				if (currentNode.listeners != null)
				{
					for( int j = 0; j < currentNode.listeners.length; j++ )
					{

//third if we are in capturiong mode we dispatch all capturing
							   if( currentNode.useCaptureFlags[ j ] &&
								   currentNode.listenerTypes[ j ].equals(
								   evt.getType() ) )
							   {
								   currentNode.listeners[ j ].handleEvent( evt );
							   }
					}
					// Propagation stops after a node whose listeners cancelled a cancelable
					// event.
					bubbledUp = evt.getCancelable() && currentEvent.preventDefault;
				}
				if (bubbledUp)
					break;
			}

		}
		// Target phase: only non-capturing listeners on this node for the event type are called,
		// and a cancelled cancelable event stops the bubble phase.
		if ( !bubbledUp)
		{
			//then if the event is not cancelled we will continue at target phase;
			if ( listeners != null)
			{
			  currentEvent.eventPhase = Event.AT_TARGET;
			  for( int j = 0; j < this.listeners.length; j++ )
			  {
				  if( ! this.useCaptureFlags[ j ] &&
					  this.listenerTypes[ j ].equals(
					  currentEvent.getType() ) )
				  {
					  this.listeners[ j ].handleEvent( currentEvent );
				  }
			  }
			  bubbledUp = currentEvent.getCancelable() && currentEvent.preventDefault;
			}
		}
		if ( !bubbledUp )
		{
			// Bubbling reuses the same path in the other direction, from the direct parent up to
			// the root, with non-capturing listeners only.
			if( currentEvent.getBubbles() )
			{
				if( getParentNode() != null )
				{
//start bubbler
					currentEvent.eventPhase = Event.BUBBLING_PHASE;
					
					BaseNode currentNode = null;
					int size = bubblerPath.size();
					for(int i=0;i < size;i++)
					{
						currentNode = (BaseNode)bubblerPath.get(i);
						if (currentNode.listeners != null)
						{
							for( int j = 0; j < currentNode.listeners.length; j++ )
							{
								if( ! currentNode.useCaptureFlags[ j ] &&
									currentNode.listenerTypes[ j ].equals(
									currentEvent.getType() ) )
								{
									currentNode.listeners[ j ].handleEvent( currentEvent );

								}
							}
							bubbledUp = evt.getCancelable() && currentEvent.preventDefault;
						}
						if (bubbledUp)
							break;
					}
				}

			}
		}
		// Returns true when propagation stopped early because a listener cancelled the event.
		VN.tellazo.tienthinh.Eman.Application.ApplicationManager.defaultSize.release(bubblerPath);

		// send the bubber detecte by the user to the caller;
		return bubbledUp;
	}

	/**
	 * Depth-first, pre-order search of this subtree for the node whose reference is the given node
	 * by identity; a null argument gives null, and the first match wins.
	 */
	public BaseNode findNodeFromReference(Node reference)
	{
		BaseNode result;
		if (reference == null)
			return null;
		else if (getReference() == reference)
			return this;
		else if (!hasChildNodes())
			return null;
		else
		{
			// Every child must be a BaseNode for the cast to succeed; the child list is fetched
			// again on each iteration.
			for (int i=0; i< getChildNodes().getLength(); i++)
			{
				result = ((BaseNode)getChildNodes().item(i)).findNodeFromReference(reference);
				if (result != null)
					return result;
			}
			return null;
		}

	}

	/**
	 * Pre-order search returning the first node in this subtree whose node name equals the
	 * argument, starting with this node itself.
	 */
	public BaseNode findNodeFromNodeName(String nodeName)
	{
		BaseNode result;
		if (getNodeName().equals(nodeName))
			return this;
		if (!hasChildNodes())
			return null;
		else
		{
			for (int i=0; i< getChildNodes().getLength(); i++)
			{
				result = ((BaseNode)getChildNodes().item(i)).findNodeFromNodeName(nodeName);
				if (result != null)
					return result;
			}
			return null;
		}
	}

	/**
	 * Registering a node as a listener has no effect in this class, since it ignores every event.
	 */
	public void handleEvent(Event evt) {

	}

	public abstract boolean hasAttributes();

	public abstract boolean hasChildNodes();

	public boolean isChildOf( BaseNode node )
	{
		return false;
	}

	/**
	 * Normalizing is not supported; the call only reports an error, the same one as setPrefix.
	 */
	public void normalize()
	{
		ErrorDisplay.reportError( 2, 2,
				new Object[] { this + ".normalize()" } );
	}

	public void postChildAdded( BaseNode node )
	{

	}

	/**
	 * Visitor hooks only log an error naming the node unless a subclass overrides them.
	 */
	public void postVisit( Visitor visitor )
	{
		ErrorDisplay.logError( "postVisit not implemented for " + getNodeName() +
				"node" );
	}

	public void preVisit( Visitor visitor )
	{
		ErrorDisplay.logError( "preVisit not implemented for " + getNodeName() +
				"node" );
	}

	public abstract Node removeChild(Node oldChild)
			throws DOMException;

	/**
	 * Matches listener identity and type only; the useCapture argument does not affect which
	 * entries are removed.
	 */
	public void removeEventListener(String type,
			EventListener listener,
			boolean useCapture) {
		EventListener[] new_list;
		boolean[] new_flags;
		String[] new_types;
		if( listeners != null )
			for( int i = 0; i < listeners.length; i++ )
			{
				if( listeners[ i ] == listener &&
						listenerTypes[ i ].equals( type ) )
				{
					// Builds arrays one slot shorter, copying the entries before index i and then
					// those after it, so the removed entry is dropped and the order kept.
					new_list = new EventListener[ listeners.length - 1 ];
					new_flags = new boolean[ this.useCaptureFlags.length - 1 ];
					new_types = new String[ this.listenerTypes.length - 1 ];
					if( i > 0 )
					{
						System.arraycopy( listeners, 0, new_list, 0, i );
						System.arraycopy( useCaptureFlags, 0, new_flags, 0, i );
						System.arraycopy( listenerTypes, 0, new_types, 0, i );
					}
					if( i < listeners.length )
					{
						System.arraycopy( listeners, i + 1, new_list, i,
								listeners.length - i - 1 );
						System.arraycopy( useCaptureFlags, i + 1, new_flags, i,
								useCaptureFlags.length - i - 1 );
						System.arraycopy( listenerTypes, i + 1, new_types, i,
								listenerTypes.length - i - 1 );
					}
					listeners = new_list;
					useCaptureFlags = new_flags;
					listenerTypes = new_types;
				}
			}
	}

	public void removeMutationListener( MarkerListener listener )
	{
	}

	public abstract Node replaceChild(Node newChild, Node oldChild)
			throws DOMException;

	/**
	 * Adds the node to the owner document's pending nodes only when isSelected is false, so
	 * repeated calls do not add it again.
	 */
	public final void selectNode()
	{
		if( !isSelected() )
		{
			( ( VN.tellazo.tienthinh.Eman.Models.Document.dom.XmlDocument )getOwnerDocument() ).addPendingNode( this );
		}
	}

	/**
	 * Clears the link only when a reference is set, through unlinkReference, so the old target is
	 * notified.
	 */
	public void unSynchronize()
	{
		if( !isReference() )
		{
			unlinkReference();
		}
	}

	/**
	 * Links this node to origin only while no reference is set; otherwise error 10/4 is reported
	 * with the node name and the existing link is kept. onSynchronized runs after the link is
	 * stored.
	 */
	public final void Synchronize( BaseNode origin )
	{
		if( !isReference() )
		{
			ErrorDisplay.reportError( 10,
					4,
					new Object[] { getName() } );
		}
		else
		{
			setReference(origin);
			onSynchronized(origin);
		}
	}
	/**
	 * Removes the node from the owner document's pending nodes without first checking its
	 * selection state.
	 */
	public void unselectNode()
	{
		( ( VN.tellazo.tienthinh.Eman.Models.Document.dom.XmlDocument )getOwnerDocument() ).removePendingNode( this );
	}
	/**
	 * Empty hook left for subclasses.
	 */
	protected void onUnsynchronized()
	{
        
	}


	protected void initDefaults()
	{
		return;
	}

	protected void onSynchronized(BaseNode nodeSynchronisedTo)
	{
          
	}

	public boolean isCliskToUnselectNode()
	{
		return false;
	}

	public BaseNode getSynchronizedNode( Document outlineDocument )
	{
		return null;
	}

	/**
	 * Recurses through the whole subtree; in this class nothing happens at any node except the
	 * recursion, so the effect comes only from overrides of this method.
	 */
	protected void notifyDescendants()
	{
		if( hasChildNodes() )
		{
			NodeList children = getChildNodes();
			for( int i = 0, length = children.getLength(); i < length; i++ )
				(( BaseNode )children.item( i ) ).notifyDescendants();
		}
	}

	/**
	 * This predicate and the type checks below return false in this class, and getRefLogicElem
	 * returns null.
	 */
	public boolean isLogicElement()
	{
		return false;
	}

	public BaseNode getRefLogicElem()
	{
		return null;
	}

	public boolean isDocument()
	{
		return false;
	}

	public boolean isMediaElement()
	{
		return false;
	}

	public boolean isActorElement()
	{
		return false;
	}

	public boolean isTemporalElement()
	{
		return false;
	}

	public boolean isSpatialElement()
	{
		return false;
	}

	public void preSerializeNode()
	{

	}

	public boolean isAudioSegment()
	{
		return false;
	}

	public boolean isVideoSegment()
	{
		return false;
	}

	public boolean isStructureElement()
	{
		return false;
	}

	/**
	 * Drops the listener tables and the link; unlike unlinkReference, the referenced node's
	 * onReferenceCleared hook is not called.
	 */
	public void destroyNode()
	{
		useCaptureFlags = null;
		reference = null;
		listeners = null;
		listenerTypes = null;
	}
	/**
	 * Accepts every value for every attribute in this class.
	 */
	public boolean testAttrValue( String attributeValue, String attributeName )
	{

		return true;
	}

}
