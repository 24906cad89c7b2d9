/*
 * Editor panel for audio structured documents. buildUI lays out the hierarchy view and the
 * properties on one side, and the player with its playing info and a card panel of timelines on
 * the other. setDocument gives the root segment to the AudioPlayerView, which calls back into
 * playingInfo, timeLine and getTimeLineMode. Timeline panels added to the card panel are keyed by
 * ids taken in turn from the view's segmentIds list, and releaseResources detaches the player and
 * removes the child views from the view manager.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.AudioStructuredView;

import VN.tellazo.tienthinh.Eman.Application.ServerModeSettings;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.AudioVideoPlayerEditor.VOEditorControls;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredMediaEditor;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredMediaPropertiesPanel;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredMediaPlayerControls;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredMediaMarker;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.VideoPlayingInfoPanel;
import VN.tellazo.tienthinh.Eman.Controls.TimeLine.TimeLinePanel;
import VN.tellazo.tienthinh.Eman.Controls.View.BasicView;
import VN.tellazo.tienthinh.Eman.Controls.View.ViewPanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Font;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.JTabbedPane;

public final class AudioStructuredEditor extends ViewPanel implements ServerModeSettings, MouseListener, StructuredMediaEditor {

    /**
     * Holds the hierarchical view in its centre.
     */
    private final class HierarchyHolder extends javax.swing.JComponent {

        HierarchyHolder() {
            setLayout(new BorderLayout());
        }

        /**
         * Also records the component as kaomiPanel, so only ASKaomiPanel instances can be added
         * this way; any other type fails the cast.
         */
        public final java.awt.Component add(java.awt.Component newComponent) {
            add(newComponent, "Center");
            kaomiPanel = (VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.AudioStructuredView.ASHierarchicalView.ASKaomiPanel) newComponent;
            return newComponent;
        }
    }

    /**
     * Card panel that switches between timelines, a text field card and a placeholder label; cards
     * maps card ids to the timeline panels.
     */
    private final class SegmentCardPanel extends javax.swing.JComponent {

        protected java.awt.CardLayout layout;
        protected javax.swing.JTextField textField;
        private java.util.HashMap cards;

        /**
         * Only TimeLinePanels are handled: view type 8 becomes timeLine and type 7 becomes
         * secondaryTimeLine. Each one takes the head of the view's segmentIds as its card id, so
         * panels must be added in the order of those ids. Other components are returned without
         * being added; components with an explicit key go through the two-argument add instead.
         */
        public final java.awt.Component add(java.awt.Component target) {
            if(target instanceof TimeLinePanel) {
                java.lang.String cardID = null;
                if(((TimeLinePanel) target).getView().getViewType() == 8)
                {
                    timeLine = (TimeLinePanel) target;
                    cardID = (java.lang.String) ((AudioStructuredView) document.getView()).segmentIds.remove(0);
                    add(target, cardID);
                } else
                if(((TimeLinePanel) target).getView().getViewType() == 7)
                {
                    secondaryTimeLine = (TimeLinePanel) target;
                    cardID = (java.lang.String) ((AudioStructuredView) document.getView()).segmentIds.remove(0);
                    add(target, cardID);
                }
                if(cardID != null)
                    cards.put(cardID, target);
            }
            return target;
        }

        /**
         * Returns the timeline registered for the id, or null for the text field and the "NoKey"
         * label, which are not in the map.
         */
        public final java.lang.Object showCard(java.lang.String cardID) {
            layout.show(this, cardID);
            return cards.get(cardID);
        }

        /**
         * Removes each stored timeline's view from the view manager; the map itself keeps its
         * entries.
         */
        public final void clearCards() {
            for(java.util.Iterator it = cards.values().iterator(); it.hasNext();) {
                TimeLinePanel view = (TimeLinePanel) it.next();
                getView().getViewManager().removeView(view.getView());
            }

        }

        SegmentCardPanel() {
            cards = new java.util.HashMap(3);
            // The gaps are 5 pixels both ways; the text field card is keyed "JTextField".
            layout = new CardLayout(5, 5);
            setLayout(layout);
            textField = new javax.swing.JTextField("No Text Content");
            add(textField, "JTextField");
            setVisible(true);
        }
    }

    protected StructuredMediaPropertiesPanel properties;
    protected AudioPlayerView player;
    protected VideoPlayingInfoPanel playingInfo;
    protected AudioStructuredDocument document;
    protected HierarchyHolder hierarchyHolder;
    protected VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.AudioStructuredView.ASHierarchicalView.ASKaomiPanel kaomiPanel;
    protected SegmentCardPanel segmentCards;
    protected TimeLinePanel timeLine;
    protected TimeLinePanel secondaryTimeLine;

    public AudioStructuredEditor(BasicView view) {
        super(view);
        onLoad();
    }

    /**
     * Read by AudioPlayerView when start and stop attributes change, so a type 8 timeline must
     * already have been added.
     */
    protected final int getTimeLineMode() {
        return timeLine.getTimeLineView().getTimeLineDocument().getMode();
    }

    public final void actionPerformed(java.awt.event.ActionEvent pEvent) {
        super.actionPerformed(pEvent);
        java.lang.String cmd;
        if((cmd = pEvent.getActionCommand()).equals("av_str_edit.save"))
        {
            document.updateEditMenu(false);
            return;
        }
    }

    /**
     * buildUI must have created the player first. A root that is not audio content leaves the
     * player untouched.
     */
    protected final void setDocument(AudioStructuredDocument doc) {
        document = doc;
        if(document.rootSegment instanceof VN.tellazo.tienthinh.Eman.Models.Document.Content.AudioContent.AudioContentBase)
            player.setSegment((StructuredMediaMarker) (VN.tellazo.tienthinh.Eman.Models.Document.Content.AudioContent.AudioContentBase) document.rootSegment);
    }

    protected final void setView(AudioStructuredView pView) {
        view = pView;
    }

    protected final java.lang.Object getCard(java.lang.String pCardId) {
        return segmentCards.showCard(pCardId);
    }

    /**
     * The text is always set, but it is only visible when pCardId names the "JTextField" card.
     */
    protected final void showCardWithText(java.lang.String pCardId, java.lang.String pText) {
        segmentCards.textField.setText(pText);
        segmentCards.layout.show(segmentCards, pCardId);
    }

    public final java.lang.String getTitle() {
        return "Audio Content Edition";
    }

    public final StructuredMediaPlayerControls getControls() {
        return player;
    }

    public final VOEditorControls getEditorControls() {
        double d = java.lang.Double.parseDouble("");
        return null;
    }

    /**
     * The player is detached first, which disposes the JMF player and removes its document
     * listeners. clearCards runs before segmentCards is set to null.
     */
    protected final void releaseResources() {
        player.detachDocument();
        player = null;
        properties = null;
        playingInfo = null;
        hierarchyHolder = null;
        getView().getViewManager().removeView(kaomiPanel.getView());
        kaomiPanel = null;
        secondaryTimeLine = null;
        timeLine = null;
        segmentCards.clearCards();
        segmentCards = null;
    }

    public final void onLoad() {
        super.onLoad();
    }

    public final JTabbedPane createTabs(ArrayList data) {
        return properties.createTabbedPane(data);
    }

    /**
     * The divider locations of 200 and 250 are pixels. The player is created here with this
     * editor, so setDocument and getControls need buildUI to have run.
     */
    protected final void buildUI() {
        javax.swing.JPanel rightPanel = new javax.swing.JPanel();
        rightPanel.setLayout(new java.awt.BorderLayout());
        segmentCards = new SegmentCardPanel();
        javax.swing.JPanel tempPanel = new javax.swing.JPanel(new java.awt.BorderLayout());
        javax.swing.JSplitPane verticalSplit;
        (verticalSplit = new javax.swing.JSplitPane(javax.swing.JSplitPane.VERTICAL_SPLIT, tempPanel, segmentCards)).setOneTouchExpandable(true);
        verticalSplit.setDividerLocation(200);
        javax.swing.JSplitPane mainSplit;
        (mainSplit = new javax.swing.JSplitPane(javax.swing.JSplitPane.HORIZONTAL_SPLIT, rightPanel, verticalSplit)).setOneTouchExpandable(true);
        mainSplit.setDividerLocation(250);
        add(mainSplit, "Center");
        hierarchyHolder = new HierarchyHolder();
        rightPanel.add(hierarchyHolder, "Center");
        properties = new StructuredMediaPropertiesPanel();
        rightPanel.add(properties, "South");
        player = new AudioPlayerView(this);
        tempPanel.add(player, "South");
        javax.swing.JPanel leftBottomPanel = new javax.swing.JPanel(new java.awt.BorderLayout());
        playingInfo = new VideoPlayingInfoPanel();
        leftBottomPanel.add(playingInfo, "Center");
        tempPanel.add(leftBottomPanel, "West");
        javax.swing.JLabel cardText;
        (cardText = new javax.swing.JLabel("<No Time Line or Semantic view>")).setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        cardText.setFont(new Font("Dialog", Font.BOLD | Font.ITALIC, 26));
        // The label goes in through the two-argument add, so it skips the override and is not
        // stored in the card map.
        segmentCards.add(cardText, "NoKey");
        segmentCards.showCard("NoKey");
    }

    /**
     * MouseListener methods are left empty.
     */
    public final void mouseClicked(java.awt.event.MouseEvent mouseevent) {
    }

    public final void mouseEntered(java.awt.event.MouseEvent mouseevent) {
    }

    public final void mouseExited(java.awt.event.MouseEvent mouseevent) {
    }

    public final void mousePressed(java.awt.event.MouseEvent mouseevent) {
    }

    public final void mouseReleased(java.awt.event.MouseEvent mouseevent) {
    }

}
