/*
 * Runs a force-directed layout, one iteration per apply call. In each iteration nearby node pairs
 * repel, each edge pulls its ends together, and each movable node moves along its net force by at
 * most a temperature that falls as iterations add up. reset restores undivided edges, restarts the
 * cooling count and sizes the view to the engine's total length. Constants and exponents come from
 * graph.engine, and the current temperature is written back there for display.
 */
package VN.tellazo.tienthinh.Eman.Controls.GraphsView;

import java.util.Vector;

public final class ForceDirectedLayout implements Layout {

  public ForceDirectedLayout(Graph aGraph) {
    graph = aGraph;
  }

  public final void apply() {
    computeForces();
    graph.updateEdges();
  }

  public final void reset() {
    double totalLength;
    graph.unsubdivide();
    totalLength = graph.engine.computeTotalLength();
    // Restarting the counter at 1 puts the cooling curve back at its widest step.
    temperature = 1;
    graph.setView(-totalLength / 2, -totalLength / 2, totalLength / 2, totalLength / 2);
  }

  private double attractiveForce(double aDistance) {
    double idealLength;
    idealLength = graph.engine.computeIdealLength();
    return graph.engine.getAttractionConstant()
        * Math.pow(aDistance, graph.engine.getAttractionExponent())
        / idealLength;
  }

  private synchronized void computeForces() {
    Vector nodeList;
    Vector edgeList;
    Node ui;
    Node vi;
    Edge ei;
    int nodeCount;
    int edgeCount;
    double idealLength;
    double currentTemperature;
    double forceLength;
    double distance;
    idealLength = graph.engine.computeIdealLength();
    nodeList = graph.getNodes();
    nodeCount = nodeList.size();
    for (int i = 0; i < nodeCount; i++) {
      ui = (Node) nodeList.elementAt(i);
      ui.resetForce();
      for (int j = 0; j < nodeCount; j++) {
        vi = (Node) nodeList.elementAt(j);
        distance = Graph.distance(ui, vi);
        // Pairs more than three ideal lengths apart are skipped; coincident nodes, including a
        // node paired with itself, get distance 0.0001 so the division stays finite.
        if (distance > (3 * idealLength)) continue;
        if (distance == 0) distance = 0.0001;
        ui.addForce(vi, (1 / distance) * repulsiveForce(distance));
      }
    }
    edgeList = graph.getEdges();
    edgeCount = edgeList.size();
    for (int i = 0; i < edgeCount; i++) {
      ei = (Edge) edgeList.elementAt(i);
      ui = ei.getSource();
      vi = ei.getTarget();
      distance = Graph.distance(vi, ui);
      if (distance > 0.00001) {
        vi.addForce(ui, (-1 / distance) * attractiveForce(distance));
        ui.addForce(vi, (-1 / distance) * attractiveForce(distance));
      }
    }
    // Total length is unit length times node count, so the cap is nodeCount/2 scaled by the
    // logistic term: with 10 nodes it is about 4.96 at iteration 1 and 2.5 at iteration 40, where
    // exp(0) is 1.
    currentTemperature =
        maxDisplacement(temperature) + graph.engine.getBaseTemperature();
    graph.engine.setTemperature(currentTemperature);
    for (int i = 0; i < nodeCount; i++) {
      ui = (Node) nodeList.elementAt(i);
      forceLength = ui.getForceMagnitude();
      if (forceLength < 0.00001) continue;
      if (ui.isFixed()) continue;
      if (ui.isDragged()) continue;
      // The factor is 1 while the force is within the temperature and temperature/force beyond it,
      // which caps the step for large forces.
      ui.moveBy(
          (1 / forceLength) * min(forceLength, currentTemperature));
    }
    temperature++;
  }

  private double repulsiveForce(double aDistance) {
    double idealLength;
    idealLength = graph.engine.computeIdealLength();
    return graph.engine.getRepulsionConstant() * (idealLength * idealLength)
        / Math.pow(aDistance, graph.engine.getRepulsionExponent());
  }

  // Cooling schedule: the allowed displacement shrinks as the iteration count grows.
  private double maxDisplacement(double aTemperature) {
    return graph.engine.computeTotalLength()
        / (2 * graph.engine.getUnitLength())
        / (1 + Math.exp((aTemperature / 8) - 5));
  }

  private static double min(double aValue1, double aValue2) {
    if (aValue1 < aValue2) return aValue1;
    else return aValue2;
  }

  protected Graph graph;
  protected double temperature;
}
