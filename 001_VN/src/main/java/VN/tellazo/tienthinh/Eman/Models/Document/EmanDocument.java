/*
 * Builds and classifies the nodes of an Eman multimedia document, a DOM document whose elements
 * are typed by tag name into temporal, spatial, logic, media, event and MPEG-7 style content
 * classes. Every element creation, whether by plain name, namespaced name or a known media type,
 * funnels into createElementOfType, which tries a fixed order of name tests and returns the first
 * matching class. Creating the root StructureElement through the namespaced path runs
 * initPlatformAttributes, which sets up the schema model that logic-element creation and
 * hasLogicDeclaration read afterwards. Static predicates classify existing nodes by tag name or by
 * class, and onElementEvent hands logic elements to the document handler for insertion.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.Mpeg7TagTables;
import VN.tellazo.tienthinh.Eman.Models.Document.Events.EventElementFactory;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.XmlDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.settings.AppResourceDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.LogicStructure.LinkedLogicElement;
import VN.tellazo.tienthinh.Eman.Models.Document.LogicStructure.LogicElement;
import VN.tellazo.tienthinh.Eman.Models.Document.logic.ResourceFileChooser;
import VN.tellazo.tienthinh.Eman.Models.Document.LogicStructure.SceneContainer;
import VN.tellazo.tienthinh.Eman.Models.Document.LogicStructure.LogicGroup;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.HTMLContent.HtmlContent;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.HTMLContent.HtmlSegment;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.HTMLContent.HtmlNames;
import VN.tellazo.tienthinh.Eman.Models.Document.Relations.TemporalRelations.IntervalRelation;
import VN.tellazo.tienthinh.Eman.Models.Document.groups.VGroup;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.Infos.MetaInfo;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.MovingRegionContent;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.VideoRegion;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.VideoSegment;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.VideoContentNode;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.MediaLocators.MediaDuration;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.MediaLocators.SourceLocator;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.MediaLocators.MediaTime;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.MediaLocators.MediaTimePoint;
import VN.tellazo.tienthinh.Eman.Models.Document.Space.Constraint2;
import VN.tellazo.tienthinh.Eman.Models.Document.Space.Flow;
import VN.tellazo.tienthinh.Eman.Models.Document.Space.MediaRegion;
import VN.tellazo.tienthinh.Eman.Models.Document.Space.SGroup;
import VN.tellazo.tienthinh.Eman.Models.Document.Space.SpatialElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Space.SubRegion;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.TextContent.TextContentTypes;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.TextContent.TextBlock;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.TextContent.TextSegment;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.AudioContent.AudioContentNames;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.AudioContent.AudioFileContent;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.AudioContent.AudioSegment;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.SequentialInterval;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.ChildInterval;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalInterval;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.EmptyTemporalElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.PriorityContainer;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.SubInterval;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalGroup;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.Summarization.KeyClipSummary;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.Summarization.SummaryBlockUtil;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.Summarization.SummaryNodeHelper;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.Summarization.SummarySegment;
import VN.tellazo.tienthinh.Eman.Utils.Solvers.SolverFactory;
import VN.tellazo.tienthinh.Eman.Utils.Transform.AttributeIndexTable;
import VN.tellazo.tienthinh.Eman.Utils.Transform.AttributeTransformer;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;

import com.sun.org.apache.xerces.internal.xs.XSElementDeclaration;
import com.sun.org.apache.xerces.internal.xs.XSModel;
import com.sun.org.apache.xerces.internal.xs.XSTypeDefinition;
import com.sun.org.apache.xpath.internal.XPathAPI;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.traversal.DocumentTraversal;
import org.w3c.dom.traversal.NodeIterator;

public class EmanDocument extends XmlDocument implements DocumentTraversal
{
    /**
     * Static and created once when the class loads, so every document instance shares it; callers
     * reach it through getFormattingManager.
     */
    private static AttributeTransformer formattingManager = new AttributeTransformer();
    /**
     * Likewise static and shared by all documents, returned by getReverseFormattingManager.
     */
    private static AttributeIndexTable reverseFormattingManager = new AttributeIndexTable();
    /**
     * Public flag, false on construction and set true by runSolverBatch; nothing in this class
     * sets it back to false.
     */
    public boolean batchMode;
    /**
     * Root region built by the public constructor; the copy constructor leaves it null.
     */
    private SpatialElement rootRegion;
    private SolverFactory solver;
    /**
     * Schema models, null until initPlatformAttributes runs for the root element;
     * hasLogicDeclaration treats null as no declarations, while createLogicElement and
     * getLogicBaseType read it directly.
     */
    private SchemaModelManager logicStructure;
    private SystemVariables context;
    /**
     * True only after setDocumentName has received exactly "adapted"; read back through getCount.
     */
    private boolean adapted;
    /**
     * Created lazily on the first getStructureHelper call.
     */
    private AppResourceDocument structureHelper;
    /**
     * Plain flag with a setter and getter; this class itself only initialises it to false.
     */
    private boolean loading;
    
    /**
     * Reads the platformStyle attribute of the root element, which initPlatformAttributes writes
     * for the default document; with the DOM's getAttribute an absent attribute yields an empty
     * string rather than null.
     */
    @Override
	public final String getConsumerType() {
        return this.documentElement.getAttribute("platformStyle");
    }
    
	/**
	 * Reads the logicProfile attribute that initPlatformAttributes writes on the default
	 * document's root.
	 */
	public final String getLogicProfile() {
        return this.documentElement.getAttribute("logicProfile");
    }
    
    /**
     * Creates the helper and runs initDefaults on first use only, so later calls return the same
     * initialised instance; resource keys met in createElementOfType are resolved through it.
     */
    public final AppResourceDocument getStructureHelper() {
        if (this.structureHelper == null) {
            this.structureHelper = new AppResourceDocument(this);
            this.structureHelper.initDefaults();
        }
        return this.structureHelper;
    }
    
    /**
     * Builds the parts a fresh document needs: a solver bound to this document, a root media
     * region, an Interval temporal element and the system variables, with loading starting as
     * false.
     */
    public EmanDocument() {
        this.batchMode = false;
        this.solver = null;
        this.adapted = false;
        this.solver = new SolverFactory(this);
        // The root region spans 0 to 100 in width and height from the 0,0 corner with depth 10,
        // every value tagged with the same origin code as the region itself.
        final EmanDocument doc = this;
        (this.rootRegion = new MediaRegion(doc)).setOrigin((short)7);
        doc.rootRegion.setAttribute("Left", 0, (short)7);
        doc.rootRegion.setAttribute("Top", 0, (short)7);
        doc.rootRegion.setAttribute("Width", 100, (short)7);
        doc.rootRegion.setAttribute("Height", 100, (short)7);
        doc.rootRegion.setAttribute("Depth", 10, (short)7);
        // Goes through the same factory used for parsed Interval tags, so it yields a
        // TemporalInterval named "Interval".
        this.createTemporalElement2(this, "Interval");
        this.context = new SystemVariables(this);
        this.loading = false;
    }
    
    /**
     * Copy constructor used by Extend; it sets only the flags, so the solver, root region and
     * system variables stay null on the copy.
     */
    private EmanDocument(final BaseNode n) {
        super(n);
        this.batchMode = false;
        this.solver = null;
        this.adapted = false;
    }
    
    public static AttributeTransformer getFormattingManager() {
        return EmanDocument.formattingManager;
    }
    
    /**
     * Counts list entries whose tag is exactly "Region": for Region, SubRegion, Region the result
     * is 2. An empty list gives 0, and an entry that is not a DOM Node fails with a
     * ClassCastException.
     */
    public static int countRegions(final List siblings) {
        final int total = siblings.size();
        int regions = 0;
        for (int i = 0; i < total; ++i) {
            final Node child = (Node)siblings.get(i);
            if (isRegionNode(child)) {
                ++regions;
            }
        }
        return regions;
    }
    
    public static AttributeIndexTable getReverseFormattingManager() {
        return EmanDocument.reverseFormattingManager;
    }
    
	/**
	 * Tag comparisons here and in the similar predicates below are exact and case-sensitive.
	 */
	public static boolean isAGroup(final Node n) {
        return n.getNodeName().equals("A-Group");
    }
    
    /**
     * An entry matches when it equals name or when its lower-case form does; so if the table holds
     * "AudioSegment", both "AudioSegment" and "audiosegment" match but "AUDIOSEGMENT" does not.
     */
    public static boolean isKnownName(final String name) {
        boolean found = false;
        final String[] names = AudioContentNames.names;
        for (final String s : names) {
            if (s.equals(name) || s.toLowerCase().equals(name)) {
                found = true;
                break;
            }
        }
        return found;
    }
    
    /**
     * Casts to BaseNode, so a node from another DOM implementation throws ClassCastException.
     */
    public static boolean isAudioSegmentNode(final Node n) {
        return ((BaseNode)n).isAudioSegment();
    }
    
	/**
	 * Equivalent to isTemporalNonInterval(n) || isSpatialNonRegion(n): temporal nodes count unless
	 * interval-like, spatial nodes unless tagged "Region".
	 */
	public static boolean isUnstructuredTimedOrSpatial(final Node n) {
		return (((BaseNode)n).isTemporalElement() && !isIntervalLike(n)) || (((BaseNode)n).isSpatialElement() && !isRegionNode(n));
    }

	public static boolean isTemporalNonInterval(final Node n) {
		return ((BaseNode)n).isTemporalElement() && !isIntervalLike(n);
	}
	
	public static boolean isSpatialNonRegion(final Node n) {
		return ((BaseNode)n).isSpatialElement() && !n.getNodeName().equals("Region");
	}

	public static boolean isCGroup(final Node n) {
        return n.getNodeName().equals("C-Group");
    }
    
    /**
     * The tags "Interval", "SubInterval", "default" and any tag starting with "Fictif", such as
     * "FictifStart", count as interval-like.
     */
    public static boolean isIntervalLike(final Node n) {
        return n.getNodeName().equals("Interval") || n.getNodeName().equals("SubInterval") || n.getNodeName().startsWith("Fictif") || n.getNodeName().equals("default");
    }
    
    /**
     * Exact, case-sensitive match against MediaTypes.typeNames, unlike createKnownElement, which
     * ignores case.
     */
    public static boolean isKnownElement(final String name) {
        boolean found = false;
        final String[] typeNames = MediaTypes.typeNames;
        for (final String n : typeNames) {
            if (n.equals(name)) {
                found = true;
                break;
            }
        }
        return found;
    }
    
	/**
	 * Used by asRegion to keep media elements without timing out of the spatial-name test.
	 */
	public static boolean isNonTemporalMedia(final Node node) {
		return ((BaseNode) node).isMediaElement() && !((BaseNode) node).isTemporalElement();
    }
    
    public static boolean isRegionNode(final Node n) {
        return n.getNodeName().equals("Region");
    }
    
    /**
     * Takes a name rather than a node: "Region", "SubRegion" or anything
     * SpatialElement.isSpatialAttr accepts.
     */
    public static boolean isRegionName(final String name) {
        return SpatialElement.isSpatialAttr(name) || name.equals("Region") || name.equals("SubRegion");
    }
    
	/**
	 * Decided by class, so any ChildInterval instance counts whatever its tag.
	 */
	public static boolean isAbstractElementNode(final Node node) {
		return node instanceof ChildInterval;
	}

	public static boolean isSubInterval(final Node node) {
		return node.getNodeName().equals("SubInterval");
    }
    
    /**
     * Uses prefix tests for "Par" and "Shot", so "Parallel" or "Shots" match; the other names need
     * exact case, and lower-case "par" is not among them even though createTemporalElement2
     * accepts it.
     */
    public static boolean isTemporalOperatorName(final String name) {
        return name.equals("Composite") || name.equals("Interval") || name.equals("T-Group") || name.equals("Seq") || name.equals("seq") || name.startsWith("Par") || name.startsWith("Shot") || name.equals("excl") || name.equals("Excl");
    }
    
    /**
     * Classifies by class rather than tag: true only for EmptyTemporalElement instances.
     */
    public static boolean isTemporalOperatorNode(final Node node)
    {
        return node instanceof EmptyTemporalElement;
    }
    
    /**
     * Same matching rule as isKnownName, applied to Mpeg7TagTables.elementNames;
     * createElementOfType uses it to route MPEG-7 style tags.
     */
    public static boolean isMediaElementName(final String name) {
        boolean found = false;
        final String[] elementNames = Mpeg7TagTables.elementNames;
        for (final String n : elementNames) {
            if (n.equals(name) || n.toLowerCase().equals(name)) {
                found = true;
                break;
            }
        }
        return found;
    }
    
    public static boolean isVideoSegmentNode(final Node n) {
        return n instanceof VideoSegment;
    }
    
    /**
     * A MediaElement yields its node info as the region. Other nodes qualify only when they are
     * not non-temporal media and carry a region or spatial name. Otherwise the result is null.
     */
    public static SpatialElement asRegion(final Node n) {
        SpatialElement result = null;
        if (n instanceof MediaElement) {
            // The presentation object is cast to SpatialElement, so a media element whose
            // presentation is some other type throws ClassCastException.
            result = (SpatialElement)((MediaElement)n).getPresentation();
        }
        else if (!isNonTemporalMedia(n) && (isRegionNode(n) || SpatialElement.isSpatialAttr(n.getNodeName()))) {
            result = (SpatialElement)n;
        }
        return result;
    }
    
    /**
     * A "DefActor" node answers with its actor temporal model; any other node answers with itself
     * if it is temporal, else null. A node that is neither a DefActor nor a BaseNode throws
     * ClassCastException on the cast.
     */
    public static TemporalElement getTemporalElement(final Node source) {
        TemporalElement result = null;
        if (source.getNodeName().equals("DefActor")) {
            result =  ((ActorDefElement)source).getTemporalModel();
        }
        else if (((BaseNode)source).isTemporalElement()) {
            result = (TemporalElement)source;
        }
        return result;
    }
    
    /**
     * Searches descendants of the content group for Variable elements whose name attribute equals
     * pId and returns the first in document order, or null when none matches. Any exception is
     * printed and also gives null, so callers cannot tell an evaluation error from a missing
     * variable.
     */
    public final VariableElement findVariable(final String pId) {
        VariableElement v = null;
        try {
            // The id is quoted through toXPathLiteral, and this document is passed as the node
            // that resolves namespace prefixes in the expression.
            final NodeIterator children = XPathAPI.selectNodeIterator(this.getDocumentModel().getContentGroup(), ".//:Variable[@:name=" + toXPathLiteral(pId) + "]", this);
            final Node n = children.nextNode();
            if (n != null) {
                v = (VariableElement)n;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }
    
    // Quotes a value as an XPath string literal so that quotes in it cannot alter the expression.
    private static String toXPathLiteral(final String value) {
        // String.valueOf turns a null value into the four characters "null".
        final String text = String.valueOf(value);
        // Without single quotes the text is simply wrapped in them: abc becomes 'abc'.
        if (text.indexOf('\'') < 0) {
            return "'" + text + "'";
        }
        // O'Brien contains a single quote but no double quote, so it is wrapped in double quotes
        // instead.
        if (text.indexOf('"') < 0) {
            return "\"" + text + "\"";
        }
        // With both quote kinds present, each single quote is split out as its own double-quoted
        // piece: a'b"c becomes concat('a',"'",'b"c').
        return "concat('" + text.replace("'", "',\"'\",'") + "')";
    }
    
    public final SolverFactory getSolver() {
        return this.solver;
    }
    
    @Override
    public StructureElement getDocumentModel() {
        // The root is a StructureElement when created from an "Eman" tag; any other root type
        // fails this cast.
        return (StructureElement)this.getDocumentElement();
    }
    
    /**
     * Returns a new document through the private copy constructor, which leaves the solver, root
     * region and system variables unset.
     */
    @Override
    public BaseNode Extend() {
        return new EmanDocument(this);
    }
    
    /**
     * Switches the document into batch mode and asks the root's temporal element to apply timing
     * down through its children; batchMode stays true afterwards.
     */
    public void runSolverBatch() {
        System.out.println(" ++ Begin Solver Batch Mode");
        this.batchMode = true;
        this.getDocumentModel().getTemporalElement().applyTimingDown();
        System.out.println(" -- End Solver Batch Mode");
    }
    
    @Override
    public Element createElement(final String tagName) {
        // Every DOM element creation on this document goes through the tag dispatch in
        // createElementOfType, so an unmatched name can yield null rather than an exception.
        return createElementOfType(this, tagName);
    }
    
    @Override
    public final Element newElement(final String type) {
        return this.createElement(type);
    }
    
    @Override
    public Element createElementNS(final String namespaceURI, final String qualifiedName) {
        // As the parser's elements: by local name, the root setting up the schema models (a
        // document built by a transform has no other place where they are set up).
        return createXmlnsElement(this, namespaceURI, qualifiedName);
    }
    
    @Override
    public final Element createXmlnsElement(final Document d, final String where, final String type) {
        // Drops any prefix: "eman:Region" yields the local name "Region"; the namespace argument
        // takes no part in choosing the class.
        final int pos = type.indexOf(":");
        String name;
        if (pos != -1) {
            name = type.substring(pos + 1);
        }
        else {
            name = type;
        }
        final Element result = createElementOfType(d, name);
        // The root element sets up d's schema models (and the default document's platform
        // attributes) before its own attributes are read.
        if (result instanceof StructureElement)
            ((EmanDocument)d).initPlatformAttributes((StructureElement)result);
        return result;
    }
    
    /**
     * Public entry to the temporal factory below, always creating against this document.
     */
    public final TemporalElement newTemporalElement(final String name) {
        return this.createTemporalElement2(this, name);
    }
    
    /**
     * Maps an operator name to its temporal class with exact case: "Interval" and "default" both
     * give a TemporalInterval that keeps the given name, "seq" a SequentialInterval, "par" or
     * "T-Group" a TemporalGroup, "excl" a PriorityContainer. Any other name is reported through
     * ErrorDisplay and null is returned.
     */
    private TemporalElement createTemporalElement2(final Document d, final String pOperatorName) {
        if (pOperatorName.equals("Interval")) {
            return new TemporalInterval(d, pOperatorName);
        }
        if (pOperatorName.equals("default")) {
            return new TemporalInterval(d, pOperatorName);
        }
        if (pOperatorName.equals("seq")) {
            return new SequentialInterval(d, pOperatorName);
        }
        if (pOperatorName.equals("par") || pOperatorName.equals("T-Group")) {
            return new TemporalGroup(d, pOperatorName);
        }
        if (pOperatorName.equals("excl")) {
            return new PriorityContainer(d, pOperatorName);
        }
        ErrorDisplay.reportErrorFor(this, "createTemporalElement(String pOperatorName)", 16, 10, " can not create a temporal element for name " + pOperatorName, true);
        return null;
    }
    
    public final void setLoading(final boolean value) {
        this.loading = value;
    }
    
    public final boolean isLoading() {
        return this.loading;
    }
    
	/**
	 * Looks the name up in MediaTypes.typeNames ignoring case, after mapping "textInput" to
	 * "Variable", and creates the element under the table's own spelling so the dispatch sees
	 * canonical casing; a name missing from the table gives null.
	 */
	protected final MediaNode createKnownElement(final String elementName) {
        String type = elementName;
        if (type.equals("textInput")) {
            type = "Variable";
        }
        int i = 0;
        // i stops at the first matching index, or reaches the table length when nothing matches,
        // which the next test relies on.
        while (i < MediaTypes.typeNames.length) {
            if (MediaTypes.typeNames[i].equalsIgnoreCase(type)) {
                break;
            }
            ++i;
        }
        if (i < MediaTypes.typeNames.length) {
            final MediaNode elm = (MediaNode)this.createElement(MediaTypes.typeNames[i]);
            // These four types get a name attribute equal to the new element's ID; the test
            // compares the caller's spelling with exact case.
            if (type.equals("Variable") || type.equals("DynamicMenu") || type.equals("DynamicTimedText") || type.equals("XmlData")) {
                elm.setAttribute("name", elm.getID(), (short)1);
            }
            return elm;
        }
        return null;
    }
    
    @Override
    protected DocumentHandler createDocumentHandler() {
        // The handler created here is the one onElementEvent later casts back to EmanDocHandler.
        return new EmanDocHandler(this);
    }
    
    /**
     * Tries name tests in a fixed order and returns the first match: fixed structural tags,
     * schema-declared logic names, event names, further fixed tags, constraints, links, interval
     * relations, MPEG-7 media names, text granularity names, audio names, SubRegion, HTML names,
     * spatial attributes, resource keys and finally createTypedElement. An earlier branch
     * therefore wins over any later one that also accepts the name; a tag that is both an HTML
     * name and a spatial attribute becomes HTML.
     */
    protected Element createElementOfType(final Document d, final String name) {
        if (name.equals("Interval")) {
            return new TemporalInterval(d, "Interval");
        }
        if (name.equals("SubInterval")) {
            return new SubInterval(d);
        }
        if (name.equals("Region")) {
            return new MediaRegion(d);
        }
        // Any group type recognised by TemporalElement.isGroupType goes to createTemporalElement2,
        // which reports and returns null for names it does not handle.
        if (name.equals("T-Group") || TemporalElement.isGroupType(name)) {
            return this.createTemporalElement2(d, name);
        }
        if (name.equals("S-Group")) {
            return new SGroup(d);
        }
        if (name.equals("Flow")) {
            return new Flow(d);
        }
        if (name.equals("C-Group")) {
            return new ContainerGroupElement(d);
        }
        if (name.equals("A-Group")) {
            return new GroupNode(d);
        }
        if (name.equals("DefActor")) {
            return new ActorDefElement(d);
        }
        if (name.equals("DefContent")) {
            return new FileContent(d);
        }
        if (name.equals("DefEvent")) {
            return new DefaultEvent(d);
        }
        if (name.equals("Actions")) {
            return new ActionsElement(d);
        }
        if (name.equals("V-Group")) {
            return new VGroup(d);
        }
        if (name.equals("E-Group")) {
            return new EventGroupElement(d);
        }
        // Logic declarations are checked before ElementRegistry and every later branch. A
        // schema-declared name therefore always becomes a logic element, even if it matches a
        // media or region name further down.
        if (hasLogicDeclaration((EmanDocument)d, name)) {
            // The test above casts d to EmanDocument, so d must be one here and in the
            // resource-key branch further down.
            return createLogicElement(d, name);
        }
        if (EventElementFactory.isSupported(name)) {
            return EventElementFactory.createElement(d, name);
        }
        if (name.equals("Flow")) {
            return new Flow(d);
        }
        if (name.equals("DefSubActor")) {
            return new SubActorElement(d);
        }
        if (name.equals("Eman")) {
            return new StructureElement(d);
        }
        if (Constraint2.hasConstraint(name)) {
            // Constraint2 and IntervalRelation keep the tag they were created for, so one class
            // serves several names.
            return new Constraint2(d, name);
        }
        if (name.equals("Link")) {
            return new LinkElement(d);
        }
        if (name.equals("defarea")) {
            return new DefaultArea(d);
        }
        if (name.equals("defmap")) {
            return new DefMapElement(d);
        }
        if (IntervalRelation.isConfigured(name)) {
            return new IntervalRelation(d, name);
        }
        if (isMediaElementName(name)) {
            final String typeName = name;
            // The media names are matched in lower case, so both casings map to the same class.
            // The original spelling is still passed on as the node name. Any media name not listed
            // here becomes a VideoContentNode.
            final String type = typeName.toLowerCase();
            if (type.equals("videosegment") || type.equals("videodescription") || type.equals("transition") || type.equals("sequence") || type.equals("scene") || type.equals("shot") || type.equals("event")) {
                return new VideoSegment(d, typeName);
            }
            if (type.equals("movingregion")) {
                return new MovingRegionContent(d, typeName);
            }
            if (type.equals("stillregion")) {
                return new VideoRegion(d, typeName);
            }
            if (type.equals("summarization")) {
                return new SummaryNodeHelper(d, typeName);
            }
            if (type.equals("hierarchicalsummary")) {
                return new SummarySegment(d, typeName);
            }
            if (type.equals("highlightsummary") || type.equals("highlightchild")) {
                return new KeyClipSummary(d, typeName);
            }
            if (type.equals("highlightsegment")) {
                return new SummaryBlockUtil(d, typeName);
            }
            if (type.equals("keyavclip") || type.equals("keyvideoclip") || type.equals("keyaudioclip") || type.equals("keysound") || type.equals("sourcelocator")) {
                return new SourceLocator(d, typeName);
            }
            if (type.equals("mediatime")) {
                return new MediaTime(d, typeName);
            }
            if (type.equals("mediaduration")) {
                return new MediaDuration(d, typeName);
            }
            if (type.equals("mediatimepoint")) {
                return new MediaTimePoint(d, typeName);
            }
            if (type.equals("descriptionmetadata")) {
                return new MetaInfo(d, typeName);
            }
            return new VideoContentNode(d, typeName);
        }
        else {
            boolean found = false;
            // Text granularity names use the same exact-or-lower-case match as isKnownName;
            // "textcontent" in any case gives a TextBlock and every other matching name a
            // TextSegment.
            for (final String l : TextContentTypes.GRANULARITY_NAMES) {
                if (l.equals(name) || l.toLowerCase().equals(name)) {
                    found = true;
                    break;
                }
            }
            if (found) {
                final String tn = name;
                final String e = tn.toLowerCase();
                if (e.equals("textcontent")) {
                    return new TextBlock(d, tn);
                }
                return new TextSegment(d, tn);
            }
            else if (isKnownName(name)) {
                final String tn = name;
                final String e = tn.toLowerCase();
                if (e.equals("audiocontent")) {
                    return new AudioFileContent(d, tn);
                }
                return new AudioSegment(d, tn);
            }
            else {
                if (name.equals("SubRegion")) {
                    return new SubRegion(d);
                }
                final String lowName = name;
                found = false;
                // HTML names match ignoring case; only htmlcontent and htmlsegment create
                // elements, and any other recognised HTML name returns null.
                for (final String l : HtmlNames.elementNames) {
                    if (l.equalsIgnoreCase(lowName)) {
                        found = true;
                        break;
                    }
                }
                if (found) {
                    final String tn = name;
                    final String e = tn.toLowerCase();
                    if (e.equals("htmlcontent")) {
                        return new HtmlContent(d);
                    }
                    if (e.equals("htmlsegment")) {
                        return new HtmlSegment(d, tn);
                    }
                    return null;
                }
                else if (SpatialElement.isSpatialAttr(name)) {
                    return new SpatialElement(d, name);
                }
                else {
                    if (AppResourceDocument.isKnownKey(name)) {
                        // Resource keys are created or fetched through the lazily built structure
                        // helper of d, not of this document.
                        final AppResourceDocument h = ((EmanDocument)d).getStructureHelper();
                        return h.getOrCreateElement(d, name);
                    }
                    // Whatever remains goes to createTypedElement, which returns null when it does
                    // not know the name either.
                    return createTypedElement(d, name);
                }
            }
        }
    }
    
    /**
     * "L-Group" needs no schema; every other name is looked up as a declaration in the
     * LogicStructure schema model, and null is returned when no declaration exists.
     */
    public static LogicElement createLogicElement(final Document d, final String name) {
        LogicElement result = null;
        if (name.equals("L-Group")) {
            result = new LogicGroup(d);
        }
        else {
            final EmanDocument doc = (EmanDocument)d;
            // This needs logicStructure, which initPlatformAttributes sets when the root element is
            // created. The private copy constructor never sets it, so an extended copy that reaches
            // this method fails with a NullPointerException.
            final XSModel model = doc.logicStructure.getModel("LogicStructure");
            final XSElementDeclaration edec = model.getElementDeclaration(name, "http://www.eman.example/dtd/eman");
            if (edec != null) {
                XSTypeDefinition xst = edec.getTypeDefinition();
                // For a type X that extends Y, which extends BasicLogicElementType, baseName
                // starts as "Y"; one loop pass moves xst to Y and reads "BasicLogicElementType",
                // so X becomes a LinkedLogicElement.
                String baseName = xst.getBaseType().getName();
                // walk up the type hierarchy until a known logic base type or anyType is reached
                while (!baseName.equals("anyType") && !baseName.equals("BasicLogicCompositeType") && !baseName.equals("BasicLogicElementType")) {
                    xst = xst.getBaseType();
                    baseName = xst.getBaseType().getName();
                }
                // Composite types give a SceneContainer, except "AddResGroup", which gives a
                // ResourceFileChooser.
                if (baseName.equals("BasicLogicCompositeType")) {
                    if (name.equals("AddResGroup")) {
                        result = new ResourceFileChooser(d, name);
                    }
                    else {
                        result = new SceneContainer(d, name);
                    }
                }
                else if (baseName.equals("BasicLogicElementType")) {
                    result = new LinkedLogicElement(d, name);
                }
                else {
                    System.out.println("Error!!!! Unknowv logic type =" + baseName);
                    // throws a NumberFormatException
                    Double.parseDouble("");
                }
            }
        }
        return result;
    }
    
    /**
     * Returns only the immediate base type of the declared type, without the walk
     * createLogicElement does, or null when name is undeclared; it reads the schema model, so
     * initPlatformAttributes must have run first.
     */
    public static XSTypeDefinition getLogicBaseType(final EmanDocument doc, final String name) {
        final XSModel model = doc.logicStructure.getModel("LogicStructure");
        final XSElementDeclaration edec = model.getElementDeclaration(name, "http://www.eman.example/dtd/eman");
        XSTypeDefinition result = null;
        if (edec != null) {
            final XSTypeDefinition xst = edec.getTypeDefinition();
            result = xst.getBaseType();
        }
        return result;
    }
    
    /**
     * "L-Group" always counts as declared; for any other name the answer is false until
     * initPlatformAttributes has set the schema model, and afterwards true when the LogicStructure
     * model declares it.
     */
    public static boolean hasLogicDeclaration(final EmanDocument doc, final String name) {
        boolean result = false;
        if (name.equals("L-Group")) {
            result = true;
        }
        else {
            if (doc.logicStructure != null) {
                final XSModel model = doc.logicStructure.getModel("LogicStructure");
                final XSElementDeclaration edec = model.getElementDeclaration(name, "http://www.eman.example/dtd/eman");
                if (edec != null) {
                    result = true;
                }
            }
        }
        return result;
    }
    
    /**
     * The name is lower-cased first, so matching ignores case; each known name maps to one media
     * class and an unknown name gives null. "videocontent" and "audiocontent" keep the caller's
     * original spelling as their node name.
     */
    protected static MediaNode createTypedElement(final Document d, final String n) {
        MediaNode result = null;
        final String elementName = n.toLowerCase();
        if (elementName.equals("text")) {
            result = new DocumentNode(d);
        }
        else if (elementName.equals("variable")) {
            result = new VariableElement(d);
        }
        else if (elementName.equals("dynamicmenu")) {
            // "dynamicmenu" uses the default TextMedia constructor, while "dynamictimedtext"
            // passes its tag explicitly.
            result = new TextMedia(d);
        }
        else if (elementName.equals("dynamictimedtext")) {
            result = new TextMedia(d, "DynamicTimedText");
        }
        else if (elementName.equals("xmldata")) {
            result = new XmlDataMediaElement(d);
        }
        else if (elementName.equals("image")) {
            result = new ImageElement(d);
        }
        else if (elementName.equals("animate")) {
            result = new AnimateElement(d);
        }
        else if (elementName.equals("set")) {
            result = new AnimationElement(d);
        }
        else if (elementName.equals("animatecolor")) {
            result = new AnimateColorElement(d);
        }
        else if (elementName.equals("animatemotion")) {
            result = new AnimateMotionElement(d);
        }
        else if (elementName.equals("animatetransform")) {
            result = new AnimateTransformElement(d);
        }
        else if (elementName.equals("transitionfilter")) {
            result = new TransitionFilter(d);
        }
        else if (elementName.equals("delay")) {
            result = new DelayRelationElement(d);
        }
        else if (elementName.equals("rectangle")) {
            result = new RectangleMedia(d);
        }
        else if (elementName.equals("geoform")) {
            result = new GeoFormMedia(d);
        }
        else if (elementName.equals("roundrectangle")) {
            result = new RoundRectElem(d);
        }
        else if (elementName.equals("ellipse")) {
            result = new EllipseMedia(d);
        }
        else if (elementName.equals("html")) {
            result = new HtmlElement(d);
        }
        else if (elementName.equalsIgnoreCase("SVG")) {
            result = new FileContent(d, "SVG");
        }
        else if (elementName.equals("movie")) {
            result = new MovieElement(d);
        }
        else if (elementName.equals("audio")) {
            result = new AudioElement(d);
        }
        else if (elementName.equals("videoelement")) {
            result = new VideoElementMedia(d);
        }
        else if (elementName.equals("fictitious")) {
            result = new FictitiousMedia(d);
        }
        else if (elementName.equals("start")) {
            result = new StartMediaElement(d);
        }
        else if (elementName.equals("applet")) {
            result = new AppletMediaElement(d);
        }
        else if (elementName.equals("choix")) {
            result = new ChoiceMediaElement(d);
        }
        else if (elementName.equals("circle")) {
            result = new CircleElement(d);
        }
        else if (elementName.equals("object")) {
            result = new ObjectMedia(d);
        }
        else if (elementName.equals("videocontent")) {
            result = new VideoContentNode(d, n);
        }
        else if (elementName.equals("audiocontent")) {
            result = new AudioFileContent(d, n);
        }
        return result;
    }
    
    public final void startInsertLogicElement() {
        // Marks the start of a logic insertion and pairs with endInsertLogicElement.
        this.dispatchEvent(this.createEvent("StartInsertLogicElement"));
    }
    
    public final void endInsertLogicElement() {
        // Formats the document element before dispatching the end event, so listeners of
        // EndInsertLogicElement see the formatted tree.
        this.formatDocumentElement();
        this.dispatchEvent(this.createEvent("EndInsertLogicElement"));
    }
    
    public static boolean isAnimationName(final String pName) {
        // Exact-case match against four animation names.
        return pName.equals("AttributeAnimation") || pName.equals("ColorAnimation") || pName.equals("SetAnimation") || pName.equals("MotionAnimation");
    }
    
    public static boolean isTransitionFilter(final LinkedLogicElement n) {
        final String nodeName;
        try {
            // Follows the content element, then its media; a null at either step ends in the
            // caught NullPointerException and gives false.
            nodeName = ((Node)n.getContentElement().getMedia()).getNodeName();
        }
        catch (NullPointerException e) {
            return false;
        }
        return nodeName.equals("TransitionFilter");
    }
    
    protected final void initPlatformAttributes(final EmanNode s) {
        // Replaces the schema model manager on every call. Platform defaults are written only when
        // the document URL is the very same object as DocumentManager.defaultDocumentUrl, since ==
        // compares references; an equal but distinct string gets no defaults.
        this.logicStructure = new SchemaModelManager();
        if (this.getDocumentUrl() == DocumentManager.defaultDocumentUrl) {
            final String[] defaults = { "Java mobile application (MIDlet)", "3tman generic profile" };
            if (defaults[0] != null) {
                // The default platform style is written as an attribute and then applied to the
                // structure element's dimensions, so s must be a StructureElement for the cast.
                s.setAttributeNS("http://www.eman.example/dtd/eman", "platformStyle", defaults[0], (short)1);
                ((StructureElement)s).applyPlatformDimensions(defaults[0]);
            }
            if (defaults[1] != null) {
                s.setAttributeNS("http://www.eman.example/dtd/eman", "logicProfile", defaults[1], (short)1);
            }
        }
    }
    
    @Override
    public final void onElementEvent(final EmanNode pCaller, final String pEventName) {
        try {
            if (pCaller.isLogicElement()) {
                final LogicElement s = (LogicElement)pCaller;
                final EmanDocHandler dh = (EmanDocHandler)this.getDocumentHandler();
                dh.setSpatialOverride(s.getSpaceElement());
                dh.setTemporalOverride(s.getTemporalElement());
                if (s.isLeafElement()) {
                    // A leaf is cast to LinkedLogicElement; its content element is preferred, with
                    // the element reference used when there is none.
                    EmanNode linkedElm = ((LinkedLogicElement)pCaller).getContentElement();
                    if (linkedElm == null) {
                        linkedElm = ((LinkedLogicElement)pCaller).getElementRef();
                    }
                    dh.setElementOverride(linkedElm);
                }
                else {
                    // A composite clears any element override left from an earlier call.
                    dh.setElementOverride((EmanNode)null);
                }
                dh.setLogicOverride(s);
                dh.insertAbstractObject(pCaller, pEventName, null, 0, null, true);
            }
        }
        catch (NullPointerException ne) {
            // A NullPointerException anywhere above is printed and traced as a warning instead of
            // propagating.
            ne.printStackTrace();
            ErrorDisplay.traceMessage(this, "appendElement(Element pParent, String pChildName)", 0, " Warning: " + ne);
        }
    }
    
    @Override
    public final SchemaModelManager getSchema() {
        // Null until initPlatformAttributes has run.
        return this.logicStructure;
    }
    
    @Override
    public void destroyNode() {
        // Destroys through the root document model rather than this document node.
        this.getDocumentModel().destroyNode();
    }
    
	public static boolean isSmsOrXNodeAction(final BaseNode s) {
		// False for a null name; otherwise true only for the two exact action names.
		if (s.getName() != null) {
			if (s.getName().equals("SMSSendAction") || s.getName().equals("XNodeAddAction")) {
				return true;
			}
			return false;
		} else {
			return false;
		}
	}

    public final SystemVariables getSystemVariables() {
        return this.context;
    }
    
    @Override
    public final boolean getCount() {
        // Returns the adapted flag that setDocumentName sets.
        return this.adapted;
    }
    
    @Override
    public final void setDocumentName(final String value) {
        // Only the exact string "adapted" sets the flag; any other value, including null, clears
        // it, since equals is called on the literal.
        this.adapted = "adapted".equals(value);
    }
    
    @Override
    public String getDocumentURI() {
        // Returns the Eman namespace string used throughout this class, whatever URL the document
        // was loaded from.
        return "http://www.eman.example/dtd/eman";
    }
}
