/*
 * Accepts drag-and-drop onto the execution view's components and turns each drop into a document
 * change. When a type string has been set through setDropType, dragEnter works out which reference
 * node accepts that type (the SCENEs node, or the region under the cursor). It keeps that node,
 * and an optional child element, in fields that drop then reads to insert or add a new element at
 * the drop point. Without such a prepared target, drop branches on the transferable's flavor: an
 * image file sets the file name of a region's image media, an XPath template is checked as a
 * text() pattern, a media node is handed to the document manager, and a string sets a text
 * region's content. The valid order is setDropType, then dragEnter, then drop, which clears
 * dropType, dropTargetNode and targetElement again.
 */
package VN.tellazo.tienthinh.Eman.Controls.Execution;

import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.HistoryDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentManager2;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaTypes;
import VN.tellazo.tienthinh.Eman.Models.Document.ActorElement;
import VN.tellazo.tienthinh.Eman.Models.Document.LayoutRegion;
import VN.tellazo.tienthinh.Eman.Models.Document.ImageMediaElement;
import VN.tellazo.tienthinh.Eman.Models.Document.FontFactory;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaElement;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocHandler;
import VN.tellazo.tienthinh.Eman.Models.Document.ResolvableElement;
import VN.tellazo.tienthinh.Eman.Models.Document.logic.LogicLinkElement;
import VN.tellazo.tienthinh.Eman.Models.Document.logic.ReferenceElement;
import VN.tellazo.tienthinh.Eman.Models.Document.spatial.SpatialElement;
import VN.tellazo.tienthinh.Eman.Models.Document.xml.NodeTransferable;
import VN.tellazo.tienthinh.Eman.Models.Document.xml.XmlDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.xml.xpath.ActorTemplate;
import VN.tellazo.tienthinh.Eman.Models.Document.xml.xpath.ExprTreeNode;
import VN.tellazo.tienthinh.Eman.Models.Document.xml.xpath.ExpressionElement;
import VN.tellazo.tienthinh.Eman.Models.Document.xml.xpath.LocationPath;
import VN.tellazo.tienthinh.Eman.Models.Document.xml.xpath.NodeTest;
import VN.tellazo.tienthinh.Eman.Models.Document.xml.xpath.PathRoot;
import VN.tellazo.tienthinh.Eman.Models.Document.xml.xpath.Step;
import VN.tellazo.tienthinh.Eman.Models.Document.xml.xpath.TemplateTransferable;
import VN.tellazo.tienthinh.Eman.Models.Document.xml.xpath.TypeTestElement;
import VN.tellazo.tienthinh.Eman.Models.Document.xml.xpath.XPathNode;
import VN.tellazo.tienthinh.Eman.Models.Document.xml.xpath.XPathPanel;
import VN.tellazo.tienthinh.Eman.Models.H2ml.Transform.XSL.XSLTransformToH2ml;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.SelectionBorder;

import com.sun.org.apache.xpath.internal.XPathAPI;

import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeIterator;

public final class ExecutionDropHandler
  extends DropTargetAdapter
  implements ActionListener
{
  private ExecutionView view;
  /**
   * Spatial elements that every drop first detaches from their parent spatial; the list is emptied
   * right after.
   */
  private List pendingNodes;
  private Component dropComponent;
  /**
   * Taken from the drop event and used twice: as the $Left/$Top parameters and as the new
   * element's position.
   */
  private Point dropLocation;
  private ExecutionUtils2 regionLocator;
  private JMenuItem newRuleItem;
  private String actionCommand;
  /**
   * Element type chosen before the drag; a suffix of "Scene" sends dragEnter to the SCENEs node
   * instead of the component under the cursor.
   */
  private String dropType;
  /**
   * Reference node that accepts dropType, as found by dragEnter; it is null whenever the drag was
   * rejected or the last drop finished.
   */
  private ReferenceElement dropTargetNode;
  /**
   * Child of dropTargetNode at the index that findLogicIndex returned when that index was 0 or
   * more; otherwise null, so drop adds rather than inserts.
   */
  private Element targetElement;
  
  protected ExecutionDropHandler(ExecutionView paramExecutionView)
  {
    this.view = paramExecutionView;
    this.pendingNodes = new ArrayList();
    this.regionLocator = new ExecutionUtils2();
    new JPopupMenu();
    // The item reports the action command "rule" to this handler's actionPerformed.
    this.newRuleItem = new JMenuItem("New rule");
    this.newRuleItem.addActionListener(this);
    this.newRuleItem.setActionCommand("rule");
  }
  
  public final void actionPerformed(ActionEvent paramActionEvent)
  {
    // The command of the fired item is kept in a field; "cancel" is checked first.
    this.actionCommand = paramActionEvent.getActionCommand();
    if (!this.actionCommand.equals("cancel"))
    {
      this.actionCommand.startsWith("in.op");
      this.actionCommand.substring("xx.xx.".length());
    }
  }
  
  /**
   * Finds the first element anywhere in the edited document whose local name is SCENEs, ignoring
   * its namespace prefix. It accepts the drop when that node's findLogicIndex for dropType is not
   * -2, and it records the node as the drop target.
   */
  private boolean checkSceneDrop()
  {
    DocumentManager2 localDocumentManager2 = (DocumentManager2)this.view.getViewManager().getDocumentManager();
    Object localObject = null;
    boolean found = false;
    try
    {
      NodeIterator iterator;
      ReferenceElement vNode;
      int i;
      // -2: the drop type is not accepted by the SCENEs node
      if ((i = (vNode = (ReferenceElement)
    	(iterator = XPathAPI.selectNodeIterator(localDocumentManager2.getEditedDocument().getRootElement().getContextNode(), "//*[local-name()='SCENEs']", localDocumentManager2.getEditedDocument())).nextNode()).findLogicIndex(localDocumentManager2.getEditedDocument(), this.dropType)) != -2)
      {
        this.dropTargetNode = vNode;
        // A negative index other than -2 still accepts the drop, but leaves targetElement null, so
        // drop takes the addElement path.
        if (i >= 0) {
          this.targetElement = ((Element)this.dropTargetNode.getChildNodes().item(i));
        }
        found = true;
      }
    }
    catch (TransformerException localTransformerException)
    {
      // On an XPath failure the stack trace is printed and false is returned; dropTargetNode keeps
      // whatever value it had.
      TransformerException localTransformerException1 = localTransformerException;
      localTransformerException.printStackTrace();
    }
    return found;
  }
  
  /**
   * Accepts a copy drag only when dropType is set and a reference node accepts that type;
   * otherwise it rejects the drag and clears the target. Both targetElement and dropTargetNode are
   * reset on rejection so that a later drop cannot use a stale target.
   */
  public final void dragEnter(DropTargetDragEvent paramDropTargetDragEvent)
  {
    // drop action 1 is a copy
    if ((paramDropTargetDragEvent.getDropAction() == 1) && (this.dropType != null))
    {
      boolean found = false;
      this.targetElement = null;
      ExecutionSpatialElement eSE;
      if (this.dropType.endsWith("Scene"))
      {
        found = checkSceneDrop();
      }
      else
      {
        try
        {
          Component component;
          // Selection borders are named components that lead to their spatial player through the
          // border's listener; any other component is mapped to its owner by
          // ExecutionGroup.findOwnerNode.
          if ((component = paramDropTargetDragEvent.getDropTargetContext().getComponent()).getName()
            .equals("EMAN_JComponent_Select_Border"))
          {
            eSE = ((SelectionBorder)component).getListener().getSpatialPlayer();
          }
          else
          {
            eSE = ExecutionGroup.findOwnerNode(component);
          }
          if (eSE != null)
          {
            ExecutionSpatialElement localObject = eSE;
            SpatialElement localSpatialElement;
            List actors;
            Node referenceNode;
            // The region's first actor stands for the region when it has actors; otherwise the
            // spatial element itself does.
            if (((actors = (localSpatialElement = (SpatialElement)(LayoutRegion)eSE.getReference()).getActors()) != null) && (!actors.isEmpty())) {
              referenceNode = (Node)actors.get(0);
            } else {
              referenceNode = localSpatialElement;
            }
            List selectedNodes;
            int j;
            // With a selection, the drag passes only if referenceNode is the same object (==) as a
            // selected node. For example, with selection [A, B] and a region whose first actor is
            // B, found becomes true; with an empty selection any region passes.
            if ((j = (selectedNodes = this.view.getSelectedNodes()).size()) > 0)
            {
              for (int i = 0; i < j; i++) {
                if (selectedNodes.get(i) == referenceNode)
                {
                  found = true;
                  break;
                }
              }
            }
            else {
              found = true;
            }
            if (found)
            {
              // The second test starts from false again: the region's ref element must exist and
              // must not answer -2 for dropType. The document is the view manager's getDocument(),
              // not the edited document used for scenes.
              found = false;
              ReferenceElement localObject4 = null;
              int k;
              if (((localObject4 = (ReferenceElement) localSpatialElement.getRefElement()) != null) &&
                ((k =  localObject4.findLogicIndex((XmlDocument)this.view.getViewManager()
                .getDocumentManager().getDocument(), this.dropType)) != -2))
              {
                this.dropTargetNode =  localObject4;
                if (k >= 0) {
                  this.targetElement = ((Element)this.dropTargetNode.getChildNodes().item(k));
                }
                found = true;
              }
            }
          }
        }
        catch (Exception devException1)
        {
          // Any exception, including a failed cast of the component or its reference, counts as
          // not accepted.
          found = false;
        }
      }
      if (!found)
      {
        paramDropTargetDragEvent.rejectDrag();
        this.dropTargetNode = null;
        this.targetElement = null;
      }
    }
    else
    {
      // Drags that are not copies, or that come without a dropType, clear all three fields so that
      // drop falls through to the flavor branches.
      super.dragEnter(paramDropTargetDragEvent);
      this.dropTargetNode = null;
      this.targetElement = null;
      this.dropType = null;
    }
  }
  
  /**
   * Tries the branches in a fixed order: first a target prepared by dragEnter, then file list,
   * template, node and string flavors; anything else is rejected.
   */
  public final void drop(DropTargetDropEvent paramDropTargetDropEvent)
  {
    ExecutionDropHandler localFreeHandSelectionEventHandler = this;
    int i = localFreeHandSelectionEventHandler.pendingNodes.size();
    // Pending elements are removed and the execution document refreshed before any branch runs.
    for (int j = 0; j < i; j++)
    {
      SpatialElement localSpatialElement;
      (localSpatialElement = (SpatialElement)localFreeHandSelectionEventHandler.pendingNodes.get(j))
        .getParentSpatial().removeChild(localSpatialElement);
    }
    localFreeHandSelectionEventHandler.pendingNodes.clear();
    localFreeHandSelectionEventHandler.view.getExecutionDocument().refresh();
    Transferable localTransferable = paramDropTargetDropEvent.getTransferable();
    // A prepared target takes precedence over whatever the transferable carries.
    if ((this.dropTargetNode != null) && (this.dropType != null))
    {
      EmanDocument originDoc = (EmanDocument)this.dropTargetNode.getOwnerDocument();
      EmanDocHandler modHandler;
      (modHandler = (EmanDocHandler)originDoc.getDocumentHandler()).setSourceElement(this.dropTargetNode.getSourceElement());
      modHandler.setTargetElement(this.dropTargetNode.getTargetElement());
      modHandler.setMedia((ResolvableElement)null);
      modHandler.setReferenceElement(this.dropTargetNode);
      HashMap localMap;
      (localMap = new HashMap(3)).put("$Left", "" + (this.dropLocation = paramDropTargetDropEvent.getLocation()).x);
      localMap.put("$Top", "" + this.dropLocation.y);
      ReferenceElement refElement;
      SpatialElement newElement;
      if (this.targetElement != null)
      {
        // targetElement is cast to ReferenceElement, so the child chosen in dragEnter must be one.
        refElement = modHandler.insertElement(this.dropType, (ReferenceElement)this.targetElement, true, localMap);
      }
      else
      {
        // For an animated node the handler's media is the node's own media; if that is null, it is
        // the element ref read through LogicLinkElement. Otherwise the media stays null from the
        // earlier call.
        if (this.dropTargetNode.isAnimated())
        {
          ResolvableElement eMedia = this.dropTargetNode.getMedia();
          if (eMedia == null) {
            eMedia =  ((LogicLinkElement)this.dropTargetNode)
              .getElementRef();
          }
          modHandler.setMedia(eMedia);
        }
        refElement = 
          modHandler.addElement(this.dropTargetNode, this.dropType, null, 0, localMap, true);
      }
      // The created element's source spatial is moved to the drop point, except when the target is
      // the SCENEs node.
      if ((refElement != null) && ((newElement = refElement.findSourceElement()) != null) &&
        (!this.dropTargetNode.getNodeName().equals("SCENEs"))) {
        newElement.setPosition(this.dropLocation.x, this.dropLocation.y, (short)1);
      }
      // After this branch the type and target are cleared, so the next typed drop needs
      // setDropType and dragEnter again.
      this.dropTargetNode = null;
      this.targetElement = null;
      this.dropType = null;
    }
    else if (localTransferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
    {
      // 3 is DnDConstants.ACTION_COPY_OR_MOVE.
      paramDropTargetDropEvent.acceptDrop(3);
      try
      {
        List localList;
        File file;
        String absPath;
        // Only the first file is examined, and the extension test is case-sensitive against the
        // listed spellings only. For example, "photo.Jpg" matches none of them, so nothing
        // changes, yet the drop still completes with true.
        if (((localList = (List)localTransferable.getTransferData(DataFlavor.javaFileListFlavor))
        	.size() > 0) && ( 
          ((absPath = 
        (file = (File)localList.get(0)).getAbsolutePath())
    		  .endsWith(".gif")) ||
             (absPath.endsWith(".GIF")) ||
             (absPath.endsWith(".png")) ||
             (absPath.endsWith(".PNG")) ||
             (absPath.endsWith(".jpeg")) ||
             (absPath.endsWith(".JPEG")) ||
             (absPath.endsWith(".jpg")) ||
             (absPath.endsWith(".JPG")) ||
             (absPath.endsWith(".bmp")) ||
             (absPath.endsWith(".BMP"))))
        {
          this.dropComponent = paramDropTargetDropEvent.getDropTargetContext().getComponent();
          ExecutionSpatialElement eSE;
          // The component is mapped to its execution element; only a region is considered, and
          // only its first actor's media is changed.
          if ((eSE = localFreeHandSelectionEventHandler.view
    		  .getExecutionDocument().locator.findElement(localFreeHandSelectionEventHandler.dropComponent)).isRegion())
          {
            ActorElement localObject;
            // media type 15 is an image
            if ((localObject = (ActorElement)
                ((SpatialElement)(LayoutRegion)eSE.getReference()).getActors().get(0))
                .getMediaElement().getMediaType() == 15) {
              ((ImageMediaElement)localObject.getMediaElement()).setAttributeNS("http://www.eman.example/dtd/eman", "FileName", absPath, (short)1);
            }
          }
        }
        // Success is reported whenever no exception occurs, even if no image was set; any
        // exception reports false.
        paramDropTargetDropEvent.dropComplete(true);
      }
      catch (Exception localException2)
      {
        paramDropTargetDropEvent.dropComplete(false);
      }
    }
    else if ((paramDropTargetDropEvent.isDataFlavorSupported(TemplateTransferable.flavor)) &&
      (paramDropTargetDropEvent.getDropAction() == 1))
    {
      ActorTemplate localObject1;
      Document templateDocument = (localObject1 = TemplateTransferable.getTemplate()).getTemplateDocument();
      EmanDocument refDoc = (EmanDocument)localFreeHandSelectionEventHandler.view.getReferenceNode()
        .getOwnerDocument();
      XSLTransformToH2ml transformDoc;
      if (((transformDoc = refDoc.getTransform()) != null) && (null == templateDocument))
      {
        localFreeHandSelectionEventHandler.dropLocation = paramDropTargetDropEvent.getLocation();
        localFreeHandSelectionEventHandler.dropComponent = paramDropTargetDropEvent.getDropTargetContext().getComponent();
        // Without a locator the drop point is recorded but nothing else happens.
        if (localFreeHandSelectionEventHandler.view.getExecutionDocument().locator != null)
        {
          // The expression must be a location path; an absolute path is wrapped in a PathRoot
          // whose first child is the LocationPath.
          if ((!(((ExpressionElement)localObject1.getDocumentElement()).getFirstChild() instanceof PathRoot)) &&
            (!(((ExpressionElement)localObject1.getDocumentElement()).getFirstChild() instanceof LocationPath)))
          {
            System.err.println("Transformation edition: XPath expression is not a location path");
            return;
          }
          LocationPath localObject6;
          if (((ExpressionElement)localObject1.getDocumentElement()).getFirstChild() instanceof PathRoot) {
            localObject6 = (LocationPath)((ExpressionElement)localObject1.getDocumentElement())
              .getFirstChild().getFirstChild();
          } else {
            localObject6 = (LocationPath)((ExpressionElement)localObject1.getDocumentElement()).getFirstChild();
          }
          Step localStep;
          // Only the last step matters; for a/b/text() the step count is 3, so getStep(2) is the
          // text() step.
          XPathPanel localHs = (localStep = localObject6.getStep(localObject6.getStepCount() - 1)).getAxis();
          NodeTest localObject7 = localStep.getNodeTest();
          // Attribute-axis patterns stop here after reading the name.
          if (localHs.getAttribute("AxisName").equals("attribute"))
          {
            if ((localObject7.getFirstChild() instanceof ExprTreeNode)) {
              localObject7.getNameTest().getAttribute("LocalPart");
            } else {
              System.err.println("Transformation edition: Wildcard in attribute name not supported yet");
            }
            return;
          }
          if ((localObject7.getFirstChild() instanceof ExprTreeNode)) {
            localObject7.getNameTest().getAttribute("LocalPart");
          } else {
            XPathNode firstChild;
            // node type 3 is text()
            TypeTestElement typeTest = ((localObject7.getChildNodes().getLength() >= 1) && "TypeTest".equals((firstChild = (XPathNode)localObject7.getFirstChild()).getNodeName())) ? (TypeTestElement)firstChild : null;
            switch ((typeTest != null) ? typeTest.getIntAttribute("Type") : -1)
            {
            case 3: 
              {
                ExecutionSpatialElement eSE;
                HistoryDocument documentHandler = (HistoryDocument)
                  ((XmlDocument)(eSE = localFreeHandSelectionEventHandler.view.getExecutionDocument().locator.findElement(localFreeHandSelectionEventHandler.dropComponent))
                  .getReference().getOwnerDocument()).getDocumentHandler();
                // The element under the drop is looked up again here, and its reference's owner
                // document supplies the history handler.
                if (eSE.isGroup())
                {
                  System.err.println("transformation edition: case where text() pattern is dropped inside an operator is not implemented yet");
                }
                else
                {
                  List localList;
                  for (Iterator
                    localIterator = (localList = eSE.getPlayers()).iterator(); localIterator.hasNext();)
                  {
                    ExecActor eleaPlayer = (ExecActor)localIterator.next();
                    if ((eleaPlayer.getContentType().equals(MediaTypes.typeConstants[14])))
                    {
                      eleaPlayer.getReference();
                      // The template expression is wrapped in braces; for example, "title" becomes
                      // "{title}".
                      String valHtml =  ("{" + localObject1.getExpression() + "}");
                      documentHandler.commit();
                    }
                    else
                    {
                      System.err.println("transformation edition: case where text() pattern is dropped inside an media other than text is not implemented yet");
                    }
                  }
                }
                // Returning here keeps the text() case from falling into the default message.
                return;
              }
            default:
              System.err.println("Transformation edition: NodeTest different than text type not supported yet");
            }
          }
        }
      }
    }
    else if (paramDropTargetDropEvent.isDataFlavorSupported(NodeTransferable.nodeFlavor)) {
      try
      {
        // The transfer data is fetched twice, once for this log line and once for its owner
        // document.
        System.out.println(" dropAction in Execution view " + ((Node)paramDropTargetDropEvent.getTransferable()
          .getTransferData(NodeTransferable.nodeFlavor)).getNodeName());
        Node node;
        Document nodeDoc = (node = (Node)paramDropTargetDropEvent.getTransferable()
          .getTransferData(NodeTransferable.nodeFlavor)).getOwnerDocument();
        EmanDocument refDoc = (EmanDocument) this.view.getReferenceNode().getOwnerDocument();
        System.out.println(" dropAction in Execution view vRefDoc = " + refDoc.getNodeName());
        XSLTransformToH2ml transformDoc;
        if ((transformDoc = refDoc.getTransform()) != null)
        {
          // With a transform, a node that has no owner document only has its drop point and
          // component recorded.
          if (null == nodeDoc)
          {
            localFreeHandSelectionEventHandler.dropLocation = paramDropTargetDropEvent.getLocation();
            localFreeHandSelectionEventHandler.dropComponent = paramDropTargetDropEvent.getDropTargetContext().getComponent();
          }
        }
        else if (((BaseNode)node).isMediaElement())
        {
          System.out.println(" dropAction in Execution view vTransform = Null");
          localFreeHandSelectionEventHandler.dropLocation = paramDropTargetDropEvent.getLocation();
          localFreeHandSelectionEventHandler.dropComponent = paramDropTargetDropEvent.getDropTargetContext().getComponent();
          ExecutionSpatialElement eSE = localFreeHandSelectionEventHandler.view.getExecutionDocument().locator
            .findElement(localFreeHandSelectionEventHandler.dropComponent);
          ((EmanDocHandler)((EmanDocument)nodeDoc).getDocumentHandler())
            .setSpatialElement((SpatialElement)eSE.getReference());
          ((EmanDocHandler)((EmanDocument)nodeDoc).getDocumentHandler())
            .setDropPosition(localFreeHandSelectionEventHandler.dropLocation.getX(), localFreeHandSelectionEventHandler.dropLocation.getY());
          ((DocumentManager2)localFreeHandSelectionEventHandler.view.getViewManager().getDocumentManager())
            .createElement((MediaElement)node);
        }
      }
      catch (IOException localIOException)
      {
        IOException localIOException1 = localIOException;
        localIOException.printStackTrace();
      }
      catch (UnsupportedFlavorException localUnsupportedFlavorException)
      {
        UnsupportedFlavorException localUnsupportedFlavorException1 = localUnsupportedFlavorException;
        localUnsupportedFlavorException.printStackTrace();
      }
      catch (Exception localException3)
      {
        // Every failure in this branch is only printed.
        localException3.printStackTrace();
      }
    }
    else if (localTransferable.isDataFlavorSupported(DataFlavor.stringFlavor))
    {
      // 1 is DnDConstants.ACTION_COPY.
      paramDropTargetDropEvent.acceptDrop(1);
      try
      {
        String localObject2 = (String)localTransferable.getTransferData(DataFlavor.stringFlavor);
        localFreeHandSelectionEventHandler.dropComponent = paramDropTargetDropEvent.getDropTargetContext().getComponent();
        ExecutionSpatialElement eSE;
        // Only a region is considered, and the text goes to its first actor's media.
        if ((eSE = localFreeHandSelectionEventHandler.view
          .getExecutionDocument().locator.findElement(localFreeHandSelectionEventHandler.dropComponent)).isRegion())
        {
          ActorElement localActor;
          // media type 14 is text
          if ((localActor = (ActorElement)
            ((SpatialElement)(LayoutRegion)eSE.getReference()).getActors().get(0))
            .getMediaElement().getMediaType() == 14) {
            ((FontFactory)localActor.getMediaElement()).setText(localObject2);
          }
        }
        paramDropTargetDropEvent.dropComplete(true);
      }
      catch (Exception localException1)
      {
        paramDropTargetDropEvent.dropComplete(false);
      }
    }
    else
    {
      // No branch matched, so the drop is refused.
      paramDropTargetDropEvent.rejectDrop();
    }
  }
  
  /**
   * Must be called before the drag enters, because dragEnter only inspects copy drags when a type
   * is set.
   */
  public final void setDropType(String paramString)
  {
    this.dropType = paramString;
  }
}
