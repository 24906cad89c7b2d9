package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredVideo;

import VN.tellazo.tienthinh.Eman.Application.EmanFlags;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.AudioVideoPlayerEditor.VOEditorControls;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.EditorControlsHost;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.MediaMetadataPanel;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.MediaPlayerHost;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.PlaybackInfoPanel;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.PropertiesPanel;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredVideo.VSHierarchical.SegmentTreeView;
import VN.tellazo.tienthinh.Eman.Controls.TimeLine.TimeLineController;
import VN.tellazo.tienthinh.Eman.Controls.View.BaseView;
import VN.tellazo.tienthinh.Eman.Controls.View.BasicViewPanel;
import VN.tellazo.tienthinh.Eman.Models.Document.movie.region.VideoSegment2;
import VN.tellazo.tienthinh.Eman.Models.Document.movie.region.meta.MetaInfoBlock;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JViewport;
import javax.swing.border.SoftBevelBorder;

/**
 * A Panel that will display or link a view of the defferent structures used
 * for managing video content.
 * The left side holds the hierarchical panel and the properties panel,
 * the right side holds the video player with its controls on top and
 * a card panel below it.
 */

public final class VideoEditorView extends BasicViewPanel implements EmanFlags,
        EditorControlsHost, MouseListener {
    private PropertiesPanel toolbar;
    private VideoPlayerPanel videoView;
    private PlaybackInfoPanel semanticPanel;
    private VOEditorControls editorControls;
    private SegmentTypes currentDocument;
    private HierarchicalPanelHost displayPanel;
    protected SegmentTreeView hierarchy;
    private VideoCardPanel cardPanel;
    protected TimeLineController timeLine;
    protected TimeLineController secondTimeLine;
    JSplitPane splitPane;

    public VideoEditorView(final BaseView pView) {
        super(pView);
        super.onRefresh();
    }

    // takes a document and tries to load its video
    public final void loadDocument(final SegmentTypes pDocument) {
        this.currentDocument = pDocument;

        // Tell the video panel to create the player
        if (this.currentDocument.getRootNode() instanceof VideoSegment2) {
            // Either branch passes a VideoSegment2; any other node type makes the cast fail before
            // the player is touched.
            videoView.attachMedia((VideoSegment2)this.currentDocument.getRootNode());
        } else {

            // its the point model so get the referenced node from the segment
            videoView.attachMedia((VideoSegment2)this.currentDocument.getPointModel().
                                  getReference());

        }
        // A metadata card is added only when the root has a MetaInfo node; repeated loads add
        // another card under the same key.
        final MetaInfoBlock meta = (MetaInfoBlock)this.currentDocument.getRootNode().
                                   findNodeFromNodeName("MetaInfo");

        if (meta != null) {
            final JScrollPane scroller = new JScrollPane();
            scroller.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));

            final JViewport viewport = scroller.getViewport();
            viewport.add(new MediaMetadataPanel(meta));
            viewport.setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
            cardPanel.add(scroller, "vs_meta_info_view");
        }
    }

    // set the structured view
    public final void setView(final VideoStructuredView pView) {
        this.view = pView;
    }

    public final Container getDisplayPanel() {
        return displayPanel;
    }

    public final Object createToolBar(final String pName) {
        return cardPanel.showCard(pName);
    }

    /**
     * Shows the card with the given key and puts the given text
     * into the text field of the card panel.
     * @param pCardKey the key of the card to show
     * @param pString the text for the text field
     */
    public final void showCard(final String pCardKey, final String pString) {
        // The text is set before the card is shown, so the card already holds the new value when
        // it becomes visible.
        cardPanel.getTextField().setText(pString);
        cardPanel.getCardLayout().show(cardPanel, pCardKey);
    }

    public final Container getCardPanel() {
        return cardPanel;
    }

    public final PlaybackInfoPanel getMediaPanel() {
        return semanticPanel;
    }

    @Override
    public final String getTitle2() {
        return "Video Content Edition";
    }

    @Override
    public final VOEditorControls getEditorControls() {
        return editorControls;
    }

    public final SegmentTreeView getHierarchy() {
        return hierarchy;
    }

    public final TimeLineController getTimeLine() {
        return timeLine;
    }

    public final int getTimeLineType() {
        // Read by VideoPlayerPanel to decide how Start_Time and Stop_Time edits move the player;
        // 0, 1 and 2 lead to different handling there.
        return this.timeLine.getTimeLineView().getTimeLineDocument().getTimeType();
    }

    public final TimeLineController getSecondTimeLine() {
        return secondTimeLine;
    }

    public final int getSecondTimeLineType() {
        return this.secondTimeLine.getTimeLineView().getTimeLineDocument().getTimeType();
    }

    @Override
    public final MediaPlayerHost getPlayerHost() {
        return this.videoView;
    }

    /**
     * Releases the resources of the view.
     */
    public final void releaseResources() {
        // The player is released before the fields are cleared, since release reads the owner
        // document through getDocument.
        this.videoView.release();
        this.videoView = null;
        this.toolbar = null;
        this.semanticPanel = null;
        this.editorControls = null;
        this.displayPanel = null;
        // Must run before hierarchy is set to null, because this line reads it.
        getView().getViewManager().removeView(hierarchy.getView());
        this.hierarchy = null;
        this.secondTimeLine = null;
        this.timeLine = null;
        this.cardPanel.releaseAll();
        this.cardPanel = null;
    }

    @Override
    public final void onRefresh() {
        super.onRefresh();
    }

    @Override
    public final void mouseClicked(final MouseEvent evt) {
    }

    @Override
    public final void mouseEntered(final MouseEvent evt) {
    }

    @Override
    public final void mouseExited(final MouseEvent evt) {
    }

    @Override
    public final void mousePressed(final MouseEvent evt) {
    }

    @Override
    public final void mouseReleased(final MouseEvent evt) {
    }

    @Override
    public final JTabbedPane showProperties(final ArrayList items) {
        return toolbar.showProperties(items);
    }

    protected final SegmentTypes getDocument() {
        return this.currentDocument;
    }

    // Builds the view components composing the video editor
    @Override
    protected final void buildPanel() {
        // The panel that will hold the hierarchical editor on the left.
        final JPanel hierarchicalPanel = new JPanel();
        hierarchicalPanel.setLayout(new BorderLayout());

        // The list of the cards.
        cardPanel = new VideoCardPanel(this);

        // A panel to hold the player and the semantic panel.
        final JPanel videoContentPanel = new JPanel(new FlowLayout(
                FlowLayout.LEFT));

        // The video content on the top and the cards at the bottom.
        splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
                                   videoContentPanel, cardPanel);
        // Set the divider
        splitPane.setOneTouchExpandable(true);
        // 285 is also the limit VideoPlayerPanel uses before it moves this divider down to fit a
        // taller video.
        splitPane.setDividerLocation(285);

        // The hierarchical panel on the left and the
        // video content and cards on the right.
        final JSplitPane horizontalPanel = new JSplitPane(JSplitPane.
                HORIZONTAL_SPLIT, hierarchicalPanel, splitPane);
        horizontalPanel.setOneTouchExpandable(true);
        // set the divider
        horizontalPanel.setDividerLocation(250);
        add(horizontalPanel, BorderLayout.CENTER);

        // The hierarchical display with the properties panel below it.
        displayPanel = new HierarchicalPanelHost(this);
        hierarchicalPanel.add(displayPanel, BorderLayout.CENTER);
        toolbar = new PropertiesPanel();
        hierarchicalPanel.add(toolbar, BorderLayout.SOUTH);

        // The video player.
        videoView = new VideoPlayerPanel(this);
        videoContentPanel.add(videoView);

        // The panel that holds the playback information and the
        // editor controls for the video player.
        final JPanel semantic = new JPanel(new BorderLayout());
        semanticPanel = new PlaybackInfoPanel();
        semantic.add(semanticPanel, BorderLayout.CENTER);

        // Add the panel that contains the contols for the video player.
        editorControls = new VOEditorControls(videoView, null);
        semantic.add(editorControls, BorderLayout.SOUTH);

        // Add all to the center panel.
        videoContentPanel.add(semantic);

        // Add to the card panel the panel with a no key found message.
        final JLabel label = new JLabel("<No Time Line or Semantic view>");
        label.setHorizontalAlignment(JLabel.CENTER);
        label.setFont(new Font("Dialog", Font.BOLD | Font.ITALIC, 26));
        cardPanel.add(label, "NoKey");

        // The display is initiate by showing the label of not key.
        cardPanel.showCard("NoKey");
    }
}
