/*
 * Supplies do-nothing bodies for every enter and leave callback of a document traversal, so a
 * subclass can override only the callbacks it needs and inherit silent no-ops for the rest. The
 * constructor forwards its tree listener to the NullSynchronizer superclass, and the class also
 * declares VisitableNode. Several callbacks share a parameter type, such as the seven taking a
 * TemporalElement, so only the method name tells which step is being signalled.
 */
package VN.tellazo.tienthinh.Eman.Controls.View;

import VN.tellazo.tienthinh.Eman.Models.Document.ActorDefElement;
import VN.tellazo.tienthinh.Eman.Models.Document.AppletMediaElement;
import VN.tellazo.tienthinh.Eman.Models.Document.AudioElement;
import VN.tellazo.tienthinh.Eman.Models.Document.CircleElement;
import VN.tellazo.tienthinh.Eman.Models.Document.GroupNode;
import VN.tellazo.tienthinh.Eman.Models.Document.HtmlElement;
import VN.tellazo.tienthinh.Eman.Models.Document.ImageElement;
import VN.tellazo.tienthinh.Eman.Models.Document.MovieElement;
import VN.tellazo.tienthinh.Eman.Models.Document.StructureElement;
import VN.tellazo.tienthinh.Eman.Models.Document.SubActorElement;
import VN.tellazo.tienthinh.Eman.Models.Document.LogicStructure.LogicElement;
import VN.tellazo.tienthinh.Eman.Models.Document.VisitableNode;
import VN.tellazo.tienthinh.Eman.Models.Document.Space.Flow;
import VN.tellazo.tienthinh.Eman.Models.Document.Space.MediaRegion;
import VN.tellazo.tienthinh.Eman.Models.Document.Space.SGroup;
import VN.tellazo.tienthinh.Eman.Models.Document.Space.SubRegion;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.SubInterval;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement;

import org.w3c.dom.Node;

/**
 * Adapter giving empty implementations of all visiting callbacks.
 */
public class DocumentVisitorAdapter extends NullSynchronizer implements VisitableNode {
    /**
     * The listener goes straight to the superclass constructor; this class keeps no reference of
     * its own to it.
     */
    public DocumentVisitorAdapter(TreeEventListener tree) {
        super(tree);
    }

    /**
     * A subclass must keep these exact signatures, because a changed parameter type creates a new
     * overload and leaves this empty body in place.
     */
    public void visitEventUnit(GroupNode ge) {

    }

    public void visitSpatialRoot(AudioElement sr) {
        
    }

    public void visitMedia(ActorDefElement me) {
        
    }

    /**
     * The calls that reach this method and its siblings onTemporalNodeExit, onTemporalNodeEnd and
     * onTemporalNodeDone all take a TemporalElement, and this class itself calls none of them, so
     * it does not fix their order.
     */
    public void onTemporalNodeLeave(TemporalElement te) {
        
    }

    public void visitHandle(Flow sh) {
        
    }

    public void visitStructure(HtmlElement s) {
        
    }

    public void visitItem(AppletMediaElement appInde) {
        
    }

    public void visitIndex(ImageElement img) {
        
    }

    public void onTemporalNodeExit(TemporalElement te) {
        
    }

    public void visitSpatialDocument(StructureElement sd) {
        
    }

    /**
     * Unlike its neighbours, this callback takes a plain DOM Node, so an override cannot rely on
     * receiving a model element and must check the type before casting.
     */
    public void visitFrame(Node sr) {
        
    }

    public void visitFieldSet(CircleElement spe) {
        
    }

    public void visitMediaRegion(MediaRegion rr) {
        
    }

    public void visitSpaceElement(SGroup tle) {
        
    }

    public void visitTemporalModel(SubInterval tm) {
        
    }

    public void visitSubRegion(SubRegion sr) {
        
    }

    public void visitTemporalElement(TemporalElement tne) {
        
    }

    /**
     * Despite the attribute name, this callback receives a TemporalElement, as does
     * onAttributeHolderLeave.
     */
    public void visitAttributeHolder(TemporalElement ls) {
        
    }

    /**
     * This callback and onAttributeLeave are typed on MovieElement, not on an attribute type.
     */
    public void visitAttribute(MovieElement el) {
        
    }

    /**
     * This callback, like onFinish, onEnd, onClose, onRelease and onReset, takes no argument, so
     * an override must find any state it needs in its own fields.
     */
    public void onStart() {
        
    }

    public void onSpatialRootLeave(AudioElement sr) {
        
    }

    public void onMediaLeave(ActorDefElement me) {
        
    }

    public void visitSubActor(SubActorElement le) {
        
    }

    public void onFinish() {
        
    }

    public void onSpaceHandleLeave(Flow sh) {
        
    }

    public void onStructureLeave(HtmlElement s) {
        
    }

    public void onItemLeave(AppletMediaElement appIndes) {
        
    }

    public void onIndexLeave(ImageElement img) {
        
    }

    public void onTemporalNodeEnd(TemporalElement te) {
        
    }

    public void onEnd() {
        
    }

    public void onClose() {
        
    }

    public void onSpatialDocumentLeave(StructureElement sd) {
        
    }

    public void onFrameLeave(Node sr) {
        
    }

    public void visitLogicStructure(LogicElement ls) {
        
    }

    public void onFieldSetLeave(CircleElement spe) {
        
    }

    public void onMediaRegionLeave(MediaRegion rr) {
        
    }

    public void onSpaceElementLeave(SGroup tle) {
        
    }

    public void onRelease() {
        
    }

    public void onReset() {
        
    }

    public void onTemporalNodeDone(TemporalElement te) {
        
    }

    public void onAttributeHolderLeave(TemporalElement tle) {
        
    }

    public void onAttributeLeave(MovieElement m) {
        
    }
}
