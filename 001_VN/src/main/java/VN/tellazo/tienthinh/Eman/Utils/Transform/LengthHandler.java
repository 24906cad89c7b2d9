/*
 * Turns a length value with an optional unit suffix into an integer stored on the owning element.
 * The number before the suffix is parsed as a double. Millimetres and centimetres become points,
 * any other suffix leaves the number as it is, and the result is truncated. An unparsable number
 * stores 0, and the method always returns true.
 */
package VN.tellazo.tienthinh.Eman.Utils.Transform;

import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;

import org.w3c.dom.Node;

final class LengthHandler implements AttributeHandler {
    LengthHandler(AttributeTransformer transformer) {
        super();
    }

    public final boolean handle(Node node, String value) {
        BaseAttr attr = (BaseAttr) node;
        EmanNode element;
        int i;
        double length;
        String sUnit;
        String sValue;

        length = 0.0;
        element = (EmanNode) attr.getOwnerElement();
        // Walks back past the trailing unit letters; a value with no digit is all unit.
        for (i = value.length() - 1; i >= 0 && !Character.isDigit(value.charAt(i)); i--);
        sUnit = value.substring(i + 1);
        sValue = value.substring(0, i + 1);
        try {
            length = Double.parseDouble(sValue);
        } catch (NumberFormatException e) {
        }

        // Converts millimetres and centimetres to points
        if (sUnit.equals("mm")) {
            length = length * 72 / 25.4;
        } else if (sUnit.equals("cm")) {
            length = length * 72 / 2.54;
        }

        // Example: "10mm" on SWidth gives 10*72/25.4 = 28.35, stored as 28 under "Width", the
        // attribute name without its first character.
        element.setAttribute(attr.getName().substring(1).intern(),
                (int) length, (short) 5);
        return true;
    }
}
