/*
 * Structure view over an Eman document that widens selection and routes edits through the document
 * handler. Selecting a node also selects the nodes tied to it. For a logic element these are its
 * space, temporal and content elements. For an actor, spatial, temporal or area node they are the
 * elements under the logic group whose mref, sref, tref or linkref attribute holds its ID.
 * Appending or inserting under a logic element first sets the handler's spatial, temporal, element
 * and logic overrides from the parent, then asks the handler to insert; other parents use the
 * inherited behaviour. A node filter hides some nodes from the tree.
 */
package VN.tellazo.tienthinh.Eman.Controls.Structure;

import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;
import VN.tellazo.tienthinh.Eman.Models.Document.LogicStructure.LogicElement;
import VN.tellazo.tienthinh.Eman.Models.Document.LogicStructure.LinkedLogicElement;
import VN.tellazo.tienthinh.Eman.Models.Document.ActorDefElement;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentHandler;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocHandler;

import com.sun.org.apache.xpath.internal.XPathAPI;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeFilter;
import org.w3c.dom.traversal.NodeIterator;

public class StructureTreeView extends XMLHierarchicalDocument{

	public StructureTreeView(HierarchicalView pView){
		super(pView);
	}

	
	@Override
	public final void selectNodeInTree(Node p_node){
		// Every node passed in must be a BaseNode, since the cast is unconditional.
		BaseNode nodeToSelect = (BaseNode)p_node;		
		// A logic element's related nodes, and an actor's temporal model and space, are selected
		// only when the view's reference is a DOM Document.
		boolean iHaveReference = (this.getReference() instanceof Document);
		DocumentHandler docHandler = this.getDocument().getDocumentHandler();
		if(nodeToSelect.isLogicElement()){
			if(iHaveReference){
				LogicElement logicElement = (LogicElement)p_node;
				if(logicElement.getSpaceElement() != null) super.selectNodeInTree(logicElement.getSpaceElement());
				if(logicElement.getTemporalElement() != null) super.selectNodeInTree(logicElement.getTemporalElement());
				if(logicElement.isLeafElement()){
					// A leaf logic element is treated as a LinkedLogicElement to reach its content
					// element.
					LinkedLogicElement llElement = (LinkedLogicElement)logicElement;
					if(llElement.getContentElement() != null) super.selectNodeInTree(llElement.getContentElement());
				}
			}
		}else if(p_node.getNodeName().equals("DefActor")){
			ActorDefElement pd = (ActorDefElement)p_node;
			if(iHaveReference){
				// Dereference flag 0 governs the actor's temporal model and flag 1 its space.
				if(this.getView().isDereference(0)) super.selectNodeInTree(pd.getTemporalModel());
				if(this.getView().isDereference(1) && pd.getSpace() != null) super.selectNodeInTree(pd.getSpace());
			}
			docHandler.removeNode(pd.getSpace());
			try{
				NodeIterator iterator =  XPathAPI.selectNodeIterator(((EmanDocument)p_node.getOwnerDocument()).getDocumentModel().getLogicGroup(), "//*[@:mref='" + ((EmanNode)p_node).getID() + "']", p_node.getOwnerDocument());
				Node nnode;
				while( (nnode=iterator.nextNode()) != null) {
					super.selectNodeInTree(nnode);
					docHandler.removeNode(nnode);
				}
			}catch(TransformerException transformerException){
				transformerException.printStackTrace();
			}
		}else if(nodeToSelect.isSpatialElement()){
			try{
				// A spatial element selects the elements whose sref holds its ID.
				NodeIterator iterator =  XPathAPI.selectNodeIterator(((EmanDocument)p_node.getOwnerDocument()).getDocumentModel().getLogicGroup(), "//*[@:sref='" + ((EmanNode)p_node).getID() + "']", p_node.getOwnerDocument());
				Node nnode;
				while( (nnode=iterator.nextNode()) != null) {
					super.selectNodeInTree(nnode);
					this.getDocument().getDocumentHandler().removeNode(nnode);
				}
			}catch(TransformerException transformerException){
				transformerException.printStackTrace();
			}

			
		}else if(nodeToSelect.isTemporalElement()){
			try{
				// A temporal element selects the elements whose tref holds its ID.
				NodeIterator iterator =  XPathAPI.selectNodeIterator(((EmanDocument)p_node.getOwnerDocument()).getDocumentModel().getLogicGroup(), "//*[@:tref='" + ((EmanNode)p_node).getID() + "']", p_node.getOwnerDocument());
				Node nnode;
				while( (nnode=iterator.nextNode()) != null) {
					super.selectNodeInTree(nnode);
				}
			}catch(TransformerException transformerException){
				transformerException.printStackTrace();
			}

		}else if(p_node.getNodeName().equals("defarea")){
			try{
				// A defarea node selects the elements whose linkref holds its ID.
				NodeIterator iterator =  XPathAPI.selectNodeIterator(((EmanDocument)p_node.getOwnerDocument()).getDocumentModel().getLogicGroup(), "//*[@:linkref='" + ((EmanNode)p_node).getID() + "']", p_node.getOwnerDocument());
				Node nnode;
				while( (nnode=iterator.nextNode()) != null) {
					super.selectNodeInTree(nnode);
				}

			}catch(TransformerException transformerException){
				transformerException.printStackTrace();
			}
		}
		
		// The node itself is selected last, after its related nodes, in every branch.
		super.selectNodeInTree(p_node);

	}
	

	@Override
	public final void selectNodeObjects(Node pNode) {
		// The node's own objects are selected first, then those of its related nodes.
		super.selectNodeObjects(pNode);
		// Requires the view's reference to be a BaseNode.
		boolean isDocument = ((BaseNode)this.getReference()).isDocument();
		
		Node logicRootNode = null;
		// logicRootNode stays null when the node has no owner document, document model or logic
		// group, and each reference query below is then skipped.
		if(pNode.getOwnerDocument() != null && ((EmanDocument)pNode.getOwnerDocument()).getDocumentModel() != null
				&& ((EmanDocument)pNode.getOwnerDocument()).getDocumentModel().getLogicGroup() != null)
			logicRootNode = ((EmanDocument)pNode.getOwnerDocument()).getDocumentModel().getLogicGroup();

		if(pNode.getNodeName().equals("DefActor")){
			if(isDocument){
				// As in selectNodeInTree, dereference flags 0 and 1 govern the temporal model and
				// the space, and only when the reference is a document.
				if(this.getView().isDereference(0)) super.selectNodeObjects(((ActorDefElement)pNode).getTemporalModel());
				if(this.getView().isDereference(1) && ((ActorDefElement)pNode).getSpace() != null) super.selectNodeObjects(((ActorDefElement)pNode).getSpace());
			}
			try{
				Node nnode;
				if (logicRootNode != null){
					NodeIterator iterator =  XPathAPI.selectNodeIterator(((EmanDocument)pNode.getOwnerDocument()).getDocumentModel().getLogicGroup(), "//*[@:mref='" + ((EmanNode)pNode).getID() + "']", pNode.getOwnerDocument());
					while( (nnode=iterator.nextNode()) != null) {
						super.selectNodeObjects(nnode);
					}
				}
			}catch(Exception err){
				err.printStackTrace();
			}
			return;
		}else if(((BaseNode)pNode).isSpatialElement()){
			try{
				Node nnode;
				if (logicRootNode != null){
					NodeIterator iterator =  XPathAPI.selectNodeIterator(logicRootNode, "//*[@:sref='" + ((EmanNode)pNode).getID() + "']", pNode.getOwnerDocument());
					while( (nnode=iterator.nextNode()) != null) {
						super.selectNodeObjects(nnode);
					}
				}
			}catch(Exception err){
				err.printStackTrace();
			}
		}else if(((BaseNode)pNode).isTemporalElement()){
			try{
				Node nnode;
				if (logicRootNode != null){
					NodeIterator iterator =  XPathAPI.selectNodeIterator(logicRootNode, "//*[@:tref='" + ((EmanNode)pNode).getID() + "']", pNode.getOwnerDocument());
					while( (nnode=iterator.nextNode()) != null) {
						super.selectNodeObjects(nnode);
					}
				}
			}catch(Exception err){
				err.printStackTrace();
			}
		}else if(pNode.getNodeName().equals("defarea")){
			try{
				Node nnode;
				if (logicRootNode != null){
					NodeIterator iterator =  XPathAPI.selectNodeIterator(logicRootNode, "//*[@:linkref='" + ((EmanNode)pNode).getID() + "']", pNode.getOwnerDocument());
					while( (nnode=iterator.nextNode()) != null) {
						super.selectNodeObjects(nnode);
					}
				}
			}catch(Exception err){
				err.printStackTrace();
			}
		}
	}
	
	@Override
	public final void appendNode(Element pParent, String pChildName){
		try {

			if(((EmanNode)pParent).isLogicElement()){
				LogicElement logicElement = (LogicElement)pParent;
				EmanDocument eDoc = (EmanDocument)pParent.getOwnerDocument();
				EmanDocHandler docH = (EmanDocHandler)eDoc.getDocumentHandler();
				// The four overrides are set from the parent before the insert call, so they are
				// in place when the handler inserts the new object.
				docH.setSpatialOverride(logicElement.getSpaceElement());
				docH.setTemporalOverride(logicElement.getTemporalElement());
				EmanNode contentObject = null;
				// Only leaf logic elements supply a content object: the content element, or the
				// element reference when that is null; non-leaf parents set the element override
				// to null.
				if(logicElement.isLeafElement()){
					contentObject = ((LinkedLogicElement)pParent).getContentElement();
					if(contentObject == null)
						contentObject = ((LinkedLogicElement)pParent).getElementRef();
				}
				docH.setElementOverride(contentObject);
				docH.setLogicOverride((LogicElement)pParent);
				docH.insertAbstractObject(pParent, pChildName, null, 0, null, true);
			}else{
				super.appendNode(pParent, pChildName);
			}
		} catch (NullPointerException exception) {
			exception.printStackTrace();
			ErrorDisplay
					.traceMessage(
							this,
							"appendElement(Element pParent, String pChildName)",
							0,
							" Warning: " + exception);
		}

	}

	/**
	 * Mirrors appendNode's override setup but inserts relative to pRefChild, which must be a
	 * LogicElement; only the insert call itself is guarded against NullPointerException.
	 */
	protected final void insertNode(Element pParent, Element pRefChild, String pChildName){
		if(pParent instanceof LogicElement){
			EmanNode contentObject = null;
			EmanDocument eDoc = (EmanDocument)pParent.getOwnerDocument();
			EmanDocHandler docH = (EmanDocHandler)eDoc.getDocumentHandler();
			docH.setSpatialOverride(((LogicElement)pParent).getSpaceElement());
			docH.setTemporalOverride(((LogicElement)pParent).getTemporalElement());
			if(((LogicElement)pParent).isLeafElement()){
				contentObject = ((LinkedLogicElement)pParent).getContentElement();
				if(contentObject == null)
					contentObject = ((LinkedLogicElement)pParent).getElementRef();
			}
			docH.setElementOverride(contentObject);
			docH.setLogicOverride((LogicElement)pParent);
			try {
				docH.insertAbstractObjectInto(pChildName, (LogicElement)pRefChild, true, null);
			}catch(NullPointerException err){
				err.printStackTrace();
				ErrorDisplay.traceMessage(this, "insertBefore(Element pParent, Element pRefChild, String pChildName)", 0, " Warning: " + err);
			}

		}else{
			super.insertNode(pParent, pRefChild, pChildName);
		}

	}


	/**
	 * Removal is delegated to readNodeFlags with fullDependency, not a plain DOM removal.
	 */
	public final void removeNode(Element p_element){
		((EmanDocument)p_element.getOwnerDocument()).getDocumentHandler().
			readNodeFlags(p_element, EmanDocHandler.fullDependency);
	}
	

	// hides "default" and "Fictif" nodes and nodes of origin 5
	class StructureNodeFilter extends DocNodeFilter {

		/**
		 * Under DOM traversal, FILTER_SKIP drops only the node while its children are still
		 * visited, so children of hidden nodes can still appear. Every node that reaches the
		 * origin check must be a BaseNode.
		 */
		@Override
		public final short acceptNode(Node node) {
			if (node.getNodeName().equals("default")) {
				return NodeFilter.FILTER_SKIP;
			} else if (node.getNodeName().equals("Fictif")) {
				return NodeFilter.FILTER_SKIP;
			} else if (((BaseNode)node).getOrigin() == 5) {
				return NodeFilter.FILTER_SKIP;
			} else {
				return super.acceptNode(node);
			}
		}
	}



	/**
	 * The created filter is also stored in the filter field before it is returned.
	 */
	protected NodeFilter createNodeFilter() {
		return this.filter = new StructureNodeFilter();
	}


	


}
