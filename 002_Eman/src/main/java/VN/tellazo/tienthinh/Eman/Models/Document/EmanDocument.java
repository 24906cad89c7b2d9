package VN.tellazo.tienthinh.Eman.Models.Document;

import com.sun.org.apache.xerces.internal.xs.XSElementDeclaration;
import com.sun.org.apache.xerces.internal.xs.XSModel;
import com.sun.org.apache.xerces.internal.xs.XSTypeDefinition;

import java.util.List;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.traversal.DocumentTraversal;

import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.Mpeg7TagTables;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.AudioContent.AudioContentBase;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.AudioContent.AudioContentNames;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.AudioContent.AudioFileContent;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.AudioContent.AudioSegment;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.HTMLContent.HtmlContent;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.HTMLContent.HtmlContentBase;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.HTMLContent.HtmlNames;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.HTMLContent.HtmlSegment;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.TextContent.StructuredText;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.TextContent.TextBlock;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.TextContent.TextContentTypes;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.TextContent.TextSegment;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.MovingRegionContent;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.VideoContentNode;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.VideoRegion;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.VideoSegment;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.Infos.MetaInfo;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.MediaLocators.KeyClip;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.MediaLocators.MediaDuration;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.MediaLocators.MediaTime;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.MediaLocators.MediaTimePoint;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.Summarization.HierarchicalSummary;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.Summarization.HighlightSummary;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.Summarization.SummaryBlockUtil;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.Summarization.SummaryNodeHelper;
import VN.tellazo.tienthinh.Eman.Models.Document.DOM.XmlDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.Events.EventElementFactory;
import VN.tellazo.tienthinh.Eman.Models.Document.LogicStructure.LinkedLogicElement;
import VN.tellazo.tienthinh.Eman.Models.Document.LogicStructure.LogicElement;
import VN.tellazo.tienthinh.Eman.Models.Document.LogicStructure.LogicGroup;
import VN.tellazo.tienthinh.Eman.Models.Document.LogicStructure.SceneContainer;
import VN.tellazo.tienthinh.Eman.Models.Document.Relations.TemporalRelations.IntervalRelation;
import VN.tellazo.tienthinh.Eman.Models.Document.Space.Constraint2;
import VN.tellazo.tienthinh.Eman.Models.Document.Space.Flow;
import VN.tellazo.tienthinh.Eman.Models.Document.Space.MediaRegion;
import VN.tellazo.tienthinh.Eman.Models.Document.Space.SGroup;
import VN.tellazo.tienthinh.Eman.Models.Document.Space.SpatialElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Space.SubRegion;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.ChildInterval;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.EmptyTemporalElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.PriorityContainer;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.SequentialInterval;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.SubInterval;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalGroup;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalInterval;
import VN.tellazo.tienthinh.Eman.Models.Document.Variable.VariableGroup;
import VN.tellazo.tienthinh.Eman.Utils.Solvers.SolverFactory;
import VN.tellazo.tienthinh.Eman.Utils.Transform.AttributeTransformer;
import VN.tellazo.tienthinh.Eman.Utils.Transform.TimingIdentifiers;

public class EmanDocument extends XmlDocument implements DocumentTraversal
{
	/** 
	 * Variables declarations 
	 */

	  protected static AttributeTransformer formattingManager = new AttributeTransformer();
	  protected static TimingIdentifiers reverseFormattingManager = new TimingIdentifiers();
	  public boolean solverBatchMode = false;
	  // Root region of the document
	  protected SpatialElement rootRegion;
	  // Solver factory
	  protected SolverFactory solverFactory = null;
	  private SchemaLoader schemaLoader;
	  /** 
	   * Methods declarations 
	   */
	  
	/**
	 * @return the platformStyle attribute of the root element.
	 */
	@Override
	public final String getPlatformStyle() { return rootElement.getAttribute( "platformStyle" ); }
	/**
	 * @return the logicProfile attribute of the root element.
	 */
	public final String getLogicProfile() { return rootElement.getAttribute( "logicProfile" ); }
	  
	public static AttributeTransformer getFormattingManager() { return formattingManager; }
	/**
	 * @param pChildren
	 * @return the number of Region nodes in the list.
	 */
	public static int countRegionNodes( List pChildren )
	{
	  int count = 0;
	  // Every entry must be a Node, or the cast throws.
	  int childrenCount = pChildren.size();
	  for( int i = 0; i < childrenCount; i++ ) {
	    Node node = ( Node ) pChildren.get( i );
	    if( EmanDocument.isRegionNode( node ) ) {
	      count++;
	    }
	  }
	  return count;
	}
	/**
	 * @return TimingIdentifiers
	 */
	public static TimingIdentifiers getReverseFormattingManager() { return reverseFormattingManager; }
	/**
	 * @param pNode
	 * @return True if the node name is A-Group.
	 */
	public static boolean isAGroupNode( Node pNode ) {
		return pNode.getNodeName().equals( "A-Group" );
	}
	/**
	 * Checks whether the name designate a audio content node.
	 * @param pNodeName
	 * @return True if the name, or its lower-case form, is one of the audio content names.
	 */
	public static boolean isAudioContentName( String pNodeName )
	{
	  for( String name : AudioContentNames.names ) {
      // The name matches as written in the table or as its lower-case form. A mixed-case spelling
      // that matches neither form does not match.
      if( name.equals( pNodeName ) || name.toLowerCase().equals( pNodeName ) ) {
	    return true;
	  }
	}
	  return false;
	}
	/**
	 * Checks whether the node is an audio segment.
	 * @param pNode
	 * @return True if the node is an audio segment.
	 */
	public static boolean isAudioSegmentNode( Node pNode )
	{
	  // The cast throws ClassCastException for a Node that is not a BaseNode.
	  BaseNode baseNode = (BaseNode ) pNode;
	  return baseNode.isAudioSegment();
	}
	/**
	 * Check whether the string is a name for an HTML element.
	 * @param pNodeName
	 * @return True if pNodeName is one of the HTML element names, ignoring case.
	 */
	public static boolean isHtmlElementName( String pNodeName ) {
		for( String name : HtmlNames.elementNames ) {
			// Unlike the audio, text and MPEG7 checks, this match ignores case entirely.
			if( name.equalsIgnoreCase( pNodeName ) ) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Checks if this is a misplaced node.
	 * @param pNode
	 * @return True if this is a temporal element that is not an interval, or a spatial element that is not a region.
	 */
	public static boolean isMisplacedNode( Node pNode ) {
	  // The same as isUnknownTemporalNode or isUnknownSpatialNode. pNode must be a BaseNode or the
	  // cast throws.
	  if( (((BaseNode)pNode).isTemporalElement() && !isIntervalNode(pNode) ) || (((BaseNode)pNode).isSpatialElement() && !isRegionNode(pNode) ) ) {
	    return true;
	  }
	  return false;
	}
	/**
	 * Checks whether it is an unknown temporal node.
	 * @param pNode
	 * @return True if it is a temporal element, but not an interval.
	 */
	public static boolean isUnknownTemporalNode( Node pNode ) {
	  if( ((BaseNode)pNode).isTemporalElement() && !isIntervalNode(pNode) ) {
	    return true;
	  }
	  return false;
	}
	/**
	 * Checks whether it is an unknown spatial node.
	 * @param pNode
	 * @return True if it is a spatial element, but not a region.
	 */
	public static boolean isUnknownSpatialNode( Node pNode ) {
	  if( ((BaseNode)pNode).isSpatialElement() && !isRegionNode(pNode) ) {
	    return true;
	  }
	  return false;
	}
	/**
	 * Check whether the specify node is a C-Group node.
	 * @param pNode
	 * @return True if the node name is C-Group.
	 */
	public static boolean isCGroupNode( Node pNode ) {
		return pNode.getNodeName().equals( "C-Group" );
	}
	/**
	 * Checks whether it is an interval node.
	 * @param pNode
	 * @return True if the node name is Interval, SubInterval, default or starts with Fictif.
	 */
	public static boolean isIntervalNode( Node pNode ) {
	  // Any name starting with Fictif counts as an interval, whatever follows the prefix.
	  if( pNode.getNodeName().equals( "Interval" )
	    || pNode.getNodeName().equals( "SubInterval" )
	    || pNode.getNodeName().startsWith( "Fictif" )
	    || pNode.getNodeName().equals( "default" ) ) {
	    return true;
	  }
	  return false;
	}
	/**
	 * Checks whether the name designate a media node.
	 * @param pNodeName
	 * @return True if the name is one of the media type names.
	 */
	public static boolean isMediaTypeName( String pNodeName )
	{
	  for( String name : MediaTypes.typeNames ) {
      // The match is exact and case-sensitive, unlike createMediaNodeByName, which ignores case.
      if( name.equals( pNodeName ) ) {
	    return true;
	  }
	}
	  return false;
	}
	/**
	 * Checks whether the node is a media element that is not a temporal element.
	 * @param pNode
	 * @return
	 */
	public static boolean isStandaloneMedia( Node pNode ) {
	  BaseNode node = (BaseNode)pNode;
	  if( node.isMediaElement() && !node.isTemporalElement() ) {
	    return true;
	  } else {
	    return false;
	  }
	}
	/**
	 * Checks whether the node is a <Region> start tag.
	 * @param pNode
	 * @return True if the tag name is Region.
	 */
	public static boolean isRegionNode( Node pNode ) {
		return pNode.getNodeName().equals( "Region" );
	}
	/**
	 * Check whether the string is a name for a spatial element.
	 * @param pNodeName
	 * @return True if pNodeName is a spatial name or one of the names Region or SubRegion.
	 */
	public static boolean isRegionName( String pNodeName ) {
		// SubRegion counts as a region name here, while isRegionNode accepts only Region.
		if( SpatialElement.isSpatialAttr( pNodeName ) || pNodeName.equals( "Region" )
				|| pNodeName.equals( "SubRegion" ) ) {
			return true;
		}
		return false;
	}
	/**
	 * @param pNode
	 * @return True if it is an instance of ChildInterval type.
	 */
	public static boolean isChildIntervalNode( Node pNode ) {
		return pNode instanceof ChildInterval;
	}
	/**
	 * @param pNode
	 * @return True if this is a SubInterval node.
	 */
	public static boolean isSubIntervalNode( Node pNode ) {
		return pNode.getNodeName().equals( "SubInterval" );
	}
	/**
	 * Checks whether the name designates an allowed temporal group type.
	 * @param pTypeName
	 * @return
	 */
	public static boolean isTemporalGroupName( String pTypeName ) {
	  // Names starting with Par or Shot match by prefix. Seq and Excl are accepted in both
	  // capitalisations, but other names must match exactly.
	  if( pTypeName.equals( "Composite" ) || pTypeName.equals( "Interval" ) || pTypeName.equals( "T-Group" )
	    || pTypeName.equals( "Seq" ) || pTypeName.equals( "seq" ) || pTypeName.startsWith( "Par" )
	    || pTypeName.startsWith( "Shot" ) || pTypeName.equals( "excl" ) || pTypeName.equals( "Excl" ) ) {
	    return true;
	  }
	  return false;
	}
	/**
	 * @param pNode
	 * @return True if this is an instance of EmptyTemporalElement type.
	 */
	public static boolean isEmptyTemporalNode( Node pNode ) {
		return pNode instanceof EmptyTemporalElement;
	}
	/**
	 * Checks whether the name designates a text content node.
	 * @param pNodeName
	 * @return True if the name, or its lower-case form, is one of the text content names.
	 */
	public static boolean isGranularityName( String pNodeName )
	{
	  for( String name : TextContentTypes.GRANULARITY_NAMES ) {
      if( name.equals( pNodeName ) || name.toLowerCase().equals( pNodeName ) ) {
	    return true;
	  }
	}
	  return false;
	}
	/**
	 * Checks whether the string is a name of an MPEG7 element.
	 * @param pNodeName
	 * @return True if pNodeName, or its lower-case form, is one of the MPEG7 element names. 
	 */
	public static boolean isMpeg7ElementName( String pNodeName )
	{
	  for( String name : Mpeg7TagTables.elementNames ) {
      if( name.equals( pNodeName ) || name.toLowerCase().equals( pNodeName ) ) {
	    return true;
	  }
	 }
	  return false;
	}
	/**
	 * Checks if the node is a video element.
	 * @param pNode
	 * @return True if this is an instance of VideoSegment class.
	 */
	public static boolean isVideoContentNode( Node pNode ) {
		return pNode instanceof VideoSegment;
	}
	/**
	 * Gets the spatial element of a node.
	 * @param pNode This can be a media element (of type MediaElement), a Region tag node or a spatial tag node. 
	 * @return The spatial element, or null if the node has none.
	 */
	public static SpatialElement asSpatialElement( Node pNode ) {
	  // A MediaElement gives its presentation object. Region nodes and nodes with spatial
	  // attribute names are cast directly. Anything else gives null.
	  if( pNode instanceof MediaElement ) {
	    return ( SpatialElement ) ((MediaElement)pNode).getPresentation();
	  } else if( isStandaloneMedia( pNode )
	    || (!isRegionNode( pNode ) && !SpatialElement.isSpatialAttr( pNode.getNodeName() )) ) {
	    return null;
	  } else {
	    return (SpatialElement) pNode;
	  }
	}
	/**
	 * @param pNode
	 * @return the temporal model of a DefActor node, the node itself if it is a temporal element,
	 * null otherwise.
	 */
	public static TemporalElement asTemporalElement( Node pNode ) {
	  // DefActor is checked by name before the temporal test, so the actor's temporal model is
	  // returned instead of the node itself.
	  if( pNode.getNodeName().equals("DefActor") ) {
		  return ((ActorDefElement)pNode).getTemporalModel();
	  } else if( ((BaseNode)pNode).isTemporalElement() ) {
	    return (TemporalElement) pNode;
	  } else {
		 return null;
	  }
	}
	public final SolverFactory getSolverFactory() { return solverFactory; }
	/** 
	 * Methods implementations 
	 */
	
	
	
	@Override
	public StructureElement getDocumentBody()
	{
      return (StructureElement)getDocumentElement();
	}

	/**
	 * Constructor
	 */
	public EmanDocument()
	{
		// The order matters: the solver factory is set first, then the root region, then the
		// initial Interval temporal structure is created with this document as its owner.
		super();
		solverFactory = new SolverFactory(this);
		initRootRegion();
		//create initial temporal structure
		newTemporalElement("Interval");
		
	}
	/**
	 * @param node
	 */
	public EmanDocument( BaseNode node ) {
		// The copy constructor used by Extend sets neither a solver factory nor a root region, so
		// getSolverFactory() returns null on the copy.
		super( node );
	}
	@Override
	public BaseNode Extend()
	{
	  return new EmanDocument( this );
	}
	/**
	 * Apply a temporal solver, in batch mode, to this document.
	 */
	public void runSolverBatch()
	{
	  System.out.println( " ++ Begin Solver Batch Mode" );
	  // The flag is set before timing is applied downward and is never reset here, so the document
	  // stays in batch mode after the run.
	  solverBatchMode = true;
	  getDocumentBody().getTemporalModel().applyTimingDown();
	  System.out.println( " -- End Solver Batch Mode" );
	}
	/**
	 * Creates and initializes an audio content node by his name.
	 * @param pDocument
	 * @param pNodeName
	 * @return
	 * @throws DOMException 
	 */
	public static AudioContentBase createAudioContent( Document pDocument, String pNodeName ) throws DOMException
	{
	  // Only audiocontent, ignoring case, gives a file node. Every other name gives an
	  // AudioSegment.
	  String s = pNodeName.toLowerCase();
	  if( s.equals( "audiocontent" ) ) {
	    return new AudioFileContent( pDocument, pNodeName );
	  } else {
	    return new AudioSegment( pDocument, pNodeName );
	  }
	}
	/**
	 * Creates and initializes an HTML content by his name.
	 * @param pDocument
	 * @param pNodeName
	 * @return HTML content 
	 * @throws DOMException
	 */
	public static HtmlContentBase createHtmlContent( Document pDocument, String pNodeName ) throws DOMException
	{
	  String s = pNodeName.toLowerCase();
	  HtmlContentBase newNode = null;
	  // Any name other than htmlcontent or htmlsegment, in any case, returns null.
	  if( s.equals( "htmlcontent" ) ) {
	    newNode = new HtmlContent( pDocument );
	  } else if( s.equals( "htmlsegment" ) ) {
	    newNode = new HtmlSegment( pDocument, pNodeName );
	  } 
	  return newNode;
	}
	@Override
	public Element createElement( String pName ) throws DOMException
	{
	  return createNodeByName( this, pName );
	}
	/**
	 * @param pName
	 * @return an element for the a <em>pName</em> tag name, created by {@link #createElement(String)}.
	 * @throws DOMException
	 */
	@Override
	public final Element newElement( String pName ) throws DOMException
	{
		Element elm = createElement( pName );
	    return elm;
	}
	@Override
	public Element createElementNS( String pNsURI, String pTagName )
	{
		Element elm;
		// Get the prefix-stripped tag-name 
	    int index = pTagName.indexOf( ":" );
	    // The namespace URI is ignored. Only the local part after the first colon picks the class;
	    // for example, "eman:Region" becomes a Region node.
	    elm = createNodeByName( this, index != -1 ? pTagName.substring( index + 1 ):pTagName );
	    return elm;
	}
	/**
	 * Same as <code>Document.createElementNS()</code> method but the element is created for the given document.
	 * The prefix is stripped from the tag name.
	 * @param pDocument the document that owns the new element.
	 * @param pNsURI the namespace URI of the new element.
	 * @param pTagName the qualified tag name of the element.
	 * @return
	 */
	@Override
	public final Element createXmlnsElement( Document pDocument, String pNsURI, String pTagName )
	{
  	  Element elm;
      int index = pTagName.indexOf( ":" );
      // Same prefix stripping as createElementNS, but the new node belongs to pDocument rather
      // than to this document.
      elm = createNodeByName( pDocument, index != -1 ? pTagName.substring(index + 1)
                                                     : pTagName );
      return elm;
	}
	/**
	 * @param pName 
	 * @return an instance of a temporal element.
	 * @throws DOMException 
	 */
	public final TemporalElement newTemporalElement( String pName ) throws DOMException {
		return createTemporalElement( this, pName );
	}
	/**
	 * Creates a temporal element for a <em>pName</em> tag name.
	 * An error is reported for an unknown name.
	 * @param pDocument
	 * @param pName
	 * @return a node created to match the passed name, or null.
	 * @throws DOMException
	 */
	public final TemporalElement createTemporalElement( Document pDocument, String pName ) throws DOMException {
	  // Interval and default both map to TemporalInterval. The match is case-sensitive, so Seq,
	  // Par or Excl, which isTemporalGroupName accepts, get an error report and null here.
	  if( pName.equals( "Interval" ) ) {
	    return new TemporalInterval( pDocument, pName );
	  } else if( pName.equals( "default" ) ) {
	    return new TemporalInterval( pDocument, pName );
	  } else if( pName.equals( "seq" ) ) {
	    return new SequentialInterval( pDocument, pName );
	  } else if( pName.equals( "par" ) || pName.equals( "T-Group" )) {
	    return new TemporalGroup( pDocument, pName );
	  }else if( pName.equals( "excl" ) ){ 
		return new PriorityContainer(pDocument, pName);
	  }else {
	    // The error is reported and then null is returned, so callers of newTemporalElement must
	    // handle null.
	    ErrorDisplay.reportErrorFor( this, "createTemporalElement(String pOperatorName)",
	      16, 10, " can not create a temporal element for name " + pName, true );
	    return null;
	  }
	}
	/**
	 * Creates and initialize a structured text node by his name.
	 * @param pDocument
	 * @param pNodeName
	 * @return text content
	 * @throws DOMException
	 */
	public static StructuredText createTextContent( Document pDocument, String pNodeName ) throws DOMException
	{
	  String s = pNodeName.toLowerCase();
	  // Only textcontent, ignoring case, gives a TextBlock. Every other granularity name gives a
	  // TextSegment.
	  if( s.equals( "textcontent" ) ) {
	    return new TextBlock( pDocument, pNodeName );
	  } 
	  return new TextSegment( pDocument, pNodeName );
	}
	/**
	 * Creates and initializes a video content node by his name.
	 * @param pDocument
	 * @param pNodeName
	 * @return Video Content node
	 * @throws DOMException
	 */
	public static VideoContentNode createVideoContent( Document pDocument, String pNodeName ) throws DOMException
	{
	  VideoContentNode newNode = null;
	  String s = pNodeName.toLowerCase();
	  // The names are compared in lower case, so VideoSegment and videosegment give the same
	  // class. A name with no match falls back to a plain VideoContentNode, never null.
	  if( s.equals( "videosegment" )
	    || s.equals( "videodescription" )
	    || s.equals( "transition" )
	    || s.equals( "sequence" )
	    || s.equals( "scene" )
	    || s.equals( "shot" )
	    || s.equals( "event" ) ) {
	    newNode = new VideoSegment( pDocument, pNodeName );
	  } else if( s.equals( "movingregion" ) ) {
	    newNode = new MovingRegionContent( pDocument, pNodeName );
	  } else if( s.equals( "stillregion" ) ) {
	    newNode = new VideoRegion( pDocument, pNodeName );
	  } else if( s.equals( "summarization" ) ) {
	    newNode = new SummaryNodeHelper( pDocument, pNodeName );
	  } else if( s.equals( "hierarchicalsummary" ) ) {
	    newNode = new HierarchicalSummary( pDocument, pNodeName );
	  } else if( s.equals( "highlightsummary" ) || s.equals( "highlightchild" ) ) {
	    newNode = new HighlightSummary( pDocument, pNodeName );
	  } else if( s.equals( "highlightsegment" ) ) {
	    newNode = new SummaryBlockUtil( pDocument, pNodeName );
	  } else if( s.equals( "keyavclip" )
	    || s.equals( "keyvideoclip" )
	    || s.equals( "keyaudioclip" )
	    || s.equals( "keysound" )
	    || s.equals( "sourcelocator" ) ) {
	    newNode = new KeyClip( pDocument, pNodeName );
	  } else if( s.equals( "mediatime" ) ) {
	    newNode = new MediaTime( pDocument, pNodeName );
	  } else if( s.equals( "mediaduration" ) ) {
	    newNode = new MediaDuration( pDocument, pNodeName );
	  } else if( s.equals( "mediatimepoint" ) ) {
	    newNode = new MediaTimePoint( pDocument, pNodeName );
	  } else if( s.equals( "descriptionmetadata" ) ) {
	    newNode = new MetaInfo( pDocument, pNodeName );
	  } else {
	   newNode = new VideoContentNode( pDocument, pNodeName );
      }
	  return newNode;
	}
	/**
	 * This method initialises the root region document. That is the rootRegion member variable.
	 * It is called in the constuctor.
	 */
	protected final void initRootRegion()
	{
		  // The root region is a MediaRegion owned by this document. It spans 0 to 100 on Left,
		  // Top, Width and Height, with a Depth of 10.
		  rootRegion = new MediaRegion(this);
		  rootRegion.setOrigin((short)7);
		  rootRegion.setAttribute("Left", 0, (short)7);
		  rootRegion.setAttribute("Top", 0, (short)7);
		  rootRegion.setAttribute("Width", 100, (short)7);
		  rootRegion.setAttribute("Height", 100, (short)7);
		  rootRegion.setAttribute("Depth", 10, (short)7);
	}
	/**
	 * Instanciates a media node from a name.
	 * @param pName
	 * @return
	 */
	protected final MediaNode createMediaNodeByName( String pName ){
		int idx = 0;
		// A linear scan that ignores case. The node is then created with the spelling from the
		// table, not the caller's spelling, so the exact name reaches createElement.
		while( idx < MediaTypes.typeNames.length &&
        	 !MediaTypes.typeNames[idx].equalsIgnoreCase(pName) ) idx++;
		if( idx < MediaTypes.typeNames.length ){
			return (MediaNode)createElement(MediaTypes.typeNames[idx]);
		}
		else return null;
	}
    /**
     * Makes a default Document Handler.
     */
	@Override
	protected DocumentHandler createDefaultHandler(){
		return new EmanDocHandler(this);
	}
	/**
	 * Actual implementation of create.
	 * Creates an XML node for a name pName.
	 * @param pName
	 * @return 
	 * @throws DOMException
	 */
	protected Element createNodeByName( Document pDocument, String pName ) throws DOMException
    {
        // The order of these tests decides which class a name maps to. The first match wins, so a
        // new name must be placed before any broader test that would also accept it, such as the
        // prefix tests inside the temporal and spatial checks.
        if( pName.equals("Interval") )
          return new TemporalInterval( pDocument, "Interval" );
        else if( pName.equals( "SubInterval" ) )
          return new SubInterval( pDocument );
        else if( pName.equals( "Region" ) )
          return new MediaRegion( pDocument );
        else if( pName.equals( "T-Group" ) || TemporalElement.isTemporalElementName( pName ) )
          return createTemporalElement( pDocument, pName );
        else if( pName.equals( "S-Group" ) )
          return new SGroup( pDocument);
        else if( pName.equals( "Flow" ) )
          return new Flow( pDocument );
		else if( pName.equals("C-Group") )
		  return new ContainerGroupElement( pDocument );
		else if( pName.equals("A-Group") )
		  return new GroupNode( pDocument );
		else if( pName.equals("DefActor") )
		  return new ActorDefElement( pDocument );
		else if( pName.equals("DefContent") )
		  return new FileContent( pDocument );
		else if( pName.equals("DefEvent") )
		  return new DefaultEvent( pDocument );
		else if( pName.equals("Actions") )
		  return new ActionsElement( pDocument );
		else if( pName.equals("V-Group") )
		  return new VariableGroup( pDocument );
		else if( pName.equals("E-Group") )
		  return new EventGroupElement( pDocument );
		// Logic structure elements
		else if( isLogicElementName( (EmanDocument) pDocument, pName ) ) {
		   return createLogicElement(pDocument, pName);
		}
		// Event elements
		else if (EventElementFactory.isSupported(pName) ){
			return EventElementFactory.createElement(pDocument, pName);
		}
		else if( pName.equals("Flow") )
		  return new Flow( pDocument );
		else if( pName.equals("DefSubActor") )
		  return new SubActorElement( pDocument );			  
		else if( pName.equals("Eman") )            
		  return new StructureElement( pDocument );
		// Constraint elements
		else if( Constraint2.hasConstraint( pName ) )
	      return new Constraint2( pDocument, pName );			  
		else if( pName.equals("Link") )
		  return new LinkElement( pDocument );
		else if( pName.equals("defarea") )
		  return new DefaultArea( pDocument );
		else if( pName.equals("defmap") )
		  return new DefMapElement( pDocument );
		// Temporal relations
		else if( IntervalRelation.isConfigured( pName ) ) 
		  return new IntervalRelation( pDocument, pName );
		// Video content
		else if( isMpeg7ElementName( pName ) )
		  return createVideoContent( pDocument, pName );
		else if( isGranularityName( pName ) )
		  return createTextContent( pDocument, pName );
		else if( isAudioContentName( pName ) )
		  return createAudioContent( pDocument, pName );
		else if( pName.equals( "SubRegion" ) )
		  return new SubRegion( pDocument );
		else if( isHtmlElementName( pName ) )
		  return createHtmlContent( pDocument, pName );
		else if( SpatialElement.isSpatialAttr( pName ) )
		  return new SpatialElement( pDocument, pName );
		// Any name not matched above falls through to the media table. Its match ignores case, and
		// it returns null for a name it does not know.
		return createMediaNodeByType( pDocument, pName );
    } // end of createNodeByName(Document, String);
    /**
     * Creates a logic element; its class is chosen from the base type declared in the LogicStructure schema.
     * @param pDocument The document in which the node has to be created.
     * @param pName The name of the node to be created.
     * @return The created logic element.
     */
    public static LogicElement createLogicElement( Document pDocument, String pName )
    {
      // L-Group is matched first and never reaches the schema lookup.
      LogicElement newNode = null;
      if( pName.equals( "L-Group" ) ) {
        newNode = new LogicGroup( pDocument );
      } else {
    	  // Needs a schema loader that has the LogicStructure model, so pDocument must be an
    	  // EmanDocument whose getFormatter() has been set by applyProfileAttributes.
    	  XSModel xsModelSchema = 
	    			  ((EmanDocument)pDocument).getFormatter().getModel("LogicStructure");
    	  
    	  XSElementDeclaration xsElement = 
    	          xsModelSchema.getElementDeclaration
                      ( pName, "http://www.eman.example/dtd/eman" );
        // A name that is not declared in the LogicStructure schema under the eman namespace leaves
        // newNode null, so the caller gets null.
        if( xsElement != null ) {
          XSTypeDefinition xsComplexType = xsElement.getTypeDefinition();
          // Walks up the base-type chain of the schema type until it reaches one of the three stop
          // names, then picks the class from that base name. An element whose type derives from
          // BasicLogicCompositeType becomes a SceneContainer, and one from BasicLogicElementType
          // becomes a LinkedLogicElement.
          while( true ) {
            XSTypeDefinition parent = xsComplexType.getBaseType();
            String parentName = parent.getName();
            if( parentName.equals( "anyType" )
              || parentName.equals( "BasicLogicCompositeType" )
              || parentName.equals( "BasicLogicElementType" ) ) {
              if( parentName.equals( "BasicLogicCompositeType" ) ) {
                newNode = new SceneContainer( pDocument, pName );
              } else if( parentName.equals( "BasicLogicElementType" ) ) {
                newNode = new LinkedLogicElement( pDocument, pName );
              } else {
                System.out.println( "Error!!!! Unknowv logic type =" + parentName );
                Double.parseDouble( "" );
              }
              break;
            } else {
              xsComplexType = xsComplexType.getBaseType();
            }
          } // end of While
        }// end of if
      } // end of else
      return newNode;
    } // end of createLogicElement( Document pDocument, String pName )
    /**
     * Returns the logic base type.
     * @param xmlDoc 
     * @param pName
     */
    public static XSTypeDefinition getLogicBaseType(EmanDocument xmlDoc, String pName )
    {
  	  // Returns null when the name is not declared in the LogicStructure schema.
  	  XSElementDeclaration xsElement=null;
  	  XSModel xsModelSchema = 
    			xmlDoc.getFormatter().getModel("LogicStructure");
    	  
    	  xsElement = xsModelSchema.getElementDeclaration
                      ( pName, "http://www.eman.example/dtd/eman" );                                        
        if( xsElement != null ) {
          XSTypeDefinition xsComplexType = xsElement.getTypeDefinition();
          // Returns only the direct base type, one level up, and not the root stop type that
          // createLogicElement searches for.
          XSTypeDefinition parent = xsComplexType.getBaseType();
         return parent;
        }
      return null;
    }
    /**
     * Checks if pName is a logic element name.
     * @param ergoDoc
     * @param pName
     * @return a boolean stating whether pName is a logic element name or not
     */
    public static boolean isLogicElementName(EmanDocument ergoDoc, String pName )
    {
      if( pName.equals( "L-Group" ) )
        return true;
      // Before applyProfileAttributes has run, getFormatter() returns null. In that case only
      // L-Group counts as a logic element name.
      if ( ergoDoc.getFormatter() != null) { 
    	  XSModel xsModelSchema =ergoDoc.getFormatter().getModel("LogicStructure");

            // The element is looked up in the eman namespace only. An element with the same name
            // in another namespace is not treated as a logic element.
            com.sun.org.apache.xerces.internal.xs.XSElementDeclaration xsElement =
                   xsModelSchema.getElementDeclaration( pName, "http://www.eman.example/dtd/eman" );
            if( xsElement != null )
                   return true;
      }
      return false;
    }
    /**
     * Creates a MediaNode from an attribute type
     */
    protected static MediaNode createMediaNodeByType( Document pDocument, String pName ) throws DOMException
    {
	  MediaNode newNode = null;
	  String node = pName.toLowerCase();
	  // The name is compared in lower case, so Image and IMAGE give the same node. An unknown name
	  // returns null.
	  if( node.equals( "text" )) {
	    newNode = new DocumentNode( pDocument );
	  } else if( node.equals( "image" ) ) {
	    newNode = new ImageElement( pDocument );
	  } else if( node.equals( "animate" ) ) {
	    newNode = new AnimateElement( pDocument );
	  } else if( node.equals( "set" ) ) {
	    newNode = new SetAnimation( pDocument );
	  } else if( node.equals( "animatecolor" ) ) {
	    newNode = new AnimateColorElement( pDocument );
	  } else if( node.equals( "animatemotion" ) ) {
	    newNode = new AnimateMotionElement( pDocument );
	  } else if( node.equals( "animatetransform" ) ) {
	    newNode = new AnimateTransformElement( pDocument );
	  } else if( node.equals( "transitionfilter" ) ) {
	    newNode = new TransitionFilterElement( pDocument );
	  } else if( node.equals( "delay" ) ) {
	    newNode = new DelayRelationElement( pDocument );
	  } else if( node.equals( "rectangle" ) ) {
	    newNode = new RectangleMedia( pDocument );
	  } else if( node.equals( "roundrectangle" ) ) {
	    newNode = new RoundRectangleElement( pDocument );
	  } else if( node.equals( "ellipse" ) ) {
	    newNode = new EllipseElement( pDocument );
	  } else if( node.equals("html") ){
		newNode = new HtmlMedia( pDocument );			
	  } else if( node.equalsIgnoreCase("SVG") ){
		newNode = new FileContent( pDocument, "SVG" );			      
      } else if( node.equals( "movie" ) ) {
	    newNode = new MovieElement( pDocument );
	  } else if( node.equals( "audio" ) ) {
	    newNode = new AudioElement( pDocument );
	  } else if( node.equals( "videoelement" ) ) {
	    newNode = new VideoElementMedia( pDocument );
	  }  else if( node.equals( "fictitious" ) ) {
	    newNode = new FictitiousMedia( pDocument );
	  } else if( node.equals( "start" ) ) {
	    newNode = new StartMediaElement( pDocument );
	  } else if( node.equals( "applet" ) ) {
	    newNode = new AppletMediaElement( pDocument );
	  } else if( node.equals( "choix" ) ) {
	    newNode = new ChoixElement( pDocument );
	  } else if( node.equals( "circle" ) ) {
	    newNode = new CircleElement( pDocument );
	  } else if( node.equals( "object" ) ) {
	    newNode = new MediaDocument( pDocument );
	  } 
	  return newNode;
    } // end of createMediaNodeByType( String pName )
    //TDO: create mediaNode Factory
    public final void fireStartInsertLogic() {
      dispatchEvent( createEvent( "StartInsertLogicElement" ) );
    }
    public final void fireEndInsertLogic() {
      // The document is formatted before the end event is dispatched, so listeners see the
      // formatted state.
      format();
      dispatchEvent( createEvent( "EndInsertLogicElement" ) );
    }
    
    public static boolean isAnimationName( String pUrl) {
      if( pUrl.equals( "AttributeAnimation" )
        || pUrl.equals( "ColorAnimation" )
        || pUrl.equals( "SetAnimation" )
        || pUrl.equals( "MotionAnimation" ) ) {
        return true;
      } else {
        return false;
      }
    }
    /**
     * Checks whether this linked logic element is a transition filter.
     * That is, if the node name of the content of this element is TransitionFilter.
     * @param pElement This has to be a LinkedLogicElement instance.
     * @return false if the element has no content node.
     */
    public static boolean isTransitionFilter( LinkedLogicElement pElement )
    {
      String nodeName;
    	try{
    		// A null content element or a null node inside the chain throws here, and that case is
    		// reported as false.
    		nodeName = ((Node) pElement.getContentElement().getNode()).getNodeName();
    	} catch (NullPointerException npe) {
    		return false;
    	}
    	if (nodeName.equals("TransitionFilter"))
    		return true;
    	else
    		return false;
    }
    /**
 * Creates the schema loader and, for a document with the default URL, sets the default
 * "platformStyle" and "logicProfile" properties on the node.
 * @param pNode
 */
protected final void applyProfileAttributes( EmanNode pNode ) {	
  // The schema loader is created here, so getFormatter() and every schema-based check stay null
  // until this runs with a non-null node.
  if( pNode != null ) {
    schemaLoader = new SchemaLoader();
    // The default profile attributes are set only when the document URL is the default document
    // URL. A document loaded from elsewhere keeps its own attributes.
    if( this.getUrl() == DocumentDefaults.DefaultDocumentUrl ) {
    	String[] defaultProfileValues =  getDefaultProfiles();

		// pNode must be a StructureElement, because the platform style also loads the default
		// canvas size for that style.
		if(defaultProfileValues[0] != null) {
			pNode.setAttributeNS( "http://www.eman.example/dtd/eman" , "platformStyle", defaultProfileValues[0],
									(short) 1 );
			//Set default size in canvas
			((StructureElement)pNode).loadDefaultSize(defaultProfileValues[0]);
		}
		if(defaultProfileValues[1] != null) {
			 pNode.setAttributeNS( "http://www.eman.example/dtd/eman" , "logicProfile", defaultProfileValues[1],
								(short) 1 );	
		}
	}	
  } // end of if( pNode != null )
}

@Override
public final SchemaLoader getFormatter() {
	return schemaLoader;
}

/**
 * load default profile.
 */
private static String [] getDefaultProfiles() {
	// Index 0 holds the platformStyle value and index 1 holds the logicProfile value.
	// applyProfileAttributes reads them by these positions.
	String[] defaultProfileValues = new String[2];
	
	// platformStyle
	defaultProfileValues[0] = "Java mobile application (MIDlet)";
	// logicProfile
	defaultProfileValues[1] = "3tman generic profile";

	return defaultProfileValues;
}
	@Override
	public void destroyNode() {
		getDocumentBody().destroyNode();
	}
	public static boolean isSmsSendAction( BaseNode pNode ){
		// The name must match exactly, including case.
		return pNode.getName().equals( "SMSSendAction" );
	}
	}
