/*
 * Models an image-map area whose "shape" attribute maps to a numeric code, and forwards its
 * attribute, selection and removal events to an optional ModelListener. A "shape" change sends the
 * new code to the listener and may flag the current DocumentHost as modified; it does not reach
 * the inherited handler. A "coords" change sends the raw value to the listener and then to the
 * inherited handler. Selection goes through the parent node, which must be a DefmapElement.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Models.Document.logic.ReferenceElement;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**area element*/
public final class AreaElement extends LinkElement
{
	private ModelListener areaHandler;
	private ReferenceElement ownerLogicElement;

	public AreaElement(final Document target)
	{
		super(target, "defarea");
	}

	/**return shape type*/
	public final int getShapeType()
	{
		final String shapeStr = getAttribute("shape");
		// Any other value, such as "default", leaves -1. The comparison is case-sensitive, so
		// "RECT" also gives -1.
		int retval = -1;

		if (shapeStr.equals("rect"))
			retval = 0;
		else if (shapeStr.equals("circle"))
			retval = 1;
		else if (shapeStr.equals("poly"))
			retval = 2;

		return retval;
	}

	public final void setAreaHandler(final ModelListener handler)
	{
		areaHandler = handler;
	}

	/**action with specify attribute modifications:shape,coord*/
	@Override
	public final void notifyAttrModified(final BaseAttr attr, final String origin)
	{
		if (attr.getName().equals("shape"))
		{
			if (areaHandler != null)
			{
				areaHandler.onIndexChanged(getShapeType());

				final DocumentHost docHost = ChangeTrackerRegistry.getCurrent();

				// The host is marked only while it is unmodified and only for attributes whose
				// origin is 1; nothing happens when no listener is set.
				if (docHost != null)
					if (!docHost.isModified())
						if (attr.getOrigin() == 1)
							docHost.setModified(true);
			}
		}

		else if (attr.getName().equals("coords"))
		{
			if (areaHandler != null)
				areaHandler.onNameChanged(attr.getValue());

			super.notifyAttrModified(attr, origin);
		}
		else
			super.notifyAttrModified(attr, origin);
	}

	public final void resetAreaHandler()
	{
		if (areaHandler != null)
			areaHandler.onChanged();
	}

	@Override
	public final void unSecletedNode()
	{
		((DefmapElement) getParentNode()).updateSelectedArea((Element)null);

		if (areaHandler != null)
			areaHandler.onNodeAdded((AreaElement)null);
	}

	@Override
	public final void secletedNode()
	{
		((DefmapElement) getParentNode()).updateSelectedArea((Element)this);
	}

	@Override
	public final void setOwnerLogicElement(final ReferenceElement owner)
	{
		ownerLogicElement = owner;
	}

	public final ReferenceElement getOwnerLogicElement()
	{
		return ownerLogicElement;
	}

	@Override
	protected final void detachChildren()
	{
		// Removal is reported to the listener here; no child nodes are touched.
		if (areaHandler != null)
			areaHandler.onNodeRemoved(this);
	}
}
