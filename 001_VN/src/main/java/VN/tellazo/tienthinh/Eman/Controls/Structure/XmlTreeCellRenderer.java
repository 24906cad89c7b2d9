/*
 * Swing tree renderer that draws each DOM node as one styled text line, with a 10-pixel toggle box
 * for logical reference elements, and maps clicks back to the node or attribute under them.
 * firstSegment and nextSegment walk a node as a chain of TextRun segments: the label, an optional
 * selection number, then name, "=" and quoted value for each visible attribute. getLayout joins
 * and styles that chain into a TextLayout cached per node, and painting, sizing and hit tests
 * share it. A toggle spans two calls: getNodeForPath records pendingNode, and the next
 * getTreeCellRendererComponent for that node flips its visibility.
 */
package VN.tellazo.tienthinh.Eman.Controls.Structure;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.NamedNodeMapImpl;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.SegmentElement;
import VN.tellazo.tienthinh.Eman.Models.Document.logic.ReferenceElement;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.TextAttribute;
import java.awt.font.TextHitInfo;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

import org.w3c.dom.Attr;
import org.w3c.dom.Node;

public class XmlTreeCellRenderer
  extends DefaultTreeCellRenderer
  implements TreeCellRenderer
{
  /**
   * Node being rendered; for an Attr, the layout drawn is still its owner element's, see
   * setCurrentNode.
   */
  protected Node currentNode;
  protected boolean showSpecifiedAttributes;
  protected boolean showDefaultedAttributes;
  protected boolean showSelectionIndex;
  protected int textX;
  protected TextLayout layout;
  /**
   * TextLayout per DOM node, keyed by the node itself and filled lazily by getLayout.
   */
  private Map layoutCache;
  /**
   * Shared by all instances: no transform, antialiased, no fractional metrics.
   */
  private static FontRenderContext fontRenderContext = new FontRenderContext(null, true, false);
  private JTree tree;
  private DefaultMutableTreeNode treeNode;
  /**
   * pendingToggle and pendingNode carry a toggle-box click from getNodeForPath to the next render
   * of that node; pendingToggle starts true, but nothing toggles until pendingNode is set.
   */
  private boolean pendingToggle;
  private Node pendingNode;
  private boolean selected;
  // 0: no toggle box, 1: empty toggle box, 2: filled toggle box
  private int expandState;
  private static Color selectionFillColor = new Color(173, 170, 255);
  private static Color selectionBorderColor = new Color(110, 85, 255);
  private static Color markerColor = new Color(200, 40, 40);
  private static Color defaultColor = new Color(0, 0, 0);
  private static Color tagColor = new Color(100, 0, 90);
  
  public XmlTreeCellRenderer(JTree tree)
  {
    this.selected = false;
    this.expandState = 0;
    this.pendingToggle = true;
    this.tree = tree;
    this.showSpecifiedAttributes = false;
    this.showDefaultedAttributes = false;
    this.layoutCache = new HashMap();
    this.showSelectionIndex = false;
    setOpaque(false);
  }
  
  /**
   * Attribute visibility changes the text of every element line, so every cached layout is
   * discarded rather than just one.
   */
  protected final void setShowDefaultedAttributes(boolean show)
  {
    this.showDefaultedAttributes = show;
    this.layoutCache.clear();
  }
  
  protected final void setShowSpecifiedAttributes(boolean show)
  {
    this.showSpecifiedAttributes = show;
    this.layoutCache.clear();
  }
  
  protected final void setCurrentNode(Node n)
  {
    this.currentNode = n;
    // Type 2 is ATTRIBUTE_NODE: attributes are drawn inside their owner's line, so they reuse its
    // layout and keep the icon already set.
    if (n.getNodeType() == 2)
    {
      this.layout = getLayout(((Attr)n).getOwnerElement());
      return;
    }
    this.layout = getLayout(n);
    
    Icon icon = null;
    // An icon registered under the node name replaces the leaf, open or closed icon chosen in
    // getTreeCellRendererComponent; with none registered that icon stays.
    if ((icon = (Icon)SystemResources.resourceCache.get(n.getNodeName())) != null) {
      setIcon(icon);
    }
  }
  
  /**
   * Returns the user object of the row under (x, y), or null over empty space; every row's user
   * object must be a Node for the cast to hold.
   */
  protected static Node getNodeAt(JTree tree, int x, int y)
  {
    TreePath path = tree.getPathForLocation(x, y);
    if (path != null)
    {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
      return (Node)node.getUserObject();
    }
    return null;
  }
  
  @Override
  public Dimension getPreferredSize()
  {
    // Width is icon plus gap, text bounds, 4 pixels of padding and 1 pixel, or 11 with a toggle
    // box; e.g. a 16-pixel icon, gap 4 and 100-pixel text give 125, or 135 with a box. Height is
    // only the icon height, so 0 without an icon.
    if (this.currentNode != null)
    {
      int width = 0;
      int height = 0;
      if (getIcon() != null)
      {
        width += getIcon().getIconWidth() + 
          getIconTextGap();
        height = getIcon().getIconHeight();
      }
      TextLayout l = getLayout(this.currentNode);
      if (l != null) {
        try
        {
          Rectangle2D bounds = l.getBounds();
          
          int m = 1;
          if (this.expandState != 0) {
            m = 11;
          }
          return new Dimension((int)bounds.getWidth() + width + 4 + m, height);
        }
        catch (NullPointerException e)
        {
          return super.getPreferredSize();
        }
      }
      return super.getPreferredSize();
    }
    return super.getPreferredSize();
  }
  
  @Override
  public synchronized Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
  {
    // The standard look-and-feel icon is set first so setCurrentNode can override it by node name.
    if (leaf) {
      setIcon(UIManager.getIcon("Tree.leafIcon"));
    } else if (expanded) {
      setIcon(UIManager.getIcon("Tree.openIcon"));
    } else {
      setIcon(UIManager.getIcon("Tree.closedIcon"));
    }
    this.selected = sel;
    this.treeNode = ((DefaultMutableTreeNode)value);
    
    Object n = this.treeNode.getUserObject();
    if ((n instanceof Node))
    {
      Node domNode = (Node)n;
      setCurrentNode(domNode);
      // Reset before the reference check so rows that are not logical references never draw a box.
      this.expandState = 0;
      if ((domNode instanceof ReferenceElement))
      {
        ReferenceElement refNode = (ReferenceElement)n;
        if (refNode.isLogical())
        {
          // In both branches the box ends up filled exactly when the node is visible after this
          // call; the pending branch reads isVisible before flipping it.
          boolean nodeHidden = refNode.isVisible();
          // Only the node clicked in getNodeForPath toggles, and only once, because the pending
          // fields are cleared here.
          if ((this.pendingNode == refNode) && (this.pendingToggle))
          {
            this.pendingToggle = false;
            this.pendingNode = null;
            this.expandState = (nodeHidden ? 1 : 2);
            refNode.setVisible(!nodeHidden);
          }
          else
          {
            this.expandState = (nodeHidden ? 2 : 1);
          }
        }
        else
        {
          this.expandState = 0;
        }
      }
    }
    else
    {
      this.expandState = 0;
    }
    invalidate();
    return this;
  }
  
  /**
   * x and y are relative to the row's bounds, as XmlTreeUI passes them; returns null for a
   * toggle-box click, otherwise whatever findNodeAtX resolves.
   */
  public final Node getNodeForPath(TreePath path, int x, int y)
  {
    DefaultMutableTreeNode mnode = (DefaultMutableTreeNode)path.getLastPathComponent();
    
    Node n = (Node)mnode.getUserObject();
    if ((n instanceof ReferenceElement))
    {
      ReferenceElement refNode = (ReferenceElement)n;
      if (refNode.isLogical())
      {
        // a click inside the toggle box only flips visibility on the next render
        this.pendingToggle = ((x < 10) && (y > 0));
        // Returning null makes XmlTreeUI drop the cached layout and fire nodeChanged, which
        // re-renders the row and performs the flip; the 10-pixel bound matches the box painted at
        // x 0.
        if (this.pendingToggle)
        {
          this.pendingNode = n;
          return null;
        }
      }
    }
    return findNodeAtX(n, x, y);
  }
  
  /**
   * Hit-tests the node's layout to a character index, then walks the segment chain summing lengths
   * until the segment containing that index is reached.
   */
  protected final Node findNodeAtX(Node n, int x, int y)
  {
    int offset = 0;
    if (getIcon() != null) {
      offset += getIcon().getIconWidth();
    }
    // Text is taken to start after the icon and the gap less one pixel, so the click x is shifted
    // by that amount before hit testing.
    offset += Math.max(
      0, 
      getIconTextGap() - 1);
    
    TextLayout l = getLayout(n);
    
    TextHitInfo point = l.hitTestChar(x - offset, y);
    int pos = point.getCharIndex();
    
    TextRun run = firstSegment(n);
    if (run == null) {
      return null;
    }
    // Example: for the line item id="7", runs are "item" (4), " id" (3), "=" (1) and the quoted
    // value (3); a hit at index 5 passes "item" (nodePos 4) and stops in " id" (nodePos 7).
    int nodePos;
    for (nodePos = run.text.length(); 
        nodePos < pos; nodePos += run.text.length()) {
      run = nextSegment(n, run);
    }
    if (nodePos < pos) {
      return null;
    }
    // Kinds 0 and 3 are an attribute's name and quoted value, so they resolve to the attribute at
    // run.index; the label, "=" and selection number resolve to the element itself.
    if ((run.kind == 3) || (run.kind == 0)) {
      return n.getAttributes().item(run.index);
    }
    return n;
  }
  
  @Override
  public void paintComponent(Graphics g)
  {
    // Paints the toggle box, icon, selection highlights and text in that order, then stores in
    // textX where the text starts.
    int width = 0;
    int offset = 0;
    int height = getHeight();
    if (getIcon() != null)
    {
      width += getIcon().getIconWidth() + 
        getIconTextGap();
      offset = height / 2 - getIcon().getIconHeight() / 2;
    }
    // Centres the 10-pixel box vertically; a 20-pixel row gives 5.
    int mid = height / 2 - 5;
    switch (this.expandState)
    {
    case 0: 
      if (getIcon() != null) {
        getIcon().paintIcon(this, g, 1, offset);
      }
      break;
    case 1: 
      // The box plus a 3-pixel gap puts the icon at x 13 and moves the text right by 10.
      width += 10;
      g.drawRect(0, mid, 10, 10);
      if (getIcon() != null) {
        getIcon().paintIcon(this, g, 13, offset);
      }
      break;
    case 2: 
      width += 10;
      g.drawRect(0, mid, 10, 10);
      g.fillRect(3, mid + 3, 5, 5);
      if (getIcon() != null) {
        getIcon().paintIcon(this, g, 13, offset);
      }
    }
    if (this.layout != null)
    {
      // Evaluates to 2 for a row of height 20 or 21, leaving a 2-pixel margin above the height-4
      // highlight.
      int layout_offset = height / 2 - 
        (height - 4) / 2;
      if (this.selected)
      {
        // Highlights from offset 0 to the length of the first segment, so only the element's
        // label, not its attributes.
        Rectangle r = getHighlightBounds(getLeadingOffset(this.currentNode), getTextLength(this.currentNode));
        if (r != null)
        {
          g.setColor(selectionFillColor);
          int rectWidth;
          // With a 16-pixel icon and gap 4, width is 20 and the rectangle is the label width plus
          // 1; the box adds 10 to width, which the -29 case takes back.
          if (this.expandState == 0) {
            rectWidth = r.width + width - 19;
          } else {
            rectWidth = r.width + width - 29;
          }
          g.fillRect(width, layout_offset, rectWidth, 
            height - 4);
          g.setColor(selectionBorderColor);
          
          g.drawRect(width, layout_offset, rectWidth, 
            height - 4);
        }
      }
      // Attributes selected as their own tree paths are highlighted inside their owner's line,
      // using getNodeBounds for their span.
      TreePath[] paths = this.tree.getSelectionPaths();
      if (paths != null) {
        for (TreePath path : paths)
        {
          DefaultMutableTreeNode t = (DefaultMutableTreeNode)path.getLastPathComponent();
          
          Node node = (Node)t.getUserObject();
          if ((node.getNodeType() == 2) && 
            (((Attr)node).getOwnerElement() == this.currentNode))
          {
            Node n = (Node)t.getUserObject();
            
            Rectangle r = getNodeBounds(n);
            g.setColor(selectionFillColor);
            g.fillRect(width + r.x, 0, r.width + width - 20, 
              getHeight() - 4);
            g.setColor(selectionBorderColor);
            g.drawRect(width + r.x, 0, r.width + width - 20, 
              getHeight() - 4);
          }
        }
      }
      // The baseline sits one font line height below the top margin, less one pixel.
      this.layout.draw((Graphics2D)g, width + 1, 
        layout_offset - 1 + g.getFontMetrics()
        .getHeight());
    }
    this.textX = width;
  }
  
  /**
   * Both branches give 0, so highlights always start at the first character.
   */
  protected static int getLeadingOffset(Node n)
  {
    if (n.getNodeType() == 2) {
      return 0;
    }
    return 0;
  }
  
  /**
   * Length of the first segment only: 0 for an attribute, and an element's label length without
   * its attributes.
   */
  protected final int getTextLength(Node n)
  {
    if (n.getNodeType() == 2) {
      return 0;
    }
    return firstSegment(n).text.length();
  }
  
  /**
   * Starts a node's segment chain, or returns null for a hidden attribute or an unsupported type.
   * Kinds: 1 element label, 0 attribute name, 6 text or CDATA, 8 entity reference, 7 processing
   * instruction, 5 comment, 4 document. Element runs get index -1 so the first attribute step
   * lands on 0.
   */
  private TextRun firstSegment(Node node)
  {
    TextRun run = new TextRun(this);
    if (!isHiddenAttribute(node)) {
      switch (node.getNodeType())
      {
      case 1: 
        // The label is the segment type, a reference's label attribute, or otherwise the tag name.
        if ((node instanceof SegmentElement)) {
          run.text = ((SegmentElement)node).getSegmentType();
        } else if ((node instanceof ReferenceElement)) {
          run.text = ((ReferenceElement)node).getAttribute("label");
        } else {
          run.text = node.getNodeName();
        }
        run.kind = 1;
        run.index = -1;
        break;
      case 2: 
        run.text = node.getNodeName();
        run.kind = 0;
        break;
      case 3: 
        if (node.getNodeValue() != null) {
          run.text = node.getNodeValue();
        } else {
          run.text = "";
        }
        run.kind = 6;
        break;
      case 4: 
        run.text = node.getNodeValue();
        run.kind = 6;
        break;
      case 5: 
        run.kind = 8;
        run.text = node.getNodeName();
        break;
      case 7: 
        run.text = node.getNodeValue();
        run.kind = 7;
        break;
      case 8: 
        run.text = node.getNodeValue();
        run.kind = 5;
        break;
      case 9: 
        run.text = node.getNodeName();
        run.kind = 4;
        break;
      case 6: 
      default: 
        System.out.println("Not Implemented yet : " + node.getNodeType());
        run = null;
      }
    } else {
      run = null;
    }
    return run;
  }
  
  /**
   * Advances the index and emits " name" as kind 0, recurses through nextSegment past hidden
   * attributes, and returns null after the last attribute, which ends the chain.
   */
  private TextRun nextAttributeSegment(Node node, TextRun prevRun)
  {
    prevRun.index += 1;
    if (node.getAttributes().getLength() > prevRun.index)
    {
      if (!isHiddenAttribute(node.getAttributes().item(prevRun.index)))
      {
        prevRun.text = (" " + node.getAttributes().item(prevRun.index).getNodeName());
        prevRun.kind = 0;
      }
      else
      {
        prevRun = nextSegment(node, prevRun);
      }
    }
    else {
      prevRun = null;
    }
    return prevRun;
  }
  
  /**
   * Rewrites prevRun in place into the following segment, so callers must read its text before
   * advancing. After a label come an optional selection number (9), then for each attribute name
   * (0), "=" (2) and quoted value (3); other kinds have no successor and return null.
   */
  private TextRun nextSegment(Node node, TextRun prevRun)
  {
    switch (prevRun.kind)
    {
    case 1: 
      // The number is this node's 1-based position among several selected paths, e.g. the third of
      // three shows " 3"; a single selection shows none.
      int selIndex = -1;
      TreePath[] paths = this.tree.getSelectionPaths();
      if ((paths != null) && (paths.length > 1)) {
        for (int i = 0; i < paths.length; i++)
        {
          DefaultMutableTreeNode t = 
            (DefaultMutableTreeNode)paths[i]
            .getLastPathComponent();
          if (t.getUserObject() == node)
          {
            selIndex = i;
            break;
          }
        }
      }
      // The marker depends on the current selection, but the layout built from it stays cached
      // until invalidateLayout or a setter removes it.
      if ((this.showSelectionIndex) && (selIndex != -1))
      {
        prevRun.kind = 9;
        prevRun.text = (" " + Integer.toString(selIndex + 1));
      }
      else
      {
        prevRun = nextAttributeSegment(node, prevRun);
      }
      break;
    case 0: 
      prevRun.text = ("=");
      prevRun.kind = 2;
      break;
    case 2: 
      prevRun.text = ("\"" + node.getAttributes().item(prevRun.index)
        .getNodeValue() + "\"");
      prevRun.kind = 3;
      break;
    case 3: 
      // Same step as nextAttributeSegment, taken after a quoted value.
      prevRun.index += 1;
      if (node.getAttributes().getLength() > prevRun.index)
      {
        if (!isHiddenAttribute(node.getAttributes().item(prevRun.index)))
        {
          prevRun.text = (" " + node.getAttributes().item(prevRun.index)
            .getNodeName());
          prevRun.kind = 0;
        }
        else
        {
          prevRun = nextSegment(node, prevRun);
        }
      }
      else {
        prevRun = null;
      }
      break;
    case 9: 
      prevRun = nextAttributeSegment(node, prevRun);
      break;
    default: 
      return null;
    }
    return prevRun;
  }
  
  /**
   * Adds the ascent so y is measured from the line top rather than the baseline; any exception,
   * such as a null layout or offsets out of range, yields null, which paintComponent skips.
   */
  protected Rectangle getHighlightBounds(int selStart, int selEnd)
  {
    try
    {
      Rectangle r = this.layout.getLogicalHighlightShape(
        selStart, selEnd).getBounds();
      r.y = ((int)(r.y + this.layout.getAscent()));
      return r;
    }
    catch (Exception e) {}
    return null;
  }
  
  /**
   * Finds the character span of an attribute inside its owner's line by summing segment lengths up
   * to the first run whose index reaches the attribute's position in the owner's map.
   */
  protected final Rectangle getNodeBounds(Node n)
  {
    Node attribute = n;
    if (n.getNodeType() == 2) {
      n = ((Attr)n).getOwnerElement();
    }
    TextRun run = firstSegment(n);
    // Starting at 1 skips the leading space of the " name" run, so index lands on the name's first
    // letter.
    int index = 1;
    int count = ((NamedNodeMapImpl)n.getAttributes()).indexOf(attribute);
    
    while (run != null)
    {
      if (count <= run.index) {
        break;
      }
      index += run.text.length();
      run = nextSegment(n, run);
    }
    // The 3 covers "=" and both quotes; e.g. item with id="7" gives index 1+4 = 5 and end 5+2+1+3
    // = 11, spanning id="7".
    int end = index + attribute.getNodeName().length() + 
      attribute.getNodeValue().length() + 3;
    
    Rectangle r = this.layout.getLogicalHighlightShape(index, end).getBounds();
    
    r.y = ((int)(r.y + this.layout.getAscent()));
    return r;
  }
  
  /**
   * Builds the line in two passes over the same segment chain: first collecting the text, then
   * styling each segment's character range by kind.
   */
  private TextLayout getLayout(Node n)
  {
    TextLayout layout = (TextLayout)this.layoutCache.get(n);
    if (layout == null)
    {
      StringBuffer sb = new StringBuffer();
      for (TextRun run = firstSegment(n); run != null; 
          run = nextSegment(n, run)) {
        sb.append(run.text);
      }
      String text = sb.toString();
      AttributedString ts = new AttributedString(text);
      
      int currentPos = 0;int endPos = 0;
      for (TextRun run = firstSegment(n); run != null; 
          run = nextSegment(n, run))
      {
        // Empty segments add no attributes because AttributedString rejects an empty range, but
        // currentPos still advances below.
        if (run.text.length() > 0)
        {
          endPos += run.text.length();
          // Kinds 4, 5, 7 and 8 have no case and stay unstyled.
          switch (run.kind)
          {
          case 6: 
            ts.addAttribute(TextAttribute.FONT, 
              SystemResources.getFont(1), currentPos, 
              endPos);
            ts.addAttribute(TextAttribute.FOREGROUND, Color.black, 
              currentPos, endPos);
            break;
          case 0: 
            ts.addAttribute(TextAttribute.FONT, 
              SystemResources.getFont(2), currentPos, 
              endPos);
            ts.addAttribute(TextAttribute.FOREGROUND, 
              defaultColor, currentPos, 
              endPos);
            break;
          case 1: 
            ts.addAttribute(TextAttribute.FONT, 
              SystemResources.getFont(8), currentPos, 
              endPos);
            ts.addAttribute(TextAttribute.FOREGROUND, Color.black, 
              currentPos, endPos);
            break;
          case 2: 
            ts.addAttribute(TextAttribute.FONT, 
              SystemResources.getFont(2), currentPos, 
              endPos);
            ts.addAttribute(TextAttribute.FOREGROUND, tagColor, 
              currentPos, endPos);
            break;
          case 3: 
            ts.addAttribute(TextAttribute.FONT, 
              SystemResources.getFont(2), currentPos, 
              endPos);
            ts.addAttribute(TextAttribute.FOREGROUND, tagColor, 
              currentPos, endPos);
            ts.addAttribute(TextAttribute.FONT, 
              SystemResources.getFont(2), currentPos, 
              endPos);
            ts.addAttribute(TextAttribute.FOREGROUND, tagColor, 
            
              currentPos, endPos);
            break;
          case 9: 
            ts.addAttribute(TextAttribute.FONT, 
              SystemResources.getFont(8), currentPos, 
              endPos);
            
            ts.addAttribute(TextAttribute.FOREGROUND, markerColor, 
              currentPos, endPos);
          }
        }
        currentPos += run.text.length();
      }
      AttributedCharacterIterator aci = ts.getIterator();
      // TextLayout rejects empty text, so an empty line yields null and is not cached, which means
      // it is rebuilt on every call.
      if ((aci != null) && (aci.getEndIndex() > 0))
      {
        layout = new TextLayout(aci, fontRenderContext);
        this.layoutCache.put(n, layout);
      }
      else
      {
        layout = null;
      }
    }
    return layout;
  }
  
  /**
   * Only attribute nodes can be hidden: a specified one needs showSpecifiedAttributes and a
   * defaulted one needs showDefaultedAttributes. Both flags start false, so a new renderer shows
   * labels without attributes.
   */
  protected boolean isHiddenAttribute(Node node)
  {
    if ((node.getNodeType() == 2) && (
      ((((Attr)node).getSpecified() == true) && 
      (this.showSpecifiedAttributes != true)) || 
      ((((Attr)node).getSpecified() == false) && 
      (this.showDefaultedAttributes != true)))) {
      return true;
    }
    return false;
  }
  
  /**
   * Layouts are cached per line, so an attribute invalidates its owner element's entry.
   */
  protected final void invalidateLayout(Node n)
  {
    if (n.getNodeType() == 2) {
      this.layoutCache.remove(((Attr)n).getOwnerElement());
    } else {
      this.layoutCache.remove(n);
    }
  }
}
