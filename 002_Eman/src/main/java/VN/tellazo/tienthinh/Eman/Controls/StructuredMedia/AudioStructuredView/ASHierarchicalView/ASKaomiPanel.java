/*
 * Tree panel for the audio structured view. Registering the tree as a copy drop target only lets a
 * drag move the selection to the row under the cursor; drops themselves do nothing. For
 * VideoSegment nodes, the popup menu adds a submenu that groups or fuses the selected segments.
 * The target level comes from the tag index of the clicked segment's type. When more than one node
 * is selected it also adds a remove-all item. The selected user objects are gathered once while
 * the menu is built, so every action works on the selection as it was when the menu opened.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.AudioStructuredView.ASHierarchicalView;

import VN.tellazo.tienthinh.Eman.Controls.Structure.StructureTree;
import VN.tellazo.tienthinh.Eman.Controls.View.BasicView;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredVideo.VideoStructuredDocument;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredVideo.VSHierarchical.VSHierarchicalEditor;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.VideoSegment;

import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class ASKaomiPanel extends StructureTree implements DropTargetListener {

    public ASKaomiPanel(BasicView controller) {
        super(controller);
        // The DropTarget attaches itself to tree on construction, so no reference needs to be
        // kept; only copy actions are accepted.
        new DropTarget(tree, DnDConstants.ACTION_COPY, this);
    }

    public final void dragEnter(DropTargetDragEvent dtde) {
    }

    public final void dragExit(DropTargetEvent dte) {
    }

    public final void dragOver(DropTargetDragEvent dtde) {
        if(dtde.getDropAction()==DnDConstants.ACTION_COPY) {
            Point point=dtde.getLocation();
            TreePath oldpath=tree.getSelectionPath();
            TreePath path=tree.getPathForLocation(point.x,point.y);
            // The selection is moved only when there is already a selection and the cursor is over
            // a row.
            if(oldpath!=null &&
                    path!=null &&
                    oldpath!=path) {
                tree.removeSelectionPath(oldpath);
                tree.addSelectionPath(path);
            }
        }
    }

    public final void drop(DropTargetDropEvent dtde) {
    }

    public final void dropActionChanged(DropTargetDragEvent dtde) {

    }

    /** Collects the user objects of the selected tree nodes. */
    private ArrayList postEvent() {
        TreePath[] objs=tree.getSelectionPaths();
        ArrayList list=new ArrayList() ;
        if(objs!=null) {
            for(int i=0; i<objs.length; i++)
                list.add(((DefaultMutableTreeNode)objs[i].getPath()[objs[i].getPath().length-1]).getUserObject());
        }
        return list;
    }

    @Override
    protected final String processSecondaryGroups() {
        return "MediaContentModel";
    }

    @Override
    protected final void buildPopupMenu(Node node,MouseEvent e) {
        super.buildPopupMenu(node,e);
        // Both staying null means no segment submenu and no remove-all item are added.
        String group=null,fuse=null;

        if(node instanceof VideoSegment) {
            VideoSegment s=(VideoSegment)node;
            // type code 11 segments are skipped in favour of a sibling, walking on in the same
            // direction while the sibling is type 11 too
            while(s!=null && VideoStructuredDocument.indexOfTag(s.getSegmentType())==11){
                s=(VideoSegment)(node.getPreviousSibling()!=null?
                        s.getPreviousSibling():
                        s.getNextSibling());
            }
            // When the siblings run out the loop leaves s null, so the clicked segment itself
            // picks the menu.
            if(s==null)
                s=(VideoSegment)node;
            // Index 7 offers only a fuse into Sequence; 8 groups into Sequence and fuses into
            // Scene; 9 uses Scene and Shot; 10 uses Shot and Event; 15 only fuses into
            // MovingRegion; any other index adds nothing.
            switch(VideoStructuredDocument.indexOfTag(s.getSegmentType())) {

                case 7:{
                    fuse="Sequence";
                };break;
                case 8:{
                    group="Sequence";
                    fuse="Scene";
                };break;
                case 9:{
                    group="Scene";
                    fuse="Shot";
                };break;
                case 10:{
                    group="Shot";
                    fuse="Event";
                }
                break;
                case 15:{
                    fuse="MovingRegion";
                }break;
                default:{
                    group=null;
                    fuse=null;
                }
            }
        }
        if(fuse!=null || group!=null) {
            popupMenu.addSeparator();
            JMenu submenu=new JMenu("Video Segment Editor");
            // This snapshot is shared by every action below, so clicking an item later does not
            // reread the tree selection.
            final ArrayList selectedObjects=postEvent();
            // Grouping is offered even for a single selected node, while fusing and removing need
            // at least two.
            if(group!=null){
                JMenuItem item=new JMenuItem("Groupe in " + group);
                item.addActionListener(new ActionListener(){
                    public final void actionPerformed(ActionEvent e)  {
                        ((ASDocumentView)controller).groupSegments(selectedObjects);
                    }
                });
                submenu.add(item);
            }
            if(selectedObjects.size()>1){
                if( fuse!=null ){
                    JMenuItem item=new JMenuItem("Fusion in " + fuse);
                    final String fuse_=fuse;
                    item.addActionListener(new ActionListener(){
                        public final void actionPerformed(ActionEvent e)  {
                            ((ASDocumentView)controller).fuseSegments(fuse_,selectedObjects);
                        }
                    });
                    submenu.add(item);
                }
                JMenuItem item=new JMenuItem("Remove All Selecteds");
                // The remove-all item goes on the top-level popup, not the submenu.
                popupMenu.add(item);

                item.addActionListener(new ActionListener(){
                    public final void actionPerformed(ActionEvent e)  {
                        ((VSHierarchicalEditor)controller).removeAllSelected(selectedObjects);
                    }
                });
            }
            // The submenu can end up empty; for example, an index-7 segment with one node selected
            // has no group item and too few nodes to fuse, so only the separator is added.
            if(submenu.getItemCount()>0)
                popupMenu.add(submenu);
        }
    }

    @Override
    protected final void removeElement(Element child) {
        super.removeElement(child);

    }
}
