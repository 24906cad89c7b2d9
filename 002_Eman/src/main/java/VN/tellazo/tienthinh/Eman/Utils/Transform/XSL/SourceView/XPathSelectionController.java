/*
 * Turns the tree selection of a source view into an XPath expression held in xpathDocument, and
 * keeps the node sets that expression matches. Selection events reach refreshView or updateView,
 * which rebuild the expression with one of two builders chosen by the view's patternMode.
 * rebuildFromSelectionList chains one step per selected path, with axes worked out from tree
 * positions. rebuildFromSelectionPath writes an absolute child path from the document down to the
 * first selected node. Every rebuild or edit ends in refreshNodeSets, which fills selectedNodes
 * with the full result and nodeSets with what each step matches; findNodeIndex and the popup edits
 * read those sets.
 */
package VN.tellazo.tienthinh.Eman.Utils.Transform.XSL.SourceView;

import VN.tellazo.tienthinh.Eman.Controls.Structure.XMLHierarchicalDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.DOM.XPathDOM.AbsoluteLocationPath;
import VN.tellazo.tienthinh.Eman.Models.Document.DOM.XPathDOM.Expr;
import VN.tellazo.tienthinh.Eman.Models.Document.DOM.XPathDOM.NameTest;
import VN.tellazo.tienthinh.Eman.Models.Document.DOM.XPathDOM.NodeTest;
import VN.tellazo.tienthinh.Eman.Models.Document.DOM.XPathDOM.PredicateExpr;
import VN.tellazo.tienthinh.Eman.Models.Document.DOM.XPathDOM.RelativeLocationPath;
import VN.tellazo.tienthinh.Eman.Models.Document.DOM.XPathDOM.Step;
import VN.tellazo.tienthinh.Eman.Models.Document.DOM.XPathDOM.XPathDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.DOM.XPathDOM.XPathNode;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeFilter;
import org.w3c.dom.traversal.NodeIterator;

public final class XPathSelectionController extends XMLHierarchicalDocument {
  /**
   * Holds the expression being built; bound to the owner document of the tree in bindDocument.
   */
  protected XPathDocument xpathDocument = new XPathDocument();
  /**
   * Nodes matched by the whole expression, refilled on each refreshNodeSets; the renderer outlines
   * these.
   */
  protected List selectedNodes;
  /**
   * One list per step of the location path, holding the nodes that step matches; slots are reused
   * across refreshes, and there are 50 of them.
   */
  protected List[] nodeSets;
  /**
   * Number of valid slots in nodeSets; -1 until the first refresh, so findNodeIndex finds nothing
   * before then.
   */
  protected int nodeSetCount;
  /**
   * Shared filter whose referenceNode is overwritten before each use in rebuildFromSelectionPath.
   */
  protected ReferenceFilter sameNameFilter;
  /**
   * Context set through setExpressionContext; refreshNodeSets falls back to getReference when it
   * is null.
   */
  protected Node expressionContext;
  
  public XPathSelectionController(final SourceView view) {
    super(view);
    selectedNodes = new ArrayList();
    nodeSets = new List[50];
    nodeSetCount = -1;
    sameNameFilter = new ReferenceFilter();
  }

  /** Accepts only nodes with the same name as the reference node. */
  private static class ReferenceFilter implements NodeFilter {
    /**
     * Node whose name is compared; it must be set before the filter is used, since acceptNode
     * dereferences it.
     */
    public Node referenceNode;

    @Override
    public final short acceptNode(final Node node) {
      if(node.getNodeName().equals( referenceNode.getNodeName()))
        return NodeFilter.FILTER_ACCEPT;
      return NodeFilter.FILTER_SKIP;
    }
  }

  public final boolean isMatchedByAnyStep(final Node node) {
    // True when some step of the current expression matches node, that is, when node is in one of
    // the per-step sets.
    if (findNodeIndex(node) != -1)
      return true;
    return false;
  }
  
  public final boolean isInNodeList(final Node childNode){
    // Tests membership in the result of the whole expression, not in the set of a single step.
    if (selectedNodes != null) return selectedNodes.contains(childNode); 
    return false;
  }

  @Override
  public final void selectNodeInTree(final Node node) {
    super.selectNodeInTree(node);
    // Rebuilds after the base class has changed the tree selection, since both builders read the
    // selected paths.
    refreshView();
  }

  @Override
  public final void bindDocument(final Node node) {
    super.bindDocument(node);
    // Evaluation runs against the whole DOM document, not just the bound node.
    xpathDocument.setDocument(node.getOwnerDocument());
  }

  protected final String getNodeTestName(){
    final RelativeLocationPath locationPath;
    if ((locationPath = getRootExpression()) != null) {
      // Returns the local part of the last step's name test, e.g. "item" for /list[1]/item[2].
      return ((Step) locationPath.getLastChild()).getNodeTest().getNameTest().getLocalPart();
    }
    return null;
  }

  private RelativeLocationPath getRootExpression() {
    final Expr expr;
    if ((expr = xpathDocument.getExpr()) != null) {
      XPathNode firstChild;
      // Path mode wraps the steps in an AbsoluteLocationPath, while pattern mode puts the
      // RelativeLocationPath directly under the expression; either way the relative path is
      // returned.
      if ((firstChild = (XPathNode) expr.getFirstChild()).getNodeName() == "AbsoluteLocationPath")
        return (RelativeLocationPath)firstChild.getFirstChild();
      else return (RelativeLocationPath)firstChild;
    }
    return null;
  }

  private XPathTreeView getEditorModel() {
    return getSourceView().getSourceKaomiPanel() ; }

  private SourceView getSourceView() {
    return (SourceView) getView(); }
   
  protected final boolean hasDocument() {
    if (xpathDocument.getExpr() != null)
      return true;
    return false;
  }

  protected final String getSelectionText() {
    if (xpathDocument.getExpressionString() == null)
      return "No node selected";
    return xpathDocument.getExpressionString();
  }

  protected final void setExpressionContext(final Node reference){
    expressionContext = reference;
    // Re-evaluates at once so the highlighted sets follow the new context.
    refreshNodeSets(expressionContext) ;
  }

  protected final boolean isLastStep(final Node node){
    if (xpathDocument.getExpr() == null) {
        return false;
      }
      int index = findNodeIndex(node);
      RelativeLocationPath locationPath;
      // True when the first step that matches node is the final one; with three steps, index 2
      // counts as last.
      if ((locationPath = getRootExpression()).getStepCount() - 1 == index) {
        return true;
      }
      return false;
  }

  protected final boolean isWildcardStep(final Node node) {
    final int index;
    // Looks at the first step that matches node and reports whether its name test is "*"; a step
    // with no name test gives false.
    if ((index = findNodeIndex(node)) != -1) {
      final RelativeLocationPath locationPath;
      if ((locationPath = getRootExpression()) != null) {
        final NameTest nameTest;
        if ((nameTest = locationPath.getStep(index).getNodeTest().getNameTest()) != null) {
          return nameTest.getLocalPart().equals("*");
        }
      }
    }
    return false;
  }

  /** Tells whether precedingNode lies in a subtree before the top-level branch holding node. */
  private static boolean isPrecedingNode(final XPathTreeNode precedingNode,final XPathTreeNode node) {
    // The root itself has no top-level branch.
    if (node.getRoot() == node) {
      return false;
    }
    TreeNode[] path = node.getPath();
    // path[1] is the child of the root that contains node, and only branches to its left are
    // searched, so two nodes under the same top-level child give false.
    int index = node.getRoot().getIndex(path[1]);
    for (int i = 0; i < index; i++) {
      if (((XPathTreeNode) node.getRoot().getChildAt(i)).isNodeDescendant(precedingNode)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Pattern mode: one step per selected path, in the order getSelectedPaths returns them, each
   * step relating its node to the node of the step before.
   */
  private void rebuildFromSelectionList() {
    final TreePath[] paths;
    // With nothing selected, the root element of the expression document is removed and the node
    // sets are left as they were.
    if ((paths = getPanel().getSelectedPaths()) == null) {
      if (xpathDocument.getDocumentElement() != null) {
        xpathDocument.removeChild(xpathDocument.getDocumentElement());
      }
      return;
    }
    Expr expr;
    // The Expr node is reused; only its previous path child is removed before the new one is
    // appended.
    if ((expr = xpathDocument.getExpr()) == null) {
      expr = xpathDocument.addExpr();
    }else {
      final Node firstChild;
      if ((firstChild = expr.getFirstChild()) != null) {
        expr.removeChild(firstChild);
      }
    }
    final int length = paths.length;
    XPathTreeNode current,previous = null;
    final XPathNode exprNode = expr;
    final RelativeLocationPath locationPath = new RelativeLocationPath(xpathDocument);
    Object axis = null;
    // Each step's axis is derived from the position of a selected node relative to the previous one.
    for (int i = 0; i < length; i++) {
      current = (XPathTreeNode) paths[i].getLastPathComponent();
      final Node node;
      // Attributes use the attribute axis whatever their position.
      if ((node = (Node) current.getUserObject()).getNodeType()== node.ATTRIBUTE_NODE){
        axis = "attribute";
      }else if (i >= 1) {
        final int previousLevel = previous.getLevel();
        final int currentLevel = current.getLevel();
        final XPathTreeNode currentParent = (XPathTreeNode) current.getParent();
        final XPathTreeNode previousParent = (XPathTreeNode) previous.getParent();
        final boolean sameParent = currentParent == previousParent;
        final boolean unrelated;
        if (previousLevel == currentLevel) {
          // At the same depth, siblings compare their child index: previous at index 0 and current
          // at index 2 under one parent give following-sibling; cousins get preceding or following
          // by top-level branch.
          axis = (sameParent)?((previousParent.getIndex(previous) < currentParent.getIndex(current))?
          "following-sibling":"preceding-sibling"):
            (isPrecedingNode(current,previous))?"preceding":"following";
        }else if (Math.abs(previousLevel - currentLevel) == 1) {
          // One level apart: child when current hangs directly under previous, parent for the
          // reverse, otherwise preceding or following.
          axis = (currentParent == previous)?"child":(previousParent == current)?"parent":(isPrecedingNode(current, previous))?"preceding": "following";
        }else if((unrelated = (!sameParent) && !current.isNodeAncestor(previous) && !previous.isNodeAncestor(current))?false:true){
          axis = (previousLevel < currentLevel)?"descendant":"ancestor" ;
        }else
          axis = isPrecedingNode(current,previous)?"preceding": "following" ;
      }else{
        // The first selected node starts with the child axis unless it is an attribute.
        axis = "child";
      }
      locationPath.appendChild(createStep(xpathDocument,node,(String)axis));
      previous = current;
    }
    exprNode.appendChild(locationPath);
    // Pattern mode evaluates from expressionContext, which refreshNodeSets replaces with
    // getReference when null.
    refreshNodeSets(expressionContext);
  }
  
  /**
   * Path mode: builds /a[i]/b[j]/... from the top element down to the first selected node; other
   * selected paths play no part.
   */
  private void rebuildFromSelectionPath() {
   final TreePath[] paths;
    if ((paths = getPanel().getSelectedPaths()) == null
        || paths.length == 0) {
      if (xpathDocument.getDocumentElement() != null) {
        xpathDocument.removeChild(xpathDocument.getDocumentElement());
      }
      return;
    }

    Expr expr;
    if ((expr = xpathDocument.getExpr()) == null ) {
      expr = xpathDocument.addExpr();
    }else {
      final Node firstChild;
      if ((firstChild = expr.getFirstChild())!= null ) {
        expr.removeChild(firstChild);
      }
    }
    final AbsoluteLocationPath absolutePath;
    final RelativeLocationPath locationPath = (absolutePath = expr.addAbsoluteLocationPath()).appendRelativePath();
    // Collect the first selected node and its ancestors up to the document node.
    final TreePath firstPath = paths[0] ;
    Node selectedNode;
    final Stack stack = new Stack();
    stack.push( selectedNode = (Node)((DefaultMutableTreeNode) firstPath
        .getLastPathComponent()).getUserObject() );
    
    Node ownerElement = null;
    Node child = null;
    Node parent;
    boolean fromOwner;
    if (selectedNode.getNodeType() == selectedNode.ATTRIBUTE_NODE) {
      // A DOM Attr has no parent node, so the walk starts at its owner element instead.
      ownerElement = ((Attr) selectedNode).getOwnerElement();
      fromOwner = true;
    }else {
      child = selectedNode;
      fromOwner = false;
    }   
    while (true) {
      if (fromOwner == true) {
        parent = ownerElement;
        fromOwner = false;
      }else {
        parent = child.getParentNode();
      }
      // Stops below the document node, so the absolute path starts at the document element.
      if ((parent == null) || parent.getNodeType() == parent.DOCUMENT_NODE){
        break;
      }
      stack.push(parent);
      child = parent;
    }
    Step step;
    Object lastNameTest = null;
    // The stack pops the top element first, so steps come out in order from the document down to
    // the leaf.
    while (stack.size() > 0) {
      final Node stepNode = (Node) stack.pop();
      step = locationPath.addStep();
      if (stepNode.getNodeType() == stepNode.ATTRIBUTE_NODE)
      {
        step.addAxisSpecifier("attribute");
      }else {
        step.addAxisSpecifier("child");
      }
      final NodeTest nodeTest = step.addNodeTest();
      switch (stepNode.getNodeType()) {
        case Node.ELEMENT_NODE:
        case Node.ATTRIBUTE_NODE:
          lastNameTest = nodeTest.addNameTest(stepNode.getPrefix(), stepNode.getLocalName());
          break;
        case Node.TEXT_NODE:
          nodeTest.addTypeTest(Node.TEXT_NODE);
          break;
        default:
          // Other node kinds, such as comments, get a type test with their DOM node type.
          nodeTest.addTypeTest (stepNode.getNodeType());
          break;
      }
      // lastNameTest is left over from earlier steps, so a text step after an element step still
      // gets a predicate; attribute steps never do.
      if (lastNameTest != null  && stepNode.getNodeType() != stepNode.ATTRIBUTE_NODE) {
        final PredicateExpr predicate = step.addPredicate();
        sameNameFilter.referenceNode = stepNode;
        // The position is one more than the count BaseNode.getPreviousSiblingCount returns with
        // the same-name filter; a count of 2 gives the predicate [3].
        predicate.addNumber(Integer.toString(1+ BaseNode.getPreviousSiblingCount(stepNode,sameNameFilter)));
      }
    }
    // Path mode evaluates from getReference, not expressionContext.
    refreshNodeSets(getReference());
  }
  
  protected final void setNodeAxis(final Node node, final String axis){
    int index;
    index = findNodeIndex(node);
    final RelativeLocationPath locationPath = getRootExpression();
    // i is never advanced: removing step i shifts the later steps down, so every step strictly
    // between the node's step and the last one is removed in turn.
    for (int i = index + 1; i < locationPath.getStepCount() - 1; ) {
      locationPath.removeStep(locationPath.getStep(i));
    }
    // The last step gets the new axis and loses its predicates; e.g. /a[1]/b[1]/c[1]/d[1] with
    // node in step 0 and axis descendant becomes /a[1]/descendant::d.
    locationPath.getStep(locationPath.getStepCount() - 1).getAxisSpecifier().setAxisName(axis);
    locationPath.getStep (locationPath.getStepCount() - 1).removePredicates();
    // Each edit ends the same way: re-evaluate, show the new expression text, then repaint the
    // tree.
    refreshNodeSets(getReference());
    getEditorModel().addToolbar(xpathDocument.getExpressionString());
    getEditorModel().refreshTree();
  }
  
  protected final void addSiblingStep(final Node node, final String axis){
    final RelativeLocationPath locationPath= getRootExpression();
    Step step;
    final int index = findNodeIndex(node);
    // Taking the next sibling and inserting before it places the new step right after the node's
    // step; e.g. /a[1]/b[2]/c[1] with node in step 1 and preceding-sibling gives
    // /a[1]/b[2]/preceding-sibling::b[1]/c[1].
    step = (Step) locationPath.getStep(index).getNextSibling();
    step = locationPath.insertStepBefore(step);
    step.addAxisSpecifier(axis);
    step.addNodeTest().addNameTest(node.getPrefix(),node.getLocalName());
    step.addPredicate().addNumber("1");
    refreshNodeSets(getReference());
    getEditorModel().addToolbar(xpathDocument.getExpressionString());
    getEditorModel().refreshTree();
  }

  protected final void selectAnyNodes(final Node node) {
    int index;
    if ( (index = findNodeIndex(node)) != -1) {
      final RelativeLocationPath locationPath;
      if ((locationPath = getRootExpression()) != null) {
        final NameTest nameTest;
        if((nameTest = locationPath.getStep(index).getNodeTest().getNameTest())!= null) {
          // Turns the step into a wildcard, so it matches any name at that position.
          nameTest.setLocalPart("*");
          refreshNodeSets(getReference());
          getEditorModel().addToolbar(xpathDocument.getExpressionString());
          getEditorModel().refreshTree();
        }
      }
    }
  }

  @Override
  protected final DefaultMutableTreeNode createTreeNode(final Node node) {
    // XPathTreeNode is needed because rebuildFromSelectionList and isPrecedingNode cast tree nodes
    // to it.
    return new XPathTreeNode(node);
  }

  private void refreshNodeSets(final Node node) {
    if(hasDocument()){
      final Node contextNode;
      contextNode = (node == null)?getReference():node; 
      NodeIterator iterator;
      iterator = xpathDocument.evaluate(contextNode);
      // selectedNodes holds the result of the whole expression from the chosen context.
      selectedNodes.clear();
      if( iterator!= null){
        Node matchedNode;
        while((matchedNode = iterator.nextNode())!= null){
          selectedNodes.add(matchedNode);
        }
      }
      int i;
      // Earlier lists are cleared rather than dropped, so slots from a longer previous expression
      // hold nothing.
      for (i = 0; (nodeSets[i] != null) && (i < 50); i++) {
        nodeSets[i].clear();
      }
      final RelativeLocationPath locationPath;
      locationPath = getRootExpression();

      nodeSetCount = locationPath.getStepCount();
      // Each step index is evaluated separately from getReference; findNodeIndex relies on these
      // lists being in step order.
      for (i = 0; i < nodeSetCount; i++) {
        if (nodeSets[i] == null) {
          nodeSets[i] = new ArrayList();
        }
        if ((iterator = locationPath.evaluate(getReference(), i)) != null) {
          Node matchedNode;
          while ((matchedNode = iterator.nextNode()) != null) {
            nodeSets[i].add(matchedNode);
          }
        }
      }
    }
  }

  /**
   * Returns the lowest step index whose set contains node, or -1; a node matched by steps 1 and 3
   * gives 1.
   */
  private int findNodeIndex(final Node node) {
    if (nodeSets != null)
    {
      for (int i = 0; i < nodeSetCount; i++) {
        if ((nodeSets[i] != null) && nodeSets[i].contains(node)) {
          return i;
        }
      }
    }
    return -1;
  }

  /**
   * Builds a detached step for pattern mode; nodes other than element, attribute, text and
   * document get a node test with nothing added.
   */
  private static Step createStep(final Document document, final Node node, final String axis) {
    final Step step;
    (step = new Step(document)).addAxisSpecifier(axis);
    final NodeTest nodeTest = step.addNodeTest();
    switch (node.getNodeType()) {
      case Node.ELEMENT_NODE:
      case Node.ATTRIBUTE_NODE:
        nodeTest.addNameTest(node.getPrefix(), node.getLocalName());
        break;
      case Node.TEXT_NODE:
        nodeTest.addTypeTest(Node.TEXT_NODE);
        break;
      case Node.DOCUMENT_NODE:
        // The document node is written as a name test whose local part is "/".
        nodeTest.addNameTest("", "/");
        break;
    }
    return step;
  }

  protected final boolean canSelectAll(final Node node)
  {
    int index;
    if ((index = findNodeIndex(node))!= -1)
    {
      final RelativeLocationPath locationPath ;
      if ( (locationPath = getRootExpression()) != null) {
        // Offered only while the node's step still has predicates, since removing them is all
        // selectAllNodes does.
        return locationPath.getStep(index).hasPredicates();
      }
    }
    return false;
  }

  protected final void selectAllNodes(final Node node)
  {
    int index;
    if ( (index = findNodeIndex(node)) != -1)
    {  
      final RelativeLocationPath locationPath ;
      if ( (locationPath = getRootExpression()) != null) {
        // Dropping predicates widens, for example, b[2] to b, matching every same-named node the
        // step reaches.
        locationPath.getStep(index).removePredicates();
        refreshNodeSets(getReference());
        getEditorModel().addToolbar(xpathDocument.getExpressionString());
        getEditorModel().refreshTree();
      }
    }
  }

  @Override
  protected final void selectNodeObjects(final Node node) {
    super.selectNodeObjects(node);
    // Runs the same rebuild as refreshView, after the base class has updated the node objects.
    updateView();
  }

  protected final void refreshView(){
    // patternMode on the source view picks the builder: a chain of related steps or a single
    // absolute path.
    if (getSourceView().patternMode == true){
      rebuildFromSelectionList(); 
    }else{
      rebuildFromSelectionPath();
    }  
    // Shows the expression text, or the "No node selected" fallback.
    getEditorModel().addToolbar(getSelectionText());
    getEditorModel().refreshTree() ;
  }
  
  private void updateView(){
    if (getSourceView().patternMode==true){
      rebuildFromSelectionList(); 
    }else{
      rebuildFromSelectionPath();
    }
    getEditorModel().addToolbar(getSelectionText());
    getEditorModel().refreshTree() ;
  }
}
