/*
 * Models an attribute animation element that keeps a list of values, a parallel list of key times
 * and a calculation mode, each parsed from its own attribute when that attribute changes.
 * interpolate reads all three to produce the value at a time t. applyDefaults copies this
 * element's animation attributes onto another element that lacks them.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Animation.AnimationValues;

import java.util.ArrayList;
import java.util.StringTokenizer;

import org.w3c.dom.Document;

public class AnimateMedia extends MediaNode implements AnimationValues {

    /**
     * Tokens of the values attribute, kept as Strings and replaced whole by setValues.
     */
    protected ArrayList values;
    private int calcMode;
    /**
     * Key times parsed from the keyTimes attribute; entry k pairs with values entry k in
     * interpolate.
     */
    private double[] keyTimes;
    /**
     * setCalcMode matches attribute text against these names exactly, so the case must match:
     * "Linear" is not found.
     */
    public static final String[] calcModes = {"discrete", "linear", "paced",
        "spline"};

    public AnimateMedia(Document doc) {
        super(doc, "Animate");
    }

    public AnimateMedia(Document doc, String type) {
        super(doc, type);
    }

    /**
     * Straight-line interpolation between (x1, fy1) and (x2, fy2): x = 5 between 0 and 10, with fy
     * 0 and 100, gives 50.0. Equal x1 and x2 divide by zero in double arithmetic.
     */
    public static double interpolateLinear(double x, double x1, double x2,
            int fy1, int fy2) {
        return ((x - x1) / (x2 - x1) * (fy2 - fy1)) + fy1;
    }

    /**
     * StringTokenizer drops empty tokens, so "0;;10" gives ["0", "10"] and an empty string gives
     * an empty list.
     */
    public void setValues(String vs) {
        ArrayList values = new ArrayList(10);
        StringTokenizer st = new StringTokenizer(vs, ";");
        while (st.hasMoreTokens()) {
            values.add(st.nextToken());
        }
        this.values = values;
    }

    @Override
    public final String getAdditive() {
        return getAttribute("additive");
    }

    @Override
    public final String getAttributeName() {
        return getAttribute("attributeName");
    }

    public final int getCalcMode() {
        return calcMode;
    }

    @Override
    public String getContentType() {
        return "animation/attr";
    }

    public final double[] getKeyTimes() {
        return keyTimes;
    }

    /**
     * Index 49 of MediaTypes.typeNames is "Animate".
     */
    @Override
    public int getMediaType() {
        return 49;
    }

    @Override
    public final Object interpolate(double t) {
        Object value = null;
        double time = t;

        // i ends at the first key time after the first one that is >= t; the cases then read
        // entries i-1 and i around it.
        int i = 1;
        while ((i < keyTimes.length) && (time > keyTimes[i])) {
            i++;
        }
        // calcMode indexes calcModes: discrete, linear, paced, spline
        switch (calcMode) {
            // Discrete mode holds the value at the start of the interval: with keyTimes {0, 0.5,
            // 1}, values 0;10;20 and t = 0.75, the loop stops at i = 2 and this returns "10".
            case 0:
                value = values.get(i - 1);
                break;

            // Linear mode blends the two neighbouring values, so the same inputs return "15.0".
            case 1:
                value =
                        interpolateValue(t, new double[]{keyTimes[i - 1], keyTimes[i]},
                        new Object[]{values.get(i - 1), values.get(i)});
                break;

            case 2:
                break;

            case 3:
                break;
        }

        return value;
    }

    public final ArrayList getValues() {
        return values;
    }

    @Override
    public final boolean isAnimatable() {
        return false;
    }

    /**
     * Both values are parsed as doubles, so each token must be numeric or NumberFormatException is
     * thrown; the result comes back as a String such as "15.0".
     */
    public Object interpolateValue(double t, double[] v, Object[] fv) {
        double time = t;
        double fd1 = Double.parseDouble((String) fv[0]);
        double fd2 = Double.parseDouble((String) fv[1]);
        double v1 = v[0];
        double v2 = v[1];

        double value = (time - v1) / (v2 - v1) * (fd2 - fd1) + fd1;
        return String.valueOf(value);
    }

    @Override
    public void notifyAttrModified(
            BaseAttr attr,
            String newValue) {

        if (attr.getName()
                .equals("values")) {
            setValues(attr.getValue());
        } else if (attr.getName()
                .equals("keyTimes")) {
            AnimateMedia media = this;
            String attrValue = attr.getValue();
            // keyTimes "0;0.5;1" becomes {0.0, 0.5, 1.0}; countTokens sizes the array to match the
            // loop.
            StringTokenizer strt = new StringTokenizer(attrValue, ";");
            double[] kT = new double[strt.countTokens()];

            int index = 0;
            while (strt.hasMoreTokens()) {
                kT[index++] = Double.parseDouble(strt.nextToken());
            }
            media.keyTimes = kT;

        } else if (attr.getName()
                .equals("calcMode")) {
            setCalcMode(attr.getValue());

        }
        super.notifyAttrModified(attr, newValue);
    }

    // unknown modes fall back to "linear"
    private void setCalcMode(String cm) {
        // "spline" sets 3; "cubic" keeps 1.
        int value = 1;
        for (int i = 0; i < calcModes.length; i++) {
            if (calcModes[i].equals(cm)) {
                value = i;
                break;
            }
        }
        calcMode = value;
    }

    /**
     * Each of the six attributes is copied only where element has no such attribute node, so
     * values already on element are kept, even empty ones.
     */
    @Override
    protected final void applyDefaults(EmanNode element) {
        super.applyDefaults(element);
        if (element.getAttributeNode("attributeName") == null) {
            element.setAttribute("attributeName", getAttribute("attributeName"));
        }
        if (element.getAttributeNode("values") == null) {
            element.setAttribute("values", getAttribute("values"));
        }
        if (element.getAttributeNode("keyTimes") == null) {
            element.setAttribute("keyTimes", getAttribute("keyTimes"));
        }
        if (element.getAttributeNode("calcMode") == null) {
            element.setAttribute("calcMode", getAttribute("calcMode"));
        }
        if (element.getAttributeNode("additive") == null) {
            element.setAttribute("additive", getAttribute("additive"));
        }
        if (element.getAttributeNode("fill") == null) {
            element.setAttribute("fill", getAttribute("fill"));
        }

    }

    @Override
    protected final void onUnsynchronized() {
        super.onUnsynchronized();
    }
}
