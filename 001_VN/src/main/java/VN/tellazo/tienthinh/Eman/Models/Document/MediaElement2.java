/*
 * Extends the DOM Element with the accessors a media element exposes: content type, player media,
 * layout region, a filtering interval, anchored style properties and its link.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Models.Document.style.AnchoredProperties;
import VN.tellazo.tienthinh.Eman.Models.Document.timeline.temporal.IntervalElement;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media;

import org.w3c.dom.Element;

public interface MediaElement2 extends Element {

    String getContentType();

    Media getMedia();

    LayoutRegion getNodeInfo();

    void setNodeInfo(LayoutRegion region);

    IntervalElement getFilter();

    void setFilter(IntervalElement element);

    AnchoredProperties getAnchoredProperties();

    LinkElement getLink();
}
