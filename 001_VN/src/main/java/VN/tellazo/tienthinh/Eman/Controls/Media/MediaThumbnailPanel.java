/*
 * Shows one thumbnail per visible media player inside a scroll pane. buildPanel creates the scroll
 * pane and the WrapLayout container that the other methods add to and remove from, so it must run
 * before extendUserInterface, addPlayers or removePlayers. extendUserInterface fills the panel
 * from the content group of the document view, and later changes arrive through addPlayers and
 * removePlayers. The players list and the container's panels change together, one panel per listed
 * player, and findPanel maps a node back to its panel for highlighting.
 */
package VN.tellazo.tienthinh.Eman.Controls.Media;

import VN.tellazo.tienthinh.Eman.Controls.View.BaseView;
import VN.tellazo.tienthinh.Eman.Controls.View.BasicViewPanel;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaElement;
import VN.tellazo.tienthinh.Eman.Models.Document.ResolvableElement;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.MediaPlayerFactory;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerControls;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerMouseListener;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PooledMouseEvent;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.VisualPlayer;
import VN.tellazo.tienthinh.Eman.app.events.ActorEvent;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A panel showing a thumbnail for every visible media player of the content.
 */
public final class MediaThumbnailPanel extends BasicViewPanel implements PlayerMouseListener {
    /**
     * Maintain a list of all the players used in this thumbnail panel.
     */
    private List players = new ArrayList(10);


    private JPanel thumbnailContainer;
    private JScrollPane scrollPane;

    public MediaThumbnailPanel(BaseView vw) {
        super(vw);
    }

    /**
     * Collects the players of the inserted element, or of every element under it if it is a group,
     * then revalidates and repaints so the new cells are laid out.
     */
    public final void addPlayers(Element subject) {
        collectPlayers(subject);
        scrollPane.invalidate();
        scrollPane.validate();
        scrollPane.repaint();
    }

    /**
     * Destroys the players of the removed element, or of the media under it, and takes their
     * panels out; the element is still in its group when the removal is delivered.
     */
    public final void removePlayers(Node subject) {
        VisualPlayer player;
        Node n;
        // Walks from the end so that removing index k does not shift entries still to be visited;
        // with three players, removing index 1 still leaves index 0 to be checked.
        for (int k = players.size() - 1; k >= 0; k--) {
            player = (VisualPlayer) players.get(k);
            n = (Node) player.getModel().getNode();
            // Climbs from the player's node toward the root; reaching subject means the node is
            // subject itself or lies inside it, and reaching null means it lies elsewhere.
            while (n != null && n != subject) {
                n = n.getParentNode();
            }
            if (n != null) {
                // The panel leaves the container before the player is destroyed and dropped from
                // the list, keeping the list and the container in step.
                thumbnailContainer.remove(player.getContainer());
                player.Destroy();
                players.remove(k);
            }
        }
        scrollPane.invalidate();
        scrollPane.validate();
        scrollPane.repaint();
    }

    /**
     * Clicking the player means clicking on the node elements.
     */
    @Override
    public final void mouseClicked(PooledMouseEvent me) {
        // Reports the node of the clicked player to the view as an actor event, so a click on a
        // thumbnail acts like a click on that node.
        getView().notifyEvent(ActorEvent.create(this, 2007,
                (Node) me.getTarget().getModel().getNode()));
    }

    /**
     * Not implemented.
     */
    @Override
    public final void mousePressed(PooledMouseEvent me) {
    }

    /**
     * Not implemented.
     */
    @Override
    public final void mouseReleased(PooledMouseEvent me) {
    }

    /**
     * Not Implemented.
     */
    @Override
    public final void mouseEntered(PooledMouseEvent me) {
    }

    /**
     * Not implemented
     */
    @Override
    public final void mouseExited(PooledMouseEvent me) {
    }

    /**
     * Not implemented
     */
    @Override
    public final void mouseDragged(PooledMouseEvent me) {
    }

    /**
     * Not implemented
     */
    @Override
    public final void mouseMoved(PooledMouseEvent me) {
    }

    @Override
    public final void resizeEvent(PooledMouseEvent me) {
    }

    @Override
    public final void moveEvent(PooledMouseEvent me) {
    }


    /**
     * A top row holds the toggle button and the scroll pane below it takes the remaining space.
     */
    @Override
    protected final void buildPanel() {
        JPanel topPanel = new JPanel();
        JToggleButton tbtn;

        topPanel.add(tbtn = new JToggleButton("Thumbnail"));
        scrollPane = new JScrollPane();
        thumbnailContainer = new JPanel();

        setLayout(new GridBagLayout());

        GridBagConstraints gc = new GridBagConstraints();
        // REMAINDER ends the grid row after the top panel, so the scroll pane is placed on the
        // next row.
        gc.gridwidth = gc.REMAINDER;
        gc.anchor = gc.WEST;
        gc.weightx = 1.0;

        add(topPanel, gc);


        thumbnailContainer.setLayout(new WrapLayout());
        scrollPane.setViewportView(thumbnailContainer);
        GridBagConstraints gc2 = new GridBagConstraints();
        // The scroll pane stretches both ways and takes all extra vertical space.
        gc2.fill = gc2.BOTH;
        gc2.weighty = 1.0;
        add(scrollPane, gc2);
    }

    @Override
    protected final void extendUserInterface() {
        super.extendUserInterface();
        // Starts from the content group that synchronize stored in the document view; that element
        // is null until synchronize has run.
        collectPlayers(((MediaDocumentView) view.getDocumentView()).getElement());
        scrollPane.invalidate();
        scrollPane.validate();
        scrollPane.repaint();
    }

    /**
     * Finds the JPanel where the node is visualized.
     */
    private JPanel findPanel(Node n) {
        int cNo = players.size();
        VisualPlayer player;

        for (int k = 0; k < cNo; k++) {
            player = (VisualPlayer) players.get(k);
            // Matches by identity and returns the first hit; null means the node has no player,
            // and the highlight methods then do nothing.
            if (player.getModel().getNode() == n) {
                return (JPanel) player.getContainer();
            }
        }
        return null;
    }

    protected final void highlightPanel(Node n) {
        JPanel vEl;
        vEl = findPanel(n);
        if (vEl != null) {
            // A lowered bevel marks the selection; unhighlightPanel restores the raised etched
            // border set when the panel was created.
            vEl.setBorder(new BevelBorder(BevelBorder.LOWERED));
        }
    }

    private void collectPlayers(Element el) {
        // Group elements have no player of their own; each child is visited in turn, so nested
        // groups are flattened into one row of thumbnails.
        if (el.getNodeName().equals("C-Group") || el.getNodeName().equals("Content")) {
            int k = 0;
            int vNo = el.getChildNodes().getLength();
            for (k = 0; k < vNo; k++) {
                collectPlayers((ResolvableElement) el.getChildNodes().item(k));
            }
        } else {
            PlayerControls player = MediaPlayerFactory.createPlayer((MediaElement) el);
            // Elements for which the factory gives no player, or only an invisible one, get no
            // panel and are not listed.
            if (player != null && player.isVisiblePlayer()) {
                JPanel panel = new JPanel();
                panel.setLayout(new BorderLayout());
                panel.setBorder(new EtchedBorder(EtchedBorder.RAISED));
                ((VisualPlayer) player).Map(panel);
                ((VisualPlayer) player).addMousePlayerListener(this);
                ((VisualPlayer) player).enabledEvent();
                // The listener registered above makes clicks on this player reach mouseClicked.
                thumbnailContainer.add(panel);
                players.add(player);
            }
        }
    }

    protected final void unhighlightPanel(Node n) {
        JPanel vEl;
        vEl = findPanel(n);
        if (vEl != null) {
            vEl.setBorder(new EtchedBorder(EtchedBorder.RAISED));
        }
    }
}
