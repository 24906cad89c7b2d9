/*
 * Displays the attributes of the selected document node in three areas: this panel's center for
 * temporal attributes, an external attribute container holding a tabbed pane, and an external
 * spatial container. showNode routes each node by kind to a show method that rebinds or builds
 * sub-panels, inserts them at tab index 0, and then fills the temporal and spatial areas from
 * related elements. contentPanel and stylePanel track the panels in the tabs, and their component
 * names decide between rebinding with setNode and replacing. setAttributeContainer and
 * setSpatialContainer must run before a non-null node is shown. onAttributeChanged forwards
 * attribute mutations to the matching panel.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Controls.Attribute.AttrEditionTable.AttrTableContext;
import VN.tellazo.tienthinh.Eman.Controls.Attribute.AttrEditionTable.AttrTableModel;
import VN.tellazo.tienthinh.Eman.Controls.Attribute.AttrEditionTable.AttrTablePanel;
import VN.tellazo.tienthinh.Eman.Controls.View.BasicView;
import VN.tellazo.tienthinh.Eman.Controls.View.ViewPanel;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Models.Document.ActorElement;
import VN.tellazo.tienthinh.Eman.Models.Document.AttributeNames;
import VN.tellazo.tienthinh.Eman.Models.Document.ContentTypes;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanElement;
import VN.tellazo.tienthinh.Eman.Models.Document.EventElement;
import VN.tellazo.tienthinh.Eman.Models.Document.LinkElement;
import VN.tellazo.tienthinh.Eman.Models.Document.MadeusElement;
import VN.tellazo.tienthinh.Eman.Models.Document.RegionElement;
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
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.xerces.dom.events.MutationEventImpl;
import org.w3c.dom.Attr;
import org.w3c.dom.Node;

public final class AttributePanel2 extends ViewPanel{
	
	/*spec: the attribute view */
	protected AttributeView attributeView = null;
	
	/*spec: containers */
	private JLabel temporalEmptyLabel;
	/**
	 * Placeholder put into the spatial container whenever the shown node has no spatial
	 * information.
	 */
	private JLabel spatialEmptyLabel;
	/**
	 * Placeholder for the attribute container when it has no tabs; the show methods test its
	 * visibility before swapping the tabbed pane in.
	 */
	private JLabel emptyLabel;
	/**
	 * Component now in this panel's BorderLayout center; showContainer compares against it so the
	 * same component is not removed and added again.
	 */
	protected Container currentPanel;
	
	
	/*spec: attribute panels */
	private JTabbedPane tabbedPane;
	private Container contentPanel;
	private Container spatialPanel;
	private Container temporalPanel;
	private Container stylePanel;
	private Container logicTablePanel;
	/**
	 * Per-kind panel cache: once a panel of a kind is built it is kept in its slot and reused.
	 * Only slots 3 through 12 are filled in this class, each by exactly one kind of panel.
	 */
	private Container[] cachedPanels = new Container[13];
	
	/**
	 * Supplied from outside through setSpatialContainer; it holds either spatialEmptyLabel or the
	 * spatial panel.
	 */
	private JComponent spatialContainer;
	/**
	 * Supplied from outside through setAttributeContainer; it holds either emptyLabel or the
	 * tabbed pane.
	 */
	private JComponent attrContainer;
	
	/*spec: tab changed listener */
	private ChangeListener tabChangeListener;
	
	/*spec: reused attr table model and curent selected tab */
  	AttrTableModel attrModel = null;
  	/**
  	 * Shared table models for the content and logic tables; createAttrPanel rebinds them with
  	 * setNode instead of building new ones.
  	 */
  	AttrTableModel contentModel = null;
	/**
	 * Last tab index recorded by the change listener; it is -1 when the pane has no selection, and
	 * showContentAttributes restores it.
	 */
	int selectedTab = 0;
    
    /*spec: ctr */
    public AttributePanel2(BasicView view) {
        super(view);
    }
    
	/*spec: UI initialisation */
	@Override
	protected final void buildUI() {
		
		/*spec: create item */
		temporalEmptyLabel = new JLabel("No Tempotal Attribute");
		// The three placeholders share the same styling: light gray, font size 11, centered and
		// opaque.
		temporalEmptyLabel.setForeground(Color.LIGHT_GRAY);
		temporalEmptyLabel.setFont(SystemResources.getFont(11));
        temporalEmptyLabel.setHorizontalAlignment(JLabel.CENTER);
		temporalEmptyLabel.setOpaque(true);
	
		spatialEmptyLabel = new JLabel("No Spatial Attribute");
		spatialEmptyLabel.setForeground(Color.LIGHT_GRAY);
		spatialEmptyLabel.setFont(SystemResources.getFont(11));
		spatialEmptyLabel.setHorizontalAlignment(JLabel.CENTER);
		spatialEmptyLabel.setOpaque(true);
	
		emptyLabel = new JLabel("No Attribute");
		emptyLabel.setForeground(Color.LIGHT_GRAY);
		emptyLabel.setFont(SystemResources.getFont(11));
		emptyLabel.setHorizontalAlignment(JLabel.CENTER);
		emptyLabel.setOpaque(true);
		// Starting with no current panel makes showContainer add the first label instead of trying
		// to remove something.
		currentPanel = null;
		
		/*spec: tab change listener */
		tabChangeListener = new ChangeListener(){
			public final void stateChanged(ChangeEvent e){
				// Records each selection change so the same tab can be reselected when the next
				// actor is shown.
				selectedTab = tabbedPane.getSelectedIndex();
			}
		};
		
		/*spec: container properties */
		setLayout(new BorderLayout());
		// At this point tabbedPane and spatialContainer are still null, so showContainer changes
		// only this panel's center.
		showContainer(temporalEmptyLabel);
	}

	/*spec: show the given container in the center of the view */
	private void showContainer(Container container){
		
		// Only swaps when the component differs, so repeated calls with the same container keep it
		// in place.
		if(currentPanel != container){
			if(currentPanel != null)
				/*spec: remove the current container */
				remove(currentPanel);
		
			/*spec: add the new container */
			add(container, BorderLayout.CENTER);
			/*spec: register the new panel */
			currentPanel = container;
		}
		
		/*spec: process panels */
		if(container == temporalEmptyLabel){
			/*spec: display the empty label */
			if(spatialContainer != null)
				showNoSpatial();
			// A null tabbed pane means no element has been shown yet, so the attribute container
			// is left as it is.
			if(tabbedPane != null)
				processSecondaryGroups();
		}else{
			Component []comp;
			if(( (comp = attrContainer.getComponents()).length != 0 && comp[0] == tabbedPane) || tabbedPane.getComponentCount() <= 0){
				processSecondaryGroups();
			}else{
				attrContainer.removeAll();
				attrContainer.add(tabbedPane, BorderLayout.CENTER);
			}
			attrContainer.invalidate();
			attrContainer.validate();
			attrContainer.repaint();
		}
		
		/*spec: update the layout */
		invalidate();
		validate();
		repaint();
	}
	
	/*spec: show the empty label in the attribute container */
	private void processSecondaryGroups(){
		// Clearing first leaves the label as the container's only child in the BorderLayout
		// center.
		attrContainer.removeAll();
		attrContainer.add(emptyLabel, BorderLayout.CENTER);
		attrContainer.invalidate();
		attrContainer.validate();
		attrContainer.repaint();		
	}
	
	/*spec: show the attributes of a node */
	protected final void showNode(Node node){
		
		// Any exception raised while dispatching, such as a failed cast on a node that is not an
		// EmanElement, is printed and logged as a warning instead of propagating; panels changed
		// before the failure stay changed.
		try{
			// A null node resets every area to its placeholder.
			if(node == null){
				showContainer(temporalEmptyLabel);
				return;
			}
			/*spec: dispatch the node to corresponding views */
			dispatchNode(node);
		}catch(Exception exp){
			exp.printStackTrace();
			ErrorDisplay.logError("Warning: " + exp);
		}
	}
	
	/*spec: dispatch the node to corresponding views */
	private void dispatchNode(Node node){
	
		/*spec: dispatch the node */
		EmanElement emanElement = (EmanElement)node;
		// The listener is detached while tabs are rebuilt, because inserting and removing tabs
		// changes the selected index and would overwrite selectedTab; in this class only
		// showContentAttributes attaches it again.
		if(tabbedPane != null && tabbedPane.getChangeListeners().length > 0)
			/*spec: remove the change listener */
			tabbedPane.removeChangeListener(tabChangeListener);
				
		// The kind tests run in this order and the first match wins, so an element reporting
		// several kinds is shown as an actor before anything else.
		if(emanElement.isActorElement())
			showActorElement((ActorElement)node);
		else if(emanElement.isTemporalElement()) 
			showTemporalElement((TemporalElement)node);
		else if(emanElement.isSpatialElement())
			showSpatialElement((RegionElement)node);
		else if(emanElement.isLogicElement()) 
			showLogicElement((LogicElement)node);
		else {
			// Unknown kinds are logged and the view falls back to its empty state.
			ErrorDisplay.logError("attribute view: invalide node " + node);
			showContainer(temporalEmptyLabel);
		}
	}
	
	/*spec: show the atributes for a logic element */
	private void showLogicElement(LogicElement logic){
	
		// The tabbed pane is created lazily on the first element that needs it.
		if(tabbedPane == null){
			tabbedPane = new JTabbedPane();
			/*spec: set opaque */
			tabbedPane.setOpaque(true);
		}
		
		/*spec: build the attribute table */
		if(logicTablePanel != null && logicTablePanel.getName().equals("logicattrtablepanel")){
			((AttrTablePanel)logicTablePanel).setNode(logic);
			// When the rebound element has no rows the tab is removed, but logicTablePanel is kept
			// so the next logic element can reuse it.
			if(!((AttrTableModel)((AttrTablePanel)logicTablePanel).getModel()).hasRows()){
				/*spec: contain no row */
				tabbedPane.remove(logicTablePanel);
			}else{
				// If the panel is already in the pane, JTabbedPane.insertTab removes it first, so
				// this moves the Attrs tab to index 0 instead of duplicating it.
				tabbedPane.insertTab("Attrs", null, logicTablePanel, "Logic Attributes", 0);
				/*spec: update the tab panel */
				if(emptyLabel.isVisible()){
					attrContainer.removeAll();
					attrContainer.add(tabbedPane, BorderLayout.CENTER);
				}
				attrContainer.invalidate();
				attrContainer.validate();
				attrContainer.repaint();								
			}
		}else{
			/*spec: remove the panel */
			if(logicTablePanel != null)
				tabbedPane.remove(logicTablePanel);
			// createAttrPanel returns null when the element has no rows; then no tab is added and
			// logicTablePanel stays null, so the next call takes this branch again.
			if((logicTablePanel = createAttrPanel("logicattrtablepanel", logic)) != null){
				tabbedPane.insertTab("Attrs", null, logicTablePanel, "Logic Attributes", 0);
				/*spec: update the tab panel */
				if(emptyLabel.isVisible()){
					attrContainer.removeAll();
					attrContainer.add(tabbedPane, BorderLayout.CENTER);
				}
				attrContainer.invalidate();
				attrContainer.validate();
				attrContainer.repaint();								
			}
		}
		/*spec: build the content attribute panel for the lead element */
		if(logic.isLeafElement()){
			/*spec: process the lead elements */
			LinkedLogicElement lead = (LinkedLogicElement)logic;
			MadeusElement actor = lead.getContentElement();
			if(actor != null){
				// Recursing shows the actor's content tabs and its own spatial and temporal data;
				// the lines after this block then set the temporal and spatial areas again from
				// the logic element.
				dispatchNode(actor);
			}else{
				LinkElement link = lead.getLinkElement();
				if(link != null){
					/*spec: show the link */
					showLinkAttributes(logic, link);
				}else{
					List eventList = logic.getEventList();
					if(eventList != null && !eventList.isEmpty()){
						/*spec: show the event implicitly */
						showEventAttributes(logic, (EventElement)eventList.get(0));
					}else{
						// removeAll also drops the Attrs tab; clearing both references makes the
						// next call rebuild from scratch.
						tabbedPane.removeAll();
						contentPanel = null;
						stylePanel = null;
						/*spec: no content element */
						showContainer(temporalEmptyLabel);
					}
				}
			}
		}else{
			/*spec: invisiable panel */
			if(contentPanel != null){
				// Non-leaf elements have no content, so the content and style tabs are dropped
				// while the logic table stays.
				tabbedPane.remove(contentPanel);
				contentPanel = null;
			}
			if(stylePanel != null){
				tabbedPane.remove(stylePanel);
				stylePanel = null;
			}
		}
		
		TemporalElement tempo;
		// Temporal and spatial areas follow the elements found from the logic element, each
		// falling back to its placeholder when none is found.
		if((tempo = logic.findTemporalElement()) != null){
			showTemporalPanel(tempo);
		}else{
			/*spec: hide the temporal panel */
			hideTemporalPanel();
		}
		SpatialElement space;
		if((space = logic.findSpaceElement()) != null){
			showSpatialPanel(space);
		}else{
			/*spec: hide space information */
			showNoSpatial();
		}
	}
	
	/*spec: hide the space panel */
	private void showNoSpatial(){
		// Uses spatialContainer directly, so setSpatialContainer must already have run.
		spatialContainer.removeAll();
		spatialContainer.add(spatialEmptyLabel, BorderLayout.CENTER);
		spatialContainer.invalidate();
		spatialContainer.validate();
		spatialContainer.repaint();		
	}
		
	/*spec: display the active element */
	private void showActorElement(ActorElement actor){
	
		// The tabs are filled first, then the spatial area from the presentation and the temporal
		// area from the temporal model.
		if(tabbedPane == null){
			tabbedPane = new JTabbedPane();
			/*spec: set opaque */
			tabbedPane.setOpaque(true);
		}
	
		/*spec: show the content attribute */
		showContentAttributes(actor);
		
		if(actor.getPresentation() != null)
			showSpatialPanel(actor.getPresentation());
		else
			showNoSpatial();
		
		if(actor.getTemporalModel() != null)
			showTemporalPanel(actor.getTemporalModel());
		else
			/*spec: hide the temporal panel */
			hideTemporalPanel();
	}
	
	/*spec: display the spatial element */
	private void showSpatialElement(RegionElement region){
	
		/*spec: remove content and style panel */
		if(contentPanel != null){
			/*spec: remove the secondary grouo first */
			processSecondaryGroups();
			// When a content panel is shown, the attribute container first falls back to the empty
			// label, then the content and style tabs are dropped.
			tabbedPane.remove(contentPanel);
			contentPanel = null;
			tabbedPane.remove(stylePanel);
			stylePanel = null;
		}
		
		/*spec: show the region */
		showSpatialPanel(region);
		
		/*spec: retrieve the logic element */
		((SpatialElement)region).getOwner().getMadeusElement();
		
		LogicElement logic;
		TemporalElement tempo;
		// The region's owner is cast to LogicElement and its temporal element drives the temporal
		// area; with no owner or no temporal element, the temporal placeholder is shown.
		if((logic = (LogicElement)((SpatialElement)region).getOwner()) != null 
			&& (tempo = logic.findTemporalElement()) != null){
			showTemporalPanel(tempo);
		}else{
			/*spec: hide the temporal panel */
			hideTemporalPanel();
		}

	}
	
	/*spec: hide the temporal container */
	private void hideTemporalPanel(){
		// Only acts once a temporal panel exists; the BorderLayout center is swapped back to the
		// temporal label.
		if(temporalPanel != null && temporalPanel.isVisible()){
			/*spec: remove the temporal panel */
			remove(temporalPanel);
			/*spec: show the empty temporal label */
			add(temporalEmptyLabel, BorderLayout.CENTER);			
			invalidate();
			validate();
			repaint();
		}
	}
	
	/*spec: display the temporal element */
	private void showTemporalElement(TemporalElement tempo){
	
		/*spec: remove content and style panel */
		if(contentPanel != null){
			/*spec: remove the secondary grouo first */
			processSecondaryGroups();
			// Same clearing as for spatial elements: content and style tabs belong only to actors
			// and links.
			tabbedPane.remove(contentPanel);
			contentPanel = null;
			tabbedPane.remove(stylePanel);
			stylePanel = null;
		}
		
		/*spec: show the temporal element */
		showTemporalPanel(tempo);
		LogicElement logic;
		SpatialElement space;
		// The owner is cast to LogicElement, and its space element drives the spatial area.
		if((logic = (LogicElement)tempo.getOwner()) != null && (space = logic.getSpaceElement()) != null)
			showSpatialPanel(space);
		else
			/*spec: hide the spaile panel */
			showNoSpatial();
	}
	
	/*spec: show the attributes for the link */
	private void showLinkAttributes(LogicElement logic, LinkElement link){
		
		// A panel carrying the link name is just rebound; otherwise the cached link panel from
		// slot 11 is used or built.
		if(contentPanel != null && contentPanel.getName().equals("linkstyleattrPanel")){
			((AttributePanel)contentPanel).setNode(link);
		}else{
			tabbedPane.remove(contentPanel);
			if(cachedPanels[11] == null){
				// The logic element reaches the constructor only when the panel is first built;
				// later calls pass only the link through setNode.
				contentPanel = new LinkAttributePanel(this, logic);
				cachedPanels[11] = contentPanel;
			}else
				contentPanel = cachedPanels[11];
			((LinkAttributePanel)contentPanel).setNode(link);
			tabbedPane.insertTab("Link", null, contentPanel, "", 0);
		}
		// Links have no style tab.
		tabbedPane.remove(stylePanel);
		stylePanel = null;
			
		// Brings the tabbed pane into the attribute container, then relayouts it.
		if(emptyLabel.isVisible()){
			attrContainer.removeAll();
			attrContainer.add(tabbedPane, BorderLayout.CENTER);
		}
		attrContainer.invalidate();
		attrContainer.validate();
		attrContainer.repaint();		
	}
	
	/*spec: show the event attributes */
	private void showEventAttributes(LogicElement logic, EventElement event){
		// Replaces the content tab with the event panel from slot 12 unless that panel is already
		// the content tab.
		if(contentPanel == null || !contentPanel.getName().equals("eventbehaviousattrPanel")){
			/*spec: remove the old panel */
			tabbedPane.remove(contentPanel);
			if(cachedPanels[12] == null){
				contentPanel = new EventBehaviourPanel(this, logic);
				cachedPanels[12] = contentPanel;
			}else
				contentPanel = cachedPanels[12];
			tabbedPane.insertTab("Event & Behaviours", null, contentPanel, "", 0);
		}
		
		((EventBehaviourPanel)contentPanel).setEvent(event, logic);
		tabbedPane.remove(stylePanel);
		stylePanel = null;
			
		if(emptyLabel.isVisible()){
			attrContainer.removeAll();
			attrContainer.add(tabbedPane, BorderLayout.CENTER);
		}
		attrContainer.invalidate();
		attrContainer.validate();
		attrContainer.repaint();		
	}
	
	/*spec: show the content type */
	private void showContentAttributes(ActorElement actor){
	
		// Branches by content type in a fixed order, so specific types are tested before the
		// general substring checks: image/rectangle before any type containing image/, and
		// animation/transitionFilter before any containing animation/. Example: image/rectangle
		// gets a table-based content tab, not the image panel.
		String contentType = actor.getContentType();
		// Text content gets a style table and the cached text content panel from slot 10.
		if(contentType.equals(ContentTypes.VALUES[14]) || contentType.equals("text/real")){
			/*spec: the style atributes */
			if(stylePanel != null && stylePanel.getName().equals("styleattrtablepanel")){
				((AttrTablePanel)stylePanel).setNode(actor);
			}else{
				tabbedPane.remove(stylePanel);
				stylePanel = createAttrPanel("styleattrtablepanel", (EmanElement)actor);
				// Style is inserted at index 0 and Content later at index 0 too, so when both are
				// inserted the order is Content, Style; under a logic element the Attrs tab,
				// inserted earlier, ends up last.
				tabbedPane.insertTab("Style", null, stylePanel, actor.getContentType(), 0);
			}
	
			if(contentPanel != null && contentPanel.getName().equals("textcntattrPanel")){
				((AttributePanel)contentPanel).setNode(actor);
			}else{
				tabbedPane.remove(contentPanel);
				if(cachedPanels[10] == null){
					contentPanel = new TextContentPanel();
					cachedPanels[10] = contentPanel;
				}else
					contentPanel = cachedPanels[10];
				((TextContentPanel)contentPanel).setNode(actor);
				tabbedPane.insertTab("Content", null, contentPanel, actor.getContentType(), 0);
			}

		}else if(contentType.equals("animation/set")){
			/*spec: remove the style panel */
			tabbedPane.remove(stylePanel);
			stylePanel = null;
			/*spec: the animation set */
			if(contentPanel != null && contentPanel.getName().equals("contentattrtablepanel")){
				((AttrTablePanel)contentPanel).setNode((Node)actor.getMedia());
			}else{
				/*spec: remove the old panel */
				tabbedPane.remove(contentPanel);
				contentPanel = createAttrPanel("contentattrtablepanel", (EmanElement)actor.getMedia());
				tabbedPane.insertTab("Set", null, contentPanel, actor.getContentType(), 0);
			}
		}else if(contentType.equals("image/rectangle")){
			/*spec: the style atributes */
			if(stylePanel != null && stylePanel.getName().equals("styleattrtablepanel")){
				((AttrTablePanel)stylePanel).setNode(actor);
			}else{
				/*spec: remove and recreate the style panel */
				tabbedPane.remove(stylePanel);
				stylePanel = createAttrPanel("styleattrtablepanel", (EmanElement)actor);
				tabbedPane.insertTab("Style", null, stylePanel, actor.getContentType(), 0);
			}
				
			/*spec: the content attriubte */
			tabbedPane.remove(contentPanel);
			// The content table is rebuilt on every call, reusing the shared contentModel; it is
			// null, and no tab is added, when the media has no rows.
			contentPanel = createAttrPanel("contentattrtablepanel", (EmanElement)actor.getMedia());
			if(contentPanel != null)
				tabbedPane.insertTab("Content", null, contentPanel, actor.getContentType(), 0);			

		}else if(contentType.indexOf("image/") != -1){
	
			/*spec: the style atributes */
			if(stylePanel != null && stylePanel.getName().equals("styleattrtablepanel")){
				((AttrTablePanel)stylePanel).setNode(actor);
			}else{
				/*spec: remove ans recreate the style panel */
				tabbedPane.remove(stylePanel);
				stylePanel = createAttrPanel("styleattrtablepanel", (EmanElement)actor);
				tabbedPane.insertTab("Style", null, stylePanel, actor.getContentType(), 0);
			}
	
			/*spec: the content attriubte */
			if(contentPanel != null && contentPanel.getName().equals("imagecntattrPanel")){
				((AttributePanel)contentPanel).setNode(actor);
			}else{
				/*spec: remove the old panel */
				tabbedPane.remove(contentPanel);
				if(cachedPanels[9] == null){
					contentPanel = new ImageAttributePanel();
					cachedPanels[9] = contentPanel;
				}else
					contentPanel = cachedPanels[9];
				((ImageAttributePanel)contentPanel).setNode(actor);
				tabbedPane.insertTab("Content", null, contentPanel, actor.getContentType(), 0);
			}

		}else if(contentType.equals("object/media")){
			/*spec: the content attriubte */
			if(contentPanel != null && contentPanel.getName().equals("imagecntattrPanel")){
				((AttributePanel)contentPanel).setNode(actor);
			}else{
				tabbedPane.remove(contentPanel);
				if(cachedPanels[3] == null){
					contentPanel = new ImageAttributePanel();
					cachedPanels[3] = contentPanel;
				}else
					contentPanel = cachedPanels[3];
				((ImageAttributePanel)contentPanel).setNode(actor);
				tabbedPane.insertTab("Content", null, contentPanel, actor.getContentType(), 0);			
			}
		}else if(contentType.indexOf("movie/mpg") == -1 && actor.getContentType().indexOf("audio/wav") == -1){
			// This type gets an HTML panel from slot 5 as its style tab and no content tab.
			if(contentType.indexOf(ContentTypes.VALUES[20]) != -1){
				if(stylePanel != null && stylePanel.getName().equals("htmlattrPanel")){
					((AttributePanel)stylePanel).setNode(actor);
				}else{
					tabbedPane.remove(stylePanel);
					if(cachedPanels[5] == null){
						stylePanel = new HtmlAttributePanel();
						cachedPanels[5] = stylePanel;
					}else
						stylePanel = cachedPanels[5];
					((HtmlAttributePanel)stylePanel).setNode(actor);
					tabbedPane.insertTab("Html", null, stylePanel, actor.getContentType(), 0);
				}
				/*spec: remove and clear the content panel */
				tabbedPane.remove(contentPanel);
				contentPanel = null;
			}else if(contentType.equals("animation/transitionFilter")){
				if(contentPanel != null && contentPanel.getName().equals("transfilterattrPanel"))
					((AttributePanel)contentPanel).setNode(actor);
				else{
					tabbedPane.remove(contentPanel);
					if(cachedPanels[6] == null){
						contentPanel = new TransitionFilterPanel();
						cachedPanels[6] = contentPanel;
					}else
						contentPanel = cachedPanels[6];
					((TransitionFilterPanel)contentPanel).setNode(actor);
					tabbedPane.insertTab("Transition Fileter", null, contentPanel, actor.getContentType(), 0);
				}
				/*spec: remove the style attribute */
				tabbedPane.remove(stylePanel);
				stylePanel = null;
			}else if(contentType.indexOf("animation/") != -1){	  
				if(contentPanel != null && contentPanel.getName().equals("aniabstractattrPanel"))
					((AttributePanel)contentPanel).setNode(actor);
				else{
					tabbedPane.remove(contentPanel);
					if(cachedPanels[7] == null){
						contentPanel = new AnimationPanel();
						cachedPanels[7] = contentPanel;
					}else
						contentPanel = cachedPanels[7];
					((AnimationPanel)contentPanel).setNode(actor);
					tabbedPane.insertTab("Animation", null, contentPanel, actor.getContentType(), 0);
				}
	
				/*spec: remove style panel */
				tabbedPane.remove(stylePanel);
				stylePanel = null;
			}else{
				if(contentPanel != null){
					tabbedPane.remove(contentPanel);
					contentPanel = null;
				}
				if(stylePanel != null){
					tabbedPane.remove(stylePanel);
					stylePanel = null;
				}
			}

		}else {
	
			// Audio and video get the style panel from slot 4 and the content panel from slot 8.
			if(stylePanel != null && stylePanel.getName().equals("audiovideostyleattrPanel")){
				((AttributePanel)stylePanel).setNode(actor);
			}else{
				tabbedPane.remove(stylePanel);
				if(cachedPanels[4] == null){
					stylePanel = new AudioVideoAttributePanel();
					cachedPanels[4] = stylePanel;
				}else
					stylePanel = cachedPanels[4];
				((AudioVideoAttributePanel)stylePanel).setNode(actor);
				tabbedPane.insertTab("Style", null, stylePanel, actor.getContentType(), 0);
			}

			if(contentPanel != null && contentPanel.getName().equals("audiovideocntattrPanel")){
				((AttributePanel)contentPanel).setNode(actor);
			}else{
				tabbedPane.remove(contentPanel);
				if(cachedPanels[8] == null){
					contentPanel = new AudioVideoAttributePanel2();
					cachedPanels[8] = contentPanel;
				}else
					contentPanel = cachedPanels[8];
		
				((AudioVideoAttributePanel2)contentPanel).setNode(actor);
				tabbedPane.insertTab("Content", null, contentPanel, actor.getContentType(), 0);
			}
		}
		
		// Brings the tabbed pane into the attribute container whenever the branches above built
		// it.
		if(emptyLabel.isVisible()){
			attrContainer.removeAll();
			attrContainer.add(tabbedPane, BorderLayout.CENTER);
		}
		// Reselects the previous tab only if it still exists. Example: the user picked index 1
		// (Style) for a text actor; the next image actor has Content and Style tabs, 2 > 1, so
		// Style is selected again.
		if(selectedTab != -1 && tabbedPane.getComponentCount() > selectedTab)
			tabbedPane.setSelectedIndex(selectedTab);
		
		/*spec: add the change listener */
		tabbedPane.addChangeListener(tabChangeListener);
		
		attrContainer.invalidate();
		attrContainer.validate();
		attrContainer.repaint();		
	}

	/*spec: create a new attribute panel, or null when the node has no rows */
	private Container createAttrPanel(String panelName, EmanElement node){
		AttrTablePanel tablePanel = null;
		AttrTableModel model;
		// The content and logic tables each share one model, rebound with setNode; any other name,
		// such as the style table, gets a fresh model.
		if(panelName.equals("contentattrtablepanel")){
			if(contentModel == null)
				model = contentModel = new AttrTableModel(node);
			else{
				model = contentModel;
				contentModel.setNode(node);
			}
		}else if(panelName.equals("logicattrtablepanel")){
			if(attrModel == null)
				model = attrModel = new AttrTableModel(node);
			else{
				model = attrModel;
				attrModel.setNode(node);
			}
		}else{
			model = new AttrTableModel(node);
		}
		// No rows means no panel: callers receive null and must not treat it as a tab.
		if(model.hasRows()){
			AttrTableContext context = new AttrTableContext();
			tablePanel = new AttrTablePanel(panelName, model, context, this);
		}
		return tablePanel;
	}
	
	/*spec: show the temporal panel */
	private void showTemporalPanel(TemporalElement tempo){
	
		// Built lazily on first use and then kept for every later temporal element.
		if(temporalPanel == null){
			temporalPanel = new TemporalAttributePanel(this);
		}
		((AttributePanel)temporalPanel).setNode(tempo);
		// Swaps the placeholder for the panel and records the panel as currentPanel, so
		// showContainer later removes it when the view is emptied.
		if(temporalEmptyLabel.isVisible()){
			remove(temporalEmptyLabel);
			/*spec: change the current panel */
			add(temporalPanel, BorderLayout.CENTER);
			currentPanel = temporalPanel;
		}
		
		invalidate();
		validate();
		repaint();
	}
	
	/*spec: show the spatial panel */
	private void showSpatialPanel(RegionElement region){
	
		if(spatialPanel == null){
			spatialPanel = new SpatialAttributePanel();
		}
		Component []comp;
		// Re-adds the panel only when it is not already the container's first child, so rebinding
		// a new region does not rebuild the container.
		if((comp = spatialContainer.getComponents()).length == 0 
				|| spatialContainer.getComponents()[0] != spatialPanel){
			spatialContainer.removeAll();
			spatialContainer.add(spatialPanel, BorderLayout.CENTER);
		}
		((AttributePanel)spatialPanel).setNode(region);
		spatialContainer.invalidate();
		spatialContainer.validate();
		spatialContainer.repaint();		
	}
	
	/*spec: a mutation on attribute */
	protected final void onAttributeChanged(MutationEventImpl evt){
	
		Container panel;
		// The mutation's related node is the changed attribute, cast to BaseAttr.
		BaseAttr attr = (BaseAttr)evt.getRelatedNode();
		String name;;
		// Changes to the first five names in AttributeNames are ignored entirely.
		if((name = attr.getName()).equals(AttributeNames.NAMES[0]) || name.equals(AttributeNames.NAMES[1]) ||
				  name.equals(AttributeNames.NAMES[2]) ||
			      name.equals(AttributeNames.NAMES[3]) || name.equals(AttributeNames.NAMES[4])){
			return;
		}
	
		// Routing: geometry attributes go to the spatial panel, preference attributes to the
		// temporal panel, text, file, link and href attributes to the content panel or else the
		// style panel, and anything else to the style panel only while it is on screen.
		if(SpatialElement.isGeometryAttr((Attr)attr)){
			if(spatialPanel == null)
				return;
			panel = spatialPanel;
		}else if(TemporalElement.isPrefAttr((Attr)attr)){
			/*spec: the temporal panel */
			if(temporalPanel == null)
				return;
			panel = temporalPanel;
		}else if(name.equals("TextValue") || name.equals("FileName")){
			if(contentPanel != null){
				panel = contentPanel;
			}else if(stylePanel != null){
				panel = stylePanel;
			}else
				return;
	
		}else if(name.equals("coords") || name.equals("linkType") || name.equals("timeref") ||
			name.equals("href")){
			if(contentPanel != null){
				panel = contentPanel;
			}else if(stylePanel != null){
				panel = stylePanel;
			}else
				return;
		}else if(name.equals("TextValue") || name.equals("FileName")){
			if(contentPanel != null){
				panel = contentPanel;
			}else if(stylePanel != null){
				panel = stylePanel;
			}else
				return;
		}else{
	
			// isShowing is false when the style tab is not the displayed tab, so hidden style
			// tables are not refreshed.
			if(stylePanel != null && stylePanel.isShowing())
				/*spec: style table */
				panel = stylePanel;
			else
				return;
		}
		((AttributePanel)panel).setNode(attr);
	}
	
	/*spec: set the attribute container */
	public final void setAttributeContainer(JComponent container){
		// Sets a BorderLayout and the empty label; any children the container already had are not
		// removed here.
		this.attrContainer = container;
//		intitialise the layout of the container
		attrContainer.setLayout(new BorderLayout());
		attrContainer.add(emptyLabel, BorderLayout.CENTER);		  
	}
	
	/*spec: set the spatial container */
	public final void setSpatialContainer(JComponent container){
		this.spatialContainer = container;
		spatialContainer.setLayout(new BorderLayout());
		spatialContainer.add(spatialEmptyLabel, BorderLayout.CENTER);
		// Keeps the spatial area at least 270 by 250 pixels.
		spatialContainer.setMinimumSize(new Dimension(270, 250));
	}
}
