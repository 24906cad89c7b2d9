/*
 * Lays out the video content editing panel and keeps its parts reachable for other editor classes.
 * buildUI puts a holder for the hierarchical segment tree and the media property tabs on the left.
 * On the right it places a vertical split of the player controls row over a card panel.
 * showSegment records the selected segment, points the video panel at its content node and may add
 * a meta info card. That segment's structured view must be set before time line panels are added,
 * because each one takes its card key from the view's nodeIds list; dispose unregisters the views
 * and drops the references.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredVideo;

import VN.tellazo.tienthinh.Eman.Application.ServerModeSettings;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.AudioVideoPlayerEditor.VOEditorControls;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredMediaEditor;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredMediaMarker;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredMediaPlayerControls;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredMediaPropertiesPanel;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.VideoInfosPanel;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.VideoPlayingInfoPanel;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredVideo.VSHierarchical.VSHierarchicalPanel;
import VN.tellazo.tienthinh.Eman.Controls.TimeLine.TimeLinePanel;
import VN.tellazo.tienthinh.Eman.Controls.View.BasicView;
import VN.tellazo.tienthinh.Eman.Controls.View.ViewPanel;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.VideoContentNode;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.Infos.MetaInfo;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.border.SoftBevelBorder;

import org.w3c.dom.Node;

public final class VideoContentEditor extends ViewPanel
        implements ServerModeSettings, MouseListener, StructuredMediaEditor {
    protected StructuredMediaPropertiesPanel mediaTabs;
    protected StructuredVideoPanel segmentEditor;
    protected VideoPlayingInfoPanel contentPanel;
    protected VOEditorControls editorControls;
    /**
     * Set by showSegment; CardPanel.add reads its view, so it must be non-null before any time
     * line panel is added.
     */
    protected VideoStructuredDocument selectedSegment;
    protected JComponent topPanel;
    protected VSHierarchicalPanel hierarchicalView;
    protected CardPanel cardPanel;
    protected TimeLinePanel primaryTimeLine;
    protected TimeLinePanel secondaryTimeLine;
    JSplitPane contentSplit;

    public VideoContentEditor(BasicView basicView) {
        super(basicView);
        this.onLoad();
    }

    public final void showSegment(VideoStructuredDocument segment) {
        this.selectedSegment = segment;
        StructuredVideoPanel editor;
        Node node;
        // Both branches use the same player panel and only the node differs. A VideoContentNode is
        // used as is; any other content node is replaced by its reference, which must itself be a
        // VideoContentNode or the cast fails.
        if (segment.videoContentNode instanceof VideoContentNode) {
            editor = this.segmentEditor;
            node = segment.videoContentNode;
        } else {
            editor = this.segmentEditor;
            node = segment.videoContentNode.getReference();
        }

        editor.setSegment((StructuredMediaMarker) ((VideoContentNode) node));
        MetaInfo info;
        // The meta info card is created only when the segment's content holds a MetaInfo node;
        // showCard with "vs_meta_info_view" then brings it to the front.
        if ((info = (MetaInfo) segment.videoContentNode.findNodeFromNodeName("MetaInfo")) != null) {
            JScrollPane scrollPane;
            (scrollPane = new JScrollPane()).setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
            JViewport viewport;
            (viewport = scrollPane.getViewport()).add(new VideoInfosPanel(info));
            viewport.setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
            cardPanel.add(scrollPane, "vs_meta_info_view");
        }
    }

    public final void setStructuredView(VideoStructuredView structuredView) {
        this.view = structuredView;
    }

    public final Container processSecondaryGroups() {
        return this.topPanel;
    }

    /**
     * Brings the card with this key to the front and returns the time line registered under it.
     * Keys that were never put in the cards map, such as "NoKey" or "JTextField", return null.
     */
    public final Object addToolbar(String key) {
        return this.cardPanel.getCard(key);
    }

    public final void showCard(String cardName, String text) {
        // The text field card gets the text whichever card is shown.
        this.cardPanel.textField.setText(text);
        this.cardPanel.cardLayout.show(this.cardPanel, cardName);
    }

    public final Container getCardPanel() {
        return this.cardPanel;
    }

    public final VideoPlayingInfoPanel getContentPanel() {
        return this.contentPanel;
    }

    @Override
    public final String getTitle() {
        return "Video Content Edition";
    }

    public final VOEditorControls getEditorControls() {
        return this.editorControls;
    }

    public final VSHierarchicalPanel getHierarchicalView() {
        return this.hierarchicalView;
    }

    public final TimeLinePanel getPrimaryTimeLine() {
        return this.primaryTimeLine;
    }

    public final int getPrimaryItemCount() {
        // Reads the mode of the primary time line's document. It throws until a view-type-8 time
        // line has been added to the card panel, because the field is null until then.
        return this.primaryTimeLine.getTimeLineView().getTimeLineDocument().getMode();
    }

    public final TimeLinePanel getSecondaryTimeLine() {
        return this.secondaryTimeLine;
    }

    public final int getSecondaryItemCount() {
        return this.secondaryTimeLine.getTimeLineView().getTimeLineDocument().getMode();
    }

    public final StructuredMediaPlayerControls getControls() {
        return this.segmentEditor;
    }

    public final void dispose() {
        // The segment panel is disposed before its reference is dropped. The hierarchical and time
        // line views are removed from the view manager before their fields are cleared, and
        // hierarchicalView must already be set. After this the getters return null and most
        // methods here would throw.
        this.segmentEditor.dispose();
        this.segmentEditor = null;
        this.mediaTabs = null;
        this.contentPanel = null;
        this.editorControls = null;
        this.topPanel = null;
        this.getView().getViewManager().removeView(this.hierarchicalView.getView());
        this.hierarchicalView = null;
        this.secondaryTimeLine = null;
        this.primaryTimeLine = null;
        this.cardPanel.removeCardListeners();
        this.cardPanel = null;
    }

    @Override
    public final void onLoad() {
        super.onLoad();
    }

    @Override
    public final void mouseClicked(MouseEvent event) {
    }

    @Override
    public final void mouseEntered(MouseEvent event) {
    }

    @Override
    public final void mouseExited(MouseEvent event) {
    }

    @Override
    public final void mousePressed(MouseEvent event) {
    }

    @Override
    public final void mouseReleased(MouseEvent event) {
    }

    public final JTabbedPane createTabs(ArrayList list) {
        return this.mediaTabs.createTabbedPane(list);
    }

    public final void setSplitDividerLocation(int dividerLocation) {
        this.contentSplit.setDividerLocation(dividerLocation);
    }

    @Override
    protected final void buildUI() {
        JPanel leftPanel;
        (leftPanel = new JPanel()).setLayout(new BorderLayout());
        this.cardPanel = new CardPanel();
        JPanel controlsRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
        // Player controls on top, cards below.
        this.contentSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, controlsRow, this.cardPanel);
        this.contentSplit.setOneTouchExpandable(true);
        // Initial divider positions in pixels: 285 for the controls row above the cards, and 250
        // for the left column.
        this.contentSplit.setDividerLocation(285);
        JSplitPane mainSplit;
        (mainSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftPanel, this.contentSplit))
                .setOneTouchExpandable(true);
        mainSplit.setDividerLocation(250);
        this.add(mainSplit, "Center");
        // processSecondaryGroups returns this holder; whatever is added to it through
        // add(Component) becomes the hierarchical view.
        this.topPanel = new JComponent() {
            {
                this.setLayout(new BorderLayout());
            }

            // The single added component is the hierarchical view; it fills the panel.
            @Override
            public final Component add(Component component) {
                // The two-argument add is the Container form, so this does not call itself again.
                // The component is placed before the cast, so any component other than a
                // VSHierarchicalPanel is shown and then makes the cast throw.
                this.add(component, "Center");
                VideoContentEditor.this.hierarchicalView = (VSHierarchicalPanel) component;
                return component;
            }
        };
        leftPanel.add(this.topPanel, "Center");
        this.mediaTabs = new StructuredMediaPropertiesPanel();
        leftPanel.add(this.mediaTabs, "South");
        this.segmentEditor = new StructuredVideoPanel(this);
        controlsRow.add(this.segmentEditor);
        JPanel editorPanel = new JPanel(new BorderLayout());
        this.contentPanel = new VideoPlayingInfoPanel();
        editorPanel.add(this.contentPanel, "Center");
        this.editorControls = new VOEditorControls(this.segmentEditor, null);
        editorPanel.add(this.editorControls, "South");
        controlsRow.add(editorPanel);
        JLabel noContentLabel;
        (noContentLabel = new JLabel("<No Time Line or Semantic view>"))
                .setHorizontalAlignment(SwingConstants.CENTER);
        noContentLabel.setFont(new Font("Dialog", Font.BOLD | Font.ITALIC, 26));
        this.cardPanel.add(noContentLabel, "NoKey");
        // CardLayout first shows the earliest added card, the text field, and this call switches
        // to the placeholder label. Its null result is discarded, since "NoKey" is not in the
        // cards map.
        this.cardPanel.getCard("NoKey");
    }

    /**
     * Card container whose map holds only time line panels, keyed by strings taken from the
     * structured view. The text field and the placeholder label are cards with no map entry.
     */
    protected class CardPanel extends JComponent {
        protected CardLayout cardLayout;
        protected JTextField textField;
        private HashMap cards = new HashMap(3);

        {
            this.cardLayout = new CardLayout(5, 5);
            this.setLayout(this.cardLayout);
            this.textField = new JTextField("No Text Content");
            this.add(this.textField, "JTextField");
            this.setVisible(true);
        }

        // Time line views are registered as cards under the next key taken from the structured view.
        @Override
        public final Component add(Component component) {
            // Only time line panels of view type 8 (primary) or 7 (secondary) are placed. Any
            // other component passed to this one-argument add is returned without being added.
            if (component instanceof TimeLinePanel) {
                String cardKey = null;
                if (((TimeLinePanel) component).getView().getViewType() == 8) {
                    VideoContentEditor.this.primaryTimeLine = (TimeLinePanel) component;
                    // Keys are taken from the front of nodeIds. Example: with ["a", "b"], a type-8
                    // panel gets "a" and a later type-7 panel gets "b", which empties the list, so
                    // a third time line would make remove(0) throw.
                    cardKey =
                            (String)
                                    ((VideoStructuredView) VideoContentEditor.this.selectedSegment.getView())
                                            .nodeIds.remove(0);
                    this.add(component, cardKey);
                } else if (((TimeLinePanel) component).getView().getViewType() == 7) {
                    VideoContentEditor.this.secondaryTimeLine = (TimeLinePanel) component;
                    cardKey =
                            (String)
                                    ((VideoStructuredView) VideoContentEditor.this.selectedSegment.getView())
                                            .nodeIds.remove(0);
                    this.add(component, cardKey);
                }

                if (cardKey != null) {
                    this.cards.put(cardKey, component);
                }
            }

            return component;
        }

        public final Object getCard(String cardKey) {
            // CardLayout ignores an unknown name, so the visible card stays as it was.
            this.cardLayout.show(this, cardKey);
            return this.cards.get(cardKey);
        }

        public final void removeCardListeners() {
            // Only unregisters each time line's view from the view manager; the panels stay in
            // this container.
            Collection collection = this.cards.values();
            for (Object value : collection) {
                TimeLinePanel timeLine = (TimeLinePanel) value;
                VideoContentEditor.this
                        .getView()
                        .getViewManager()
                        .removeView(timeLine.getView());
            }
        }
    }
}
