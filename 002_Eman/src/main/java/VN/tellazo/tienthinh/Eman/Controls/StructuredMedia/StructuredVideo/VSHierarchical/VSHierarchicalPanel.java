/*
 * Shows the video segment tree and adds segment editing commands to its right-click menu. When a
 * VideoSegment node is clicked, its segment type chooses a "group in" level and a "fusion in"
 * level; for type code 11 the type of a neighbouring segment is used instead. The tree's selection
 * is copied into a list, and the menu actions hand that list to the controller, cast to
 * VSHierarchicalEditor. During a copy drag the selection follows the path under the pointer; the
 * other drag and drop callbacks do nothing.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredVideo.VSHierarchical;

import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredVideo.VideoStructuredDocument;
import VN.tellazo.tienthinh.Eman.Controls.Structure.StructureTree;
import VN.tellazo.tienthinh.Eman.Controls.View.BasicView;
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

public final class VSHierarchicalPanel extends StructureTree
        implements DropTargetListener {
    public VSHierarchicalPanel(BasicView basicView) {
        super(basicView);
        // Registers this panel as the drop listener of the tree.
        new DropTarget(this.tree, DnDConstants.ACTION_COPY, this);
    }

    public final void dragEnter(DropTargetDragEvent event) {
    }

    public final void dragExit(DropTargetEvent event) {
    }

    // While copying over the tree, the selection follows the pointer.
    public final void dragOver(DropTargetDragEvent event) {
        // 1 is the value of DnDConstants.ACTION_COPY, the only action the drop target was
        // registered for. The selection changes only when both paths exist and are distinct
        // objects, so dragging over empty space or with nothing selected leaves it alone.
        if (event.getDropAction() == 1) {
            Point location = event.getLocation();
            TreePath selectionPath = this.tree.getSelectionPath();
            TreePath pathForLocation = this.tree.getPathForLocation(location.x, location.y);
            if (selectionPath != null
                    && pathForLocation != null
                    && selectionPath != pathForLocation) {
                // Only the first selected path is swapped; any other selected paths stay selected.
                this.tree.removeSelectionPath(selectionPath);
                this.tree.addSelectionPath(pathForLocation);
            }
        }
    }

    public final void drop(DropTargetDropEvent event) {
    }

    public final void dropActionChanged(DropTargetDragEvent event) {
    }

    /**
     * Collects the user object of the last node on each selected path, in selection order. It
     * returns an empty list when nothing is selected, and every path end must be a
     * DefaultMutableTreeNode or the cast fails.
     */
    private ArrayList collectSelectedObjects() {
        TreePath[] selectionPaths = this.tree.getSelectionPaths();
        ArrayList list = new ArrayList();
        if (selectionPaths != null) {
            for (int i = 0; i < selectionPaths.length; ++i) {
                list.add(((DefaultMutableTreeNode) selectionPaths[i].getPath()[selectionPaths[i].getPath().length - 1]).getUserObject());
            }
        }

        return list;
    }

    @Override
    protected final String processSecondaryGroups() {
        return "MediaContentModel";
    }

    @Override
    protected final void buildPopupMenu(Node node, MouseEvent event) {
        super.buildPopupMenu(node, event);
        String groupName = null;
        String fusionName = null;
        if (node instanceof VideoSegment) {
            VideoSegment segment = (VideoSegment) node;

            // Segments of type code 11 are skipped in favour of a sibling of the clicked node.
            VideoSegment target;
            // The sibling is taken once from the original node; a missing or non-segment sibling
            // gives null.
            if ((target = segment) != null
                    && VideoStructuredDocument.indexOfTag(target.getSegmentType()) == 11) {
                // The previous sibling wins over the next one. Example: a code-11 segment whose
                // previous sibling is a code-9 segment yields group "Scene" and fusion "Shot". If
                // that sibling is not a VideoSegment, the target falls back to the clicked
                // segment, whose code 11 reaches the default case and adds nothing.
                Node sibling = node.getPreviousSibling() != null ? node.getPreviousSibling() : node.getNextSibling();
                target = sibling instanceof VideoSegment ? (VideoSegment) sibling : null;
            }

            if (target == null) {
                target = (VideoSegment) node;
            }

            String fusion;
            // Codes 7 and 15 offer only a fusion level and codes 8 to 10 offer both. Any other
            // code offers neither, which leaves out the whole segment section.
            switch (VideoStructuredDocument.indexOfTag(target.getSegmentType())) {
                case 7:
                    fusion = "Sequence";
                    break;
                case 8:
                    groupName = "Sequence";
                    fusion = "Scene";
                    break;
                case 9:
                    groupName = "Scene";
                    fusion = "Shot";
                    break;
                case 10:
                    groupName = "Shot";
                    fusion = "Event";
                    break;
                case 15:
                    fusion = "MovingRegion";
                    break;
                default:
                    groupName = null;
                    fusion = null;
            }

            fusionName = fusion;
        }

        if (groupName != null || fusionName != null) {
            this.popupMenu.addSeparator();
            JMenu menu = new JMenu("Video Segment Editor");
            // The selection is copied now, so each action later works on the nodes selected when
            // the menu opened, not on any selection made afterwards.
            ArrayList selected = this.collectSelectedObjects();
            // Grouping is offered even for a single selected node, unlike fusion and removal.
            if (groupName != null) {
                JMenuItem item;
                (item = new JMenuItem("Groupe in " + groupName)).addActionListener(new ActionListener() {
                    public final void actionPerformed(ActionEvent event) {
                        ((VSHierarchicalEditor) VSHierarchicalPanel.this.controller)
                                .groupSegments(selected);
                    }
                });
                menu.add(item);
            }

            if (selected.size() > 1) {
                JMenuItem item;
                if (fusionName != null) {
                    item = new JMenuItem("Fusion in " + fusionName);
                    final String fusionType = fusionName;
                    item.addActionListener(new ActionListener() {
                        public final void actionPerformed(ActionEvent event) {
                            ((VSHierarchicalEditor) VSHierarchicalPanel.this.controller)
                                    .fuseSegments(fusionType, selected);
                        }
                    });
                    menu.add(item);
                }

                // This item goes directly onto the popup menu, beside the submenu rather than
                // inside it.
                item = new JMenuItem("Remove All Selecteds");
                this.popupMenu.add(item);
                item.addActionListener(new ActionListener() {
                    public final void actionPerformed(ActionEvent event) {
                        ((VSHierarchicalEditor) VSHierarchicalPanel.this.controller)
                                .removeAllSelected(selected);
                    }
                });
            }

            // With a type 7 or 15 segment and a single selection no item is made, so the empty
            // submenu is dropped and only the separator remains.
            if (menu.getItemCount() > 0) {
                this.popupMenu.add(menu);
            }
        }
    }

    @Override
    protected final void removeElement(Element element) {
        super.removeElement(element);
    }
}
