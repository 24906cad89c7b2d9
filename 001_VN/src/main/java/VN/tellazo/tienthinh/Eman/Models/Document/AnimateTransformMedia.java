/*
 * An AnimateMedia node created under the element name "AnimateTransform". It reports the content
 * type "animation/trans" and the media type 52, and it implements AnimationValues.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Animation.AnimationValues;

import java.util.ArrayList;

import org.w3c.dom.Document;

public final class AnimateTransformMedia extends AnimateMedia implements AnimationValues
{
    public AnimateTransformMedia (Document doc) { super(doc, "AnimateTransform"); }
    

    public final void setValues(String values)
    {
        // create animate value model....
        this.values = new ArrayList();
    }

    public final String getContentType() { return "animation/trans"; }

    public final int getMediaType() { return 52; }

    public final Object interpolateValue(double keyTime, double[] durations, Object[] segCoords) { return null; }
}
