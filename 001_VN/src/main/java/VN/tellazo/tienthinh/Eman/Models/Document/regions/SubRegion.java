/*
 * Models a region placed inside a parent spatial element. Edits to its Left or Top shift the
 * parent by the same amount, which moves the whole group. When a movie media object is attached,
 * its position comes from the shape of the interpolated region at the current time, offset by the
 * parent's position. Visits go to the enterSubRegion and leaveSubRegion hooks of a ViewVisitor.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.regions;

import VN.tellazo.tienthinh.Eman.Controls.View.ViewVisitor;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentHost;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaElement2;
import VN.tellazo.tienthinh.Eman.Models.Document.Visitor;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.movie.region.InterpolatedRegion;

import java.awt.Shape;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public final class SubRegion extends MediaRegion
{
    /**
     * Offset of the movie shape's bounds inside the parent, recorded when a movie media object is
     * attached.
     */
    private int boundsX;
    private int boundsY;

    public SubRegion(Document document)
    {
        super(document, "SubRegion");
    }

    /**
     * Layout changes are ignored, because position follows the parent and attached media instead.
     */
    @Override
    public final void onLayoutChanged()
    {
    }

    @Override
    public final void notifyAttrModified(BaseAttr baseattr, String s)
    {
        // s is the earlier value and the attribute holds the new one, so the parent moves by their
        // difference. A parent left of 200, s "10" and a new value of 25 give 215. Both values are
        // parsed as doubles and truncated, and a parsed s of exactly 1 leaves the parent
        // unchanged.
        if(baseattr.getName().equals("Left") && s != null && !"".equals(s))
        {
            String s2 = baseattr.getValue();
        	int i = (int)Double.parseDouble(s);
            SubRegion subregion = this;
            if(i != 1)
            {
            	((SpatialElement)subregion.getParentNode()).setAttribute("Left", ((SpatialElement)subregion.getParentNode()).getLeft() + (int)Double.parseDouble(s2) - i);
            }
        } else
        if(baseattr.getName().equals("Top") && s != null && !"".equals(s))
        {
            String s1 = baseattr.getValue();
            int j;
            if((j = (int)Double.parseDouble(s)) != 1)
            {
                SubRegion subregion1 = this;
                ((SpatialElement)subregion1.getParentNode()).setAttribute("Top", ((SpatialElement)subregion1.getParentNode()).getTop() + (int)Double.parseDouble(s1) - j);
            }
        } else
        {
            super.notifyAttrModified(baseattr, s);
        }
        DocumentHost documenthost;
        // Only changes with origin 1 mark the host document modified. A missing host or one
        // already modified is left alone.
        if((documenthost = ownerDocument.getDocumentHost()) != null && !documenthost.isModified() && baseattr.getOrigin() == 1)
            documenthost.setModified(true);
    }

    @Override
    public final void notifyObjListAdded(BaseAttr baseattr, Node node)
    {
        super.notifyObjListAdded(baseattr, node);
        // Only attributes whose names end in MediaObject, holding media of content type
        // "movie/obj", reposition the region. The media is cast to InterpolatedRegion.
        if(baseattr.getName().endsWith("MediaObject"))
        {
            MediaElement2 mediaelement = (MediaElement2)node;
            SubRegion subregion = this;
            if(mediaelement.getContentType().equals("movie/obj"))
            {
                double d = ((InterpolatedRegion)mediaelement.getMedia()).getCurrentTime();
                Shape g;
                // The shape is taken at the media's current time. Its bounds' x and y, added to
                // the parent's left and top, become this region's Left and Top.
                subregion.boundsX = (g = ((InterpolatedRegion)mediaelement.getMedia()).getShape(d)).getBounds().x;
                subregion.boundsY = g.getBounds().y;
                subregion.setAttribute("Left", ((SpatialElement)subregion.getParentNode()).getLeft() + subregion.boundsX);
                subregion.setAttribute("Top", ((SpatialElement)subregion.getParentNode()).getTop() + subregion.boundsY);
            }
        }
    }

    /**
     * The visitor must be a ViewVisitor, or this cast fails.
     */
    @Override
    public final void postVisit(Visitor v)
    {
        ((ViewVisitor)v).leaveSubRegion(this);
    }

    @Override
    public final void preVisit(Visitor v)
    {
        ((ViewVisitor)v).enterSubRegion();
    }

    /**
     * Adds nothing to the inherited behaviour.
     */
    @Override
    final protected void onUnsynchronized()
    {
        super.onUnsynchronized();
    }
}
