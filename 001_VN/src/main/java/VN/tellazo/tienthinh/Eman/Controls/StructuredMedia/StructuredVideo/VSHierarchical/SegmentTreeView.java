/*
 * Tree panel over the media content model. It adds video segment editing entries to the context
 * menu of VideoSegment nodes, built from the current multi-selection, and wires them to the group,
 * fusion and remove actions. The panel is also a drop target: during a copy drag it moves the
 * selection to the row under the cursor.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredVideo.VSHierarchical;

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

public final class SegmentTreeView extends StructureTreeView implements
        DropTargetListener {

    public SegmentTreeView(BaseView pView) {
        super(pView);
        // Creating the DropTarget registers this panel on the tree for copy drops; no reference to
        // it is kept.
        new DropTarget(tree, DnDConstants.ACTION_COPY, this);
    }

    @Override
    public final void dragEnter(DropTargetDragEvent dtde) {
    }

    @Override
    public final void dragExit(DropTargetEvent dte) {
    }

    /**
     * Only a copy drag is handled. Only the first selected path is swapped for the hovered row, so
     * any other selected paths stay selected.
     */
    @Override
    public final void dragOver(DropTargetDragEvent event) {
        if (event.getDropAction() == DnDConstants.ACTION_COPY) {
            Point pLocation = event.getLocation();
            TreePath selectedPath = tree.getSelectionPath();
            TreePath targetPath = tree.getPathForLocation(pLocation.x,
                    pLocation.y);
            if (selectedPath != null && targetPath != null
                    && selectedPath != targetPath) {
                tree.removeSelectionPath(selectedPath);
                tree.addSelectionPath(targetPath);
            }
        }
    }

    @Override
    public final void drop(DropTargetDropEvent event) {
    }

    @Override
    public final void dropActionChanged(DropTargetDragEvent dtde) {
    }

    /**
     * Returns the user object of each selected path's last node, in the order getSelectionPaths
     * gives. The list is empty when nothing is selected.
     */
    private ArrayList getSelectedObjects() {
        TreePath[] path = tree.getSelectionPaths();
        ArrayList selections = new ArrayList();
        if (path != null) {
            for (int i = 0; i < path.length; i++) {
                DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) path[i]
                        .getPath()[path[i].getPath().length - 1];
                selections.add(selectedNode.getUserObject());
            }
        }
        return selections;
    }

    @Override
    protected final String getModelName() {
        return "MediaContentModel";
    }

    /**
     * A transition node (type code 11) takes its menu entries from its previous sibling, or its
     * next sibling when it has none. If that neighbour is not a VideoSegment, the node itself is
     * used.
     */
    @Override
    protected final void showContextMenu(Node pNode, MouseEvent pEvent) {
        super.showContextMenu(pNode, pEvent);
        if (pNode instanceof VideoSegment) {
            VideoSegment segment = (VideoSegment) pNode;
            // a transition is replaced by a neighbouring segment to choose the menu entries
            if (segment != null
                    && SegmentTypes.getTypeCode(segment.getSegmentType()) == 11) {
                Node location;
                if ((location = pNode.getPreviousSibling()) == null) {
                    location = pNode.getNextSibling();
                }
                segment = location instanceof VideoSegment ? (VideoSegment) location : null;
            }
            if (segment == null) {
                segment = (VideoSegment) pNode;
            }
            // Codes 10, 9 and 8 offer both grouping and fusion. Code 7 offers only fusion into
            // "Sequence", and code 15 only fusion into "MovingRegion"; any other code adds
            // nothing.
            int segmentType = SegmentTypes
                    .getTypeCode(segment.getSegmentType());

            String groupInto = null;
            String fusionInto = null;
            switch (segmentType) {
                case 10:
                    groupInto = "Shot";
                    fusionInto = "Event";
                    break;
                case 9:
                    groupInto = "Scene";
                    fusionInto = "Shot";
                    break;
                case 8:
                    groupInto = "Sequence";
                    fusionInto = "Scene";
                    break;
                case 7:
                    fusionInto = "Sequence";
                    break;
                case 15:
                    fusionInto = "MovingRegion";
                    break;
                default:
                    groupInto = null;
                    fusionInto = null;
            }
            if (groupInto != null || fusionInto != null) {
                popupMenu.addSeparator();
                JMenu sourceEditorSubMenu = new JMenu("Video Segment Editor");
                // The selection is captured when the menu is built, so the actions work on that
                // list even if the selection changes later.
                final ArrayList selections = getSelectedObjects();
                if (groupInto != null) {
                    JMenuItem menuItem = new JMenuItem("Groupe in "
                            + groupInto);
                    menuItem.addActionListener(new GroupAction(this, selections));
                    sourceEditorSubMenu.add(menuItem);
                }

                // Fusion and removal need at least two selected nodes; grouping is offered even
                // for one.
                if (selections.size() > 1) {
                    if (fusionInto != null) {
                        JMenuItem menuItem = new JMenuItem("Fusion in "
                                + fusionInto);
                        menuItem.addActionListener(new FusionAction(this, fusionInto,
                                selections));
                        sourceEditorSubMenu.add(menuItem);
                    }
                    // The remove entry goes straight into the popup menu, not into the editor
                    // submenu.
                    JMenuItem menuItem = new JMenuItem("Remove All Selecteds");
                    popupMenu.add(menuItem);
                    menuItem.addActionListener(new RemoveAction(this, selections));
                }

                // The submenu is added only when it has items. For code 15 with a single
                // selection, only the separator appears.
                if (sourceEditorSubMenu.getItemCount() > 0)
                    popupMenu.add(sourceEditorSubMenu);
            }
        }
    }

    @Override
    protected final void editElement(Element pElement) {
        super.editElement(pElement);
    }
}
