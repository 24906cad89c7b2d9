package VN.tellazo.tienthinh.Eman.Views.MediaPlayers;

import java.awt.Component;
import java.awt.Shape;
import java.awt.event.MouseEvent;

/**
 * A player whose visual is a StyledShapeComponent; property changes reach that component only in
 * state 2.
 */
public abstract class ShapePlayer extends VisibleMediaPlayer {

    /**
     * Creates a <i>ShapePlayer</i> instance playing the specific
     * <i>model</i>.
     *
     * @param model the specific model.
     */
    public ShapePlayer(PlayerModel model) {
	super(model);
    }

    /**
     * Creates a <i>ShapePlayer</i> instance playing the give <i>media</i>.
     *
     * @param media the specific media.
     */
    public ShapePlayer(Media media) {
	super(media);
    }

    /**
     * Return the <i>Component</i> which will be used at the view layer
     * to check the player has mouse-events on it, and then to control
     * the player.
     *
     * @return The StyledShapeComponent object which is created by this player.
     */
    @Override
    public Component getComponent(){
	// The component returned here is the one drawn for the player and used for mouse checks.
	return hasModelSource();
    }

    /**
     * Return the intrinsic dimension of the media.
     * When this function is called, we do not discriminate
     * between a <i>Rectangle</i> or a customizable shape.
     *
     * @return the intrinsic dimension of the media.
     */
    @Override
    public Shape getIntrinsicDimension(){
	// Builds a new shape on each call.
	return hasModelSource().createShape();
    }

    /**
     * Returns value of the property has the name <i>property</i>.
     *
     * @param property the name of the media property.
     * @return value of the property named <i>property</i>.
     */
    @Override
    public String getProperty(String property) {
	// Compared by value; any other name falls through to super.
	if ("LinePaint".equals(property)) {
	    return "color(black)";
	} else if ("FillPaint".equals(property)) {
	    return "color(white)";
	} else
	    return super.getProperty(property);
    }

    /**
     * Changes arriving in any state other than 2 are dropped, even by the superclass.
     */
    @Override
    public void updatePlayer(String propertyName, String propertyModifier,
	    Object value){
	if (getState() == 2) {
	    hasModelSource().setProperty(propertyName, propertyModifier, value);
	    super.updatePlayer(propertyName, propertyModifier, value);
	}
    }

    /**
     * Numeric form of the update, under the same state-2 rule.
     */
    @Override
    public void updatePlayer(String propertyName, String propertyModifier,
	    double value){
	if (getState() == 2) {
	    hasModelSource().setNumericProperty(propertyName, propertyModifier, value);
	    super.updatePlayer(propertyName, propertyModifier, value);
	}
    }

    /**
     * Return the <i>StyledShapeComponent</i> which will be used at the view layer
     * to draw the player.
     *
     * @return The StyledShapeComponent object which is created by this player.
     */
    protected abstract StyledShapeComponent hasModelSource();

    /**
     * This method informs that the player has been changed in
     * its appearance, and asks for the player's component to
     * be repainted.
     */
    @Override
    protected final void onAppearanceChanged() {
	/* Send a request to repaint the component. */
	if (hasModelSource() != null) {
	    // Drops the cached image at once and repaints the parent area.
	    hasModelSource().requestRepaint();
	}
    }

    /**
     * Called by sub-classes to set new properties to the wrapped <i>StyledShapeComponent</i> instance
     * when the value of certain property is changed.
     */
    @Override
    public void updatePlayer(String property) {
	// Not forwarded to the component while editing.
	super.updatePlayer(property);
	if(!isEditing() && hasModelSource() != null)
	    hasModelSource().applyModelChange(ShapePlayer.this, property);
    }

    /**
     * Applying Style to the presentation of this player.
     * This method is called when the style state of this
     * player is changed.
     *
     * @param styleProperty the value of this argument determines the style property
     *                   of the Media that is about to change.
     */
    @Override
    protected final void applyStyle(String styleProperty) {
	super.applyStyle(styleProperty);
	// Assumes the component exists; unlike onAppearanceChanged, there is no null check here.
	hasModelSource().loadStyle(styleProperty);
    }

    /**
     * Clears the cached image of the shape component after the mouse is released.
     *
     * @param e passed by Swing, representing the MOUSE_RELEASED event that is delivered to this player.
     */
    @Override
    public void mouseReleased(MouseEvent e) {
	super.mouseReleased(e);
	// This redraws only if the component is already dirty.
	hasModelSource().clearCache();
    }
}
