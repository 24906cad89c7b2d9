/*
 * An attribute that ignores every value written to it. Extend returns the same instance instead of
 * a copy, and toString always gives "null(null)" because it prints two local variables that are
 * null.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.temporal;

import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;

public final class NullAttribute extends BaseAttr {
    public NullAttribute() {
    }

    @Override
    public void setValue(String pValue) {
    }

    @Override
    public BaseNode Extend() {
        return this;
    }

    @Override
    public String toString() {
        String name = null;
        String value = null;
        StringBuilder b = new StringBuilder();
        b.append(name);
        b.append("(");
        b.append(value);
        b.append(")");
        return b.toString();
    }
}
