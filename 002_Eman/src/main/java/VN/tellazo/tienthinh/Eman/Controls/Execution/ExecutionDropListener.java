/*
 * Handles drag and drop onto the execution view. After setTemplateName has stored a template name,
 * a copy drag is checked in dragEnter. dragEnter finds the logic element that may receive the
 * template and keeps it in pendingNode and pendingElement: the SCENEs element for scene templates,
 * otherwise the owner of the spatial group under the cursor. drop then inserts the template at the
 * drop point and clears that state. Without a pending template, drop handles file lists, XPath
 * expressions, document nodes and plain strings instead. These fields are shared between the
 * calls, so setTemplateName must come before the drag and dragEnter before drop.
 */
package VN.tellazo.tienthinh.Eman.Controls.Execution;

import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.ImageElement;
import VN.tellazo.tienthinh.Eman.Models.Document.LogicStructure.LogicElement;
import VN.tellazo.tienthinh.Eman.Models.Document.LogicStructure.LinkedLogicElement;
import VN.tellazo.tienthinh.Eman.Models.Document.LogicStructure.SceneContainer;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaNode;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocHandler;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaTypes;
import VN.tellazo.tienthinh.Eman.Models.Document.RuleTransformer;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentManager;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentNode;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;
import VN.tellazo.tienthinh.Eman.Models.Document.ActorDefElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Space.SpatialElement;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.XmlDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.NodeTransferable;
import VN.tellazo.tienthinh.Eman.Models.Document.DOM.XPathDOM.XPathDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.DOM.XPathDOM.RelativeLocationPath;
import VN.tellazo.tienthinh.Eman.Models.Document.DOM.XPathDOM.Step;
import VN.tellazo.tienthinh.Eman.Models.Document.DOM.XPathDOM.AxisSpecifier;
import VN.tellazo.tienthinh.Eman.Models.Document.DOM.XPathDOM.NodeTest;
import VN.tellazo.tienthinh.Eman.Models.Document.DOM.XPathDOM.XPathTransferable;
import VN.tellazo.tienthinh.Eman.Models.H2ml.Transform.XSL.XSLTransformToH2ml;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.SelectionBorder;

import com.sun.org.apache.xpath.internal.XPathAPI;

import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeIterator;

public final class ExecutionDropListener extends DropTargetAdapter implements ActionListener

{
    protected ExecutionView executionView;
    /**
     * Spatial elements that clearPending detaches from their parent spatial; every entry must be a
     * SpatialElement.
     */
    protected List pendingNodes;
    protected Component dropComponent;
    /**
     * Set by drop just before the helpers run; applyTextEdit reads dropComponent to find the
     * target spatial element.
     */
    protected Point dropLocation;
    protected ExecutionUtils2 ruleSet;
    protected JMenuItem newRuleItem;
    protected String actionCommand;
    /**
     * Set by setTemplateName and cleared after an insertion or when dragEnter sees a non-copy drag
     * or no template.
     */
    private String pendingTemplate;
    /**
     * Logic element that receives the template, chosen in dragEnter.
     */
    private LogicElement pendingNode;
    /**
     * Child of pendingNode at the index returned by validateAgainstSchema; null means the template
     * goes into pendingNode itself.
     */
    private Element pendingElement;

    /**
     * Instantiates the listener.
     * @param thisView the execution view.
     */
    protected ExecutionDropListener(ExecutionView thisView) 
      {
        executionView = thisView;
        pendingNodes = new ArrayList();
        ruleSet = new ExecutionUtils2();
        JPopupMenu popupMenu = new JPopupMenu();
        newRuleItem = new JMenuItem("New rule");
        // Clicks on the "rule" item arrive in actionPerformed with the command "rule".
        newRuleItem.addActionListener(this);
        newRuleItem.setActionCommand("rule");
    }

    private void applyTextEdit(XPathDocument path, XSLTransformToH2ml vTransform)
    {
        // dropComponent must already be set by drop, or the lookup has no component to match.
        ExecutionSpatialElement dropExecutionSpatial = executionView.getExecutionDocument().findSpatialElement(dropComponent);
        // The owner document of the drop spatial's reference must be an XmlDocument whose handler
        // is a RuleTransformer, or these casts throw.
        RuleTransformer dropTransformer = (RuleTransformer) ((XmlDocument) dropExecutionSpatial.getReference().getOwnerDocument()).getDocumentHandler();

        if (dropExecutionSpatial.isMediaRegion())
          System.err.println("transformation edition: case where text() pattern is dropped inside an operator is not implemented yet");
        else 
          {
            List players = dropExecutionSpatial.getPlayers();
            int iPlayers = 0 ;
            // Each player of the target spatial is checked on its own, so a mixed region edits the
            // matching players and logs the rest.
            for (int len = players.size(); iPlayers<len; iPlayers++)
              {
                ExecActor player = (ExecActor) players.get(iPlayers);   
                // Only players whose content type is entry 14 of MediaTypes.typeConstants take the
                // text edit; other players only log a message.
                if (player.getContentType().equals(MediaTypes.typeConstants[14]))
                  {
                    player.getReference();
                    // text has been dropped directly inside the player
                    String absolutePath = new StringBuffer().append("{").append(path.getExpressionString()).append("}").toString();
                    dropTransformer.chooseSlideImages();
                  }
                else
                  System.err.println("transformation edition: case where text() pattern is dropped inside an media other than text is not implemented yet");
              }

          }
      }
    
    private void handleXPathDrop(XPathDocument path, XSLTransformToH2ml vTransform)
    {
        // Nothing is done while the execution document has no layout node.
        if (executionView.getExecutionDocument().layoutNode != null)
          {
            if (path.getExpr().isAbsolute() || path.getExpr().isRelative())
              {
                //find last step in location path
                RelativeLocationPath locationPath = null;
                if (path.getExpr().isAbsolute())
                  locationPath = (RelativeLocationPath) path.getExpr().getFirstChild().getFirstChild();
                else
                  locationPath = path.getExpr().getPath();
                Step step = null;
                // Only the last step decides the edit, so for "/a/b/text()" the text() step is
                // used.
                step = locationPath.getStep(locationPath.getStepCount()-1);
                AxisSpecifier axis = step.getAxisSpecifier();
                NodeTest nodeTest = step.getNodeTest(); 
                if (axis.getAxisName().equals("attribute"))
                  {
                    if (nodeTest.hasNameTest())
                      nodeTest.getNameTest().getLocalName();
                    else
                      System.err.println("Transformation edition: Wildcard in attribute name not supported yet"); 
                  }
                else 
                  {
                    if (nodeTest.hasNameTest())
                      nodeTest.getNameTest().getLocalName();
                    else 
                      switch (nodeTest.getTypeTest().getType())
                        {
                        // text() node type test
                        case Node.TEXT_NODE :
                          applyTextEdit(path, vTransform); 
                          break;
                        default:
                          System.err.println("Transformation edition: NodeTest different than text type not supported yet");
                        }      
                  }				  
              }
            else
              System.err.println("Transformation edition: XPath expression is not a location path");
          }

      }
    

    private void clearPending () {
        for (int i=0, len = pendingNodes.size(); i<len; i++) {
            SpatialElement s = (SpatialElement) pendingNodes.get(i);
            // Each entry must still have a parent spatial here, since removeChild is called on it.
            s.getParentSpatial().removeChild(s);
        }
        pendingNodes.clear();
        // The engine refresh runs on every drop, because drop calls this method first.
        this.executionView.getExecutionDocument().engine.refresh();
    }

    public final void actionPerformed(ActionEvent evt)

    {
        // The last menu command stays in actionCommand; "cancel" ends processing here.
        actionCommand = evt.getActionCommand();
        if (!actionCommand.equals("cancel"))
          {
            actionCommand.startsWith("in.op");
            actionCommand.substring("xx.xx.".length());
          }
            
    }

    /**
     * Looks up the SCENEs element and checks whether the pending template
     * can be inserted there.
     */
    private boolean resolveSceneTarget() {
      boolean accept = false;
      DocumentManager doc = (DocumentManager) executionView.getViewManager().getDocument();
      try {
        Object sceneElement = null;
        // Matches any element whose local name is SCENEs, whatever its namespace prefix; only the
        // first match is used.
        NodeIterator it = XPathAPI.selectNodeIterator(doc.getDocument().getDocumentModel(),
              "//*[local-name()='SCENEs']",
              doc.getDocument());
        if ((sceneElement = it.nextNode()) != null)
          {
                LogicElement scenes = (LogicElement) sceneElement;
                // A result of -2 means the template may not go here, 0 or more is the index of the
                // child that receives it, and any other value inserts into the scenes element
                // itself.
                int index = scenes.validateAgainstSchema(doc.getDocument(), pendingTemplate);
                if (index != -2) {
                // else the template cannot be written here
                    pendingNode = scenes;
                    if (index >= 0) {
                        pendingElement = (Element)pendingNode.getChildNodes().item(index);
                    }
                    accept = true;
                }
          }
      } catch (TransformerException ex) {
          // A failed XPath evaluation leaves accept false, so dragEnter rejects the drag.
          ex.printStackTrace();
      }
      return accept;
    }

	/**
	 * Check if the drop target can accept the pending template.
	 */
	public final void dragEnter(DropTargetDragEvent evt) {
		if (evt.getDropAction() == DnDConstants.ACTION_COPY
				&& pendingTemplate != null) {
			boolean accept = false;
			// Cleared first so that an index from an earlier drag is not reused when the new check
			// returns no child index.
			pendingElement = null;
			// test for scene before other objects
			if (pendingTemplate.endsWith("Scene")) {
				accept = resolveSceneTarget();
			} else {
				try {
					Component dropTarget = evt.getDropTargetContext()
							.getComponent();
					ExecutionSpatialElement eg;
					// A selection border stands in front of a player, so its settings give the
					// spatial player; other components are resolved to their execution group.
					if (dropTarget.getName().equals("EMAN_JComponent_Select_Border"))
						eg = ((SelectionBorder) dropTarget).getSettings().getSpatialPlayer();
					else
						eg = ExecutionGroup.findExecutionGroup(dropTarget);
					if (eg != null) {
						SpatialElement spatial = (SpatialElement) eg.getSpatial();
						List actors = spatial.getActors();
						// Without actors the spatial itself is matched against the selection;
						// otherwise the first actor is.
						Node actor = spatial;
						if (actors != null && !actors.isEmpty())
							actor = (Node) actors.get(0);
						List refs = executionView.getSelectedNodes();
						// With a non-empty selection, the group is accepted only if its actor is
						// one of the selected nodes by identity. With selection [A, B], actor B
						// accepts and actor C rejects. An empty selection accepts any group.
						if (refs.size() > 0) {
							for (int i = 0, len = refs.size(); i < len; i++)
								if (refs.get(i) == actor) {
									accept = true;
									break;
								}
						} else
							accept = true;
						if (accept) {
							// Passing the selection check is not enough: the owner's schema check
							// decides below.
							accept = false;
							// pending node should be located into the spatialElement
							LogicElement parent = (LogicElement) spatial.getOwner();
							if (parent != null) {
								int index = parent.validateAgainstSchema(
										(XmlDocument) executionView.getViewManager().getDocument().getDom(),
										pendingTemplate);
								if (index != -2) {	
									// else the template cannot be written here
									pendingNode = parent;
									if (index >= 0) {
										pendingElement = (Element) pendingNode.getChildNodes().item(index);
									}

									accept = true;
								}
							}
						} // else not grouped (accept is false)
					} // else no execution group (accept is false)
				} catch (Exception e) {
					// Any failure rejects the drag, including a target component whose getName
					// returns null or a cast that does not fit.
					accept = false;
				}
			}
			if (!accept) {
				// Only the target is cleared; pendingTemplate is kept, so entering another
				// component can still accept the same template.
				evt.rejectDrag();
				pendingNode = null;
				pendingElement = null;
			}
		} else {
			// drop target can accept other actions and data flavors, so propagate
			// the call
			super.dragEnter(evt);

			// All pending state is dropped, so a later copy drag carries no template until
			// setTemplateName is called again.
			pendingNode = null;
			pendingElement = null;
			pendingTemplate = null;
		}
	}
	
    /**
     * Handles a drop: inserts the pending template at the drop location, sets
     * the file name of an image from a dropped image file, applies a dropped
     * XPath expression or document node, or sets dropped text on a text media.
     */    
    public final void drop (DropTargetDropEvent evt) {
      clearPending();
      Transferable tr = evt.getTransferable();
      if (pendingNode != null && pendingTemplate != null) {
          EmanDocument doc = (EmanDocument) pendingNode.getOwnerDocument();
          EmanDocHandler dh = (EmanDocHandler) doc.getDocumentHandler();
          // The handler overrides aim the insertion at the pending node's space, temporal and
          // logic elements; the element override is cleared and set again only for leaf targets.
          dh.setSpatialOverride(pendingNode.getSpaceElement());
          dh.setTemporalOverride(pendingNode.getTemporalElement());
          dh.setElementOverride(null);
          dh.setLogicOverride(pendingNode);
          LogicElement node;
          HashMap list = new HashMap(3);
          dropLocation = evt.getLocation();
          // The template receives the drop coordinates as decimal strings, e.g. a drop at (120,
          // 45) gives $Left "120" and $Top "45".
          list.put("$Left", "" + dropLocation.x);
          list.put("$Top", "" + dropLocation.y);
          if (pendingElement != null) {
              // A child chosen by the schema check receives the template directly.
              node = dh.insertAbstractObjectInto(pendingTemplate, (LogicElement)pendingElement, true, list);
          } else {
              if (pendingNode.isLeafElement()) {
                  // A leaf target inserts relative to its content element, or to its element
                  // reference when it has no content element.
                  EmanNode root = ((LinkedLogicElement)pendingNode).getContentElement();
                  if(root==null)
                      root = ((LinkedLogicElement)pendingNode).getElementRef();
                  dh.setElementOverride(root);
              }
              node = dh.insertAbstractObject(pendingNode, pendingTemplate, null, 0, list, true);
          }

          LogicElement resNode = node;
          if (resNode != null) {
              //..position this element if it is not a scene
              SpatialElement sElt = resNode.findSpaceElement();
              if (sElt!=null) {
                  // Objects inserted into the scenes container are not positioned; all others are
                  // moved to the drop point.
                  if (!pendingNode.getNodeName().equals(SceneContainer.scenesTag)) {
                      sElt.setPosition(dropLocation.x, dropLocation.y, (short) 1);
                  }
              }
          }
          // Cleared so that a following drop without a new template falls through to the data
          // flavor branches.
          pendingNode = null;
          pendingElement = null;
          pendingTemplate = null;
        }
      else if (tr.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
        {
          // Only the first file is used, and only when its extension is all lowercase or all
          // uppercase; a name ending in ".Jpg" is ignored.
          evt.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
          try {
              String FileName = null;
            List list = (List) tr.getTransferData(DataFlavor.javaFileListFlavor);
              if(list.size()>0) {
                  File src = (File)list.get(0);
                  FileName = src.getAbsolutePath();
                  if (FileName.endsWith(".gif")   ||
                      FileName.endsWith(".GIF")   ||
                      FileName.endsWith(".png")   ||
                      FileName.endsWith(".PNG")   ||
                      FileName.endsWith(".jpeg")  ||
                      FileName.endsWith(".JPEG")  ||
                      FileName.endsWith(".jpg")   ||
                      FileName.endsWith(".JPG")   ||
                      FileName.endsWith(".bmp")   ||
                      FileName.endsWith(".BMP")) {
                      dropComponent = evt.getDropTargetContext().getComponent();
                      ExecutionSpatialElement eg = executionView.getExecutionDocument().findSpatialElement(dropComponent);
                      // Only a region is changed, through its first actor; a region without actors
                      // throws at get(0), and the catch completes the drop as failed.
                      if (eg.isRegion()) {
                          SpatialElement spatial = (SpatialElement) eg.getSpatial();
                          List actors = spatial.getActors();
                          ActorDefElement actor = (ActorDefElement) actors.get(0);
                          // 15: image media
                          if (actor.getMedia().getMediaType() == 15) {
                                ((ImageElement) actor.getMedia()).setAttributeNS("http://www.eman.example/dtd/eman",
                                                                              "FileName",
                                                                              FileName,(short) 1);
                          }
                      }
                  }
              }
            // Reported as successful even when the file is not an image or the target is not a
            // region.
            evt.dropComplete(true);
          }
          catch (Exception e) {
            evt.dropComplete(false);
          }
        }
      else if (evt.isDataFlavorSupported(XPathTransferable.XPATH_FLAVOR)
              && evt.getDropAction() == DnDConstants.ACTION_COPY)
        {
            evt.acceptDrop(DnDConstants.ACTION_COPY);
            // The expression comes from XPathTransferable's static accessor, not from the event's
            // transferable.
            XPathDocument path = XPathTransferable.getXPathDocument();
            Document mainDoc = path.getDocument();
            EmanDocument doc = (EmanDocument) (executionView.getReferenceNode().getOwnerDocument());
            XSLTransformToH2ml vTransform = doc.getXslTransform();
            // Applied only when the view's XSL transform reads from the very same Document
            // instance as the dropped expression.
            if (vTransform!=null && vTransform.getSourceDocument()==mainDoc) 
              {
                dropLocation = evt.getLocation();
                dropComponent = evt.getDropTargetContext().getComponent();
                handleXPathDrop(path, vTransform); 
                evt.dropComplete(true);
              }
            else
              evt.dropComplete(false);
        }

	else if (evt.isDataFlavorSupported(NodeTransferable.nodeFlavor)) {
        evt.acceptDrop(DnDConstants.ACTION_COPY);
        try {

            System.out.println(" dropAction in Execution view "+((Node)evt.getTransferable().getTransferData(NodeTransferable.nodeFlavor)).getNodeName());

            Node nodeToTransfer = null;

            nodeToTransfer =  (Node) evt.getTransferable().getTransferData(NodeTransferable.nodeFlavor);
            Document nodeDoc = nodeToTransfer.getOwnerDocument();
            EmanDocument doc2 = (EmanDocument) (executionView.getReferenceNode().getOwnerDocument());
            System.out.println(" dropAction in Execution view vRefDoc = "+doc2.getNodeName());
            XSLTransformToH2ml vTransform = doc2.getXslTransform();
            // With a transform, a node from its source document only records the drop point and
            // component; nothing is inserted.
            if(vTransform!=null) {
                Document mainDoc = vTransform.getSourceDocument();
                if ( mainDoc == nodeDoc) 
                  {
                    dropLocation = evt.getLocation();
                    dropComponent = evt.getDropTargetContext().getComponent();
                  }
            }
            else {
                if((((BaseNode)nodeToTransfer).isMediaElement())) {
                    System.out.println(" dropAction in Execution view vTransform = Null");
                    dropLocation = evt.getLocation();
                    dropComponent = evt.getDropTargetContext().getComponent();
                    ExecutionSpatialElement dropExecutionSpatial =
                    executionView.getExecutionDocument().findSpatialElement(dropComponent);
                    EmanDocHandler dh = (EmanDocHandler) ((EmanDocument)nodeDoc).getDocumentHandler();
                    // The media is placed inside the spatial element under the drop, offset by the
                    // drop coordinates.
                    dh.setSpatialOverride((SpatialElement) dropExecutionSpatial.getReference());
                    dh.setOffsets(dropLocation.getX(),dropLocation.getY());
                    DocumentManager docManager = (DocumentManager)executionView.getViewManager().getDocument();
                    docManager.insertMedia((MediaNode) nodeToTransfer);
                }
            }
            // Also reported as successful when the node is not a media element and nothing was
            // inserted.
            evt.dropComplete(true);
        }
        catch (IOException ex) {
            ex.printStackTrace();
            evt.dropComplete(false);
        }
        catch (UnsupportedFlavorException ex) {
            ex.printStackTrace();
            evt.dropComplete(false);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            evt.dropComplete(false);
        }
    }
    else if (tr.isDataFlavorSupported(DataFlavor.stringFlavor))
      {
        evt.acceptDrop(DnDConstants.ACTION_COPY);
        try {
          String src = (String) tr.getTransferData(DataFlavor.stringFlavor);
          dropComponent = evt.getDropTargetContext().getComponent();
          // As with files, only a region's first actor is considered, and an empty actor list ends
          // in a failed drop.
          ExecutionSpatialElement eg = executionView.getExecutionDocument().findSpatialElement(dropComponent);
          if (eg.isRegion()) 
            {
              SpatialElement spatial = (SpatialElement) eg.getSpatial();
              List actors = spatial.getActors(); 
              ActorDefElement actor = (ActorDefElement) actors.get(0);
              // 14: text media
            if (actor.getMedia().getMediaType() == 14)
                ((DocumentNode) actor.getMedia()).setText(src);
            }
          // Completed as successful even when the media is not text and nothing was set.
          evt.dropComplete(true);
        }

        catch (Exception e) {
          evt.dropComplete(false);
        }
      }
    else
      {
        evt.rejectDrop();
      }
    }

    /**
     * Must be called before the drag reaches the view; passing null leaves drops to the data
     * flavor branches.
     */
    public final void setTemplateName(String templateName) {
        pendingTemplate = templateName;
    }
}
