package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.GUI;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerModel;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.VisibleMediaPlayer;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/**
* Hold important information about a model and a view for a
* visible component.
*/
public abstract class ComponentPlayer extends VisibleMediaPlayer {
	/** The content of a player  */
	protected Component component;

	/** Style sheet specific information for a player */
	protected ComponentStyle settings;

	/**
	 * Constructor.
	 * 
	 * @param model model information.
	 */
	public ComponentPlayer(PlayerModel model) {
		super(model);
	}

	/**
	 * Default constructor.
	 */
	public ComponentPlayer() {
		super();
	}

	/**
	 * Create the content component for this media player.
	 */
	public abstract Component hasModelSource();

	/**
	 * Get AWT component.
	 * 
	 * @return the AWT component.
	 */
	@Override
	public Component getComponent() {
		return component;
	}

	@Override
	protected void initPlayer() {
		// The content is made before the style settings are read and before the scroll pane wraps
		// it.
		Component content = hasModelSource();

		settings = (ComponentStyle)getModel().getMedia();
		// The content is used bare only when both policies are NEVER and the player is not
		// internal spatial; otherwise it sits in a scroll pane.
		if (!isInternalSpatial() && getModel().getContent()
				.getHScrollbarPolicy() == ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER &&
				getModel().getContent()
				.getVScrollbarPolicy() == ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER)
			this.component = content;
		else {
			JScrollPane scrollPane = new JScrollPane(content);
			this.component = scrollPane;

			//default value for horizontal scrollbar policy
			scrollPane.setHorizontalScrollBarPolicy(
					ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

			//default value for vertical scrollbar policy
			scrollPane
					.setVerticalScrollBarPolicy(
							ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);

			//transparent scroll pane
			scrollPane.setOpaque(false);
			// The viewport is made transparent too, or it would cover the content background.
			scrollPane.getViewport().setOpaque(false);

			//empty border
			scrollPane.setBorder(BorderFactory.createEmptyBorder());
		}
		// Runs last, once component is set.
		super.initPlayer();
	}

	@Override
	public void updatePlayer(String property) {
		super.updatePlayer(property);
		Component expComponent = getComponent();
		// A shared model does not apply its style to this component.
		if (!isModelShared()) {
			ComponentStyle style = settings;
			// These tests compare references, so only interned strings such as literals match a
			// single property; null applies them all.
			if (property == null || property == "background")
				expComponent.setBackground(style.getBackground());
			if (property == null || property == "font")
				expComponent.setFont(style.getFont());
			if (property == null || property == "foreground")
				expComponent.setForeground(style.getForeground());
			if (property == null || property == "name")
				expComponent.setName(style.getName());
			if (property == null || property == "enabled")
				expComponent.setEnabled(style.isEnabled());
			if (property == null || property == "visible")
				expComponent.setVisible(style.isVisible());
		}
	}

	/**
	 * Set dimension for this player.
	 * 
	 * @param width the width of the player.
	 * @param height the height of the player.
	 */
	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);

		//revalidate the parent container
		if (component.getParent() != null) {
			component.getParent().invalidate();
			component.getParent().validate();
			component.getParent().repaint();
		}
	}
}
