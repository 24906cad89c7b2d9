package VN.tellazo.tienthinh.Eman.Environment.Interactions.Dialog;

import VN.tellazo.tienthinh.Eman.Models.Document.ActorDefElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement2;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;
import VN.tellazo.tienthinh.Eman.Models.Document.Space.SpatialContainer;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.w3c.dom.Node;

/**
 * RelationListPane displays the relation structure between documents
 */
final class RelationListPane extends JSplitPane implements ListSelectionListener {
    /**
     * A hold for all listeners
     */
    protected List relations = null;
    /**
     * for display all listeners
     */
    private JList leftList = null;
    /**
     * display type of relation of each listener
     */
    private JList rightList = null;
    /**
     * contain other relations and display to user
     */
    private JScrollPane rightScroll = null;

    /**
     * construct component and display it
     */
    public RelationListPane(List listeners) {
        super(JSplitPane.HORIZONTAL_SPLIT);

        // create all component
        setOneTouchExpandable(true);
        // The list passed in is kept by reference, not copied; selection indexes from leftList are
        // used to index it, so it must stay aligned with the displayed data.
        relations = listeners;
        // The left list shows a snapshot array of the listeners; later changes to the list do not
        // appear until setRelations is called.
        leftList = new JList(relations.toArray());
        leftList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // This pane handles its own selection events; valueChanged assumes the event source is
        // leftList.
        leftList.addListSelectionListener(this);
        JScrollPane leftScroll = new JScrollPane(leftList);

        rightList = new JList();
        rightList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        rightScroll = new JScrollPane(rightList);

        this.setLeftComponent(leftScroll);
        this.setRightComponent(rightScroll);
        Dimension minimumSize = new Dimension(100, 50);
        leftScroll.setMinimumSize(minimumSize);
        rightScroll.setMinimumSize(minimumSize);
        // Divider at 150 pixels leaves the right side about 250 of the 400 preferred width.
        this.setDividerLocation(150);
        this.setDividerSize(10);
        this.setPreferredSize(new Dimension(400, 200));
    }

    /**
     * Method for getting a list of relations for specified node
     *
     * @param node the specified node which need to find relation
     * @return the list of relations
     */
    private List relationsFor(EmanNode node) {
        List ret = new ArrayList();

        Vector relations;
        EmanNode element;
        Node parent;

        // The return value is ignored; this call has no effect on the result.
        node.getOwnerDocument();

        //checks the different candidates for relations
        if (node.isTemporalElement()) {
            element = node;
            // get relation of temporal element through its parent
            parent = node.getParentNode();
            // get list of relations
            relations = ((TemporalElement2) parent).getRelationList().getRelations();
            // add these relations to ret
            addRelationLines(element, relations, ret);
        } else if (node.isSpatialElement()) {
            element = node;
            // Spatial relations likewise live on the parent, which must be a SpatialContainer.
            parent = node.getParentNode();

            SpatialContainer sc = (SpatialContainer) parent;
            relations = sc.getRelations();

            addRelationLines(element, relations, ret);
        } else if (node.getNodeName() == "DefActor") {
            // An actor always contributes its temporal model's relations; its space is optional
            // and checked for null below.
            addRelationLines(((ActorDefElement) node).getTemporalModel(), ((TemporalElement2) ((ActorDefElement) node).getTemporalModel().getParentNode()).getRelationList().getRelations(), ret);
            if (((ActorDefElement) node).getSpace() != null) {
                element = ((ActorDefElement) node).getSpace();
                parent = ((ActorDefElement) node).getSpace().getParentNode();
                SpatialContainer sc = (SpatialContainer) parent;
                relations = sc.getRelations();

                addRelationLines(element, relations, ret);
            }
        }

        // A placeholder line keeps the right list from appearing blank when nothing matches.
        if (ret.isEmpty())
            ret.add(new String("no relation"));

        return ret;
    }


    // publics =======================================

    /**
     * Sets the list shown on the left side
     */
    public final void setRelations(List relations) {
        int selectedLeft;
        if (relations == null)
            return;

        String[] noSelectedString = {"no selected document"};
        // An empty list leaves both lists unchanged rather than clearing them.
        if (!relations.isEmpty()) {
            leftList.setListData(relations.toArray());

            selectedLeft = (leftList.isSelectionEmpty()) ?
                    -1 :
                    leftList.getSelectedIndex();

            rightList.setListData((selectedLeft == -1) ?
                    noSelectedString :
                    relationsFor(
                            (EmanNode)this.relations.get(selectedLeft)
                    ).toArray());
        }
        // validate is reached even when the list is empty, but not when it is null.
        this.validate();
    }


    /**
     * Called whenever a list's selection changes
     */
    public final void valueChanged(ListSelectionEvent e) {
        String[] noSelectedString = {"no selected document"};

        // check for ignoring some events
        if (e.getValueIsAdjusting()) return;

        // declare some parameters
        int selectionIndex;
        EmanNode node;

        // get index of selected document and get this into node parameter
        JList leftSide = (JList) e.getSource();
        if (leftSide.isSelectionEmpty()) {
            rightList.setListData(noSelectedString);
        } else {
            selectionIndex = leftSide.getSelectedIndex();
            node = (EmanNode) relations.get(selectionIndex);
            // Nodes that are not EmanNodes leave the previous right-side content in place.
            if (node instanceof EmanNode) {
                // find and display all relation of selected document
                rightList.setListData(
                        relationsFor(node).toArray()
                );
                rightList.revalidate();
            }
        }
    }


    // private methods ============================
    private static void addRelationLines(
            EmanNode parent, List relations, List descriptions) {
        if (relations != null) {
            // describe each relation in which parent takes part
            for (int i = 0; i < relations.size(); i++) {
                VN.tellazo.tienthinh.Eman.Models.Document.Relations.Relation relation = (VN.tellazo.tienthinh.Eman.Models.Document.Relations.Relation) relations.get(i);
                EmanNode participant1 = relation.getFirst();
                EmanNode participant2 = relation.getSecond();
                // Identity comparison: the participant must be the same object, not an equal one.
                if (parent == participant1) {
                    descriptions.add(participant1.getID() + " " + relation.getName() + " " + participant2.getID());
                } else if (parent == participant2) {
                    // Both branches give the same text, so the relation reads first-name-second
                    // whichever side parent is on.
                    descriptions.add(participant1.getID() + " " + relation.getName() + " " + participant2.getID());
                }
            }
        }
    }

}
