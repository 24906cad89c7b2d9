/*
 * Builds and owns the widgets of the audio structure editor. buildPanel places the hierarchy
 * container and properties panel on the left, and on the right the player with playback info above
 * a card panel that first shows the "NoKey" label. AudioStructuredView gives it the document and
 * reads back the containers that host the hierarchical view and the timeline cards. The
 * hierarchical panel and both timeline controllers are fields written from HierarchyPanel,
 * CardPanel and the view, so their getters return null until those views are added.
 * releaseResources removes the child views and drops all references.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.AudioStructuredView;

import VN.tellazo.tienthinh.Eman.Application.EmanFlags;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.EditorControlsHost;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.MediaElement;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.MediaPlayerHost;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.PlaybackInfoPanel;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.PropertiesPanel;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.AudioVideoPlayerEditor.VOEditorControls;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.AudioStructuredView.ASHierarchicalView.ASHierarchicalPanel;
import VN.tellazo.tienthinh.Eman.Controls.TimeLine.TimeLineController;
import VN.tellazo.tienthinh.Eman.Controls.View.BaseView;
import VN.tellazo.tienthinh.Eman.Controls.View.BasicViewPanel;
import VN.tellazo.tienthinh.Eman.Models.Document.structure.segments.GroupNode;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

public final class StructuredEditorPanel extends BasicViewPanel implements EmanFlags, EditorControlsHost, MouseListener {
    private PropertiesPanel propertiesPanel;
    private AudioStructuredPlayer player;
    private PlaybackInfoPanel playbackInfoPanel;
    private AudioStructuredDocument document;
    private HierarchyPanel hierarchyPanel;
    /**
     * Written by HierarchyPanel.add when the hierarchical view's component arrives; null before
     * that and after releaseResources.
     */
    protected ASHierarchicalPanel hierarchicalPanel;
    private CardPanel cardPanel;
    /**
     * Current segment timeline. CardPanel.add sets it for view type 8, and
     * AudioStructuredView.selectNode replaces it with the card of the selected segment's parent.
     */
    protected TimeLineController timeLineForSegment;
    /**
     * Current summary timeline. CardPanel.add sets it for view type 7, and selectNode replaces it
     * with the card of the selected summary ancestor.
     */
    protected TimeLineController timeLineForSummary;

    public StructuredEditorPanel(BaseView windowFrame) {
        super(windowFrame);
        onRefresh();
    }

    protected final int getTimeLineLength() {
        // Length of the current segment timeline's document; timeLineForSegment must be set before
        // calling.
        return timeLineForSegment.getTimeLineView().getTimeLineDocument().getLength();
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        // The base class handles the action first. The save command then calls
        // updateSaveButton(false) on the document.
        super.actionPerformed(ae);
        String command = ae.getActionCommand();
        if (command.equals("av_str_edit.save")) {
            document.updateSaveButton(false);
        }
    }

    protected final void setDocument(AudioStructuredDocument document) {
        // The player created in buildPanel must exist here. Only GroupNode content is attached to
        // it; other content leaves the player untouched.
        this.document = document;
        if (this.document.getAudioContent() instanceof GroupNode) {
            player.attachMedia((MediaElement) (GroupNode) this.document.getAudioContent());
        }
    }

    protected final void setView(AudioStructuredView view) {
        this.view = view;
    }

    protected final Container getHierarchyPanel() {
        return hierarchyPanel;
    }

    protected final Object showCard(String cardName) {
        return cardPanel.showCard(cardName);
    }

    protected final void showTextField(String key, String value) {
        // The text is set before the card named by key is shown. CardPanel registers its text
        // field under "JTextField".
        cardPanel.getTextField().setText(value);
        cardPanel.getCardLayout().show(cardPanel, key);
    }

    protected final Container getCardPanel() {
        return cardPanel;
    }

    protected final PlaybackInfoPanel getPlaybackInfoPanel() {
        return playbackInfoPanel;
    }

    @Override
    public final String getPanelTitle() {
        return "Audio Content Edition";
    }

    protected final ASHierarchicalPanel getHierarchicalPanel() {
        return hierarchicalPanel;
    }

    protected final TimeLineController getTimeLineForSegment() {
        return timeLineForSegment;
    }

    protected final TimeLineController getTimeLineForSummary() {
        return timeLineForSummary;
    }

    @Override
    public final MediaPlayerHost getPlayerHost() {
        // Returns the player created in buildPanel, which is null after releaseResources.
        return player;
    }

    @Override
    public final VOEditorControls getEditorControls() {
        // Not supported: always fails with a NumberFormatException.
        Double.parseDouble("");
        return null;
    }

    protected final void releaseResources() {
        // The player is disposed before its reference is dropped. The hierarchical view and each
        // timeline in CardPanel's map are removed from the view manager.
        player.dispose();
        player = null;
        propertiesPanel = null;
        playbackInfoPanel = null;
        hierarchyPanel = null;
        // hierarchicalPanel must be non-null here, so the hierarchical view must have been added
        // before release.
        getView().getViewManager().
                removeView(hierarchicalPanel.getView());
        hierarchicalPanel = null;
        timeLineForSummary = null;
        timeLineForSegment = null;
        // removeAllViews runs before cardPanel is cleared, because it needs the card map to reach
        // each timeline view.
        cardPanel.removeAllViews();
        cardPanel = null;
    }

    @Override
    public final void onRefresh() {
        super.onRefresh();
    }

    @Override
    public final void mouseClicked(MouseEvent me) {
    }

    @Override
    public final void mouseEntered(MouseEvent me) {
    }

    @Override
    public final void mouseExited(MouseEvent me) {
    }

    @Override
    public final void mousePressed(MouseEvent me) {
    }

    @Override
    public final void mouseReleased(MouseEvent me) {
    }

    @Override
    public final JTabbedPane showProperties(ArrayList list) {
        // Delegates to the properties panel created in buildPanel.
        return propertiesPanel.showProperties(list);
    }

    protected final AudioStructuredDocument getDocument() {
        return document;
    }

    @Override
    protected final void buildPanel() {
        JPanel leftPanel = new JPanel();
        leftPanel.setLayout(new BorderLayout());
        cardPanel = new CardPanel(this);
        JPanel leftBottomPanel = new JPanel(new BorderLayout());
        JSplitPane rightPanel = new JSplitPane(
                JSplitPane.VERTICAL_SPLIT, leftBottomPanel, cardPanel);
        rightPanel.setOneTouchExpandable(true);
        rightPanel.setDividerLocation(200);

        JSplitPane mainPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftPanel, rightPanel);
        mainPanel.setOneTouchExpandable(true);
        mainPanel.setDividerLocation(250);

        add(mainPanel, BorderLayout.CENTER);
        // Child views hosted here become the hierarchical panel through HierarchyPanel.add.
        hierarchyPanel = new HierarchyPanel(this);
        leftPanel.add(hierarchyPanel, BorderLayout.CENTER);
        propertiesPanel = new PropertiesPanel();
        leftPanel.add(propertiesPanel, BorderLayout.SOUTH);
        player = new AudioStructuredPlayer(this);
        leftBottomPanel.add(player, BorderLayout.SOUTH);
        JPanel bottomRightPanel = new JPanel(new BorderLayout());
        playbackInfoPanel = new PlaybackInfoPanel();
        bottomRightPanel.add(playbackInfoPanel, BorderLayout.CENTER);
        leftBottomPanel.add(bottomRightPanel, BorderLayout.WEST);
        JLabel noKeyLabel = new JLabel("<No Time Line or Semantic view>");
        noKeyLabel.setHorizontalAlignment(SwingConstants.CENTER);
        noKeyLabel.setFont(new Font("Dialog", Font.BOLD | Font.ITALIC, 26));
        // "NoKey" is the fallback card that AudioStructuredView.selectNode shows for nodes that
        // match no other case.
        cardPanel.add(noKeyLabel, "NoKey");
        cardPanel.showCard("NoKey");
    }
}
