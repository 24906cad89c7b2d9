/*
 * Arranges nodes in horizontal bands by depth. reset subdivides edges, files nodes into one list
 * per depth and spaces each band evenly. For the first 100 apply calls each band is then reordered
 * and respaced; after that, chain nodes are pulled toward their neighbours and overlapping
 * neighbours are pushed apart. apply reads the band lists built by reset, so reset must run first.
 * The step count is published as the engine temperature.
 */
package VN.tellazo.tienthinh.Eman.Controls.GraphsView;

import java.util.Vector;

public final class LevelLayout implements Layout {
  public LevelLayout(Graph aGraph) {
    graph = aGraph;
  }

  public final void apply() {
    double totalLength;
    totalLength = graph.engine.computeTotalLength();
    graph.setView(0, 0, totalLength, totalLength);
    // Steps 0 to 99 sweep the bands with direction set by stepCount parity; from step 100 on only
    // overlap resolution runs.
    if (stepCount < 100) spreadLevels(totalLength, stepCount);
    else resolveOverlaps(totalLength);
    graph.updateEdges();
    stepCount++;
    // The step count is published so the frame's temperature label shows progress.
    graph.engine.setTemperature(stepCount);
  }

  public final void reset() {
    double totalLength;
    graph.subdivideEdges();
    totalLength = graph.engine.computeTotalLength();
    graph.setView(0, 0, totalLength, totalLength);
    buildLevels();
    spaceLevels();
    this.stepCount = 0;
  }

  private void assignLevel(Node ni) {
    Node vi;
    Edge ei;
    Vector edgeList;
    int edgeCount;
    ni.refresh();
    edgeList = ni.getEdges();
    edgeCount = edgeList.size();
    // Unvisited sources are filed first, depth first, so within a band the nodes reached through
    // in-edges come before the node that reached them.
    for (int j = 0; j < edgeCount; j++) {
      ei = (Edge) edgeList.elementAt(j);
      vi = ei.getSource();
      if (!vi.visited) assignLevel(vi);
    }
    // getDepth must be between 0 and maxLevel or this index fails.
    levels[ni.getDepth()].addElement(ni);
  }

  private synchronized void buildLevels() {
    Node root;
    Node ni;
    Vector nodeList;
    int nodeCount;
    // The root is the first node of greatest depth; for an empty graph maxLevel stays -1, which
    // gives a zero-length levels array.
    maxLevel = -1;
    root = null;
    nodeList = graph.getNodes();
    nodeCount = nodeList.size();
    for (int i = 0; i < nodeCount; i++) {
      ni = (Node) nodeList.elementAt(i);
      if (maxLevel < ni.getDepth()) {
        maxLevel = ni.getDepth();
        root = ni;
      }
    }
    levels = new Vector[maxLevel + 1];
    for (int i = 0; i <= maxLevel; i++) levels[i] = new Vector();
    graph.resetNodes();
    // An empty graph has no root.
    if (root != null) assignLevel(root);
    // This second pass picks up nodes that the walk from the root did not reach.
    for (int i = 0; i < nodeCount; i++) {
      ni = (Node) nodeList.elementAt(i);
      if (!ni.visited) assignLevel(ni);
    }
  }

  private void layoutLevel(
      Vector currLevel,
      double maxLength,
      double levelCoord,
      boolean left,
      boolean right) {
    Node ni;
    int levelSize;
    levelSize = currLevel.size();
    for (int m = 0; m < levelSize; m++) {
      ni = (Node) currLevel.elementAt(m);
      // X is set from computeOffset, and the band is then sorted by X and respaced evenly, so only
      // the order of the offsets survives, not their values.
      ni.setX(ni.computeOffset(left, right));
    }
    sortByPosition(currLevel);
    spaceVertices(maxLength, levelCoord, levelSize, currLevel);
  }

  // Odd phases walk the levels from first to last, even phases from last to first.
  private synchronized void spreadLevels(double maxLength, int phase) {
    Vector currLevel;
    boolean left;
    boolean right;
    int dPhi;
    double levelCoord;
    double levelWidth;
    // Before phase 6 only one side flag is true, right on odd phases and left on even ones; from
    // phase 6 on both are true.
    dPhi = phase & 1;
    if (dPhi == 1) {
      left = (phase > 5) || (dPhi == 0);
      right = (phase > 5) || (dPhi != 0);
      // Bands run from 0 to maxLength in steps of maxLength/maxLevel, so length 300 with maxLevel
      // 3 gives 0, 100, 200 and 300; a single band gets step 0.
      levelWidth = (maxLevel > 0) ? ((maxLength) / maxLevel) : 0;
      levelCoord = 0;
      for (int i = 0; i <= maxLevel; i++) {
        currLevel = levels[i];
        layoutLevel(currLevel, maxLength, levelCoord, left, right);
        levelCoord = levelCoord + levelWidth;
      }
    } else {
      left = (phase > 5) || (dPhi == 0);
      right = (phase > 5) || (dPhi != 0);
      levelWidth = (maxLevel > 0) ? ((maxLength) / maxLevel) : 0;
      // The backward sweep starts at maxLength and steps down, so each band gets the same Y as in
      // the forward sweep.
      levelCoord = maxLength;
      for (int i = maxLevel; i >= 0; i--) {
        currLevel = levels[i];
        layoutLevel(currLevel, maxLength, levelCoord, left, right);
        levelCoord = levelCoord - levelWidth;
      }
    }
  }

  private static void spaceVertices(
      double maxLength,
      double levelCoord,
      int levelSize,
      Vector currLevel) {
    double adjustedLength;
    Node ni;
    // The width is split into levelSize+1 gaps so nodes sit inside it: 3 nodes over 400 get X
    // values of 100, 200 and 300.
    adjustedLength = maxLength / (levelSize + 1);
    for (int m = 0; m < levelSize; m++) {
      ni = (Node) currLevel.elementAt(m);
      ni.setX(adjustedLength * (m + 1));
      ni.setY(levelCoord);
    }
  }

  private void spaceLevels() {
    Vector currLevel;
    double totalLength;
    double levelWidth;
    double levelCoord;
    totalLength = graph.engine.computeTotalLength();
    // Dividing by maxLevel+1 makes the bands stop one step short of totalLength; for example, 300
    // with maxLevel 2 gives 0, 100 and 200.
    levelWidth = totalLength / (maxLevel + 1);
    levelCoord = 0;
    for (int i = 0; i <= maxLevel; i++) {
      currLevel = levels[i];
      spaceVertices(totalLength, levelCoord, currLevel.size(), currLevel);
      levelCoord = levelCoord + levelWidth;
    }
  }

  /**
   * Insertion sort by X; the >= test stops the shift on ties, so nodes with equal X keep the order
   * assignLevel gave them.
   */
  private static void sortByPosition(Vector someNodes) {
    Node ni;
    Node hi;
    int k;
    int levelSize;
    double pi;
    levelSize = someNodes.size();
    for (int m = 1; m < levelSize; m++) {
      ni = (Node) someNodes.elementAt(m);
      pi = ni.getX();
      k = m;
      while (k > 0) {
        hi = (Node) someNodes.elementAt(k - 1);
        if (pi >= hi.getX()) break;
        someNodes.setElementAt(hi, k);
        k--;
      }
      someNodes.setElementAt(ni, k);
    }
  }

  /**
   * Vector.firstElement throws on an empty list, so both edge lists must be non-empty;
   * resolveOverlaps only calls this for nodes whose isChain() is true.
   */
  private static void centerVertex(Node aNode) {
    double newPosition;
    Node ui;
    Node vi;
    // Uses the source of the first in-edge and the target of the first out-edge; a chain node has
    // one of each.
    ui = ((Edge) (aNode.getEdges().firstElement())).getSource();
    vi = ((Edge) (aNode.getOutEdges().firstElement())).getTarget();
    // The new X is the mean of the node and its two neighbours; for example 90, 30 and 60 give 60.
    newPosition = (aNode.getX() + ui.getX() + vi.getX()) / 3;
    aNode.setX(newPosition);
  }

  private synchronized void resolveOverlaps(double maxLength) {
    Vector currLevel;
    Node hi;
    Node ni;
    int levelSize;
    double levelWidth;
    double levelCoord;
    double swapDistance;
    // This uses the same maxLevel+1 step as spaceLevels, so from step 100 on the bands take those
    // Y positions.
    levelWidth = maxLength / (maxLevel + 1);
    levelCoord = 0;
    for (int i = 0; i <= maxLevel; i++) {
      currLevel = levels[i];
      levelSize = currLevel.size();
      for (int m = 0; m < levelSize; m++) {
        ni = (Node) currLevel.elementAt(m);
        if (ni.isChain()) centerVertex(ni);
        ni.setY(levelCoord);
      }
      for (int m = 1; m < levelSize; m++) {
        ni = (Node) currLevel.elementAt(m);
        hi = (Node) currLevel.elementAt(m - 1);
        // Overlap of the two boxes with a margin of 10 on each side; hi at 100 with width 40 and
        // ni at 130 with width 20 give 130 - 110 = 20, so each node moves 10 apart.
        swapDistance =
            (hi.getX() + hi.getWidth() / 2 + 10)
                - (ni.getX() - ni.getWidth() / 2 - 10);
        if (swapDistance > 0) {
          hi.setX(hi.getX() - (swapDistance / 2));
          ni.setX(ni.getX() + (swapDistance / 2));
        }
      }
      levelCoord = levelCoord + levelWidth;
    }
  }

  protected Graph graph;
  /**
   * levels[d] holds the nodes of depth d; it is built by buildLevels and is null until reset runs.
   */
  protected Vector[] levels;
  protected int maxLevel;
  protected int stepCount = 0;
}
