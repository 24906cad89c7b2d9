/*
 * Models a circle whose width and height both come from the "Diameter" attribute, with a cached
 * Ellipse2D frame that follows that attribute. The Diameter handler and getShape both cast the
 * inherited shape field to Ellipse2D.Float, which is the type onUnsynchronized assigns. The
 * visitor callbacks require a DocumentVisitorAdapter.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Controls.View.DocumentVisitorAdapter;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Path.PathShapeSource;

import java.awt.Dimension;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;

import org.w3c.dom.Document;

public final class CircleElement extends ShapeElement implements PathShapeSource
{
	public CircleElement(final Document owner)
	{
		super(owner, "Circle");
	}

	@Override
	public final int getMediaType()
	{
		return 37;
	}

	@Override
	public final int getWidth()
	{
		return getIntAttribute("Diameter");
	}

	@Override
	public final int getHeight()
	{
		return getIntAttribute("Diameter");
	}

	@Override
	public final void notifyAttrModified(final BaseAttr att, final String oldValue)
	{
		if (att.getName().equals("Diameter"))
		{
			// The frame stays at the origin, so a Diameter of 30 gives a 30 by 30 ellipse at 0,0.
			// The changed flag is set before the inherited handler runs.
			final int diameter = att.getIntValue();
			((Ellipse2D.Float)shape).setFrame(0.0F, 0.0F, diameter, diameter);
			changed = true;
		}

		super.notifyAttrModified(att, oldValue);
	}

	@Override
	protected final void onUnsynchronized()
	{
		super.onUnsynchronized();
		setAttribute("MIMEType", "image/rectangle");
		// This gives a default 50 by 50 circle until a Diameter change or a getShape call resizes
		// it.
		shape = new Ellipse2D.Float(0.0F, 0.0F, 50.0F, 50.0F);
	}

	@Override
	public final void postVisit(final Visitor visitor)
	{
		((DocumentVisitorAdapter)visitor).visitFieldSet(this);
	}

	@Override
	public final void preVisit(final Visitor visitor)
	{
		((DocumentVisitorAdapter)visitor).onFieldSetLeave(this);
	}

	@Override
	public final Shape getShape(final Dimension size)
	{
		((Ellipse2D.Float)shape).setFrame(0.0, 0.0, size.getWidth(), size.getHeight());
		// The same object is returned on every call, so a later call with another size also
		// changes a shape returned earlier. Width and height are used as given, so a non-square
		// size gives an ellipse.
		return shape;
	}
}
