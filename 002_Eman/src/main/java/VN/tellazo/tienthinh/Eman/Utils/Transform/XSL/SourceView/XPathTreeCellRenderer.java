/*
 * Paints the controller's XPath state over each tree row drawn by the base renderer. Nodes in the
 * expression's result get a red dashed outline, and nodes matched only by some step get a thinner
 * dark gray one. Attributes of an element row that are in the result are outlined at their own
 * position, and the node stored as highlightNode gets a translucent fill. It reads the controller
 * through the owning XPathTreeView on every paint, so the outlines follow the latest
 * refreshNodeSets.
 */
package VN.tellazo.tienthinh.Eman.Utils.Transform.XSL.SourceView;

import VN.tellazo.tienthinh.Eman.Controls.Structure.XmlNodeTreeCellRenderer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;

import javax.swing.JTree;

import org.w3c.dom.Node;

public final class XPathTreeCellRenderer extends XmlNodeTreeCellRenderer {
  protected XPathTreeView treeView;

  protected Color selectedColor;
  protected Color ancestorColor;
  protected Color highlightColor;

  protected Stroke selectedStroke;
  protected Stroke ancestorStroke;

  /**
   * Set by XPathTreeView.setRootNode and compared by reference in paintComponent.
   */
  protected Node highlightNode;
  
  public XPathTreeCellRenderer(final XPathTreeView view,final JTree xpathTree){
    super(xpathTree);
    treeView = view;
    selectedColor = Color.red;
    // A 2-pixel dashed stroke, 5 on and 5 off, for nodes in the whole result.
    selectedStroke = new BasicStroke(2.0F,BasicStroke.CAP_SQUARE,BasicStroke.JOIN_BEVEL,
        1.0F,new float[] { 5.0F,5.0F } ,0.0F);
    ancestorColor = Color.darkGray;
    ancestorStroke = new BasicStroke(1.0F,BasicStroke.CAP_SQUARE,BasicStroke.JOIN_BEVEL,
        2.0F,new float[] { 5.0F,5.0F } ,0.0F);
    // Alpha 140 of 255 keeps the row text visible through the fill.
    highlightColor = new Color(200,200,100,140);
    showAttributeIndex = true;
  }
  
  @Override
  public final Dimension getPreferredSize(){
    final Dimension preferredSize;
    (preferredSize = super.getPreferredSize() ).setSize(
        preferredSize.width+2,preferredSize.height+2);
    return preferredSize;
  }
  @Override
  public final void paintComponent(final Graphics g){
    super.paintComponent(g);
    final Graphics2D g2 = (Graphics2D)g;
    if ( (layout != null) && (treeView.getController() != null)){
      // Result membership wins: a node in the result is not also drawn with the step outline.
      if (treeView.getController().isInNodeList(this.node)){
        final Rectangle rect0;
        if ((rect0 = getHighlightRect(getIndent(node),getNodeLength(node)))!=null){
          g.setColor(selectedColor);
          g2.setStroke(selectedStroke);
          g.drawRect(iconTextWidth+1,1,rect0.width+iconTextWidth,getHeight()-2);
        }
      } 
      else if (treeView.getController().isMatchedByAnyStep(node)){
        Rectangle rect0;
        if ((rect0 = getHighlightRect(getIndent(node),getNodeLength(node)))!=null){
          g.setColor(ancestorColor);
          g2.setStroke(ancestorStroke);
          g.drawRect(iconTextWidth,0,rect0.width+iconTextWidth+1,getHeight()-1);
        }
      }
      // Attributes share their element's row, so each one in the result is outlined at the
      // rectangle the base renderer reports for it.
      if (node.getNodeType()== Node.ELEMENT_NODE ){
        final int length = node.getAttributes().getLength();
        g.setColor(selectedColor);
        g2.setStroke(selectedStroke);
        for (int i = 0 ; i < length ; ++i){
          final Node attribute = node.getAttributes().item(i);
          if (treeView.getController().isInNodeList(attribute)){
            final Rectangle attributeRect = getNodeRect(attribute);
            g.drawRect(iconTextWidth+attributeRect.x,0,attributeRect.width+iconTextWidth+1,getHeight()-1);
          }
        }
      }
      final Rectangle rect1;
      if ((node == highlightNode) && ((rect1 = getHighlightRect(getIndent(node),getNodeLength(node)))!=null)){
        g.setColor(highlightColor);
        g.fillRect(iconTextWidth+1,1,rect1.width+iconTextWidth,getHeight()-2);
      }
     }
  }
}
