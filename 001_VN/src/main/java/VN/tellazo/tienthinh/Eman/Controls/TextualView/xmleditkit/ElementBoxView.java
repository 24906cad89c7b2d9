/*
 * Lays out an element's child views left to right, aligned at the start and never stretched past
 * their preferred size.
 */
package VN.tellazo.tienthinh.Eman.Controls.TextualView.xmleditkit;

import javax.swing.text.BoxView;
import javax.swing.text.Element;
import javax.swing.text.View;

final class ElementBoxView extends BoxView {

    ElementBoxView(XmlViewFactory factory, Element element, int i) {
        super(element, View.X_AXIS);
    }

    @Override
    public final float getAlignment(int axis) {
        return 0f;
    }

    @Override
    public final float getMaximumSpan(int axis) {
        return getPreferredSpan(axis);
    }
}
