/*
 * Directed connection between two nodes that draws itself as a line with a small arrowhead at its
 * midpoint. It caches a length that updateLength refreshes from the nodes' current distance. It
 * can swap its ends or be flagged as reversed, and the flag only turns the arrowhead back toward
 * the source.
 */
package VN.tellazo.tienthinh.Eman.Controls.GraphsView;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;

public final class Edge {
  public Edge(Graph aGraph, Node aSource, Node aTarget) {
    graph = aGraph;
    source = aSource;
    target = aTarget;
  }

  public final double distance() {
    return (Graph.distance(source, target));
  }

  public final Node getSource() {
    return source;
  }

  /**
   * Returns the value cached by the last updateLength call, which lags behind distance() once
   * nodes move.
   */
  public final double getLength() {
    return length;
  }

  public final void draw(Graphics g) {
    g.setColor(color);
    g.drawLine(
        source.getScreenX(),
        source.getScreenY(),
        target.getScreenX(),
        target.getScreenY());
    g.fillPolygon(createArrowhead());
  }

  /**
   * Only a forward edge is flipped, so repeated calls leave it reversed; source and target stay as
   * they are.
   */
  public final void markReversed() {
    if (direction == 1) direction = -1;
  }

  public final boolean isReversed() {
    if (direction == -1) return true;
    else return false;
  }

  public final void swapEnds() {
    Node swapNode;
    swapNode = source;
    source = target;
    target = swapNode;
  }

  public final Node getTarget() {
    return target;
  }

  @Override
  public final String toString() {
    return "{"
        + source.getName()
        + ";"
        + target.getName()
        + "-"
        + length
        + "}";
  }

  public final void updateLength() {
    length = distance();
  }

  // Small triangle at the middle of the edge, pointing along its direction.
  private Polygon createArrowhead() {
    double offsetX;
    double offsetY;
    double arrowCenterX;
    double arrowCenterY;
    int dx;
    int dy;
    double mag;
    Polygon p;
    p = new Polygon();
    dx = target.getScreenX() - source.getScreenX();
    dy = target.getScreenY() - source.getScreenY();
    // If both ends share a screen point, mag is 0 and the divisions below give NaN.
    mag = Math.sqrt(dx*dx + dy*dy);
    // The offset is a vector of length 4 along the edge, negated when reversed; for example dx 30
    // and dy 40 give mag 50 and an offset of (2.4, 3.2).
    offsetX = direction * 4 * dx / mag;
    offsetY = direction * 4 * dy / mag;
    // The integer sum is halved before widening to double, so the midpoint is truncated to whole
    // pixels.
    arrowCenterX = (target.getScreenX() + source.getScreenX()) / 2;
    arrowCenterY = (target.getScreenY() + source.getScreenY()) / 2;
    // The first and third points lie 4 to either side, perpendicular to the edge, and the second
    // lies 4 ahead of the midpoint; the fourth repeats the first to close the triangle.
    p.addPoint((int) (arrowCenterX - offsetY), (int) (arrowCenterY + offsetX));
    p.addPoint((int) (arrowCenterX + offsetX), (int) (arrowCenterY + offsetY));
    p.addPoint((int) (arrowCenterX + offsetY), (int) (arrowCenterY - offsetX));
    p.addPoint((int) (arrowCenterX - offsetY), (int) (arrowCenterY + offsetX));
    return p;
  }

  protected Graph graph;
  protected int direction = 1;
  protected Node source;
  protected double length;
  protected Node target;
  protected final Color color = Color.black;
}
