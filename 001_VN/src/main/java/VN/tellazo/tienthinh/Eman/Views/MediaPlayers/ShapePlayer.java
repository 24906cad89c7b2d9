/*
 * Base for players drawn by a ShapeComponent. The component serves as the player's component and
 * its intrinsic shape. Style and property changes are passed on to it so that it reloads values
 * and redraws its cached image.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers;

import java.awt.Component;
import java.awt.Shape;
import java.awt.event.MouseEvent;

public abstract class ShapePlayer extends MediaPlayerBase {
	public ShapePlayer( PlayerModel model ) {

		super( model );
	}

	public ShapePlayer( Media mediaobject ) {

		super( mediaobject );
	}

	protected abstract ShapeComponent getShapeComponent();

	@Override
	public Component getComponent() {

		return getShapeComponent();
	}

	@Override
	protected final void refreshShape() {

		// markDirty drops the cached image and repaints the component's area.
		if ( getShapeComponent() != null )
			getShapeComponent().markDirty();
	}

	@Override
	public void updatePlayer( String style, String attr, Object value ) {

		// Updates are applied only while getState() returns 2. In any other state, both the
		// component and super ignore the update.
		if ( getState() == 2 ) {
			getShapeComponent().updateProperty( style, attr, value );
			super.updatePlayer( style, attr, value );
		}
	}

	@Override
	public void updatePlayer( String style, String prop, double value ) {

		if ( getState() == 2 ) {
			getShapeComponent().updateNumericProperty( style, prop, value );
			super.updatePlayer( style, prop, value );
		}
	}

	@Override
	public void updatePlayer( String style ) {

		// Super runs first. The component then reloads from the model, but only when the player is
		// not editing.
		super.updatePlayer( style );
		if ( isEditing() == false ) {
			if ( getShapeComponent() != null )
				getShapeComponent().updateFromModel( this, style );
		}
	}

	@Override
	protected final void updateStyle( String property ) {

		super.updateStyle( property );
		getShapeComponent().loadProperties( property );
	}

	@Override
	public void mouseReleased( MouseEvent m ) {

		super.mouseReleased( m );
		// The cached image is rebuilt only if the release left the component dirty.
		getShapeComponent().refreshCache();
	}

	@Override
	public Shape getIntrinsicDimension() {

		return getShapeComponent().getShape();
	}

	@Override
	public String getProperty( String style ) {

		// These defaults match by string value. Any other name falls through to
		// super.getProperty.
		if ( "LinePaint".equals( style ) )
			return "color(black)";
		else if ( "FillPaint".equals( style ) )
			return "color(white)";
		else
			return super.getProperty( style );
	}
}
