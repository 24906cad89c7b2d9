package VN.tellazo.tienthinh.Eman.Utils.Transform.XSL.SourceView;

import VN.tellazo.tienthinh.Eman.Controls.Structure.XmlTreeCellRenderer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;

import javax.swing.JTree;

import org.w3c.dom.Node;

/**
 * Renderer that outlines matched nodes, shades included ones and highlights the selected node.
 */
public final class SourceCellRenderer extends XmlTreeCellRenderer {
	
	private SourcePanel panel;
	
	private Color 	focusColor;
	private Stroke 	focusStroke;
	private Color	borderColor;
	private Stroke	borderStroke;
	private Color	highlightColor;
	
	protected Node currentNode2;

		/**
		 * Constructor.
		 * @param panel the source panel
		 * @param tree the source tree
		 */
		public SourceCellRenderer(SourcePanel panel, JTree tree ) {
			super(tree);
			
			this.panel = panel;

			// matched node color
			focusColor = Color.red;
			// A dashed line with 2.5 pixel dashes and 2.5 pixel gaps.
			focusStroke = new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_BEVEL, 1, new float[]{2.5f,2.5f}, 0);

			// unmatched (but included) node color
			borderColor = Color.darkGray;
			borderStroke = new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_BEVEL, 1, new float[]{2.5f,2.5f}, 0);

			// selected node color
			highlightColor = new Color(200,200,100,140);
			
			// Turns on the inherited selection index display.
			showSelectionIndex = true;
		}
		
		/**
		 * Returns the preferred rendering size of the object.
		 * @return the preferred size
		 */
		public final Dimension getPreferredSize() {
			Dimension d = super.getPreferredSize();
			
			// adjust size for margins
			d.setSize(d.width + 12, d.height + 2);
			return d;
		}		
		/**
		 * Returns the text highlighting bounds.
		 * @param offset the leading offset
		 * @param length the text length
		 * @return the highlighting bounds rectangle
		 * @see XmlTreeCellRenderer#getHighlightBounds(int, int)
		 */
		protected final Rectangle getHighlightBounds(int offset, int length) {
			Rectangle b = super.getHighlightBounds(offset, length);
			return b;
		}			
		
		/**
		 * Paints the component.
		 * @param pen the graphics destination
		 * @see JComponent#paintComponent(Graphics)
		 */
		public final void paintComponent(Graphics pen) {
			Rectangle b;
			Graphics2D pen2 = (Graphics2D)pen;
			
			// get stroke for later reset
			Stroke oldStroke = pen2.getStroke();
				
			// Decorations need a text layout and a step tree; without either, only the plain cell
			// is painted.
			if (layout != null && panel.getSelectedObjects() != null) {
				
				if (panel.getSelectedObjects().isMatched(currentNode)) {
						
					// get the text bounds
					if ((b = getHighlightBounds(getLeadingOffset(currentNode), getTextLength(currentNode))) != null) {
					
						// Six pixels are taken off the text width before drawing the border.
						b.width = b.width - 6;
								
						// draw a border around the node
						pen.setColor(focusColor);
						pen2.setStroke(focusStroke);
						// Starts one pixel left of the icon position and stays one pixel inside
						// the top and bottom edges.
						pen.drawRect(iconX -1, 1, b.width + iconX, getHeight()-2);
					}
				}
				else if (panel.getSelectedObjects().removeTreeNode(currentNode)) {
					
					// get the text bounds
					if ((b = getHighlightBounds(getLeadingOffset(currentNode), getTextLength(currentNode))) != null) {

						b.width = b.width - 6;

						// fill background
						pen.setColor(Color.LIGHT_GRAY);
						// The fill comes first so the border drawn next is not covered.
						pen.fillRect(iconX, 0, b.width + iconX, getHeight() - 1);
						
						// draw border
						pen.setColor(borderColor);
						pen2.setStroke(borderStroke);
						pen.drawRect(iconX, 0, b.width + iconX, getHeight() - 1);
					}	
				}
				// draw a rectangle around all matched attribute names
				if (currentNode.getNodeType() == Node.ELEMENT_NODE) {
					
					// Attribute names get their own dashed box, using the renderer's bounds for
					// each attribute.
					int count = currentNode.getAttributes().getLength();

					pen.setColor(focusColor);
					pen2.setStroke(focusStroke);
					
					for (int i=0; i < count; i++) {
						Node attribute = currentNode.getAttributes().item(i);
						 
			    		if (panel.getSelectedObjects().isMatched(attribute)) {
			    			Rectangle c = this.getNodeBounds(attribute);
							pen.drawRect(iconX + c.x, 0, c.width + iconX + 1, getHeight() - 1);
			    		}
					}
				}


				// highlight the selected node
				if (currentNode == currentNode2)
					
					// get the text bounds
					if ((b = getHighlightBounds(getLeadingOffset(currentNode), getTextLength(currentNode))) != null) {

						pen.setColor(highlightColor);
						pen.fillRect(iconX + 1, 1, b.width + iconX, getHeight()-2);
					}				
			}

			// set original stroke
			pen2.setStroke(oldStroke);
			
			super.paintComponent(pen);
		}
}
