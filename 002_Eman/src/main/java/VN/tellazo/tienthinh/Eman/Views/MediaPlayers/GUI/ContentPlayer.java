package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.GUI;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerModel;

import java.awt.Color;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

/**
 * Superclass for content of a JComponent.
 */
public abstract class ContentPlayer extends ScrollPlayerView {
	/**
	 * Constructor.
	 * 
	 * @param model model information.
	 */
	public ContentPlayer(PlayerModel model) {
		super(model);
	}
	
	/**
	 * Default constructor.
	 */
	public ContentPlayer() {
		super();
	}

	/**
	 * Get the content component of a player.
	 * 
	 * @return the content component.
	 */
	public final JComponent getContentComponent() {
		// Returns the view inside the viewport when scrolled, else the component itself; both are
		// cast to JComponent.
		return isScrollPane() ? (JComponent)((JScrollPane)component)
				.getViewport().getView() : (JComponent)component;
	}

	/**
	 * Set opaque for the content component.
	 * 
	 * @param opaque determine if a parent is opaque or not.
	 */
	public void setContentOpaque(boolean opaque) {
		getContentComponent().setOpaque(opaque);
		// The repaint uses the outer component's bounds in the parent's coordinates, widened by
		// one pixel on each side.
		Rectangle bounds = component.getBounds();
		if (getContentComponent().getParent() != null)
			getContentComponent().getParent().repaint(bounds.x - 1,
					bounds.y - 1, bounds.width + 2, bounds.height + 2);
	}

	@Override
	public void updatePlayer(String property) {
		super.updatePlayer(property);
		JComponent component = (JComponent)getComponent();
		if (!isModelShared()) {
			// The settings must also implement ComponentProperties, or the cast fails.
			ComponentProperties components
					= (ComponentProperties)settings;
			// Property names are compared by reference, so only interned strings match; null
			// applies every property.
			if (property == null || property == "alignmentX")
				component.setAlignmentX(components.getAlignmentX());
			if (property == null || property == "alignmentY")
				component.setAlignmentY(components.getAlignmentY());
			if (property == null || property == "debugGraphicsOptions")
				component.setDebugGraphicsOptions(components
						.getDebugGraphicsOptions());
			if (property == null || property == "maximumSize")
				component.setMaximumSize(components.getMaximumSize());
			if (property == null || property == "minimumSize")
				component.setMinimumSize(components.getMinimumSize());
			if (property == null || property == "preferredSize")
				component.setPreferredSize(components.getPreferredSize());
			if (property == null || property == "toolTipText")
				component.setToolTipText(components.getToolTipText());
			if (property == null || property == "doubleBuffered")
				component.setDoubleBuffered(components.isDoubleBuffered());
			if (property == null || property == "opaque")
				component.setOpaque(components.isOpaque());
		}
	}
	
	/**
	 * Set background for the content component.
	 * 
	 * @param color the color of the background.
	 */
	public void setContentBackground(Color color) {
		getContentComponent().setBackground(color);
	}
}
