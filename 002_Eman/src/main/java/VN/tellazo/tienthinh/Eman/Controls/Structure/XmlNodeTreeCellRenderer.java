/*
 * Renders each JTree row that holds a DOM Node as one styled line of text. Element rows show the
 * name, an optional selection index and the visible attributes as name="value". The text is built
 * by walking a chain of NodeSegment states: getNodeSegment gives the first one, and nextSegment
 * mutates it until it returns null. That walk becomes an AttributedString and then a TextLayout,
 * cached per node. getTreeCellRendererComponent must run setNode before painting, because
 * paintComponent and the hit tests read the node and layout it stores. An attribute row reuses its
 * owner element's layout, and paintComponent boxes every selected attribute of the element it is
 * drawing.
 */
package VN.tellazo.tienthinh.Eman.Controls.Structure;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.VideoSegment;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.NamedNodeMapImpl;
import VN.tellazo.tienthinh.Eman.Models.Document.LogicStructure.LogicElement;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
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

public class XmlNodeTreeCellRenderer extends DefaultTreeCellRenderer implements TreeCellRenderer {

	/**
	 * Identity transform, antialiased, no fractional metrics; all cached layouts share it, so
	 * measured widths stay consistent.
	 */
	protected static final FontRenderContext fontRenderContext = new FontRenderContext(
			null, true, false);

	protected static final Color blackColor = new Color(0, 0, 0);

	protected static final Color valueColor = new Color(100, 0, 90);
	protected static final Color indexColor = new Color(200, 40, 40);
	protected static final Color borderColor = new Color(110, 85, 255);

	/**
	 * Maps a Node to its built TextLayout. An entry is rebuilt only after it is removed by
	 * invalidateLayout or a visibility setter.
	 */
	protected Map layoutCache;

	/**
	 * Text start offset (icon width plus gap) recorded by the last paint.
	 */
	protected int iconTextWidth;
	protected Node node;

	protected static final Color selectionFillColor = new Color(173, 170,
			255);
	protected TextLayout layout;
	protected JTree tree;

	protected DefaultMutableTreeNode treeNode;

	protected boolean showDefaultAttributes;

	protected boolean showSpecifiedAttributes;

	protected boolean selected = false;

	/**
	 * When true, a selected element's row gets a 1-based position in the selection after its name.
	 */
	protected boolean showAttributeIndex;

	public XmlNodeTreeCellRenderer(JTree tree) {
		this.tree = tree;

		this.showSpecifiedAttributes = false;
		this.showDefaultAttributes = false;
		
		this.layoutCache = new HashMap();
		this.showAttributeIndex = false;

		// Opaque so the superclass paint fills the background before the highlight boxes and text
		// are drawn.
		setOpaque(true);
	}

	protected final void setShowDefaultAttributes(boolean p) {
		this.showDefaultAttributes = p;

		// Cached layouts contain the attribute text chosen under the old flag, so every one must
		// be rebuilt.
		layoutCache.clear();
	}

	protected final void setShowSpecifiedAttributes(boolean p) {
		this.showSpecifiedAttributes = p;

		layoutCache.clear();
	}

	/**
	 * An attribute is drawn inline in its owner element's text, so it takes the owner's layout.
	 * Only non-attribute nodes may replace the default icon with one from appCache keyed by node
	 * name.
	 */
	protected final void setNode(Node node) {
		this.node = node;

		if (node.getNodeType() == Node.ATTRIBUTE_NODE) {
			this.layout = getLayout(((Attr) node).getOwnerElement());
		} else {
			this.layout = getLayout(node);
			Icon nodeIcon;
			if((nodeIcon = (Icon) SystemResources.appCache.get(node.getNodeName())) != null)
			{
				this.setIcon(nodeIcon);
			}
		}
	}

	/**
	 * Expects tree nodes to be DefaultMutableTreeNode holding a Node; returns null when no row
	 * lies at the point.
	 */
	protected static Node getNodeAt(JTree tree, int x, int y) {
		TreePath path = tree.getPathForLocation(x, y);

		if (path != null) {
			return (Node) ((DefaultMutableTreeNode) path
					.getLastPathComponent()).getUserObject();
		}

		return null;
	}

	@Override
	public Dimension getPreferredSize() {
		// Width is icon width + gap + text bounds + 4, and height is the icon height (0 with no
		// icon). Example: icon 16, gap 4, text 60 gives 84 by 16.
		if (node != null) {
			int w = 0, h = 0;

			// Account for the icon and gap:
			if (getIcon() != null) {
				w = getIcon().getIconWidth() + getIconTextGap();
				h = getIcon().getIconHeight();
			}

			// Account for the text layout:
			TextLayout layout = getLayout(node.getNodeType() == Node.ATTRIBUTE_NODE ? ((Attr) node).getOwnerElement() : node);
			if (layout != null) {
				try {
					Rectangle2D textBounds = layout.getBounds();

					// Return the width and height:
					return new Dimension((int) textBounds.getWidth() + w + 4,
							h);
				} catch (NullPointerException e) {
				}
			}
			// Return the standard preferred size:
			return super.getPreferredSize();
		}
		return super.getPreferredSize();
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean selected, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
		// Default look-and-feel icon picked from leaf/expanded; setNode may replace it afterwards.
		setIcon(UIManager.getIcon(leaf ? "Tree.leafIcon" : (expanded ? "Tree.openIcon" : "Tree.closedIcon")));

		this.selected = selected;
		// A user object that is not a Node leaves the previous node and layout in place.
		this.treeNode = (DefaultMutableTreeNode) value;

		Object userObject = this.treeNode.getUserObject();

		if (userObject instanceof Node) {
			this.setNode((Node) userObject);
		}

		return this;
	}

	public final Node getNodeAtPath(TreePath path, int x, int y) {
		return getNodeAtLocation(
				(Node) ((DefaultMutableTreeNode) path.getLastPathComponent())
						.getUserObject(), x, y);
	}

	/**
	 * Text starts after the icon plus max(0, gap-1). The segment walk sums text lengths until the
	 * total reaches the hit character. Example: "book"," id","=","\"7\"" have lengths 4,3,1,3. For
	 * hitPos 6, the total 4 is too small, and the next 7 stops on the attribute name, so attribute
	 * 0 is returned.
	 */
	protected final Node getNodeAtLocation(Node node, int x, int y) {
		int leadingX = 0;

		if (getIcon() != null) {
			leadingX += getIcon().getIconWidth();
		}

		leadingX += Math.max(0, getIconTextGap() - 1);

		TextLayout layout = getLayout(node);
		TextHitInfo hit = layout.hitTestChar(x - leadingX, y);

		int hitPos = hit.getCharIndex();
		NodeSegment segment = this.getNodeSegment(node);

		if (segment != null) {
			int currentPos;
			for (currentPos = segment.text.length(); segment != null
					&& currentPos < hitPos;) {
				segment = nextSegment(node, segment);
				currentPos += segment.text.length();
			}

			if (currentPos >= hitPos) {
				// the hit lies on this segment

				if ((segment.type == NodeSegment.SEG_ATTRIBUTE_VALUE)
						|| (segment.type == NodeSegment.SEG_ATTRIBUTE_NAME)) {
					// Attribute
					return getAttributeAt(node, segment.index);
				} else {
					// Any other part of the node's text
					return node;
				}
			} else {
				// hit lies beyond the node's text
				return null;
			}
		}

		return null;
	}

	/**
	 * pos is the position in the full attribute map, hidden attributes included, matching
	 * NodeSegment.index.
	 */
	protected static Node getAttributeAt(Node node, int pos) {
		return node.getAttributes().item(pos);
	}

	@Override
	public void paintComponent(Graphics graphics) {
		// do the default painting
		super.paintComponent(graphics);

		// find out where we should start
		int indent = 0;

		// If there is an icon, calculate the icon bounds:
		if (getIcon() != null) {
			indent += getIcon().getIconWidth() + getIconTextGap();
		}

		// Highlights are filled before layout.draw so the text is painted over them.
		if (layout != null) {
			// Calculate the highlight rectangle:
			Rectangle rect;

			if ((selected)
					&& ((rect = getHighlightRect(getIndent(node),
							this.getNodeLength(node))) != null)) {
				// highlight the node's text area
				graphics.setColor(selectionFillColor);
				graphics.fillRect(indent, 0, rect.width + indent - 20, getHeight() - 4);
				graphics.setColor(borderColor);
				graphics.drawRect(indent, 0, rect.width + indent - 20, getHeight() - 4);
			}

			TreePath selectionPaths[];

			if ((selectionPaths = tree.getSelectionPaths()) != null) {

				for (int i = 0; i < selectionPaths.length; i++) {
					// This local shadows the node field; the owner comparison below uses
					// this.node.
					DefaultMutableTreeNode node = (DefaultMutableTreeNode) selectionPaths[i]
							.getLastPathComponent();

					Node selectedNode = (Node) node.getUserObject();

					if (selectedNode.getNodeType() == Node.ATTRIBUTE_NODE
							&& ((Attr) selectedNode).getOwnerElement() == this.node) {
						// Boxes each selected attribute whose owner is the element being drawn.
						this.paintSelection(indent, (Node) node
								.getUserObject(), graphics);
					}
				}
			}

			// Baseline is placed at the font ascent, so the layout's glyphs sit inside the cell.
			layout.draw(((Graphics2D) graphics), indent, graphics
					.getFontMetrics().getAscent());
		}

		iconTextWidth = indent;
	}

	/**
	 * Returns 0 for every node type, so the row highlight always starts at character 0.
	 */
	protected static int getIndent(Node node) {
		if (node.getNodeType() != Node.ATTRIBUTE_NODE) {
			return 0;
		}

		return 0;
	}

	/**
	 * Only the first segment counts (the element name), so the row highlight covers the name and
	 * not the attributes.
	 */
	protected final int getNodeLength(Node node) {
		if (node.getNodeType() != Node.ATTRIBUTE_NODE) {
			return getNodeSegment(node).text.length();
		} else {
			return 0;
		}
	}

	/**
	 * Returns a fresh first segment, or null for hidden nodes and unhandled types (after printing
	 * the type). An element starts at index -1, so the first attribute step moves it to map
	 * position 0.
	 */
	protected final NodeSegment getNodeSegment(Node node) {
		NodeSegment segment = new NodeSegment();

		if (!isHidden(node)) {
			switch (node.getNodeType()) {
			case Node.ATTRIBUTE_NODE:
				segment.text = node.getNodeName();
				segment.type = NodeSegment.SEG_ATTRIBUTE_NAME;

				return segment;

			case Node.COMMENT_NODE:
				segment.text = node.getNodeValue();
				segment.type = NodeSegment.SEG_COMMENT;

				return segment;

			case Node.CDATA_SECTION_NODE:
				segment.text = node.getNodeValue();
				segment.type = NodeSegment.SEG_TEXT;

				return segment;

			case Node.TEXT_NODE:
				segment.text = (node.getNodeValue() != null ? node.getNodeValue() : "");
				segment.type = NodeSegment.SEG_TEXT;

				return segment;

			case Node.DOCUMENT_NODE:
				segment.text = node.getNodeName();
				segment.type = NodeSegment.SEG_DOCUMENT;

				return segment;

			case Node.ELEMENT_NODE:
				if(node instanceof VideoSegment)
				{
					segment.text = ((VideoSegment) node).getTreeName();
				}
				else if(node instanceof LogicElement)
				{
					// DOM getAttribute yields an empty string when label is absent, giving empty
					// text for this segment.
					segment.text = ((LogicElement) node).getAttribute("label");
				}
				else
				{
					segment.text = node.getNodeName();
				}
				segment.type = NodeSegment.SEG_ELEMENT;
				segment.index = -1;

				return segment;

			case Node.ENTITY_REFERENCE_NODE:
				segment.type = NodeSegment.SEG_ENTITY;
				segment.text = node.getNodeName();

				return segment;

			case Node.PROCESSING_INSTRUCTION_NODE:
				segment.text = node.getNodeValue();
				segment.type = NodeSegment.SEG_PROC_INST;

				return segment;

			case Node.DOCUMENT_FRAGMENT_NODE:
			case Node.ENTITY_NODE:
			case Node.NOTATION_NODE:
			case Node.DOCUMENT_TYPE_NODE:
			default:
				System.out
						.println("Not Implemented yet : " + node.getNodeType());
			}
		}

		segment = null;

		return segment;
	}
	
	/**
	 * Advances to the next map position; null once it passes the attribute count, which ends the
	 * walk. A hidden attribute is skipped by recursing through nextSegment, which advances the
	 * index again.
	 */
	private NodeSegment nextAttributeSegment(Node node, NodeSegment segment) {
		segment.index++;
		if(node.getAttributes().getLength() > segment.index)
		{
			if (isHidden(node.getAttributes().item(segment.index))) {
				segment = nextSegment(node, segment);
			} else {
				segment.text = " " + node.getAttributes().item(segment.index).getNodeName();
				segment.type = NodeSegment.SEG_ATTRIBUTE_NAME;
			}
		}
		else
		{
			segment = null;
		}
		return segment;
	}
	
	

	/**
	 * State machine over one mutable segment: ELEMENT, optional INDEX, then NAME, EQUALS, VALUE
	 * per visible attribute. Callers must copy text before stepping. Example: <a x="1" y="2"> with
	 * y hidden gives "a"," x","=","\"1\"". Then index 1 is hidden, recursion moves to 2, past the
	 * count, so null is returned.
	 */
	protected final NodeSegment nextSegment(Node node, NodeSegment segment) {
		switch (segment.type) {
		case NodeSegment.SEG_ATTRIBUTE_EQUALS:
			segment.text = "\"" + node.getAttributes().item(segment.index).getNodeValue()
					+ "\"";
			segment.type = NodeSegment.SEG_ATTRIBUTE_VALUE;
			break;

		case NodeSegment.SEG_ATTRIBUTE_NAME:
			segment.text = "=";
			segment.type = NodeSegment.SEG_ATTRIBUTE_EQUALS;
			break;
			
		case NodeSegment.SEG_ATTRIBUTE_VALUE:
			segment.index++;

			if (node.getAttributes().getLength() > segment.index) {
				if (isHidden(node.getAttributes().item(segment.index))) {
					segment = nextSegment(node, segment);
				} else {
					segment.text = " " + node.getAttributes().item(segment.index).getNodeName();
					segment.type = NodeSegment.SEG_ATTRIBUTE_NAME;
				}
			} else {
				segment = null;
			}

			break;

		case NodeSegment.SEG_ELEMENT:
			int selectIndex;
			if((selectIndex = getSelectionIndex(node)) != -1 && showAttributeIndex)
			{
				// show the selection index as a segment
				segment.type = NodeSegment.SEG_ATTRIBUTE_INDEX;
				// 1-based: the first selection path shows " 1".
				segment.text = " " + Integer.toString(selectIndex + 1);
			}
			else
			{
				segment = nextAttributeSegment(node, segment);
			}
			break;

		case NodeSegment.SEG_ATTRIBUTE_INDEX:
			segment = nextAttributeSegment(node, segment);
			break;
			
		// Non-element first segments (text, comment and the rest) end here, so those rows are a
		// single segment.
		default:

			return null;
		}

		return segment;
	}

	/**
	 * Layout shapes are baseline-relative, so y is shifted by the ascent. Any exception yields
	 * null, and the caller then draws no row box.
	 */
	protected final Rectangle getHighlightRect(int indent, int endIndex) {
		try {
			Shape bounds = layout.getLogicalHighlightShape(indent, endIndex);

			Rectangle rect = bounds.getBounds();
			rect.y += layout.getAscent();

			return rect;
		} catch (Exception e) {
		}

		return null;
	}

	/**
	 * Finds the attribute's character span inside the owner's text by summing segment lengths
	 * while the attribute's map position exceeds segment.index. Example: "book" with id="7" at
	 * position 0: start 1+4=5, then the NAME segment (index 0) stops the loop; end = 1+5+2+1+2 =
	 * 11.
	 */
	protected final Rectangle getNodeRect(Node node) {
		Node theNode = (node.getNodeType() == Node.ATTRIBUTE_NODE ? ((Attr) node).getOwnerElement()
				: node);

		NodeSegment segment = this.getNodeSegment(theNode);

		int start = 1;
		// Relies on the attribute map being a NamedNodeMapImpl; the loop sums text lengths up to this
		// attribute.
		int currentNode = ((NamedNodeMapImpl)theNode.getAttributes()).indexOf(node);

		for (; (segment != null && (currentNode > segment.index)); segment = this
				.nextSegment(theNode, segment)) {
			start += segment.text.length();
		}

		int end = 1 + start + node.getNodeName().length() + node.getNodeValue().length() + 2;

		Shape shape = layout.getLogicalHighlightShape(start, end);
		Rectangle rect = shape.getBounds();

		rect.y += layout.getAscent();
		return rect;
	}

	/**
	 * Concatenates every segment in walk order, e.g. "book id=\"7\"".
	 */
	protected final String getNodeText(Node node) {
		StringBuffer result = new StringBuffer();
		NodeSegment segment = this.getNodeSegment(node);

		for (; (segment != null); segment = this.nextSegment(node, segment)) {
			result.append(segment.text);
		}

		return result.toString();
	}

	/**
	 * Empty text gives null instead of a layout, because TextLayout rejects zero-length text. Null
	 * results are not cached and are rebuilt on each call.
	 */
	protected final TextLayout getLayout(Node node) {
		TextLayout layout;

		if ((layout = ((TextLayout) layoutCache.get(node))) == null) {
			AttributedCharacterIterator iterator;

			if (((iterator = getAttributedText(node)) != null)
					&& (iterator.getEndIndex() > 0)) {
				layout = new TextLayout(iterator, fontRenderContext);
				layoutCache.put(node, layout);
			} else {
				layout = null;
			}
		}

		return layout;
	}

	/**
	 * Specified attributes need showSpecifiedAttributes and defaulted ones need
	 * showDefaultAttributes. Both start false, so every attribute is hidden by default.
	 * Non-attribute nodes are never hidden here.
	 */
	protected boolean isHidden(Node node) {
		if (node.getNodeType() == Node.ATTRIBUTE_NODE) {
			if (((Attr) node).getSpecified() && (!showSpecifiedAttributes)
					|| (!((Attr) node).getSpecified())
					&& (!showDefaultAttributes)) {
				return true;
			} else {
				return false;
			}
		}

		return false;
	}
	
	/**
	 * Compares tree user objects by identity; the position in the selection array is returned, or
	 * -1 if the node is not selected.
	 */
	private int getSelectionIndex(Node node) {
		TreePath selectionPaths[];
		if ((selectionPaths = tree.getSelectionPaths()) != null) {
			for (int i = 0; i < selectionPaths.length; i++) {
				DefaultMutableTreeNode node1 = (DefaultMutableTreeNode) selectionPaths[i]
						.getLastPathComponent();

				if (node1.getUserObject() == node) {
					return i;
				}
			}
		}

		return -1;
	}

	/**
	 * Walks the segments a second time in the same order as getNodeText, so each run's offsets
	 * match the built string.
	 */
	protected final AttributedCharacterIterator getAttributedText(Node node) {
		String nodeText = this.getNodeText(node);
		AttributedString nodeString = new AttributedString(nodeText);

		// create the attributes
		NodeSegment segment = this.getNodeSegment(node);

		// currentStart advances by each segment's length whether or not it is styled, keeping
		// later runs aligned.
		for (int currentStart = 0, currentEnd = 0; segment != null; currentStart += segment.text
				.length(), segment = this.nextSegment(node, segment)) {
			// Zero-length runs are skipped, since AttributedString rejects an empty attribute
			// range.
			if (segment.text.length() > 0) {
				currentEnd = currentStart + segment.text.length();

				switch (segment.type) {
				case NodeSegment.SEG_ATTRIBUTE_NAME:
					nodeString.addAttribute(TextAttribute.FONT,
							SystemResources.getFont(2), currentStart, currentEnd);
					nodeString.addAttribute(TextAttribute.FOREGROUND,
							blackColor, currentStart, currentEnd);

					break;

				case NodeSegment.SEG_ELEMENT:
					nodeString.addAttribute(TextAttribute.FONT,
							SystemResources.getFont(8), currentStart,
							currentEnd);
					nodeString.addAttribute(TextAttribute.FOREGROUND,
							Color.black, currentStart, currentEnd);

					break;

				// Value runs fall through into the equals case, which applies the same font and
				// colour again.
				case NodeSegment.SEG_ATTRIBUTE_VALUE:
					nodeString.addAttribute(TextAttribute.FONT,
							SystemResources.getFont(2), currentStart, currentEnd);
					nodeString.addAttribute(TextAttribute.FOREGROUND,
							valueColor, currentStart, currentEnd);

				case NodeSegment.SEG_ATTRIBUTE_EQUALS:
					nodeString.addAttribute(TextAttribute.FONT,
							SystemResources.getFont(2), currentStart, currentEnd);
					nodeString.addAttribute(TextAttribute.FOREGROUND,
							valueColor, currentStart, currentEnd);

					break;

				case NodeSegment.SEG_TEXT:
					nodeString.addAttribute(TextAttribute.FONT,
							SystemResources.getFont(1), currentStart, currentEnd);
					nodeString.addAttribute(TextAttribute.FOREGROUND,
							Color.black, currentStart, currentEnd);

					break;

				case NodeSegment.SEG_ATTRIBUTE_INDEX:
					nodeString.addAttribute(TextAttribute.FONT,
							SystemResources.getFont(8), currentStart, currentEnd);
					nodeString.addAttribute(TextAttribute.FOREGROUND,
							indexColor, currentStart, currentEnd);

					break;
				}
			}
		}

		return nodeString.getIterator();
	}

	/**
	 * Must be called when a node's shown text changes; an attribute's change drops its owner's
	 * entry, since that is the layout it is drawn from.
	 */
	protected final void invalidateLayout(Node node) {
		if (node.getNodeType() == Node.ATTRIBUTE_NODE) {
			this.layoutCache.remove(((Attr) node).getOwnerElement());
		} else {
			this.layoutCache.remove(node);
		}
	}

	/**
	 * Offsets the attribute's span by the icon indent; height matches the row box drawn in
	 * paintComponent.
	 */
	protected final void paintSelection(int indent, Node node, Graphics graphics) {
		Rectangle rect;
		rect = this.getNodeRect(node);

		graphics.setColor(selectionFillColor);
		graphics.fillRect(indent + rect.x, 0, rect.width + indent - 20, getHeight() - 4);
		graphics.setColor(borderColor);
		graphics.drawRect(indent + rect.x, 0, rect.width + indent - 20, getHeight() - 4);
	}

	/**
	 * Mutable cursor for the text walk: text is the piece to show, type one of the SEG codes, and
	 * index the attribute map position (-1 on an element's own segment).
	 */
	protected static class NodeSegment {

		public static final int SEG_ATTRIBUTE_EQUALS = 2;

		public static final int SEG_ATTRIBUTE_NAME = 0;

		public static final int SEG_ATTRIBUTE_INDEX = 9;

		public static final int SEG_ATTRIBUTE_VALUE = 3;

		public static final int SEG_COMMENT = 5;

		public static final int SEG_DOCUMENT = 4;

		public static final int SEG_ELEMENT = 1;

		public static final int SEG_ENTITY = 8;

		public static final int SEG_PROC_INST = 7;

		public static final int SEG_TEXT = 6;

		public int index;

		public String text;

		public int type;
	}
}
