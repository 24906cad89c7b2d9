package VN.tellazo.tienthinh.Eman.Controls.TextualView.xmleditkit;

import javax.swing.text.AbstractDocument;
import javax.swing.text.BoxView;
import javax.swing.text.Element;
import javax.swing.text.LabelView;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**
 * Views of an XmlStyledDocument: the root and each XML node (ELEMENT_TAG) stack their rows
 * vertically; a row is an ElementBoxView laying its styled runs side by side.
 */
final class XmlViewFactory implements ViewFactory {

    public final View create(Element element) {
        String name = element.getName();
        // The section name is the default root element of a DefaultStyledDocument, so the root
        // also stacks its children vertically.
        if (XmlStyledDocument.ELEMENT_TAG.equals(name) || AbstractDocument.SectionElementName.equals(name)) {
            return new BoxView(element, View.Y_AXIS);
        }
        // Leaves are the styled text runs.
        if (element.isLeaf()) {
            return new LabelView(element);
        }
        // Any other branch is taken as a row.
        return new ElementBoxView(this, element, View.X_AXIS);
    }
}
