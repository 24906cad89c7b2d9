/*
 * Swing editor for the attributes of the selected document node, spread over three areas: this
 * panel's own center (a temporal editor or a placeholder label), a JTabbedPane placed in an
 * external tab host (logic, content and style tabs), and an external spatial host. showNode
 * dispatches on the node kind and calls showActorAttributes, showTemporalAttribute and
 * showSpatialAttribute, which reuse editors cached in tabPanels and three shared table models.
 * setTabHost, setSpatialHost and showSpatialPanel must run before showNode gets a non-null node,
 * because those paths use the hosts and spatialPanel without null checks. onAttributeModified
 * forwards DOM attribute mutations to whichever editor shows that attribute.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;


import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Controls.View.BasicView;
import VN.tellazo.tienthinh.Eman.Controls.View.ViewPanel;
import VN.tellazo.tienthinh.Eman.Controls.Attribute.editor.AttributeTable;
import VN.tellazo.tienthinh.Eman.Controls.Attribute.editor.AutoFitColumnModel;
import VN.tellazo.tienthinh.Eman.Controls.Attribute.editor.AttributeTableModel;
import VN.tellazo.tienthinh.Eman.Models.Document.AttributeNames;
import VN.tellazo.tienthinh.Eman.Models.Document.ActorDefElement;
import VN.tellazo.tienthinh.Eman.Models.Document.DefaultEvent;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;
import VN.tellazo.tienthinh.Eman.Models.Document.LinkElement;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaElement;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaTypes;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.LogicStructure.LinkedLogicElement;
import VN.tellazo.tienthinh.Eman.Models.Document.LogicStructure.LogicElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Space.SpatialElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeListener;

import org.apache.xerces.dom.events.MutationEventImpl;
import org.w3c.dom.Attr;
import org.w3c.dom.Node;

public final class AttributePanel extends ViewPanel {
    /**
     * Typed copy of the view; setView stores the same object here and in the inherited view field,
     * so the two stay equal.
     */
    private AttributeView attributeView;
    private JLabel noTemporalLabel;
    private JLabel noSpatialLabel;
    private JLabel noAttributeLabel;
    /**
     * Component currently in this panel's BorderLayout center. showPanel and showTemporalAttribute
     * set it, and showPanel compares against it to skip a remove and add of the same component.
     */
    private Container currentPanel;
    /**
     * Created lazily the first time a logic or actor node is shown, so it is null until then;
     * holds the logic, content and style tabs.
     */
    JTabbedPane tabbedPane;
    /**
     * Current content tab. For table content it is contentScroll wrapping the table, and its
     * component name is compared against fixed strings to decide whether the existing editor can
     * just be retargeted with setNode.
     */
    private Container contentPanel;
    /**
     * Assigned only by showSpatialPanel; showSpatialAttribute installs it into spatialHost.
     */
    private Container spatialPanel;
    private Container temporalPanel;
    /**
     * Current style tab: either styleScroll wrapping an attribute table, or a cached editor such
     * as the audio/video or HTML panel.
     */
    private Container stylePanel;
    private Container logicPanel;
    // editor panels cached by slot index, reused across nodes
    private Container[] tabPanels;
    /**
     * External containers given by setSpatialHost and setTabHost; this panel fills them but does
     * not add them to its own layout.
     */
    private JComponent spatialHost;
    private JComponent tabHost;
    /**
     * ComboIndexListener detached at the start of showNode and reattached only at the end of
     * showActorAttributes, after the tab selection is restored. Tab changes made in between do not
     * reach it, and node paths that never call showActorAttributes leave it detached.
     */
    private ChangeListener tabChangeListener;
    /**
     * Scroll panes built once and reused; each rebuild empties the viewport and adds the new
     * table.
     */
    private JScrollPane contentScroll;
    private JScrollPane styleScroll;
    /**
     * One model per table kind (logic, style, content), created on first use and reloaded with
     * loadNode afterwards. Any older table of the same kind shares the model and therefore shows
     * the new node as well.
     */
    private AttributeTableModel logicModel;
    private AttributeTableModel styleModel;
    private AttributeTableModel contentModel;
    /**
     * Tab index reselected by showActorAttributes when it lies within the current tab count; -1
     * turns that off. Starts at 0.
     */
    int selectedTabIndex;

    /**
     * Puts panel into this panel's center and then resets the spatial and tab hosts to match.
     */
    private void showPanel(final Container panel) {
        if (this.currentPanel != panel) {
            if (this.currentPanel != null) {
                this.remove(this.currentPanel);
            }
            this.add(panel, "Center");
            this.currentPanel = panel;
        }
        // The placeholder case resets the other areas too: the spatial editor gets a null node and
        // the tab host gets the "No Attribute" label. Each step runs only once its host or
        // tabbedPane exists, which lets buildUI call this before either is set.
        if (panel == this.noTemporalLabel) {
            if (this.spatialHost != null) {
                this.showSpatialAttribute(null);
            }
            if (this.tabbedPane != null) {
                this.showDefaultLabel();
            }
        }
        else {
            // For any other panel the tab host is switched over. If it already shows tabbedPane,
            // or tabbedPane has no tabs, the placeholder label goes in; otherwise tabbedPane does.
            // tabHost and tabbedPane must be non-null here.
            final Component[] components = this.tabHost.getComponents();
            if (components.length != 0 && components[0] == this.tabbedPane || this.tabbedPane.getComponentCount() <= 0) {
                this.showDefaultLabel();
            }
            else {
                this.tabHost.removeAll();
                this.tabHost.add(this.tabbedPane, "Center");
            }
            this.tabHost.invalidate();
            this.tabHost.validate();
            this.tabHost.repaint();
        }
        // Swing only lays out added or removed children after invalidate and validate; repaint
        // then redraws the new content.
        this.invalidate();
        this.validate();
        this.repaint();
    }

    /**
     * Replaces whatever the tab host holds with the "No Attribute" label and relays it out.
     */
    private void showDefaultLabel() {
        this.tabHost.removeAll();
        this.tabHost.add(this.noAttributeLabel, "Center");
        this.tabHost.invalidate();
        this.tabHost.validate();
        this.tabHost.repaint();
    }

    /**
     * Main entry point: shows the given node's attributes across the center, tab and spatial
     * areas. The node kind picks which editors are used, and any exception is caught at the end.
     */
    protected final void showNode(final Node node) {
        try {
            // A null node resets every area to its placeholder through showPanel.
            if (node == null) {
                this.showPanel(this.noTemporalLabel);
                return;
            }
            // Every node shown here must be an EmanNode; any other type throws
            // ClassCastException, which the catch below only reports, leaving the previous display
            // in place.
            final EmanNode resolvableElement = (EmanNode)node;
            // Detaches the tab listener so that the tab insertions and removals below are not
            // reported as user tab changes.
            if (this.tabbedPane != null && this.tabbedPane.getChangeListeners().length > 0) {
                this.tabbedPane.removeChangeListener(this.tabChangeListener);
            }
            // Logic branch: the logic attribute tab comes first, then content and style tabs
            // chosen by the leaf element's content, then temporal and spatial editors looked up
            // with findTemporalElement and findSpaceElement.
            if (resolvableElement.isLogicElement()) {
                final LogicElement referenceElement = (LogicElement)node;
                String nodeName = null;
                if (this.tabbedPane == null) {
                    (this.tabbedPane = new JTabbedPane()).setOpaque(true);
                }
                // An existing logic table is retargeted rather than rebuilt. When the new node has
                // no attributes its tab is removed, but the table is kept in logicPanel for a
                // later node.
                if (this.logicPanel != null && this.logicPanel.getName().equals("logicattrtablepanel")) {
                    ((AttributeTable)this.logicPanel).setNode(referenceElement);
                    if (!((AttributeTableModel)((AttributeTable)this.logicPanel).getModel()).hasAttributes()) {
                        this.tabbedPane.remove(this.logicPanel);
                    }
                    else {
                        // JTabbedPane.insertTab first removes a tab that already holds the same
                        // component, so this moves the Attrs tab to index 0 rather than adding a
                        // second copy.
                        this.tabbedPane.insertTab("Attrs", null, this.logicPanel, "Logic Attributes", 0);
                        // isVisible reads the label's own visibility flag; when it holds, the tab
                        // host is emptied and given tabbedPane.
                        if (this.noAttributeLabel.isVisible()) {
                            this.tabHost.removeAll();
                            this.tabHost.add(this.tabbedPane, "Center");
                        }
                        this.tabHost.invalidate();
                        this.tabHost.validate();
                        this.tabHost.repaint();
                        nodeName = referenceElement.getNodeName();
                    }
                }
                else {
                    // No reusable table: any old logic tab is dropped and a new table is built.
                    // createAttributeTable returns null when the node has no attributes, and then
                    // no Attrs tab is added.
                    if (this.logicPanel != null) {
                        this.tabbedPane.remove(this.logicPanel);
                    }
                    this.logicPanel = this.createAttributeTable("logicattrtablepanel", referenceElement);
                    if (this.logicPanel != null) {
                        this.tabbedPane.insertTab("Attrs", null, this.logicPanel, "Logic Attributes", 0);
                        if (this.noAttributeLabel.isVisible()) {
                            this.tabHost.removeAll();
                            this.tabHost.add(this.tabbedPane, "Center");
                        }
                        this.tabHost.invalidate();
                        this.tabHost.validate();
                        this.tabHost.repaint();
                        nodeName = referenceElement.getNodeName();
                    }
                }
                // nodeName is set only when the Attrs tab was added, so this runs only for a table
                // that has rows. For these three node names the table opens the cell at row 0,
                // column 1 (the first attribute's value) for editing.
                if (nodeName != null && (nodeName.equals("AddImage") || nodeName.equals("AddFile") || nodeName.equals("AddXml"))) {
                    ((AttributeTable)this.logicPanel).editAndSelect(0, 1);
                }
                // Leaf elements pick their content in this order: the content element, else the
                // scene reference, treated as media; else the link element; else the first event;
                // else no content or style tab at all.
                if (referenceElement.isLeafElement()) {
                    final LinkedLogicElement logicLinkElement = (LinkedLogicElement)referenceElement;
                    MediaElement mediaElement = logicLinkElement.getContentElement();
                    if (mediaElement == null) {
                        mediaElement = logicLinkElement.getSceneRef();
                    }
                    if (mediaElement != null) {
                        this.showActorAttributes(mediaElement);
                    }
                    else {
                        final LinkElement elementMeta = logicLinkElement.getLinkElement();
                        if (elementMeta != null) {
                            // A link editor already in place is retargeted. Otherwise the cached
                            // LinkAttributePanel in slot 11 is used; it receives referenceElement
                            // only when first constructed and the link element through setNode on
                            // every call.
                            if (this.contentPanel != null && this.contentPanel.getName().equals("linkstyleattrPanel")) {
                                ((AttributeEditor)this.contentPanel).setNode(elementMeta);
                            }
                            else {
                                this.tabbedPane.remove(this.contentPanel);
                                if (this.tabPanels[11] == null) {
                                    this.contentPanel = new LinkAttributePanel(this, referenceElement);
                                    this.tabPanels[11] = this.contentPanel;
                                }
                                else {
                                    this.contentPanel = this.tabPanels[11];
                                }
                                ((LinkAttributePanel)this.contentPanel).setNode(elementMeta);
                                this.tabbedPane.insertTab("Link", null, this.contentPanel, "", 0);
                            }
                            // The link tab replaces any style tab, and the placeholder in the tab
                            // host gives way to tabbedPane.
                            this.tabbedPane.remove(this.stylePanel);
                            this.stylePanel = null;
                            if (this.noAttributeLabel.isVisible()) {
                                this.tabHost.removeAll();
                                this.tabHost.add(this.tabbedPane, "Center");
                            }
                            this.tabHost.invalidate();
                            this.tabHost.validate();
                            this.tabHost.repaint();
                        }
                        else {
                            // Only the first event in the list is edited; any further events are
                            // not shown.
                            final List events = referenceElement.getEventList();
                            if (events != null && !events.isEmpty()) {
                                final DefaultEvent defEventElement = (DefaultEvent)events.get(0);
                                // The event panel (cached in slot 12) is inserted only when it is
                                // not already the content tab, but setNode runs in both cases so
                                // it always shows this event and element.
                                if (this.contentPanel == null || !this.contentPanel.getName().equals("eventbehaviousattrPanel")) {
                                    this.tabbedPane.remove(this.contentPanel);
                                    if (this.tabPanels[12] == null) {
                                        this.contentPanel = new InsertPanel(this, referenceElement);
                                        this.tabPanels[12] = this.contentPanel;
                                    }
                                    else {
                                        this.contentPanel = this.tabPanels[12];
                                    }
                                    this.tabbedPane.insertTab("Event & Behaviours", null, this.contentPanel, "", 0);
                                }
                                ((InsertPanel)this.contentPanel).setNode(defEventElement, referenceElement);
                                this.tabbedPane.remove(this.stylePanel);
                                this.stylePanel = null;
                                if (this.noAttributeLabel.isVisible()) {
                                    this.tabHost.removeAll();
                                    this.tabHost.add(this.tabbedPane, "Center");
                                }
                                this.tabHost.invalidate();
                                this.tabHost.validate();
                                this.tabHost.repaint();
                            }
                            else {
                                if (this.contentPanel != null) {
                                    this.tabbedPane.remove(this.contentPanel);
                                    this.contentPanel = null;
                                }
                                if (this.stylePanel != null) {
                                    this.tabbedPane.remove(this.stylePanel);
                                    this.stylePanel = null;
                                }
                                // With content and style gone, an empty tabbedPane (for example,
                                // when the logic table had no attributes) makes the whole view
                                // fall back to its placeholders.
                                if (this.tabbedPane.getComponentCount() == 0) {
                                    this.showPanel(this.noTemporalLabel);
                                }
                            }
                        }
                    }
                }
                else {
                    // Non-leaf logic elements carry no content or style tabs, so both are dropped.
                    if (this.contentPanel != null) {
                        this.tabbedPane.remove(this.contentPanel);
                        this.contentPanel = null;
                    }
                    if (this.stylePanel != null) {
                        this.tabbedPane.remove(this.stylePanel);
                        this.stylePanel = null;
                    }
                }
                // The temporal editor is shown when a temporal element is found and is otherwise
                // swapped for the placeholder label.
                final TemporalElement temporalElement = referenceElement.findTemporalElement();
                if (temporalElement != null) {
                    this.showTemporalAttribute(temporalElement);
                }
                else {
                    this.hideContentPanel();
                }
                // The spatial editor stays installed either way; when no space element is found it
                // receives null.
                final SpatialElement spatialElement = referenceElement.findSpaceElement();
                if (spatialElement == null) {
                    this.showSpatialAttribute(null);
                    return;
                }
                this.showSpatialAttribute(spatialElement);
            }
            else {
                // Non-logic nodes never show the logic Attrs tab.
                if (this.logicPanel != null && this.logicPanel.isVisible()) {
                    this.tabbedPane.remove(this.logicPanel);
                }
                // Actor nodes use their own space and temporal model rather than searching for
                // them, and get content and style tabs from showActorAttributes.
                if (resolvableElement.isActorElement()) {
                    final ActorDefElement actorElement = (ActorDefElement)node;
                    if (this.tabbedPane == null) {
                        (this.tabbedPane = new JTabbedPane()).setOpaque(true);
                    }
                    this.showActorAttributes(actorElement);
                    if (actorElement.getSpace() != null) {
                        this.showSpatialAttribute(actorElement.getSpace());
                    }
                    else {
                        this.showSpatialAttribute(null);
                    }
                    if (actorElement.getTemporalModel() == null) {
                        this.hideContentPanel();
                        return;
                    }
                    this.showTemporalAttribute(actorElement.getTemporalModel());
                }
                else if (resolvableElement.isTemporalElement()) {
                    final TemporalElement temporalElement = (TemporalElement)node;
                    if (this.contentPanel != null) {
                        this.showDefaultLabel();
                        this.tabbedPane.remove(this.contentPanel);
                        this.contentPanel = null;
                        this.tabbedPane.remove(this.stylePanel);
                        this.stylePanel = null;
                    }
                    this.showTemporalAttribute(temporalElement);
                    final EmanNode owner = temporalElement.getOwner();
                    final LogicElement parentHolder = owner instanceof LogicElement ? (LogicElement)owner : null;
                    final SpatialElement region;
                    if (parentHolder == null || (region = parentHolder.getSpaceElement()) == null) {
                        this.showSpatialAttribute(null);
                        return;
                    }
                    this.showSpatialAttribute(region);
                }
                else if (resolvableElement.isSpatialElement()) {
                    final SpatialElement layoutRegion = (SpatialElement)node;
                    if (this.contentPanel != null) {
                        this.showDefaultLabel();
                        this.tabbedPane.remove(this.contentPanel);
                        this.contentPanel = null;
                        this.tabbedPane.remove(this.stylePanel);
                        this.stylePanel = null;
                    }
                    this.showSpatialAttribute(layoutRegion);
                    final LogicElement referencingElement;
                    final TemporalElement temporalElement;
                    if (!(layoutRegion.getOwner() instanceof LogicElement) || (temporalElement = (referencingElement = (LogicElement)layoutRegion.getOwner()).findTemporalElement()) == null) {
                        this.hideContentPanel();
                        return;
                    }
                    this.showTemporalAttribute(temporalElement);
                }
                else {
                    // Any other node kind is logged, and all areas are reset to their
                    // placeholders.
                    ErrorDisplay.logError("attribute view: invalide node " + node);
                    this.showPanel(this.noTemporalLabel);
                }
            }
        }
        catch (Exception ex) {
            // Work done before the exception is not rolled back, so the areas may show a mix of
            // the previous and the new node.
            ex.printStackTrace();
            ErrorDisplay.logError("Warning: " + ex);
        }
    }

    /**
     * Swaps the temporal editor in the center for the placeholder label. Nothing happens when the
     * editor was never created or has its visible flag cleared.
     */
    private void hideContentPanel() {
        if (this.temporalPanel != null && this.temporalPanel.isVisible()) {
            this.remove(this.temporalPanel);
            this.add(this.noTemporalLabel, "Center");
            this.invalidate();
            this.validate();
            this.repaint();
        }
    }

    /**
     * Picks content and style editors from the media element's content type string, then shows
     * tabbedPane in the tab host and restores the remembered tab. Three groups of types are
     * handled: text types, types with dedicated editors, and types shown as plain attribute
     * tables.
     */
    private void showActorAttributes(final MediaElement mediaElement) {
        AttributeTable attributeTableSelector = null;
        final String contentType;
        // Text types (typeConstants[14] or "text/real") take the final else branch: a style table
        // plus the TextContentPanel cached in slot 10.
        if (!(contentType = mediaElement.getContentType()).equals(MediaTypes.typeConstants[14]) && !contentType.equals("text/real")) {
            // "animation/set" shows the attribute table of the element's media node in a Set tab
            // and has no style tab.
            if (contentType.equals("animation/set")) {
                this.tabbedPane.remove(this.stylePanel);
                this.stylePanel = null;
                // contentScroll carries the same name as a bare content table, so the extra
                // identity check lets only a bare table be retargeted and makes the wrapped one be
                // rebuilt.
                if (this.contentPanel != null && this.contentPanel.getName().equals("contentattrtablepanel") && this.contentPanel != this.contentScroll) {
                    ((AttributeTable)this.contentPanel).setNode((Node)mediaElement.getMedia());
                }
                else {
                    this.tabbedPane.remove(this.contentPanel);
                    this.contentPanel = this.createAttributeTable("contentattrtablepanel", (EmanNode)mediaElement.getMedia());
                    this.tabbedPane.insertTab("Set", null, this.contentPanel, mediaElement.getContentType(), 0);
                }
            }
            else if (!contentType.equals("image/rectangle") && !contentType.equals(MediaTypes.typeConstants[7]) && !contentType.equals(MediaTypes.typeConstants[5]) && !contentType.equals(MediaTypes.typeConstants[4]) && !contentType.equals(MediaTypes.typeConstants[6])) {
                // Any type containing "image/", other than those excluded above, gets a style
                // table plus the ImageSourcePanel cached in slot 9.
                if (contentType.indexOf("image/") != -1) {
                    this.showStylePanel(mediaElement);
                    if (this.contentPanel != null && this.contentPanel.getName().equals("imagecntattrPanel")) {
                        ((AttributeEditor)this.contentPanel).setNode(mediaElement);
                    }
                    else {
                        this.tabbedPane.remove(this.contentPanel);
                        if (this.tabPanels[9] == null) {
                            this.contentPanel = new ImageSourcePanel();
                            this.tabPanels[9] = this.contentPanel;
                        }
                        else {
                            this.contentPanel = this.tabPanels[9];
                        }
                        ((ImageSourcePanel)this.contentPanel).setNode(mediaElement);
                        this.tabbedPane.insertTab("Content", null, this.contentPanel, mediaElement.getContentType(), 0);
                    }
                }
                else if (contentType.equals("object/media")) {
                    if (this.contentPanel != null && this.contentPanel.getName().equals("imagecntattrPanel")) {
                        ((AttributeEditor)this.contentPanel).setNode(mediaElement);
                    }
                    else {
                        this.tabbedPane.remove(this.contentPanel);
                        if (this.tabPanels[3] == null) {
                            this.contentPanel = new ImageSourcePanel();
                            this.tabPanels[3] = this.contentPanel;
                        }
                        else {
                            this.contentPanel = this.tabPanels[3];
                        }
                        ((ImageSourcePanel)this.contentPanel).setNode(mediaElement);
                        this.tabbedPane.insertTab("Content", null, this.contentPanel, mediaElement.getContentType(), 0);
                    }
                }
                else if (contentType.indexOf("movie/mpg") != -1 || mediaElement.getContentType().indexOf("audio/wav") != -1) {
                    if (this.stylePanel != null && this.stylePanel.getName().equals("audiovideostyleattrPanel")) {
                        ((AttributeEditor)this.stylePanel).setNode(mediaElement);
                    }
                    else {
                        this.tabbedPane.remove(this.stylePanel);
                        if (this.tabPanels[4] == null) {
                            this.stylePanel = new AudioVideoAttributePanel();
                            this.tabPanels[4] = this.stylePanel;
                        }
                        else {
                            this.stylePanel = this.tabPanels[4];
                        }
                        ((AudioVideoAttributePanel)this.stylePanel).setNode(mediaElement);
                        this.tabbedPane.insertTab("Style", null, this.stylePanel, mediaElement.getContentType(), 0);
                    }
                    if (this.contentPanel != null && this.contentPanel.getName().equals("audiovideocntattrPanel")) {
                        ((AttributeEditor)this.contentPanel).setNode(mediaElement);
                    }
                    else {
                        this.tabbedPane.remove(this.contentPanel);
                        if (this.tabPanels[8] == null) {
                            this.contentPanel = new MediaFilePanel();
                            this.tabPanels[8] = this.contentPanel;
                        }
                        else {
                            this.contentPanel = this.tabPanels[8];
                        }
                        ((MediaFilePanel)this.contentPanel).setNode(mediaElement);
                        this.tabbedPane.insertTab("Content", null, this.contentPanel, mediaElement.getContentType(), 0);
                    }
                }
                else if (contentType.indexOf(MediaTypes.typeConstants[20]) != -1) {
                    if (this.stylePanel != null && this.stylePanel.getName().equals("htmlattrPanel")) {
                        ((AttributeEditor)this.stylePanel).setNode(mediaElement);
                    }
                    else {
                        this.tabbedPane.remove(this.stylePanel);
                        if (this.tabPanels[5] == null) {
                            this.stylePanel = new HtmlAttributePanel();
                            this.tabPanels[5] = this.stylePanel;
                        }
                        else {
                            this.stylePanel = this.tabPanels[5];
                        }
                        ((HtmlAttributePanel)this.stylePanel).setNode(mediaElement);
                        this.tabbedPane.insertTab("Html", null, this.stylePanel, mediaElement.getContentType(), 0);
                    }
                    this.tabbedPane.remove(this.contentPanel);
                    this.contentPanel = null;
                }
                else if (contentType.equals("animation/transitionFilter")) {
                    if (this.contentPanel != null && this.contentPanel.getName().equals("transfilterattrPanel")) {
                        ((AttributeEditor)this.contentPanel).setNode(mediaElement);
                    }
                    else {
                        this.tabbedPane.remove(this.contentPanel);
                        if (this.tabPanels[6] == null) {
                            this.contentPanel = new TransitionFilterPanel();
                            this.tabPanels[6] = this.contentPanel;
                        }
                        else {
                            this.contentPanel = this.tabPanels[6];
                        }
                        ((TransitionFilterPanel)this.contentPanel).setNode(mediaElement);
                        this.tabbedPane.insertTab("Transition Fileter", null, this.contentPanel, mediaElement.getContentType(), 0);
                    }
                    this.tabbedPane.remove(this.stylePanel);
                    this.stylePanel = null;
                }
                else if (contentType.indexOf("animation/") != -1) {
                    if (this.contentPanel != null && this.contentPanel.getName().equals("aniabstractattrPanel")) {
                        ((AttributeEditor)this.contentPanel).setNode(mediaElement);
                    }
                    else {
                        this.tabbedPane.remove(this.contentPanel);
                        if (this.tabPanels[7] == null) {
                            this.contentPanel = new AnimationPropertiesPanel();
                            this.tabPanels[7] = this.contentPanel;
                        }
                        else {
                            this.contentPanel = this.tabPanels[7];
                        }
                        ((AnimationPropertiesPanel)this.contentPanel).setNode(mediaElement);
                        this.tabbedPane.insertTab("Animation", null, this.contentPanel, mediaElement.getContentType(), 0);
                    }
                    this.tabbedPane.remove(this.stylePanel);
                    this.stylePanel = null;
                }
                else {
                    // Types matching no test lose both content and style tabs.
                    if (this.contentPanel != null) {
                        this.tabbedPane.remove(this.contentPanel);
                        this.contentPanel = null;
                    }
                    if (this.stylePanel != null) {
                        this.tabbedPane.remove(this.stylePanel);
                        this.stylePanel = null;
                    }
                }
            }
            else {
                // Generic table branch, used for the types excluded earlier.
                final EmanNode mediaNode = (EmanNode)mediaElement.getMedia();
                EmanNode contentNode;
                // An ActorDefElement gets a style table for itself, with the content table showing
                // its media. Any other media element's own attributes are shown as content, and
                // the style tab is removed.
                if (mediaElement instanceof ActorDefElement) {
                    this.showStylePanel(mediaElement);
                    contentNode = mediaNode;
                }
                else {
                    this.tabbedPane.remove(this.stylePanel);
                    contentNode = (EmanNode)mediaElement;
                }
                // The content table is always rebuilt here, never retargeted; only its model is
                // reused, through createAttributeTable.
                this.tabbedPane.remove(this.contentPanel);
                this.contentPanel = null;
                attributeTableSelector = (AttributeTable)this.createAttributeTable("contentattrtablepanel", contentNode);
                this.contentPanel = attributeTableSelector;
                if (this.contentPanel != null) {
                    // The scroll pane is made once with no horizontal scroll bar, so the table is
                    // laid out to the pane's width. Its name lets later calls and
                    // onAttributeModified recognise the wrapped table.
                    if (this.contentScroll == null) {
                        (this.contentScroll = new JScrollPane()).getViewport().setScrollMode(JViewport.BACKINGSTORE_SCROLL_MODE);
                        this.contentScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
                        this.contentScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
                        this.contentScroll.setName("contentattrtablepanel");
                    }
                    else {
                        this.contentScroll.getViewport().removeAll();
                    }
                    this.contentScroll.getViewport().add(this.contentPanel);
                    this.contentPanel = this.contentScroll;
                    // Unlike the other editors, which go in at index 0, this content tab is
                    // appended after the existing tabs.
                    this.tabbedPane.insertTab("Content", null, this.contentPanel, mediaElement.getContentType(), this.tabbedPane.getTabCount());
                }
                else {
                    // Reached when createAttributeTable returned null, meaning the content node
                    // has no attributes.
                    ErrorDisplay.logError(" AttributeWindow showMediaObject Content,  content type = " + contentType + " iContentPane=NULL -> can't create the Content Panel\n v_content==null? " + (contentNode == null));
                }
            }
        }
        else {
            this.showStylePanel(mediaElement);
            if (this.contentPanel != null && this.contentPanel.getName().equals("textcntattrPanel")) {
                ((AttributeEditor)this.contentPanel).setNode(mediaElement);
            }
            else {
                this.tabbedPane.remove(this.contentPanel);
                if (this.tabPanels[10] == null) {
                    this.contentPanel = new TextContentPanel();
                    this.tabPanels[10] = this.contentPanel;
                }
                else {
                    this.contentPanel = this.tabPanels[10];
                }
                ((TextContentPanel)this.contentPanel).setNode(mediaElement);
                this.tabbedPane.insertTab("Content", null, this.contentPanel, mediaElement.getContentType(), 0);
            }
        }
        // Ending shared by every branch: tabHost gets tabbedPane, and the remembered tab is
        // reselected if it still exists. For example, selectedTabIndex 2 with only two tabs fails
        // the bound check and keeps the current selection.
        if (this.noAttributeLabel.isVisible()) {
            this.tabHost.removeAll();
            this.tabHost.add(this.tabbedPane, "Center");
        }
        if (this.selectedTabIndex != -1 && this.tabbedPane.getComponentCount() > this.selectedTabIndex) {
            this.tabbedPane.setSelectedIndex(this.selectedTabIndex);
        }
        // The listener is reattached only after the selection is restored, so restoring it does
        // not report a tab change.
        this.tabbedPane.addChangeListener(this.tabChangeListener);
        this.tabHost.invalidate();
        this.tabHost.validate();
        this.tabHost.repaint();
        // For a freshly built content table, selects row 0, column 1 after layout has run.
        if (attributeTableSelector != null) {
            attributeTableSelector.changeSelection(0, 1, false, false);
        }
    }

    /**
     * Shows mediaElement's own attributes as a table in a Style tab appended at the end. An
     * existing style table inside styleScroll is retargeted; otherwise a new table is built and
     * wrapped.
     */
    private void showStylePanel(final MediaElement mediaElement) {
        if (this.stylePanel != null && this.stylePanel.getName().equals("styleattrtablepanel") && this.styleScroll.getViewport().getComponentCount() > 0) {
            ((AttributeTable)this.styleScroll.getViewport().getComponent(0)).setNode(mediaElement);
        }
        else {
            // The old style tab is removed only if it is still in a container; it may already have
            // been taken out of tabbedPane.
            if (this.stylePanel != null && this.stylePanel.getParent() != null) {
                this.tabbedPane.remove(this.stylePanel);
            }
            // This may return null when there are no attributes. The null then leaves the
            // viewport empty, and the next call builds the table again.
            this.stylePanel = this.createAttributeTable("styleattrtablepanel", (EmanNode)mediaElement);
            if (this.styleScroll == null) {
                (this.styleScroll = new JScrollPane()).getViewport().setScrollMode(JViewport.BACKINGSTORE_SCROLL_MODE);
                this.styleScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
                this.styleScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
                this.styleScroll.setName("styleattrtablepanel");
            }
            else {
                this.styleScroll.getViewport().removeAll();
            }
            // After this, stylePanel is the scroll pane, whose name passes the reuse check above
            // on the next call.
            this.styleScroll.getViewport().add(this.stylePanel);
            this.stylePanel = this.styleScroll;
        }
        // A component without a parent is not yet a tab, so this test keeps a retargeted style
        // table from being inserted twice.
        if (this.stylePanel != null && this.stylePanel.getParent() == null) {
            this.tabbedPane.insertTab("Style", null, this.stylePanel, mediaElement.getContentType(), this.tabbedPane.getTabCount());
        }
    }

    /**
     * Builds an AttributeTable for the node and returns null when the node has no attributes. The
     * kind string picks the shared model: any string other than the content and style names uses
     * logicModel.
     */
    private Container createAttributeTable(final String s, final EmanNode resolvableElement) {
        AttributeTable attributeTable = null;
        AttributeTableModel attributeTableModel;
        if (s.equals("contentattrtablepanel")) {
            if (this.contentModel == null) {
                this.contentModel = new AttributeTableModel(resolvableElement);
            }
            else {
                this.contentModel.loadNode(resolvableElement);
            }
            attributeTableModel = this.contentModel;
        }
        else if (s.equals("styleattrtablepanel")) {
            if (this.styleModel == null) {
                this.styleModel = new AttributeTableModel(resolvableElement);
            }
            else {
                this.styleModel.loadNode(resolvableElement);
            }
            attributeTableModel = this.styleModel;
        }
        else {
            if (this.logicModel == null) {
                this.logicModel = new AttributeTableModel(resolvableElement);
            }
            else {
                this.logicModel.loadNode(resolvableElement);
            }
            attributeTableModel = this.logicModel;
        }
        // The table is given the kind string as its first argument, and callers later compare
        // component names against that same string.
        if (attributeTableModel.hasAttributes()) {
            attributeTable = new AttributeTable(s, attributeTableModel, new AutoFitColumnModel(), this);
            // The first column is sized while autoresize is off, then mode
            // AUTO_RESIZE_LAST_COLUMN lets only the value column stretch. The name column stays
            // between 30 and 100 pixels wide.
            attributeTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            attributeTable.getColumnModel().getColumn(0).setMinWidth(30);
            attributeTable.getColumnModel().getColumn(0).setPreferredWidth(100);
            attributeTable.getColumnModel().getColumn(0).setMaxWidth(100);
            attributeTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        }
        return attributeTable;
    }

    /**
     * Creates the temporal editor on first use and always gives it the node before deciding
     * whether to swap it into the center.
     */
    private void showTemporalAttribute(final TemporalElement temporalElement) {
        if (this.temporalPanel == null) {
            this.temporalPanel = new TemporalAttrPanel(this);
        }
        ((AttributeEditor)this.temporalPanel).setNode(temporalElement);
        // The swap happens only while the placeholder's visible flag is set; otherwise the editor
        // is just refreshed in place.
        if (this.noTemporalLabel.isVisible()) {
            this.remove(this.noTemporalLabel);
            this.add(this.temporalPanel, "Center");
            this.currentPanel = this.temporalPanel;
        }
        this.invalidate();
        this.validate();
        this.repaint();
    }

    /**
     * Makes spatialPanel the tab-free content of the spatial host, replacing whatever sits there,
     * then passes the node (which may be null) to its setNode.
     */
    private void showSpatialAttribute(final Node layoutRegion) {
        final Component[] components;
        if ((components = this.spatialHost.getComponents()).length == 0 || this.spatialHost.getComponents()[0] != this.spatialPanel) {
            this.spatialHost.removeAll();
            this.spatialHost.add(this.spatialPanel, "Center");
        }
        ((AttributeEditor)this.spatialPanel).setNode(layoutRegion);
        this.spatialHost.invalidate();
        this.spatialHost.validate();
        this.spatialHost.repaint();
    }

    /**
     * Stores the view in both the inherited field and the typed field read by getAttributeView.
     */
    protected final void setView(final AttributeView view) {
        this.view = view;
        this.attributeView = view;
    }

    /**
     * The only place spatialPanel is assigned: each call builds a new AttributePanel2 for the
     * scene element and replaces the previous one in the spatial host.
     */
    protected final void showSpatialPanel(final LogicElement sceneElement) {
        if (this.spatialPanel != null) {
            this.spatialHost.remove(this.spatialPanel);
        }
        this.spatialHost.add(this.spatialPanel = new AttributePanel2(sceneElement), "Center");
    }

    protected final AttributeView getAttributeView() {
        return this.attributeView;
    }

    /**
     * The three placeholder labels share the same style: light gray, size-11 system font, centered
     * and opaque.
     */
    @Override
    protected final void buildUI() {
        (this.noTemporalLabel = new JLabel("No Tempotal Attribute")).setForeground(Color.LIGHT_GRAY);
        // Each of the three placeholder labels is built once here and reused for the life of the
        // panel.
        this.noTemporalLabel.setFont(SystemResources.getFont(11));
        this.noTemporalLabel.setHorizontalAlignment(SwingConstants.CENTER);
        this.noTemporalLabel.setOpaque(true);
        (this.noSpatialLabel = new JLabel("No Spatial Attribute")).setForeground(Color.LIGHT_GRAY);
        this.noSpatialLabel.setFont(SystemResources.getFont(11));
        this.noSpatialLabel.setHorizontalAlignment(SwingConstants.CENTER);
        this.noSpatialLabel.setOpaque(true);
        (this.noAttributeLabel = new JLabel("No Attribute")).setForeground(Color.LIGHT_GRAY);
        this.noAttributeLabel.setFont(SystemResources.getFont(11));
        this.noAttributeLabel.setHorizontalAlignment(SwingConstants.CENTER);
        this.noAttributeLabel.setOpaque(true);
        this.currentPanel = null;
        // One listener instance is created here and then detached and reattached by showNode and
        // showActorAttributes.
        this.tabChangeListener = new ComboIndexListener(this);
        // The layout must be set before showPanel, because the "Center" constraint only takes
        // effect with a BorderLayout.
        this.setLayout(new BorderLayout());
        // Starts with the placeholder. tabbedPane and spatialHost are still null, so showPanel
        // skips resetting those areas.
        this.showPanel(this.noTemporalLabel);
    }

    /**
     * Forwards a DOM attribute mutation to the editor that shows that attribute. The related node
     * must be a BaseAttr, or the cast throws.
     */
    protected final void onAttributeModified(final MutationEventImpl mutationEventImpl) {
        final BaseAttr baseAttr = (BaseAttr)mutationEventImpl.getRelatedNode();
        final String name;
        // Changes to the first five names in AttributeNames.F_ATTRIBUTE_NAMES are ignored.
        if ((name = baseAttr.getName()).equals(AttributeNames.F_ATTRIBUTE_NAMES[0]) || name.equals(AttributeNames.F_ATTRIBUTE_NAMES[1]) || name.equals(AttributeNames.F_ATTRIBUTE_NAMES[2]) || name.equals(AttributeNames.F_ATTRIBUTE_NAMES[3]) || name.equals(AttributeNames.F_ATTRIBUTE_NAMES[4])) {
            return;
        }
        // Geometry attributes go to the spatial editor, but only when the attribute's owner is
        // itself a spatial element.
        if (SpatialElement.isGeometryAttr((Attr)baseAttr)) {
            if (this.spatialPanel != null && baseAttr.getOwnerEmanElement().isSpatialElement()) {
                ((AttributeEditor)this.spatialPanel).onAttributeChanged(baseAttr);
            }
        }
        else if (TemporalElement.isPrefAttr((Attr)baseAttr) || name.equals("expr")) {
            if (this.temporalPanel != null) {
                ((AttributeEditor)this.temporalPanel).onAttributeChanged(baseAttr);
            }
        }
        else if (name.equals("TextValue") || name.equals("FileName") || name.equals("coords") || name.equals("linkType") || name.equals("timeref") || name.equals("href") || name.equals("TextValue") || name.equals("FileName")) {
            if (this.contentPanel != null) {
                ((AttributeEditor)(this.contentPanel == this.contentScroll ? this.contentScroll.getViewport().getComponent(0) : this.contentPanel)).onAttributeChanged(baseAttr);
                return;
            }
            if (this.stylePanel == null) {
                return;
            }
            ((AttributeEditor)this.stylePanel).onAttributeChanged(baseAttr);
        }
        else {
            // Any other attribute reaches the style editor only while it is showing on screen and,
            // when it is the scroll pane, only while the scroll pane actually holds a table.
            if (this.stylePanel == null || !this.stylePanel.isShowing() || this.stylePanel == this.styleScroll && this.styleScroll.getViewport().getComponentCount() == 0) {
                return;
            }
            // The style scroll pane is not an editor itself, so the table inside its viewport
            // receives the change.
            if (this.stylePanel.getName().equals("styleattrtablepanel")) {
                ((AttributeEditor)this.styleScroll.getViewport().getComponent(0)).onAttributeChanged(baseAttr);
                return;
            }
            ((AttributeEditor)this.stylePanel).onAttributeChanged(baseAttr);
        }
    }

    /**
     * The host gets a BorderLayout and starts with the "No Attribute" placeholder; buildUI must
     * have run first so that the label exists.
     */
    public final void setTabHost(final JComponent tabHost) {
        (this.tabHost = tabHost).setLayout(new BorderLayout());
        this.tabHost.add(this.noAttributeLabel, "Center");
    }

    public final void setSpatialHost(final JComponent spatialHost) {
        (this.spatialHost = spatialHost).setLayout(new BorderLayout());
        // Keeps the spatial editor area at least 270 by 250 pixels.
        this.spatialHost.setMinimumSize(new Dimension(270, 250));
    }

    public AttributePanel(final BasicView baseView) {
        super(baseView);
        this.attributeView = null;
        // Thirteen editor slots. Slots 3 to 12 each hold a fixed editor class, so an editor is
        // built once and reused for later nodes of the same kind.
        this.tabPanels = new Container[13];
        this.logicModel = null;
        this.styleModel = null;
        this.contentModel = null;
        // Starting at 0 makes the first tab the one selected the first time showActorAttributes
        // runs.
        this.selectedTabIndex = 0;
    }
}
