/*
 * Keeps a parallel execution tree in step with a document tree, as a traversal reports entering
 * and leaving each node. Callbacks that branch read owner.getState(). In state 0, entry callbacks
 * pass the node to owner.processNode, and leave callbacks build the matching execution node
 * (actor, group, time container or interval). That node is attached under the top of
 * owner.nodeStack, or before the execution counterpart of the next document sibling. In state 1,
 * entry callbacks find the counterpart and detach it. The first command group, layout group and
 * time container built are recorded on owner.executionDocument, and timed callbacks set
 * owner.pendingRestore while that document is uninitialized.
 */
package VN.tellazo.tienthinh.Eman.Controls.Execution;

import VN.tellazo.tienthinh.Eman.Models.Document.AudioElement;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.CircleElement;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.HtmlElement;
import VN.tellazo.tienthinh.Eman.Models.Document.ImageElement;
import VN.tellazo.tienthinh.Eman.Models.Document.LogicStructure.LogicElement;
import VN.tellazo.tienthinh.Eman.Models.Document.MovieElement;
import VN.tellazo.tienthinh.Eman.Models.Document.StructureElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.SubInterval;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerControl;

import org.w3c.dom.Node;

public final class ExecutionVisitor extends VN.tellazo.tienthinh.Eman.Controls.View.DocumentVisitorAdapter {
  //~ Instance fields ----------------------------------------------------------

  protected ExecutionViewer owner;

  //~ Constructors -------------------------------------------------------------

  public ExecutionVisitor(VN.tellazo.tienthinh.Eman.Controls.View.TreeEventListener view) {
    // The view must be an ExecutionViewer, because the cast below throws ClassCastException
    // otherwise. Every callback reads its state, node stack and execution document through owner.
    super(view);
    this.owner = (ExecutionViewer)view;
  }

  //~ Methods ------------------------------------------------------------------

  @Override
  public final void visitEventUnit(VN.tellazo.tienthinh.Eman.Models.Document.GroupNode pRef) {
    // Group units are only handed to processNode in state 0. State 1 leaves their execution
    // counterpart in place, and any other state value matches no case and does nothing.
    switch (owner.getState()) {
      case 0:
        owner.processNode(pRef);

        break;

      case 1:

        break;
    }
  }

  @Override
  public final void visitSpatialRoot(AudioElement pRef) {
    // Audio elements get no work on entry in state 0, because their ExecActor is built in
    // onSpatialRootLeave. In state 1 their counterpart is removed.
    switch (owner.getState()) {
      case 0:
        return;

      case 1:
        removeExecNode(pRef);

        break;
    }
  }

  @Override
  public final void visitMedia(VN.tellazo.tienthinh.Eman.Models.Document.ActorDefElement pRef) {
    // Same pattern as the audio case: actor definitions are built on leave in state 0 and removed
    // on entry in state 1.
    switch (owner.getState()) {
      case 0:
        return;

      case 1:
        removeExecNode(pRef);

        break;
    }
  }

  @Override
  public final void visitHandle(VN.tellazo.tienthinh.Eman.Models.Document.Space.Flow pRef) {
    // Flows are processed on entry in state 0 and later given an ExecutionGroup in
    // onSpaceHandleLeave. In state 1 their counterpart is detached.
    switch (owner.getState()) {
      case 0:
        owner.processNode(pRef);

        return;

      case 1:
        removeExecNode(pRef);

        break;
    }
  }

  @Override
  public final void visitStructure(HtmlElement pRef) {
    // HTML elements follow the build-on-leave, remove-on-entry pattern.
    switch (owner.getState()) {
      case 0:
        return;

      case 1:
        removeExecNode(pRef);

        break;
    }
  }

  @Override
  public final void visitItem(VN.tellazo.tienthinh.Eman.Models.Document.AppletMediaElement pRef) {
    switch (owner.getState()) {
      case 0:
        return;

      case 1:
        removeExecNode(pRef);

        break;
    }
  }

  @Override
  public final void visitIndex(ImageElement pRef) {
    switch (owner.getState()) {
      case 0:
        return;

      case 1:
        removeExecNode(pRef);

        break;
    }
  }

  @Override
  public final void visitSpatialDocument(StructureElement pRef) {
      // Unlike the other entry callbacks, this one ignores the state, so the structure element is
      // handed to processNode in state 0, state 1 or any other value.
      owner.processNode(pRef);
  }

  @Override
  public final void visitFrame(Node pRef) {
    // Frames are plain DOM nodes; removeExecNode casts them to BaseNode to find their counterpart.
    switch (owner.getState()) {
      case 0:
        return;

      case 1:
        removeExecNode(pRef);

        break;
    }
  }

  @Override
  public final void visitLogicStructure(LogicElement pRef) {
    switch (owner.getState()) {
      case 0:
        return;

      case 1:

        // Only KeyAccess logic nodes with a non-empty Key_Value are touched, and only in state 1.
        // The key is erased from the temporal element and, when one exists, from its synchronized
        // ExecInterval, so both lose it together. Any other logic node, or state 0, does nothing.
        if (pRef.getNodeName().equals("KeyAccess") && !pRef.getAttribute("Key_Value").equals("")) {
          VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement ptemp = pRef.getTemporalElement();

          if (ptemp != null) {
            ptemp.removeAttribute("Key_Value");

            // The counterpart is cast to ExecInterval; a null result just skips the clearing step.
            ExecInterval p = (ExecInterval)ptemp.getSynchronizedNode(owner.executionDocument);

            if (p != null) {
              p.clearKeyValue();
            }
          }
        }

        break;
    }
  }

  @Override
  public final void visitFieldSet(CircleElement pRef) {
    switch (owner.getState()) {
      case 0:
        return;

      case 1:
        removeExecNode(pRef);

        break;
    }
  }

  @Override
  public final void visitMediaRegion(VN.tellazo.tienthinh.Eman.Models.Document.Space.MediaRegion pRef) {
    switch (owner.getState()) {
      case 0:
        owner.processNode(pRef);

        return;

      case 1:
        removeExecNode(pRef);

        break;
    }
  }

  @Override
  public final void visitSpaceElement(VN.tellazo.tienthinh.Eman.Models.Document.Space.SGroup pRef) {
    switch (owner.getState()) {
      case 0:
        owner.processNode(pRef);

        return;

      case 1:
        removeExecNode(pRef);

        break;
    }
  }

  @Override
  public final void visitTemporalModel(SubInterval pRef) {
    switch (owner.getState()) {
      case 0:
        owner.processNode(pRef);

        break;

      case 1:
        // State 1 is the unsynchronizing pass, and this message is printed for every subinterval
        // removed in it.
        System.out.println(" *** postVisitSubInterval  UNSYNC_VISIT_MODE");
        removeExecNode(pRef);

        break;
    }

    // This check sits after the switch, so it runs in both states.
    if (!owner.executionDocument.initialized) {
      // while the document is not initialized, drop the graph of the enclosing group
      if (!pRef.getNodeName().equals("default")) {
        // The top of the node stack must be an ExecInterval here. It is its enclosing group's
        // graph, not the interval's own, that is discarded. A node named default leaves both the
        // graph and pendingRestore untouched.
        ExecInterval p = (ExecInterval)owner.nodeStack.peek();

        if (p.getEnclosingGroup().executionGraph != null) {
          p.getEnclosingGroup().executionGraph.destroyNode();
        }

        p.getEnclosingGroup().executionGraph = null;

        // flag the graph for rebuilding
        owner.pendingRestore = true;
      }
    }
  }

  @Override
  public final void visitSubRegion(VN.tellazo.tienthinh.Eman.Models.Document.Space.SubRegion pRef) {
    switch (owner.getState()) {
      case 0:
        owner.processNode(pRef);

        break;

      case 1:

        break;
    }
  }

  @Override
  public final void onTemporalNodeExit(VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement pRef) {
    // Same state handling as visitAttributeHolder and onAttributeHolderLeave; all three then drop
    // the graph of the time container on top of the stack.
    switch (owner.getState()) {
      case 0:
        owner.processNode(pRef);

        break;

      case 1:
        removeExecNode(pRef);

        break;
    }

    if (!owner.executionDocument.initialized) {
      // while the document is not initialized, drop the graph of the current container
      if (!pRef.getNodeName().equals("default")) {
        // Here the stack top must be an ExecTimeContainer, unlike in visitTemporalModel, which
        // casts to ExecInterval. Nulling executionGraph after destroyNode makes the null check
        // skip destruction on a repeat call.
        ExecTimeContainer p = (ExecTimeContainer)owner.nodeStack.peek();

        if (p.executionGraph != null) {
          p.executionGraph.destroyNode();
        }

        p.executionGraph = null;

        // flag the graph for rebuilding
        owner.pendingRestore = true;
      }
    }
  }

  @Override
  public final void visitAttributeHolder(VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement pRef) {
    switch (owner.getState()) {
      case 0:
        owner.processNode(pRef);

        break;

      case 1:
        removeExecNode(pRef);

        break;
    }

    if (!owner.executionDocument.initialized) {
      // while the document is not initialized, drop the graph of the current container
      if (!pRef.getNodeName().equals("default")) {
        ExecTimeContainer p = (ExecTimeContainer)owner.nodeStack.peek();

        if (p.executionGraph != null) {
          p.executionGraph.destroyNode();
        }

        p.executionGraph = null;

        // flag the graph for rebuilding
        owner.pendingRestore = true;
      }
    }
  }

  @Override
  public final void onAttributeHolderLeave(VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement pRef) {
    switch (owner.getState()) {
      case 0:
        owner.processNode(pRef);

        break;

      case 1:
        removeExecNode(pRef);

        break;
    }

    if (!owner.executionDocument.initialized) {
      // while the document is not initialized, drop the graph of the current container
      if (!pRef.getNodeName().equals("default")) {
        ExecTimeContainer p = (ExecTimeContainer)owner.nodeStack.peek();

        if (p.executionGraph != null) {
          p.executionGraph.destroyNode();
        }

        p.executionGraph = null;

        // flag the graph for rebuilding
        owner.pendingRestore = true;
      }
    }
  }

  @Override
  public final void visitAttribute(MovieElement pRef) {
    switch (owner.getState()) {
      case 0:
        return;

      case 1:
        removeExecNode(pRef);

        break;
    }
  }

  @Override
  public final void onStart() {
    // Each start builds an ExecAGroup, but only the first one becomes commandNode; later groups
    // are appended without replacing it.
    ExecAGroup pGroup = new ExecAGroup(owner.executionDocument);

    if (owner.executionDocument.commandNode == null) {
      owner.executionDocument.commandNode = pGroup;
    }

    owner.appendNode(pGroup);
  }

  @Override
  public final void onSpatialRootLeave(AudioElement psre) {
    switch (owner.getState()) {
      case 0:

        // Audio elements get an execution actor only when isInAGroup is true; otherwise nothing is
        // built for them.
        if (psre.isInAGroup()) {
          appendExecNode(psre);
        }

        break;

      case 1:

        break;
    }

    return;
  }

  @Override
  public final void onMediaLeave(VN.tellazo.tienthinh.Eman.Models.Document.ActorDefElement m) {
    switch (owner.getState()) {
      case 0:
        // Actor definitions always get an ExecActor in state 0, with no group check.
        appendExecNode(m);

        break;

      case 1:

        break;
    }
  }

  @Override
  public final void visitSubActor(VN.tellazo.tienthinh.Eman.Models.Document.SubActorElement p) {
    // Sub-actors get an ExecActor in state 0 and nothing in any other state, since this handler
    // has no removal branch.
    if (owner.getState() == 0)
      appendExecNode(p);

    return;
  }

  @Override
  public final void onSpaceHandleLeave(VN.tellazo.tienthinh.Eman.Models.Document.Space.Flow pflow) {
    switch (owner.getState()) {
      case 0:

        ExecutionGroup g = new ExecutionGroup(owner.executionDocument);

        // Navigation is enabled only when the Navigable attribute is exactly the string true.
        if (pflow.getAttribute("Navigable").equals("true")) {
          g.initNavigator();
        }

        // The first group built, whether from a flow or a space element, becomes layoutNode; later
        // ones leave it as it is.
        if (owner.executionDocument.layoutNode == null) {
          owner.executionDocument.layoutNode = g;
        }

        // A flow that is its parent's last child is appended. Otherwise the group is inserted
        // before the execution counterpart of the next sibling, which must already be synchronized
        // and be an ExecutionSpatialElement for the cast to succeed.
        if (pflow.getParentNode().getLastChild() == pflow) {
          owner.appendNode(g);
        } else {
          ExecutionSpatialElement pnextSibling = (ExecutionSpatialElement)((BaseNode)pflow.getNextSibling()).getSynchronizedNode(owner.executionDocument);
          owner.insertNodeBefore(g, pnextSibling);
        }

        return;

      case 1:

        break;
    }
  }

  @Override
  public final void onStructureLeave(HtmlElement r) {
    switch (owner.getState()) {
      case 0:

        // Structure, item, index, field set and movie elements all get an ExecActor only when they
        // sit in a group.
        if (r.isInAGroup()) {
          appendExecNode(r);
        }

        break;

      case 1:

        break;
    }

    return;
  }

  @Override
  public final void onItemLeave(VN.tellazo.tienthinh.Eman.Models.Document.AppletMediaElement i) {
    switch (owner.getState()) {
      case 0:

        if (i.isInAGroup()) {
          appendExecNode(i);
        }

        break;

      case 1:

        break;
    }

    return;
  }

  @Override
  public final void onIndexLeave(ImageElement r) {
    switch (owner.getState()) {
      case 0:

        if (r.isInAGroup()) {
          appendExecNode(r);
        }

        break;

      case 1:

        break;
    }

    return;
  }

  @Override
  public final void onEnd() {
    if (!owner.nodeStack.isEmpty()) {
      // Only an ExecActor on top of the stack with a visible player has its cursor refreshed. An
      // empty stack, a null top or any other node type does nothing.
      Object top = owner.nodeStack.peek();

      if ((top == null) || (!(top instanceof ExecActor))) {
        return;
      }

      PlayerControl p = ((ExecActor)top).getPlayer();

      // The cast is reached only when isVisiblePlayer returned true.
      if ((p != null) && p.isVisiblePlayer()) {
       ((VN.tellazo.tienthinh.Eman.Views.MediaPlayers.VisibleMediaPlayer)p).updateCursor();
      }
    }
  }

  @Override
  public final void onClose() {
    if (!owner.nodeStack.isEmpty()) {
      // Only an ExecActor is popped, so closing leaves a group or container on top of the stack in
      // place.
      if (owner.nodeStack.peek() instanceof ExecActor) {
        owner.nodeStack.pop();
      }
    }
  }

  @Override
  public final void onSpatialDocumentLeave(StructureElement d) {
    // This runs in every state: an ExecutionRootNode is appended, and actorNode is set to the
    // element's extension group.
    owner.appendNode(new ExecutionRootNode(owner.executionDocument));
    owner.executionDocument.actorNode = d.getExtensionGroup();
  }

  @Override
  public final void onFrameLeave(Node f) {
    switch (owner.getState()) {
      case 0:

        // Frames are plain DOM nodes, so group membership is tested on the parent through
        // EmanDocument.isAGroup instead of an element method.
        if (EmanDocument.isAGroup(f.getParentNode())) {
          appendExecNode(f);
        }

        break;

      case 1:

        break;
    }
  }

  @Override
  public final void onFieldSetLeave(CircleElement f) {
    switch (owner.getState()) {
      case 0:

        if (f.isInAGroup()) {
          appendExecNode(f);
        }

        break;

      case 1:

        break;
    }
  }

  @Override
  public final void onMediaRegionLeave(VN.tellazo.tienthinh.Eman.Models.Document.Space.MediaRegion pmr) {
    switch (owner.getState()) {
      case 0:

        // Media regions become ExecutionSpatialElement nodes, positioned by the same
        // last-child-or-next-sibling rule as groups.
        ExecutionSpatialElement g = new ExecutionSpatialElement(owner.executionDocument);

        if (pmr.getParentNode().getLastChild() == pmr) {
          owner.appendNode(g);
        } else {
          ExecutionSpatialElement pnextSibling = (ExecutionSpatialElement)((BaseNode)pmr.getNextSibling()).getSynchronizedNode(owner.executionDocument);
          owner.insertNodeBefore(g, pnextSibling);
        }

        return;

      case 1:

        break;
    }
  }

  @Override
  public final void onSpaceElementLeave(VN.tellazo.tienthinh.Eman.Models.Document.Space.SGroup pge) {
    switch (owner.getState()) {
      case 0:
        ExecutionGroup g;

        // if there is at least an association of a touch key,
        // create an instance of KeyShortcuts
        if (!pge.getAttribute("Touche_Codes").equals("")) {
          g = new KeyShortcuts(owner.executionDocument, pge.getAttribute("Touche_Codes"));
        } else {
          // Navigable is honoured only for plain groups; a KeyShortcuts group never gets a
          // navigator here.
          g = new ExecutionGroup(owner.executionDocument);

          if (pge.getAttribute("Navigable").equals("true")) {
            g.initNavigator();
          }
        }

        // The first group becomes layoutNode and is always appended at the end, skipping the
        // sibling positioning applied to later groups.
        if (owner.executionDocument.layoutNode == null) {
          owner.executionDocument.layoutNode = g;
          owner.appendNode(g);

          return;
        }

        if (pge.getParentNode().getLastChild() == pge) {
          owner.appendNode(g);

          return;
        } else {
          ExecutionSpatialElement pnextSibling = (ExecutionSpatialElement)((BaseNode)pge.getNextSibling()).getSynchronizedNode(owner.executionDocument);
          owner.insertNodeBefore(g, pnextSibling);
        }

        return;

      case 1:

        break;
    }
  }

  @Override
  public final void onReset() {
    switch (owner.getState()) {
      case 0:
        // Reset and release each append one new node under the stack top in state 0 only: an
        // ExecSubIntervalElement here, and an ExecutionSpatialElement in onRelease.
        owner.appendNode(new ExecSubIntervalElement(owner.executionDocument));

        break;

      case 1:

        break;
    }
  }

  @Override
  public final void onRelease() {
    switch (owner.getState()) {
      case 0:
        owner.appendNode(new ExecutionSpatialElement(owner.executionDocument));

        break;

      case 1:

        break;
    }
  }

  @Override
  public final void onTemporalNodeDone(VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement pte) {
    switch (owner.getState()) {
      case 0:

        // The first time container built becomes engine, and its clock is given to the execution
        // view. Later containers leave both as they are.
        ExecTimeContainer g = new ExecTimeContainer(owner.executionDocument);

        if (owner.executionDocument.engine == null) {
          owner.executionDocument.engine = g;
          owner.executionDocument.getExecutionView().setClock(g.getClock());
        }

        if (pte.getParentNode().getLastChild() == pte) {
          owner.appendNode(g);
        } else {
          // Here the next sibling's counterpart is cast to ExecInterval, so the following temporal
          // node must already be synchronized.
          ExecInterval pnextSibling = (ExecInterval)((BaseNode)pte.getNextSibling()).getSynchronizedNode(owner.executionDocument);
          owner.insertNodeBefore(g, pnextSibling);
        }

        return;

      case 1:

        break; 
    }
  }

  @Override
  public final void onFinish() {
    switch (owner.getState()) {
      case 0:

        // Same engine rule as onTemporalNodeDone, but the container is always appended, with no
        // sibling positioning.
        ExecTimeContainer g = new ExecTimeContainer(owner.executionDocument);

        if (owner.executionDocument.engine == null) {
          owner.executionDocument.engine = g;
          owner.executionDocument.getExecutionView().setClock(g.getClock());
        }

        owner.appendNode(g);

        return;

      case 1:

        break;
    }
  }

  @Override
  public final void onTemporalNodeEnd(VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement pte) {
    switch (owner.getState()) {
      case 0:

        // Each temporal end builds a plain ExecInterval, positioned like the others; no engine or
        // clock is set.
        ExecInterval g = new ExecInterval(owner.executionDocument);

        if (pte.getParentNode().getLastChild() == pte) {
          owner.appendNode(g);
        } else {
          ExecInterval pnextSibling = (ExecInterval)((BaseNode)pte.getNextSibling()).getSynchronizedNode(owner.executionDocument);
          owner.insertNodeBefore(g, pnextSibling);
        }

        break;

      case 1:

        break;
    }
  }

  @Override
  public final void onAttributeLeave(MovieElement m) {
    switch (owner.getState()) {
      case 0:

        if (m.isInAGroup()) {
          appendExecNode(m);
        }

        break;

      case 1:

        break;
    }

    return;
  }

  private void appendExecNode(Node pRef) {
    // The actor is attached under the top of owner.nodeStack before synchronize links it to pRef.
    // This helper never pushes the actor onto the stack.
    ExecActor pexec = new ExecActor(owner.executionDocument);
    ((Node)owner.nodeStack.peek()).appendChild(pexec);

    pexec.synchronize(pRef);

    return;
  }

  private void removeExecNode(Node pRef) {
    // Lookup first asks the document node for its synchronized counterpart, then searches the
    // execution document by reference. Either result must implement AttributeHandler and be a
    // BaseNode.
    AttributeHandler pexec = (AttributeHandler)((BaseNode)pRef).getSynchronizedNode(owner.executionDocument);

    if (pexec == null) {
      pexec = (AttributeHandler)owner.executionDocument.findNodeFromReference(pRef);
    }

    if (pexec != null) {
      // Unlinking comes before detaching and destroying. The counterpart must be a child of the
      // stack top, because DOM removeChild rejects a node that is not a child.
      pexec.unSynchronize();
      ((Node)owner.nodeStack.peek()).removeChild((Node)pexec);
      ((BaseNode)pexec).destroyNode();

      return;
    }

    // When neither lookup finds a counterpart, this message is printed and nothing else changes.
    System.out.println("ExecEmanSync.removeExecNode(Node pRef) vExecNode==null");

    return;
  }
}
