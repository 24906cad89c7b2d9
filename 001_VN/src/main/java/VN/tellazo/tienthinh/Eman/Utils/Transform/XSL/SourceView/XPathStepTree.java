/*
 * Builds an XPath location path from nodes selected in a Swing source tree and records which DOM
 * nodes each step of that path matches. refreshView and refreshNode pick one of two builders by
 * the view's patternMode. rebuildFromSelection gives each selected node an axis taken from its
 * tree position relative to the previously selected one. buildAbsolutePath writes steps with
 * position predicates from the document down to the first selected node. Both builders store the
 * path in expressionDoc and call updateSteps, which fills matchedNodes and the per-step lists that
 * indexOfStep searches, so setAxis, insertStep, setWildcardName and removeStep act on the step a
 * tree node matched, then re-evaluate and ask the XPathPanel to redraw.
 */
package VN.tellazo.tienthinh.Eman.Utils.Transform.XSL.SourceView;

import VN.tellazo.tienthinh.Eman.Controls.Structure.XMLTreeBuilder;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.xpath.ActorTemplate;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.xpath.AxisElement;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.xpath.ExpressionElement;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.xpath.ExpressionNode;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.xpath.LocationPath;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.xpath.NodeTest;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.xpath.PathRoot;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.xpath.PredicateNode;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.xpath.QNameElement;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.xpath.StepNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.traversal.NodeIterator;

public final class XPathStepTree extends XMLTreeBuilder{
	
	/**
	 * Slot i holds the nodes that step i matched on the last updateSteps; only the first stepCount
	 * slots are current, and paths longer than the array's 50 slots have no slot for their later
	 * steps.
	 */
	private List[] stepNodes;//one node list for each step
	/**
	 * One filter object reused for every position count; its node field must be set to the counted
	 * node before each call to getPreviousSiblingCount.
	 */
	private NodeNameFilter siblingCounter;
	private List matchedNodes;
	/**
	 * Stays at -1 until the first updateSteps, so indexOfStep finds nothing before a path has been
	 * evaluated.
	 */
	private int stepCount;
	private ActorTemplate expressionDoc;
	/**
	 * Context node set by setSelectedNode and passed to updateSteps from the pattern-mode builder;
	 * a null value makes updateSteps fall back to getReference().
	 */
	private Node selectedNode;
    
	public XPathStepTree(SourceView prop){
		super(prop);
		expressionDoc = new ActorTemplate();
		matchedNodes =  new ArrayList();
		stepNodes = new List[50];
		stepCount = -1;
		siblingCounter = new NodeNameFilter(this);
	}
	
	
	/**
	 * Only reports membership: returns true when the node belongs to any step's matched list, and
	 * changes no tree or path.
	 */
	public final boolean removeTreeNode(Node node) {
		if (indexOfStep(node) != -1) return true;
		return false;
	}

	public final boolean isMatched(Node n) {
		if (matchedNodes!=null) {
			return matchedNodes.contains(n);
		}
		return false;
	}

	@Override
	public final void selectNode2(Node node) {
		super.selectNode2(node);
		refreshView();
	}
	
	@Override
	public final void addListeners(Node aDoc) {
		super.addListeners(aDoc);
		// The expression is evaluated against the owner document of the given node; if aDoc is
		// itself a Document node, DOM gives null here.
		expressionDoc.setSourceDocument(aDoc.getOwnerDocument());
	}
		
	/**
	 * The document element's first child is either an AbsoluteLocationPath wrapper, whose first
	 * child is the step list, or the step list itself; both shapes return the same LocationPath.
	 */
	private LocationPath getStepList() {
		ActorTemplate expr = expressionDoc;
		ExpressionElement expressionElement =
			(ExpressionElement) expr.getDocumentElement();
		if (expressionElement != null) {
			ExpressionNode pathExpression =
				(ExpressionNode) expressionElement.getFirstChild();
			if (pathExpression.getNodeName() != null
				&& pathExpression.getNodeName().equals("AbsoluteLocationPath")) {
				return (LocationPath) pathExpression.getFirstChild();
			} else {
				return (LocationPath) pathExpression;
			}
		}
		return null;
	}
	
	/**
	 * Gets the node test of the last step of the location path.
	 * @return the local part of the last step's node test, or null
	 */
	protected final String getNodeTestName() {
		LocationPath expressionPath = getStepList();
		if (expressionPath != null) {
			try {
				// Any failure along this chain, such as a last child that is not a StepNode or a
				// node test without a QName, is caught and gives null.
				StepNode step = (StepNode) expressionPath.getLastChild();
				QNameElement nodeTestNode = step.getNodeTest().getQName();
				String localPart = nodeTestNode.getAttribute("LocalPart");
				return localPart;
			} catch (Exception ex) {
				ex.fillInStackTrace();
				return null;
			}
		}
		return null;
	}

	private XPathPanel getViewController() {
		XPathStepTree t = this;
		SourceView prop = (SourceView)t.getViewOptions();
		return prop.getSourcePanel();	
	}
	protected final ActorTemplate getDocument() {
		return expressionDoc;
	}

	protected final boolean hasDocumentElement() {
		ActorTemplate doc = expressionDoc;
		ExpressionElement expressionElement =
			(ExpressionElement) doc.getDocumentElement();
		if (expressionElement != null) {
			return true;
		}
		return false;
	}


	protected final String getExpressionText() {
		if (expressionDoc.getExpression()==null)
			return "No node selected";
		return expressionDoc.getExpression();
	}

	/**
	 * @param selectedNode the selectedNode to set
	 */
	protected final void setSelectedNode(Node selectedNode) {
		this.selectedNode = selectedNode;
		// Re-evaluates the existing path at once with the new node as context; the path itself is
		// not rebuilt here.
		updateSteps(this.selectedNode,null);
	}


	protected final boolean isLastStep(Node providedNode) {
		ActorTemplate doc = expressionDoc;
		ExpressionElement expressionElement =
			(ExpressionElement) doc.getDocumentElement();
		if (expressionElement != null) {
			int index = indexOfStep(providedNode);
			LocationPath expressionPath = getStepList();
			// Example: with three steps and the node matched by step 2, 3-1 equals 2 and the
			// result is true. With no steps and a node in no step, both sides are -1, so the
			// result is also true.
			if (expressionPath.getStepCount()-1==index)
				return true;
		}
		return false;
	}
	
	protected final boolean isWildcardStep(Node providedNode){
		int index = indexOfStep(providedNode);
		if (index!=-1) {
			LocationPath expressionPath = getStepList();
			if (expressionPath!=null) {
				StepNode step = expressionPath.getStep(index);
				QNameElement nodeTestNode = step.getNodeTest().getQName();
				if (nodeTestNode!=null) {
					String localPart = nodeTestNode.getAttribute("LocalPart");
					// Only a node test whose local part is exactly "*" counts, which is what
					// setWildcardName writes.
					if (localPart.equals("*"))
						return true;
				}
			}
		}
		return false;
	}
	
	private static boolean isPreceding(SourceTreeNode rightNode,SourceTreeNode leftNode){
		// A root has no preceding nodes, and no branch under the root to look up below.
		if (leftNode.getRoot()==leftNode) return false;
		TreeNode[] paths = leftNode.getPath();
		// Takes the path entry at depth 1 and looks up its index under the root; only the root
		// children before that index are then checked for containing rightNode.
		int cRightIndex = leftNode.getRoot().getIndex(paths[1]);
		// Root children are examined in index order up to, but not including, the branch that
		// holds leftNode.
		for (int i=0; i<cRightIndex; i++){
			if  (((SourceTreeNode) leftNode.getRoot().getChildAt(i)).isNodeDescendant(rightNode)) return true;
		}
		return false;
		
	}
	
	/**
	 * Pattern-mode builder: turns the selected paths, in the order the panel returns them, into a
	 * relative LocationPath. Each step's axis relates that node to the node selected before it.
	 */
	private void rebuildFromSelection() {
		TreePath[] tps = getPanel().getSelectedPaths();
		if (tps==null) {
			if (expressionDoc.getDocumentElement()!=null) {
				expressionDoc.removeChild(expressionDoc.getDocumentElement());
			}
			// Only a null array clears the expression; an empty array passes on and yields a path
			// with no steps.
			return;
		}
		
		ActorTemplate doc = expressionDoc;
		ExpressionElement expressionElement = (ExpressionElement)doc.getDocumentElement();

		if (expressionElement == null) {
			expressionElement = expressionDoc.createDocumentElement();
		} else {
			// Drops the previous path so the rebuilt one is the document element's only child.
			Node firstChild = expressionElement.getFirstChild();
			if (firstChild != null)
				expressionElement.removeChild(firstChild);
		}

		int count = tps.length;
		SourceTreeNode cLeftNode=null;
		ExpressionNode mainNode = expressionElement;
		LocationPath path = new LocationPath(expressionDoc);
		String axisName = null;
		Node cNode = null;
		for (int i = 0; i < count; i++) {
			SourceTreeNode cRightNode = (SourceTreeNode) tps[i].getLastPathComponent();
			cNode = (Node) cRightNode.getUserObject();
			// An attribute selection always gets the attribute axis, whatever its position
			// relative to the previous node.
			if (cNode.getNodeType() == Node.ATTRIBUTE_NODE)//attributes must only 1 step
				axisName = "attribute";
			else {
				if (i >= 1) {
					int cRightLevel = cRightNode.getLevel();
					int cLeftLevel = cLeftNode.getLevel();
					boolean sameParent = false;
					SourceTreeNode cRightParent = (SourceTreeNode)cRightNode.getParent();
					SourceTreeNode cLeftParent = (SourceTreeNode)cLeftNode.getParent();
					sameParent = (cRightParent==cLeftParent);
					// Example: left and right under the same parent at indexes 0 and 2 give
					// following-sibling; at 2 and 0 they give preceding-sibling.
					if (cRightLevel == cLeftLevel) {
						if (sameParent){
							int cLeftIndex = cLeftParent.getIndex(cLeftNode);
							int cRightIndex = cRightParent.getIndex(cRightNode);
							if (cLeftIndex<cRightIndex)
								axisName = "following-sibling";
							else {
								axisName = "preceding-sibling";
							}						
						} else {
							// Arguments are passed as (right, left), so this asks whether the
							// right node lies within a root branch ahead of the left node's branch,
							// and picks "preceding" if so.
							if (isPreceding(cRightNode,cLeftNode)) {
								axisName = "preceding";
							} else {
								axisName = "following";
							}
						}
					} else {
						// Example: left at level 2 and right at level 3 give a difference of 1; if
						// right's parent is left, the axis is child, and if left's parent is
						// right, it is parent.
						int levelDiff = Math.abs(cRightLevel - cLeftLevel);
						if (levelDiff==1){						
							if (cRightParent == cLeftNode) {
								//cLeftNode is the parent of cRightNode
								axisName = "child";
							} else if (cLeftParent == cRightNode){
								axisName = "parent";
							} else {
								if (isPreceding(cRightNode,cLeftNode)) {
									axisName = "preceding";
								} else {
									axisName = "following";
								}	
							}
						} else {
							//handle parent/ancestors
							boolean isAncestor = false;
							// isNodeAncestor also counts the node itself, and either direction of
							// ancestry marks the pair as lying on one line of descent.
							if(sameParent || cRightNode.isNodeAncestor(cLeftNode) || cLeftNode.isNodeAncestor(cRightNode)) {
								isAncestor = true;
							}
							if (isAncestor) {
								// The deeper right node lies below left, hence descendant;
								// otherwise right is above left, hence ancestor.
								if (cRightLevel > cLeftLevel)
									axisName = "descendant";
								else {
									axisName = "ancestor";
								}
							} else {
								//this is either a preceding or following axis.
								if (isPreceding(cRightNode,cLeftNode)) {
									axisName = "preceding";
								} else {
									axisName = "following";
								}
							}
						}
					}
				} else {
					//if we are on first node, keep it with the default "child" axis.
					axisName = "child";
				}
			}
			//time to add nodes to document (stepList new constructed)
			StepNode stepNode = new StepNode(expressionDoc);
			stepNode.setAxisName(axisName);
			NodeTest nodeTest = stepNode.createNodeTest();

			int nodeType = cNode.getNodeType();
			// Node types other than these four leave the node test without a name or type.
			switch (nodeType) {
				case Node.ELEMENT_NODE :
				case Node.ATTRIBUTE_NODE : {
					nodeTest.setName(cNode.getPrefix(),cNode.getLocalName());
					break;
				}
				case Node.TEXT_NODE : {
					nodeTest.setNodeType(Node.TEXT_NODE);
					break;
				}
				case Node.DOCUMENT_NODE : {
					nodeTest.setName("","/");
					break;
				}
			}
			path.appendChild(stepNode);
			// The current node becomes the reference for the next selected node's axis.
			cLeftNode = cRightNode;
		}
		mainNode.appendChild(path);
		// Uses the stored selectedNode as context, not the first selected path.
		updateSteps(selectedNode,null);
	}

	/**
	 * Absolute-mode builder: uses only the first selected path and writes a step for it and for
	 * each of its ancestors below the document node.
	 */
	private void buildAbsolutePath() {

		TreePath[] tps = getPanel().getSelectedPaths();
		if (tps==null || tps.length==0) {
			if (expressionDoc.getDocumentElement()!=null) {
				expressionDoc.removeChild(expressionDoc.getDocumentElement());
			}
			return;
		}
		ActorTemplate doc = expressionDoc;
		ExpressionElement expressionElement = (ExpressionElement)doc.getDocumentElement();

		if (expressionElement == null) {
			expressionElement = expressionDoc.createDocumentElement();
		} else {
			Node firstChild = expressionElement.getFirstChild();
			if (firstChild != null)
				expressionElement.removeChild(firstChild);
		}

		ExpressionElement mainNode = expressionElement;

		PathRoot pathRoot =
			new PathRoot(mainNode.getOwnerDocument());
		mainNode.appendChild(pathRoot);
		PathRoot absolutePath = pathRoot;
		PathRoot absPathNode = pathRoot;
		// The PathRoot was created just above and has no children yet, so this check does not fire
		// in this method.
		if (absPathNode.getChildNodes().getLength() > 0) {
			throw new DOMException(
				DOMException.HIERARCHY_REQUEST_ERR,
				"Only one child allowed at AbsoluteLocationPath level");
		}
		LocationPath stepList = new LocationPath(absolutePath.getOwnerDocument());
		LocationPath stepListN = (LocationPath) absolutePath.appendChild(stepList);

		// Any further selected paths are ignored in absolute mode.
		DefaultMutableTreeNode dmnOfSelectedNode = (DefaultMutableTreeNode) tps[0].getLastPathComponent();
		Node selectedNode = (Node) dmnOfSelectedNode.getUserObject();
		Stack stepStack = new Stack();
		stepStack.push(selectedNode);

		Node cNode = null;
		if (selectedNode.getNodeType() == Node.ATTRIBUTE_NODE) {
			// Attributes are not children of their element in DOM, so the climb starts from the
			// owner element instead of the parent.
			cNode = ((Attr) selectedNode).getOwnerElement();
		} else {
			cNode = selectedNode.getParentNode();
		}

		// Pushing from the selected node upward and then popping gives the steps in
		// document-to-node order.
		while (cNode != null && cNode.getNodeType() != Node.DOCUMENT_NODE) {
			stepStack.push(cNode);
			cNode = cNode.getParentNode();
		}

		QNameElement cLeftNode = null;
		while (stepStack.size() > 0) {
			Node stepNode = (Node) stepStack.pop();
			StepNode stepN =
				(StepNode) stepListN.appendChild(new StepNode(stepListN.getOwnerDocument()));

			if (stepNode.getNodeType() == Node.ATTRIBUTE_NODE) {
				stepN.setAxisName("attribute");
			} else {
				stepN.setAxisName("child");
			}

			NodeTest nodeTest = stepN.createNodeTest();

			switch (stepNode.getNodeType()) {
				case Node.ELEMENT_NODE :
				case Node.ATTRIBUTE_NODE : {
					cLeftNode = 
						nodeTest.setName(stepNode.getPrefix(),stepNode.getLocalName());
					break;
				}
				case Node.TEXT_NODE : {
					nodeTest.setNodeType(Node.TEXT_NODE);
					break;
				}
				// Other node types, such as comments, get a node test by their DOM node type.
				default : {
					nodeTest.setNodeType(stepNode.getNodeType());
					break;
				}
			}
			//add preceding sibling count to the step as a position predicate
			if (cLeftNode != null && stepNode.getNodeType() != Node.ATTRIBUTE_NODE) {
				PredicateNode preNode = stepN.createPredicate();
				siblingCounter.node = stepNode;
				// Example: if siblingCounter accepts two earlier siblings of the node, the
				// predicate becomes "3".
				int count = 1 + BaseNode.getPreviousSiblingCount(stepNode, siblingCounter);
				preNode.setExpression(Integer.toString(count));
			}
		}
		updateSteps(getReference(),null);

	}
	
	/**
	 * Keeps the steps up to the one matching providedNode plus the final step, then gives that
	 * final step the new axis and drops its predicate.
	 */
	protected final void setAxis(Node providedNode, String axisName) {
		int index = indexOfStep(providedNode);
		LocationPath stepList = getStepList();

		// No increment is needed because each removal shifts the next step into slot i and lowers
		// the step count the condition re-reads.
		for(int i = index + 1; i < stepList.getStepCount() - 1; ){
			StepNode stepNode = stepList.getStep(i);
			stepList.removeChild(stepNode);
		}
		
		AxisElement afs =
			stepList.getStep(stepList.getStepCount() - 1).getAxis();
		afs.setAttribute("AxisName", axisName);
		stepList.getStep(stepList.getStepCount() - 1).removePredicate();
		updateSteps(getReference(),null);
		getViewController().createToolBar(expressionDoc.getExpression());
		getViewController().refresh();
	}
			
	/**
	 * Adds a step right after the one matching providedNode, named after providedNode and
	 * restricted to its first match by the predicate "1".
	 */
	protected final void insertStep(Node providedNode, String axisName) {
		LocationPath stepList = getStepList();
		int index = indexOfStep(providedNode);
		StepNode stepNode = stepList.getStep(index);
		StepNode nextStep = (StepNode)stepNode.getNextSibling();
		StepNode newStepNode =
			(StepNode) stepList.insertBefore(new StepNode(stepList.getOwnerDocument()), nextStep);
		newStepNode.setAxisName(axisName);
		NodeTest nodeTest = newStepNode.createNodeTest();
		nodeTest.setName(
			providedNode.getPrefix(),
			providedNode.getLocalName());
		PredicateNode pNode =  newStepNode.createPredicate();
		pNode.setExpression("1");
		updateSteps(getReference(),null);
		getViewController().createToolBar(expressionDoc.getExpression());
		getViewController().refresh();
	}
	
	protected final void setWildcardName(Node providedNodeName){
		int index = indexOfStep(providedNodeName);
		if (index!=-1) {
			LocationPath expressionPath = getStepList();
			if (expressionPath!=null) {
				StepNode step = expressionPath.getStep(index);
				QNameElement nodeTestNode = step.getNodeTest().getQName();
				if (nodeTestNode!=null) {
					String localPartAS = "*";
					nodeTestNode.setAttribute("LocalPart", localPartAS);
					// Re-evaluation after the rename lets isWildcardStep report true for nodes of
					// this step.
					updateSteps(getReference(),null);
					getViewController().createToolBar(expressionDoc.getExpression());
					getViewController().refresh();
				}
			}
		}
	}
	

	@Override
	protected final DefaultMutableTreeNode createTreeNode(Node dataNode){
		return new SourceTreeNode(dataNode);
	}
		
	/**
	 * Does nothing without a document element, so matchedNodes and stepNodes keep the results of
	 * the previous evaluation.
	 */
	private void updateSteps(Node providedNode, String axisName) {
		NodeIterator preselectedNodes;
		NodeIterator steplistNodes;
		if (this.hasDocumentElement()) {
			Node selectedNode = (providedNode == null ? getReference() : providedNode);
			// A null or empty axis evaluates the whole expression from the context; a named axis
			// evaluates that axis through expressionDoc.
			if (axisName == null || axisName.equals("")) {
				ActorTemplate actorTemplate = expressionDoc;
				preselectedNodes = (actorTemplate.getDocumentElement() != null) ? ((ExpressionElement) actorTemplate.getDocumentElement()).evaluate(selectedNode)
				: null;
			} else {
				preselectedNodes = expressionDoc.evaluate(selectedNode, axisName);
			}
			matchedNodes.clear();
			if (preselectedNodes!=null) { 
				Node cNode = preselectedNodes.nextNode();
				while (cNode != null) {
					matchedNodes.add(cNode);
					cNode = preselectedNodes.nextNode();
				}
			}

			// Clearing stops at the first slot never allocated, since slots are filled from 0
			// upward.
			for (int i=0; stepNodes[i] != null && i<50; i++){
				stepNodes[i].clear();
			}

			LocationPath expressionPath = getStepList();
			stepCount = expressionPath.getStepCount();
			//collect the nodes matched by each step
			for (int i=0; i<stepCount; i++){
				if (stepNodes[i] == null) {
					stepNodes[i] = new ArrayList();
				}
				// Each step is evaluated from getReference(), not from providedNode, so per-step
				// lists stay tied to the view's reference node.
				steplistNodes = expressionPath.evaluateStep(getReference(), i);
				if (steplistNodes!=null) {
					Node steplistNode = steplistNodes.nextNode();
					while (steplistNode != null) {
						stepNodes[i].add(steplistNode);
						steplistNode = steplistNodes.nextNode();
					}
				}
			}
			
		}
	}
	

	/**
	 * Get the index of the step matching the current node.
	 *
	 * @return the step index, or -1 if no step matches
	 */
	private int indexOfStep(Node dataNode) {
		if (stepNodes!=null){
			for (int i=0; i<stepCount; i++){
				if (stepNodes[i] != null){					
					if (stepNodes[i].contains(dataNode)) return i;
				}
			}
		}
		return -1;
	}
	
	
	protected final void applyFilter(String axisName) {
		Node selectedNode = getReference();
		// A null or empty axis leaves the matches unchanged and skips the refresh; unlike the path
		// edits, the toolbar is not rebuilt.
		if (axisName != null && !axisName.equals("")) {
			updateSteps(selectedNode, axisName);
			getViewController().refresh();
		}
	}

	protected final boolean hasPredicate(Node dataNode) {
		int nodeAt = indexOfStep(dataNode);
		LocationPath stepList = getStepList();
		if (nodeAt != -1 && stepList != null) {
			StepNode stepNode = stepList.getStep(nodeAt);
			NodeList nodeList = stepNode.getChildNodes();
			// Counts the step's child nodes; three or more is read as a predicate being present
			// alongside the step's other children.
			if (nodeList.getLength() >= 3) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}
	
	protected final void removeStep(Node dataNode) {
		int nodeAt = indexOfStep(dataNode);
		LocationPath stepList = getStepList();
		if (nodeAt != -1 && stepList != null) {
			StepNode stepNode = stepList.getStep(nodeAt);
			// Only the step's predicate is removed; the step itself stays in the path.
			stepNode.removePredicate();
			updateSteps(getReference(),null);
			getViewController().createToolBar(expressionDoc.getExpression());
			getViewController().refresh();
		}
	}	
	

	@Override
	protected final void refreshNode(Node selected){
		super.refreshNode(selected);
		XPathStepTree t = this;
		boolean patternMode = ((SourceView)t.getViewOptions()).patternMode;
		if (patternMode){
			// Same rebuild as refreshView, run after the base class has refreshed the node.
			t.rebuildFromSelection();
		} else {
			t.buildAbsolutePath();
		}
		t.getViewController().createToolBar(t.getExpressionText());
		t.getViewController().refresh();
	}	
	
	protected final void refreshView() {
		XPathStepTree t = this;
		boolean patternMode = ((SourceView)t.getViewOptions()).patternMode;
		if (patternMode){
			rebuildFromSelection();
		} else {
			buildAbsolutePath();
		}		
		getViewController().createToolBar(getExpressionText());
		getViewController().refresh();
	}	
	
}
