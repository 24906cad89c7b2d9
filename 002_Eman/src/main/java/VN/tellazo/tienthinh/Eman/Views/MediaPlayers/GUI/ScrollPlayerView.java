/*
 * Applies layout, scrollbar policies and size to a player's content, which may sit inside a
 * JScrollPane. When isScrollPane() is true, the layout goes to the viewport's view and the
 * policies go to the scroll pane; otherwise the layout goes to the bare component. updatePlayer
 * takes these values from the model's region and filters them by property name, with null meaning
 * all of them.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.GUI;

import VN.tellazo.tienthinh.Eman.Models.Document.RegionView;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerModel;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Refreshable;

import java.awt.Component;
import java.awt.Container;
import java.awt.LayoutManager;

import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/**
 * Set up view port for content of a container.
 */
public class ScrollPlayerView extends ComponentPlayer implements Refreshable {
	/**
	 * Constructor.
	 * 
	 * @param model model information.
	 */
	public ScrollPlayerView(PlayerModel model) {
		super(model);
	}
	
	/**
	 * Default constructor.
	 */
	public ScrollPlayerView() {
		super();
	}

	/**
	 * Set layout for content player.
	 * 
	 * @param layout the layout of the content player.
	 */
	public final void setContentLayout(LayoutManager layout) {
		Object content;
		
		// The cast to Container requires the view or the component to be a Container.
		if (isScrollPane())
			content = ((JScrollPane)component).getViewport().getView();
		else content = component;
		((Container)content).setLayout(layout);
	}
	
	/**
	 * Set horizontal scrollbar policy
	 * 
	 * @param policy the scrollbar policy.
	 */
	public final void setHScrollPolicy(int policy) {
		
		// The policy is ignored when the content has no scroll pane around it.
		if (isScrollPane())
			((JScrollPane)component).setHorizontalScrollBarPolicy(policy);
	}
	
	/**
	 * Set vertical scrollbar policy.
	 * 
	 * @param policy the scrollbar policy,
	 */
	public final void setVScrollPolicy(int policy) {		
		if (isScrollPane())
			 ((JScrollPane)component).setVerticalScrollBarPolicy(policy);
	}

	@Override
	public void Destroy() {
		super.Destroy();
	}

	@Override
	public Component hasModelSource() {
		// A plain AWT Container is the default content; subclasses supply their own.
		return new Container();
	}

	@Override
	public void updatePlayer(String property) {
		super.updatePlayer(property);
		
		if (!isInternalSpatial()) {
			RegionView region = getModel().getContent();
		
			if (property == null || property == "layout")
				setContentLayout(getModel().getContent().getLayout());
			if (property == null || property.equals("HScroll"))
				setHScrollPolicy(region.getHScrollbarPolicy());
			if (property == null || property.equals("VScroll"))
				setVScrollPolicy(region.getVScrollbarPolicy());
			// A null property short-circuits here, so equals is never called on null.
			if (property == null || property.equals("ViewportWidth") 
					|| property.equals("ViewportHeight")) {
				int width, height;
				 
				// Only the horizontal policy decides both values: with NEVER or AS_NEEDED the
				// region's full width and height are used, and with ALWAYS the viewport width and
				// height are used.
				if (region.getHScrollbarPolicy() == ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER ||
						region.getHScrollbarPolicy() == ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED) {
					width = region.getWidth();
					height = region.getHeight();
				} else {
					width = region.getViewportWidth();
					height = region.getViewportHeight();
				}
				// This calls ComponentPlayer's setSize directly, so subclass overrides of setSize
				// do not run here.
				super.setSize(width, height);
			}
		}
	}

	@Override
	public final void refresh() {
	}
}
