/*
 * Holds a color animation whose keyframe values are parsed from a semicolon-separated string into
 * Color objects. Two colors are blended by interpolating the red, green, blue and alpha channels
 * separately between two key times; setValues supplies the values that interpolation later reads.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Animation.AnimationValues;
import VN.tellazo.tienthinh.Eman.Models.Document.style.ColorAndFontCache;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.w3c.dom.Document;

public final class AnimateColorElement extends AnimateMedia implements AnimationValues {

    @Override
    public final void setValues(String key) {
        ArrayList<Color> list = new ArrayList<Color>();
        // Empty tokens are skipped, so "a;;b" yields two colors, and an empty key yields an empty
        // list that replaces any previous values.
        StringTokenizer st = new StringTokenizer(key, ";");
        while (st.hasMoreTokens()) {
            String value = st.nextToken();
            list.add(ColorAndFontCache.parseColor(value));
        }
        this.values = list;
    }

    public AnimateColorElement(Document factory) {
        super(factory, "AnimateColor");
    }

    @Override
    public final String getContentType() {
        return "animation/color";
    }

    @Override
    public final int getMediaType() {
        return 50;
    }

    @Override
    public final Object interpolateValue(double id, double[] keytimes, Object[] endpoints) {
        Color from = (Color) endpoints[0];
        Color to = (Color) endpoints[1];
        // Only keytimes[0..1] and endpoints[0..1], which must be Colors, are read, and the int
        // cast truncates each channel, so 127.9 becomes 127.
        int red = (int) interpolate(id, keytimes[0], keytimes[1], from.getRed(), to.getRed());
        int gre = (int) interpolate(id, keytimes[0], keytimes[1], from.getGreen(), to.getGreen());
        int blu = (int) interpolate(id, keytimes[0], keytimes[1], from.getBlue(), to.getBlue());
        int alp = (int) interpolate(id, keytimes[0], keytimes[1], from.getAlpha(), to.getAlpha());
        return new Color(red, gre, blu, alp);
    }
}
