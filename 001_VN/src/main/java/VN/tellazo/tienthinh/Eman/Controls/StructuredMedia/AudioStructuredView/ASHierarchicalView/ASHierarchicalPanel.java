/*
 * Displays the segment tree in a structure tree view and adds segment-editing entries to its
 * right-click menu. The DropTarget makes dragOver move the selection to whichever row is under the
 * pointer. When the menu opens, the segment type of the clicked node, or of a sibling that
 * replaces it, decides which entries appear. Each entry gets a listener that holds the same list
 * of selected user objects.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.AudioStructuredView.ASHierarchicalView;

import VN.tellazo.tienthinh.Eman.Controls.Structure.StructureTreeView;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredVideo.SegmentTypes;
import VN.tellazo.tienthinh.Eman.Controls.View.BaseView;
import VN.tellazo.tienthinh.Eman.Models.Document.movie.region.VideoSegment;

import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Cette Classe permet d'afficher, de modifier d'un segment de la structure (les Scene, Shot, ...).
 */
public final class ASHierarchicalPanel extends StructureTreeView implements DropTargetListener {

    public ASHierarchicalPanel(BaseView pView) {
        super(pView);
        // The DropTarget constructor attaches itself to the tree and sends drag events to this
        // panel. Only the copy action is accepted.
        new DropTarget(tree, DnDConstants.ACTION_COPY, this);
    }

    @Override
    public final void dragEnter(DropTargetDragEvent pEvent) {
    }

    @Override
    public final void dragExit(DropTargetEvent pEvent) {
    }

    @Override
    public final void dragOver(DropTargetDragEvent pEvent) {
        // Other drop actions leave the selection untouched.
        if (pEvent.getDropAction() == DnDConstants.ACTION_COPY) {
            Point vPoint = pEvent.getLocation();
            // getSelectionPath returns only the first selected path. With several rows selected,
            // only that one is swapped out and the others remain.
            TreePath vHAS = tree.getSelectionPath();
            TreePath vRP = tree.getPathForLocation(vPoint.x, vPoint.y);

            // The paths are compared by reference, so two distinct TreePath objects for the same
            // row still pass. In that case the selection is replaced by an equal path.
            if ((vHAS != null) && (vRP != null) && (vHAS != vRP)) {

                tree.removeSelectionPath(vHAS);
                tree.addSelectionPath(vRP);

            }

        }
    }

    @Override
    public final void drop(DropTargetDropEvent pEvent) {

    }

    @Override
    public final void dropActionChanged(DropTargetDragEvent pEvent) {
    }

    /**
     * Returns the user object of the last node on each selected path, in the order the tree
     * reports them. Returns an empty list when nothing is selected. Each path's last component
     * must be a DefaultMutableTreeNode, or the cast throws.
     */
    private ArrayList getSelectedObjects() {
        TreePath[] vPaths = tree.getSelectionPaths();
        ArrayList vList = new ArrayList();
        if (vPaths != null) {
            for (int i = 0; i < vPaths.length; i++) {
                vList.add(((DefaultMutableTreeNode) vPaths[i].getPath()[vPaths[i].getPath().length - 1]).getUserObject());
            }
        }
        return vList;
    }

    @Override
    protected final String getModelName() {
        // The name of the model this view works on, as passed to the base class.
        return "MediaContentModel";
    }

    @Override
    protected final void showContextMenu(Node pNode, MouseEvent pMouseEvent) {
        super.showContextMenu(pNode, pMouseEvent);

        String vGroup_ID = null; // ex: Scene, Shot, Event

        String vFusion_ID = null;
        VideoSegment vVideoSegment;
        //Test Type of Segment
        if (pNode instanceof VideoSegment) {
            vVideoSegment = (VideoSegment) pNode;
            // This flag keeps the do-while loop going. It becomes false as soon as the current
            // node is null or is not of type 11.
            boolean vIsTransition = true;

            // A clicked segment of type 11 is replaced by its previous sibling, or by its next
            // sibling when there is none, for choosing the menu. If that node is also type 11, the
            // walk continues in the same direction until the siblings run out.
            if (vVideoSegment != null) {

                // Segments of type 11 are replaced by a sibling of the clicked node
                do {
                    if (vVideoSegment != null && SegmentTypes.typeOf(vVideoSegment.getSegmentType()) == 11)
                    {
                        // The direction is set by whether the clicked node has a previous sibling,
                        // not the current one, so it stays the same on every pass.
                        vVideoSegment = (VideoSegment) ((pNode.getPreviousSibling() != null) ? vVideoSegment.getPreviousSibling() : vVideoSegment.getNextSibling());
                    } else
                        vIsTransition = false;

                } while (vIsTransition);
                // Falls back to the clicked node when no sibling was found.
                if(vVideoSegment == null)
                    vVideoSegment=(VideoSegment) pNode;
            }

            // Types 8, 9 and 10 set both a group target and a fusion target. Types 7 and 15 set
            // only a fusion target, and any other type sets neither. For example, type 9 gives
            // "Groupe in Scene" and, with two or more rows selected, "Fusion in Shot".
            switch (SegmentTypes.typeOf(vVideoSegment.getSegmentType())) {
                case 7:
                    vFusion_ID = "Sequence";
                    break;
                case 8:
                    vFusion_ID = "Scene";
                    vGroup_ID = "Sequence";
                    break;
                case 9:
                    vFusion_ID = "Shot";
                    vGroup_ID = "Scene";
                    break;
                case 10:
                    vFusion_ID = "Event";
                    vGroup_ID = "Shot";
                    break;
                case 15:
                    vFusion_ID = "MovingRegion";
                    break;

            }//switch

            if (vGroup_ID != null || vFusion_ID != null) {
                JMenuItem vMenuItem;

                popupMenu.addSeparator();
                JMenu vSegmentEditor = new JMenu("Video Segment Editor");
                // The list is taken once, when the menu opens, and the same instance is handed to
                // every listener built below.
                ArrayList vList = getSelectedObjects();

                if (vGroup_ID != null) {
                    vMenuItem = new JMenuItem("Groupe in " + vGroup_ID);
                    vMenuItem.addActionListener(new GroupSegmentListener(this, vList));
                    vSegmentEditor.add(vMenuItem);
                }

                // Fusing and removing only make sense for several segments, so a single selection
                // gets at most the group entry.
                if (vList.size() > 1) {
                    if (vFusion_ID != null) {

                        vMenuItem = new JMenuItem("Fusion in " + vFusion_ID);
                        vMenuItem.addActionListener(new FusionSegmentListener(this, vFusion_ID, vList));
                        vSegmentEditor.add(vMenuItem);
                    }

                    // This item goes straight into the popup, not into the submenu, so it appears
                    // even when the submenu stays empty.
                    vMenuItem = new JMenuItem("Remove All Selecteds"); //RemoveSegmentListener
                    popupMenu.add(vMenuItem);
                    vMenuItem.addActionListener(new RemoveSegmentListener(this, vList));

                }
                // Example: a type 7 node with one row selected adds nothing to the submenu, so
                // only the separator is added.
                if (vSegmentEditor.getItemCount() > 0) {
                    popupMenu.add(vSegmentEditor);
                }
            }
        } //if( pNode instanceof VideoSegment)
    }

    @Override
    protected final void editElement(Element pNode) {
        super.editElement(pNode);
    }

}
