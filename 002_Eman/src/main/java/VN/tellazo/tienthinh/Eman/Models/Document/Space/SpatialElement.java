/*
 * Models one node of a spatial layout tree, built on a DOM document. Each element keeps specified
 * geometry attributes such as Left, Top, Width, Height and Depth, and paired formatted attributes
 * that hold computed integers. Each formatted attribute carries a formatting state: 1 means it
 * needs formatting and 0 means it is up to date. When a specified geometry attribute changes, its
 * formatted counterpart is set to state 1 and the parent is told which child attribute changed; if
 * the document is editing, the spatial root is then reformatted. formatAttr fills a stale
 * formatted value from the solver, the specified value, a format or intrinsic rule, or a default,
 * in that order, and setFormattedAttr passes results to the nearest solver container. The position
 * and size setters route through unformatAttr, and the undo variants save the old values first.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Space;

import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.NodeListAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.LayoutAttributeNames;
import VN.tellazo.tienthinh.Eman.Models.Document.StructureElement;
import VN.tellazo.tienthinh.Eman.Models.Document.EditionManager;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentPart;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.BaseElement;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;

import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.ScrollPaneConstants;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A layout node whose parent is another SpatialElement or, at the top of the chain, a node named
 * StructureElement or no node at all.
 */
public class SpatialElement extends EmanNode implements DocumentPart {
	
	public SpatialElement(Document doc, String elementName)
	{
		super(doc,elementName);
		// The dirty flag starts false and is only read back through isDirty.
		dirty = false;
	}

	public final void setEditing(boolean set)
	{
		editing = set;
	}
	
	public static boolean isSpatialAttr(String attrName) {
		// The answer comes from the static finder shared through SpatialContainer: true when it
		// has an operator for the name.
		return SpatialContainer.finder.hasOperator(attrName);
	}
	
	public final boolean isDirty() { return dirty; }

	public void onInit() {}

	public final void setLeft(int val){
		// Writes the specified value only; setPosition goes through unformatAttr, so it also
		// updates the formatted value and the solver.
		setAttribute("Left", val);
	}
	public final void setTop(int val){
		setAttribute("Top", val);
	}

	/**
	 * Callers must handle the null that this class returns.
	 */
	public List getActors(){ return null; }
	
	/**
	 * Returns the depth of this element.
	 */
	public int getDepth(){
		// The cast truncates toward zero, so a stored 10.7 gives 10.
		return (int)getFloatAttribute("Depth");
	}
	
	public final int getIndex(int i){
		// This class declares indices but does not fill it: a null array throws
		// NullPointerException, and an i outside its length throws ArrayIndexOutOfBoundsException.
		return indices[i];
	}
    
	public final SpatialElement getParentSpatial()
	{
		// Below the root, the parent is cast, so a non-spatial parent there throws
		// ClassCastException.
		if(!isSpatialRoot())
			return (SpatialElement)getParentNode();
        else
            return null;
	}
	
    public SpatialContainer findSpatialRoot()
    {
        SpatialElement spatialNode = this;
        // Climbs parents until isSpatialRoot holds. An element with no parent is its own root. The
        // node reached must be a SpatialContainer or the final cast fails.
        while(!spatialNode.isSpatialRoot()){
            spatialNode = (SpatialElement)spatialNode.getParentNode();
        }
        return (SpatialContainer)spatialNode;
	}
    
	/**
     * 
     * Returns the Top position of this element.
     */
    public int getTop(){
        return (int)getFloatAttribute("Top");
    }
    
    /**
     * 
     * Returns the width of this element.
     */
    public int getWidth(){
        return (int)getFloatAttribute("Width");
    }
    
    /**
     * 
     * Returns the height of this element.
     */
    public int getHeight(){
        return (int)getFloatAttribute("Height");
    }
    
    /**
     * Returns the formatted top attribute node of this element.
     */
    public final BaseAttr getTopAttr(){
        // Index 1 of floatAttributeNames is the same formatted top attribute that getTopValue
        // reads.
        return (BaseAttr)getAttributeNode(LayoutAttributeNames.floatAttributeNames[1]);
    }
    /**
     * Gets the depth value of this element.
     */
    public final int getDepthValue(){
        // Index 4 is the formatted depth, which initDefaults seeds with 10.
        return getIntAttribute(LayoutAttributeNames.floatAttributeNames[4]);
    }
    
    /**
     * Returns the <code>Width</code> attribute node of this element.
     */
    public final BaseAttr getWidthAttr(){
        return (BaseAttr)getAttributeNode("Width");
    }
    
    /**
     * Returns the <code>Height</code> attribute node of this element.
     */
    public final BaseAttr getHeightAttr(){
        return (BaseAttr)getAttributeNode("Height");
    }
    
    /**
     * Returns the left position of this element.
     */
    public int getLeft(){
        return (int)getFloatAttribute("Left");
    }
    
    /**
     * Gets the formatted left position of this element.
     */
    public final int getLeftValue(){
        return getIntAttribute(LayoutAttributeNames.floatAttributeNames[0]);
    }
    
    /**
     * Returns the formatted left attribute node of this element.
     */
    public final BaseAttr getLeftAttr(){
        return (BaseAttr)getAttributeNode(LayoutAttributeNames.floatAttributeNames[0]);
    }
    
    /**
     * Gets the formatted top position of this element.
     */
    public final int getTopValue(){
        return getIntAttribute(LayoutAttributeNames.floatAttributeNames[1]);
    }
    
    /**
     * Gets the x position of the right edge of this element.
     */
    public final int getRight(){
        // Built from formatted values: a left of 20 and a width of 100 give 120.
        return getLeftValue() + getWidthValue();
    }
    
    /**
     * Gets the y position of the bottom edge of this element.
     */
    protected final int getBottom(){
        return getTopValue() + getHeightValue();
    }
    
    /**
     * Gets the x position of the center of this element.
     */
    public final int getCenterX(){
        // Integer division rounds down: a left of 0 and a width of 101 give 50.
        return getLeftValue() + (getWidthValue() / 2);
    }
    
    /**
     * Gets the y position of the center of this element.
     */
    protected final int getCenterY(){
        return getTopValue() + (getHeightValue() / 2);
    }
    
    /**
     * Gets the x position of the left edge of this element.
     */
    public final int getAbsoluteLeft(){
        // Adds the formatted left of every ancestor until a StructureElement or the top of the
        // tree. A child at 10, inside a parent at 30, inside a grandparent at 5 whose parent is a
        // StructureElement, gives 45.
        int absLeft = getLeftValue();
        Node absParent = getParentNode();
        // When absParent is null, the instanceof test is false, so the null check is what ends the
        // loop at a parentless top. Every other ancestor is cast to SpatialElement.
        while(!(absParent instanceof StructureElement) && absParent != null){
            absLeft = absLeft + ((SpatialElement)absParent).getLeftValue();
            absParent = absParent.getParentNode();
        }
        return absLeft;
    }
    
    /**
     * Gets the y position of the top edge of this element.
     */
    public final int getAbsoluteTop(){
        // Same walk as getAbsoluteLeft, summing formatted top values instead.
        int absTop = getTopValue();
        Node absParent = getParentNode();
        while(!(absParent instanceof StructureElement) && absParent != null){
            absTop = absTop + ((SpatialElement)absParent).getTopValue();
            absParent = absParent.getParentNode();
        }
        return absTop;
    }
    
    public final int getHeightValue(){
        return getIntAttribute(LayoutAttributeNames.floatAttributeNames[3]);
    }
    
    
    public final int getWidthValue(){
        return getIntAttribute(LayoutAttributeNames.floatAttributeNames[2]);
    }
    
    public final BaseAttr getWidthNode(){
        return (BaseAttr)getAttributeNode(LayoutAttributeNames.floatAttributeNames[2]);
    }
    
    public final BaseAttr getHeightNode(){
        return (BaseAttr)getAttributeNode(LayoutAttributeNames.floatAttributeNames[3]);
    }
    
    public int getViewportHeight()
    {
        return (int)getFloatAttribute("ViewportHeight");
    }
    
    public int getViewportWidth()
    {
        return (int)getFloatAttribute("ViewportWidth");
    }
    
    public LayoutManager getLayout()
    {
        return null;
    }

    public boolean isSpatialRoot() {
        Node pNode = getParentNode();
        // The root test compares node names, while getAbsoluteLeft and getAbsoluteTop stop on the
        // StructureElement type.
        if(pNode == null || pNode.getNodeName().equals("StructureElement"))
                return true;
            else
                return false;
    }

    public boolean isRegion() {
        if(getNodeName() == "Region" || getNodeName() == "SubRegion")
            return true;
        return false;
    }

    public boolean isRootContainer() {
        return false;
    }


    public final int getHScrollbarPolicy() { 
        // The match is case-sensitive. Any value other than the three lowercase keywords, such as
        // "Always", falls through to NEVER.
        String val = getAttribute("HScroll"); 
        if (val.equals("never")) { 
            return ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER;
        } else if (val.equals("always")) {
            return ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS;
        } else if (val.equals("asneeded")) {
            return ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED; 
        } 
        return ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER; 
    }
    
    public final int getVScrollbarPolicy() { 
        // Same mapping as the horizontal policy: unmatched values give VERTICAL_SCROLLBAR_NEVER.
        String val = getAttribute("VScroll"); 
        if (val.equals("never")) { 
            return ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER;
        } else if (val.equals("always")) {
            return ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS;
        } else if (val.equals("asneeded")) {
            return ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED; 
        } 
        return ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER; 
    }
    
    public boolean isDetached(){
        return false;
    }
    
    public void onRemoved()
    {
    }
    
    @Override
    public final Node removeNode(Node node)
    {
        // The node is detached first, and the constraint cleanup follows. The container is found
        // from this element, not from the removed node. A child that is not a spatial element is
        // cast to Constraint2, so any other node type throws ClassCastException here.
        super.removeNode(node);
        SpatialContainer s = getSpatialContainer();
        
        if( ((BaseNode)node).isSpatialElement())
            s.removeConstraintsFor( (SpatialElement)node );
        else
            s.removeConstraint((Constraint2)node);
        
        return(node);
    }
    
    protected final SpatialContainer getSpatialContainer()
    {
        // Recurses up through the parents until one reports isRootContainer. This class answers
        // false, so if no ancestor answers true, the walk reaches a null parent and throws
        // NullPointerException.
        if(!isRootContainer()) {
            SpatialElement p = (SpatialElement)getParentNode();
            return p.getSpatialContainer();
        } else
            return ((SpatialContainer)this);
    }
    
    public short getShow()
    {
        int attr = getIntAttribute("Show");
        // The narrowing cast keeps the low 16 bits, so 65537 becomes 1.
        return (short)attr;
    }
    
    public String getFrameTitle()
    {
        return getAttribute("FrameTitle");
    }
    
    public String getFit()
    {
        // The attribute name is lowercase "fit", unlike the capitalised geometry names;
        // isLayoutAttr checks the same spelling.
        return getAttribute("fit");
    }
    
    public int getMaxWidth()
    {
        return getIntAttribute("MaxWidth");
    }
    
    public static boolean isGeometryAttr(Attr attr) {
        // Only these five specified names count. Formatted names and "fit" do not, so changing
        // them never triggers the reformat in notifyAttrModified.
        boolean isAttr = 
        attr.getName().equals("Left") || 
        attr.getName().equals("Top") || 
        attr.getName().equals("Width") || 
        attr.getName().equals("Height") ||
        attr.getName().equals("Depth");
        return isAttr;
    }
	
	public static boolean isLayoutAttr(String attrName) {
    // The five geometry names, plus "fit", plus formatted names 0 to 3. The formatted depth at
    // index 4 is not included.
    boolean isAttr = 
    attrName.equals("Left") || 
    attrName.equals("Top") || 
    attrName.equals("Width") || 
    attrName.equals("Height") ||
    attrName.equals("Depth") ||
    attrName.equals("fit") ||
    attrName.equals(LayoutAttributeNames.floatAttributeNames[0]) ||    
    attrName.equals(LayoutAttributeNames.floatAttributeNames[1]) ||
    attrName.equals(LayoutAttributeNames.floatAttributeNames[2]) ||
    attrName.equals(LayoutAttributeNames.floatAttributeNames[3]);
    return isAttr;
	}
	
    @Override
    public void notifyAttrModified(BaseAttr attr, String value) {
        // The superclass handling runs first. Only attributes that are specified and are geometry
        // attributes go on to the layout work.
        super.notifyAttrModified(attr,value);
        
        if (attr.isSpecified() && isGeometryAttr((Attr)attr)) {
            // Maps the specified name to its formatted name; for an unknown name resolveAttrName
            // logs and returns null.
            String name = resolveAttrName(attr.getName());
            // The attribute is marked stale before format runs, so the reformat below recomputes
            // it.
            getAttributeImpl(name).setFormattingState((short)1);
            
            if (getParentNode() != null) {
                if(!isSpatialRoot()){
                    SpatialElement sParent = getParentSpatial();
                    // The parent receives this child and the formatted name, so it can invalidate
                    // its own formatted attributes that depend on them.
                    sParent.invalidateFAttrs(this,name);
                }
                // The whole tree is reformatted only while the owner document is editing;
                // otherwise the stale marks stay until a later format.
                if(getOwnerDocumentImpl().isEditing())
                    findSpatialRoot().format();
            }
        }
    }

    public final void markAttrDirty(String pAttrName){
        // Takes a formatted name directly, with no resolveAttrName step, then does the same parent
        // notification and conditional reformat as notifyAttrModified.
        getAttributeImpl(pAttrName).setFormattingState((short)1);
        if (getParentNode() != null) {
            if(!isSpatialRoot()){
                SpatialElement sParent = getParentSpatial();
                sParent.invalidateFAttrs(this,pAttrName);
            }
            if(getOwnerDocumentImpl().isEditing())
                findSpatialRoot().format();
        }
    }

    /**
     * Marks the formatted width and height as needing formatting.
     */
    public void markSizeDirty(){
        // Formatted width and height are marked stale only: no parent is notified and no reformat
        // starts, unlike markAttrDirty.
        getAttributeImpl(LayoutAttributeNames.floatAttributeNames[2]).setFormattingState((short)1);
        getAttributeImpl(LayoutAttributeNames.floatAttributeNames[3]).setFormattingState((short)1);;
    }
    
    @Override
    public void notifyAttrModified(BaseAttr attr, String value, int inportal) {
        // The inportal argument is not read. The body matches the two-argument overload and
        // forwards to its superclass form.
        super.notifyAttrModified(attr,value);
        
        if (attr.isSpecified() && isGeometryAttr((Attr)attr)) {
            String name = resolveAttrName(attr.getName());
            getAttributeImpl(name).setFormattingState((short)1);
            
            if (getParentNode() != null) {
                if(!isSpatialRoot()){
                    SpatialElement sParent = getParentSpatial();
                    sParent.invalidateFAttrs(this,name);
                }
                if(getOwnerDocumentImpl().isEditing())
                    findSpatialRoot().format();
            }
        }
    }
	
    protected static int indexOfAttr(String attrName) {
       // Linear search over the formatted names; returns -1 when the name is absent.
       for(int i=0; i < LayoutAttributeNames.floatAttributeNames.length; i++) {
           if (LayoutAttributeNames.floatAttributeNames[i].equals(attrName))
               return i;
       }
       return -1;
	}

	protected static int indexOfLookupName(String attrName) {
       for(int i=0; i < LayoutAttributeNames.floatAttributeNames.length; i++) {
           // Returns the position in sizeAttributeNames. resolveAttrName uses that same index in
           // floatAttributeNames, so the two arrays must stay in matching order.
           if (LayoutAttributeNames.sizeAttributeNames[i].equals(attrName))
               return i;
       }
       return -1;
	}
    
    @Override
    public void unformatAttr(String attrName, int pVal, short origin) {
       // attrName is a formatted name, and substring(1) gives its specified name. Only the
       // formatted attribute's current origin selects the branch, and any origin not listed does
       // nothing.
       BaseAttr attr = getAttributeImpl(attrName);
       
       switch(attr.getOrigin()) {
       
       case 1:
       case 7:
       case 13:
       case 14:
       case 15:
           // For these origins the specified value is written first with the caller's origin, and
           // then the formatted value keeps its own origin and is sent to the solver. With "FLeft"
           // at origin 7 and pVal 40, Left becomes 40 and FLeft becomes 40 at origin 7.
           setAttribute(attrName.substring(1), pVal, origin);
           setFormattedAttr(attrName,pVal,attr.getOrigin(),true);
           break;
       case 11:
           // A solver-computed value (origin 11) is written to the formatted attribute first,
           // staying at origin 11, and then mirrored to the specified attribute.
           setFormattedAttr(attrName,pVal,(short)11,true);
           setAttribute(attrName.substring(1), pVal, origin);
           break;
       default: 
       } 
    }

    @Override
    protected final BaseAttr getAttributeImpl(String attrName) {
        // Returns null for a missing attribute; callers such as formatIfNeeded dereference the
        // result without a check.
        return (BaseAttr)getAttributeNode(attrName);
    }

	protected final SpatialContainer findSolver() {
       // The search starts at the parent, not at this element. It returns the first ancestor with
       // a solver, or the spatial root. Calling it on a root casts a null parent and fails, which
       // is why setFormattedAttr skips roots.
       if (((SpatialElement)getParentNode()).getSolver() != null)
		{			
			return (SpatialContainer)getParentNode();
		} else if (((SpatialElement)getParentNode()).isSpatialRoot())
		{
			return (SpatialContainer)getParentNode();
		}
        return ((SpatialElement)getParentNode()).findSolver();
    }

    protected final void formatIfNeeded(String attrName) {
       // The attribute must exist, or the next line throws NullPointerException.
       BaseAttr attr = (BaseAttr)getAttributeNode(attrName);
       
       if (attr.isNeedToBeFormatted())
           formatAttr(attrName,attr);
    }
    
	protected final void formatAttr(String pAttrName, BaseAttr pAttr){
       // The specified attribute's name is the formatted name minus its first character, so
       // formatted names must carry a one-character prefix ("F" + name, as formatSpecAttr builds
       // them).
       BaseAttr specAttr = (BaseAttr)getAttributeNode(pAttrName.substring(1));
		
       // Sources are tried in a fixed order: solver (origin 11), then a specified value (origin
       // 1), then a format attribute, then an intrinsic value, then the default.
       if (pAttr.getOrigin() == 11) {
           // value computed by the solver
           setFormattedAttr(pAttrName,findSolver().getIntAttr(this,pAttrName),(short)11,false);
       } else if(specAttr != null && specAttr.getOrigin() == 1) {
           //apply specified value
           formatSpecAttr(specAttr.getNodeName(), specAttr);
       } else if(isFormatAttr(pAttrName)) {
           // Format attributes are recomputed by the onAttributeChanged hook for that name.
           onAttributeChanged(pAttrName);
       } else if(isIntrinsicAttr(pAttrName)) { 
           formatIntrinsicValue(pAttrName);
       } else {
           applyDefaultValue(pAttrName);
       }
			
		// The state is reset to 0 after whichever branch ran.
		pAttr.setFormattingState((short)0);
	}
    
    /**
     *
     * @param autoadapting String
     * @param autoadaptingValue String
     */
    public final void setAutoAdaptingAttr(String autoadapting,
                                          String autoadaptingValue) {
        // Only the four autoadapting names are accepted; any other name returns without writing
        // anything.
        if (!((autoadapting.equals("leftAutoadapting") ||
               autoadapting.equals("topAutoadapting") ||
               autoadapting.equals("widthAutoadapting") ||
               autoadapting.equals("heightAutoadapting"))))
            return;

        // The value is stored with origin 1 and then handed to applyAttribute, an overridable hook
        // whose base form repeats the same write.
        setAttribute(autoadapting, autoadaptingValue, (short) 1);
        applyAttribute(autoadapting, autoadaptingValue);

        // Only "true" is pushed upward. Setting "false" changes this element alone, so ancestors
        // that were set to true stay true.
        if (autoadaptingValue.equals("true")) {
            propagateAutoAdapting(autoadapting, autoadaptingValue);
        }
    }

    /**
     * Applies the modified attribute.
     *
     * @param attrName String
     * @param value String
     */
    protected void applyAttribute(String attrName, String value) {
        setAttribute(attrName, value, (short) 1);
    }

    private void propagateAutoAdapting(String attrName, String value) {
        // Each ancestor gets the same attribute with origin 1. The recursion stops at the spatial
        // root, where getParentSpatial returns null.
        SpatialElement parent = getParentSpatial();
        if (parent != null) {
            parent.setAttribute(attrName, value, (short) 1);
            parent.propagateAutoAdapting(attrName, value);
        }
    }

    /**
     * Gives an attribute that has no solved, specified, format or intrinsic value its default:
     * the declared default parsed by attribute type, or a fixed value per type when none is declared.
     */
    protected final void applyDefaultValue(String pAttrName) {
        String pAttribute1 = (pAttrName);
        BaseElement elem = this;
        String pDefaultValue;
        // The declared default comes from BaseElement by attribute name, and the attribute's type
        // code from getTypeFromName selects the form of the value.
        if ((pDefaultValue = BaseElement.getDefaultValue(
                pAttribute1)) == null) {
            // With no declared default, type 1 gets 0 through the overload that takes no origin.
            // Types 3 to 9 get fixed values with origin 7. Type 2 and unknown codes are left
            // unset.
            switch (BaseElement.getTypeFromName(pAttribute1)) {
            case 1:
                elem.setAttribute(pAttribute1, 0);
                break;
            case 3:
                elem.setAttribute(pAttribute1, "", (short) 7);
                break;
            case 4:
                elem.setAttribute(pAttribute1, "true",
                        (short) 7);
                break;
            case 5:
                elem.setAttribute(pAttribute1, 1.0f,
                        (short) 7);
                break;
            case 6:
                elem.setAttribute(pAttribute1, 1.0f,
                        (short) 7);
                break;
            case 7:
                elem.setAttribute(pAttribute1, "a",
                        (short) 7);
                break;
            case 8:
                elem.setAttribute(pAttribute1, 1,
                        (short) 7);
                break;
            case 9:
                elem.setAttribute(pAttribute1, "a",
                        (short) 7);
                break;
            default:
                break;
            }
        } else {
            switch (BaseElement.getTypeFromName(
                    pAttribute1)) {
            // A declared default is parsed into the type's number form and stored with origin 7. A
            // malformed number throws NumberFormatException from the parse call.
            case 1:
                elem.setAttribute(pAttribute1,
                        Integer.parseInt(pDefaultValue),
                        (short) 7);
                break;
            case 2:
                elem.setAttribute(pAttribute1,
                        Float.parseFloat(pDefaultValue),
                        (short) 7);
                break;
            case 3:
                elem.setAttribute(pAttribute1, pDefaultValue,
                        (short) 7);
                break;
            case 4:
                elem.setAttribute(pAttribute1, pDefaultValue,
                        (short) 7);
                break;
            case 5:
                elem.setAttribute(pAttribute1,
                        Float.parseFloat(pDefaultValue),
                        (short) 7);
                break;
            case 6:
                elem.setAttribute(pAttribute1,
                        Long.parseLong(pDefaultValue),
                        (short) 7);
                break;
            case 7:
                elem.setAttribute(pAttribute1, pDefaultValue,
                        (short) 7);
                break;
            case 8:
                elem.setAttribute(pAttribute1,
                        Short.parseShort(pDefaultValue),
                        (short) 7);
                break;
            case 9:
                elem.setAttribute(pAttribute1, pDefaultValue,
                        (short) 7);
                break;
            default:
                break;
            }
        }
    }

	/**
     * Format relative and unformatted specified attributes.
     */
	protected final void formatSpecAttr(String attrName, BaseAttr sAttr) {
       BaseAttr fAttr;
       
       // A value of the form "parent().Name" copies the parent's formatted attribute for Name.
       // This needs a spatial parent, because getParentSpatial returns null at the root.
       if(sAttr.getValue().startsWith("parent()")) {           
           // Skips the nine characters of "parent()." so that "parent().Height" yields "Height",
           // which is then mapped to its formatted name.
           String pName = resolveAttrName(sAttr.getValue().substring("parent().".length()));
           BaseAttr parentAttr;
           int val;
           
           // When the parent value is missing or still stale, this element's formatted attribute
           // is marked stale (state 1) rather than given a value. Otherwise the parent's integer
           // is copied with origin 15: a parent value of 300 gives 300 here.
           if ((parentAttr = getParentSpatial().getAttributeImpl(pName)) == null || parentAttr.isNeedToBeFormatted()){
               fAttr = getAttributeImpl("F" + attrName);
               fAttr.setFormattingState((short)1);
           } else {                
               val = (int)parentAttr.getFloatValue();
               setFormattedAttr("F" + attrName,val,(short)15,true);
               setFormattedAttr("F" + attrName,val,(short)15,true);
               fAttr = getAttributeImpl("F" + attrName);
               fAttr.setFormattingState((short)0);
           }
       } else {
           String lookupName = resolveAttrName(attrName);
           // A float value of Float.MAX_VALUE is treated as a keyword rather than a number, and
           // only "Center" is accepted.
           float val = sAttr.getFloatValue();
           if (val == Float.MAX_VALUE) {
               if ( sAttr.getValue().equals("Center") ) {
                   if ( isSpatialRoot() ) {
                       // Centering applies only at the spatial root and only to Left and Top. A
                       // screen width of 1920 and an element width of 400 give a left of 760. In
                       // other cases the value stays Float.MAX_VALUE, and the int cast below turns
                       // it into Integer.MAX_VALUE.
                       Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                       if ( attrName.equals("Left") ) {
                           val = (screenSize.width - getWidth()) / 2;
                       } else if ( attrName.equals("Top") ) {
                           val = (screenSize.height - getHeight()) / 2;
                       }
                   }
               } else {
                   // After the trace, parsing the empty string throws NumberFormatException, so an
                   // unknown keyword aborts formatting at this point.
                   ErrorDisplay.traceMessage(
                            this, 
                            "formatSpecAttr(String pAttrName, BaseAttr pSpecAttr)",
                            0, 
                            " Attr : " +sAttr.getName()+"  invalide value : " + sAttr.getValue());
                   
                   //on lance une exception parsedouble
                   Double.parseDouble("");
               }
           }
           
           // The float is truncated to int and stored with origin 15 and a solver wakeup, then
           // marked formatted.
           setFormattedAttr(lookupName, (int)val, (short)15, true);
           getAttributeImpl(lookupName).setFormattingState((short)0);
       }
    }
    
    final String resolveAttrName(String attrName) {
       int index;
       
       // Maps a specified size name to the formatted name at the same index. An unknown name is
       // logged and gives null.
       if ((index = indexOfLookupName(attrName)) >= 0) {
			attrName = LayoutAttributeNames.floatAttributeNames[indexOfLookupName(attrName)];
       } else {
           ErrorDisplay.logError("Unknow attribute " + attrName);
           return null;
       }

       return attrName;
	}
    
	protected final void setFormattedAttr(String name, int value, short origin, boolean wakeup) {
       // Stores the value with the given origin. With wakeup, it also pushes the value to the
       // nearest solver, except on a spatial root, where findSolver would have no parent to
       // search.
       setAttribute(name,value,origin);

       if (wakeup && !isSpatialRoot()) 
           findSolver().setFloatAttr(this,name,value);
    }

    
    @Override
    protected void initDefaults() {
        // Seeds formatted left and top at 1, size at 100 by 100, and depth at 10, all with origin
        // 7 and marked stale so the first format recomputes them. MaxWidth is 1600, and ID is the
        // node name, an underscore and the instance count, for example "Region_3".
        super.initDefaults();
        
        // set a default position
        setAttribute(LayoutAttributeNames.floatAttributeNames[0],1,(short)7);
        getAttributeImpl(LayoutAttributeNames.floatAttributeNames[0]).setFormattingState((short)1);
        setAttribute(LayoutAttributeNames.floatAttributeNames[1],1,(short)7);
        getAttributeImpl(LayoutAttributeNames.floatAttributeNames[1]).setFormattingState((short)1);
        //set a default size
        setAttribute(LayoutAttributeNames.floatAttributeNames[2],100,(short)7);
        getAttributeImpl(LayoutAttributeNames.floatAttributeNames[2]).setFormattingState((short)1);
        setAttribute(LayoutAttributeNames.floatAttributeNames[3],100,(short)7);
        getAttributeImpl(LayoutAttributeNames.floatAttributeNames[3]).setFormattingState((short)1);
        setAttribute(LayoutAttributeNames.floatAttributeNames[4],10,(short)7);
        getAttributeImpl(LayoutAttributeNames.floatAttributeNames[4]).setFormattingState((short)1);
        //set a default MaxWidth value
        setAttribute("MaxWidth",1600,(short)7);
        setAttribute("ID", getNodeName() + "_" + getNbOfCreatedInstance(), (short)1);
    }

    public final boolean isEditing() {
        return editing;
    }

    /**
     * Set only through setEditing. It is separate from the owner document's isEditing flag, which
     * is what notifyAttrModified checks.
     */
    protected boolean editing = false;
    /**
     * Set and read through setOwner and getOwner; it is independent of the DOM parent.
     */
    private EmanNode owner;
    
    protected boolean dirty;
    /**
     * Read by getIndex and never filled in this class.
     */
    protected int[] indices;

    // Map of node (document) -> (synchronized node)
    private HashMap synchronizedNodes = new HashMap(3);

    @Override
    public BaseNode getSynchronizedNode(Document doc)
    {
        // Returns null when no node has been registered for doc.
        return (BaseNode)synchronizedNodes.get(doc);
    }

    @Override
    public final void onReferenced(BaseNode ref)
    {
        synchronizedNodes.put(ref.getOwnerDocument(),ref);
    }

    @Override
    public final void onReferenceCleared(BaseNode ref)
    {
        // A null ref is ignored. Removal goes by ref's owner document, so whatever node is stored
        // for that document is cleared.
        if (ref != null)
            synchronizedNodes.remove(ref.getOwnerDocument());
    }
    
	@Override
	protected final boolean isCopyable(Node attr)	{
		String name = attr.getNodeName();

	// Node-list attributes and the three named event attributes are excluded from copying; every
	// other attribute counts as copyable.
	return !(attr instanceof NodeListAttr)
		&& !name.equals("inboundseventelemattr")
		&& !name.equals("outofboundseventelemattr")
		&& !name.equals("activateEventelemattr");		
	 }

    public final void setPosition(int left, int top, short origin)
    {
        // Unlike setBounds, there is no equality check, so both coordinates always go through
        // unformatAttr.
        unformatAttr(LayoutAttributeNames.floatAttributeNames[0],left,origin);
        unformatAttr(LayoutAttributeNames.floatAttributeNames[1],top,origin);
    }
    
    public final void setPositionWithUndo(int left, int top, short origin)
    {
        // The pooled list ends up in one of two places: handed to recordEdit, or released back to
        // the pool when nothing changed.
        ArrayList undoActions = EditionManager.listPool.obtain();
        EditionManager editionnManager = ((EmanDocument)getOwnerDocument()).getEditRecord().getDocumentState();
        Attr attr;
        
        // Only a changed coordinate is recorded. Its current value is saved before unformatAttr
        // overwrites it, so undo can restore it.
        if (getLeftValue() != left) {
            attr = getAttributeNode(LayoutAttributeNames.floatAttributeNames[0]);
            undoActions.add(editionnManager.newSaveNode(attr,attr.getValue()));
            unformatAttr(LayoutAttributeNames.floatAttributeNames[0],left,origin);
        }

        if (getTopValue() != top) {
            attr = getAttributeNode(LayoutAttributeNames.floatAttributeNames[1]);
            undoActions.add(editionnManager.newSaveNode(attr,attr.getValue()));
            unformatAttr(LayoutAttributeNames.floatAttributeNames[1],top,origin);
        }
        
        if (!undoActions.isEmpty())
            editionnManager.recordEdit(undoActions,"EditionManager_spatialattrs");
        else
            EditionManager.listPool.release(undoActions);
    }
    
    public final void setBoundsWithUndo(int left, int top, int width, int height, short origin)
    {
        // Same pattern as setPositionWithUndo, applied to all four bounds under the same edit
        // label.
        ArrayList undoActions = EditionManager.listPool.obtain();
        EditionManager editionnManager = ((EmanDocument)getOwnerDocument()).getEditRecord().getDocumentState();
        Attr modifiedAttr;
        
        if (getLeftValue() != left) {
            modifiedAttr = getAttributeNode(LayoutAttributeNames.floatAttributeNames[0]);
            undoActions.add(editionnManager.newSaveNode(modifiedAttr,modifiedAttr.getValue()));
            unformatAttr(LayoutAttributeNames.floatAttributeNames[0],left,origin);
        }

        if (getTopValue() != top) {
            modifiedAttr = getAttributeNode(LayoutAttributeNames.floatAttributeNames[1]);
            undoActions.add(editionnManager.newSaveNode(modifiedAttr,modifiedAttr.getValue()));
            unformatAttr(LayoutAttributeNames.floatAttributeNames[1],top,origin);
        }
        
        if (getWidthValue() != width) {
            modifiedAttr = getAttributeNode(LayoutAttributeNames.floatAttributeNames[2]);
            undoActions.add(editionnManager.newSaveNode(modifiedAttr,modifiedAttr.getValue()));
            unformatAttr(LayoutAttributeNames.floatAttributeNames[2],width,origin);
        }
        
        if (getHeightValue() != height) {
            modifiedAttr = getAttributeNode(LayoutAttributeNames.floatAttributeNames[3]);
            undoActions.add(editionnManager.newSaveNode(modifiedAttr,modifiedAttr.getValue()));
            unformatAttr(LayoutAttributeNames.floatAttributeNames[3],height,origin);
        }

        if (!undoActions.isEmpty())
            editionnManager.recordEdit(undoActions,"EditionManager_spatialattrs");
        else
            EditionManager.listPool.release(undoActions);
    }
    
    public final void setBounds(int left, int top, int width, int height, short origin)
    {
        // Compares against the current formatted values and skips any equal value, so unchanged
        // attributes keep their origin.
        if (getLeftValue() != left) {
            unformatAttr(LayoutAttributeNames.floatAttributeNames[0],left,origin);
        }

        if (getTopValue() != top) {
            unformatAttr(LayoutAttributeNames.floatAttributeNames[1],top,origin);
        }
        
        if (getWidthValue() != width) {
            unformatAttr(LayoutAttributeNames.floatAttributeNames[2],width,origin);
        }
        
        if (getHeightValue() != height) {
            unformatAttr(LayoutAttributeNames.floatAttributeNames[3],height,origin);
        }
    }

    public final void setSize(int width, int height, short origin)
    {
        if (getWidthValue() != width) {
            unformatAttr(LayoutAttributeNames.floatAttributeNames[2],width,origin);
        }
        
        if (getHeightValue() != height) {
            unformatAttr(LayoutAttributeNames.floatAttributeNames[3],height,origin);
        }
    }
    
    public final void setOwner(EmanNode parent) {
        owner = parent;
    }
    
    public final EmanNode getOwner() {
        return owner;
    }

    @Override
    public boolean isSpatialElement() {
        return true;
    }
    
    /**
     * Assign zindices to me and all my children.
     */
    public final int assignZIndex(int zIndex)
    {
        // Numbers the tree depth-first in pre-order, in the order given by SpatialNodeSorter, and
        // returns the last number used. A node given 0, whose first child has one child and whose
        // second child is a leaf, gets 0, then 1, 2 and 3, and returns 3.
        int m_zIndex = zIndex;
        setAttribute("FZIndex", m_zIndex, (short)7);
        if (hasChildNodes()) {
            NodeList children = getChildNodes();
            SpatialElement[] spatialChildren;
            children.getLength();
            SpatialNodeSorter mSpatialNodeSorter = new SpatialNodeSorter();
            spatialChildren = mSpatialNodeSorter.sortSpatialNodes(children);
            if (spatialChildren != null&&spatialChildren.length>0) {
                for(SpatialElement mySpatialNode:spatialChildren){
                    m_zIndex++;
                    // Each child's subtree starts just after the previous subtree's last number,
                    // so numbers never overlap.
                    m_zIndex = mySpatialNode.assignZIndex(m_zIndex);
                }
            }
        }
        return m_zIndex;
    }
}
