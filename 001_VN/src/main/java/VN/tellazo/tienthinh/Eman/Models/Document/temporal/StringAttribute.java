/*
 * An attribute that keeps its value in its own field and returns it exactly as set. toString
 * ignores that field and always yields "null(null)" from two null local variables.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.temporal;

import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;

public final class StringAttribute extends BaseAttr {
    private String value2;

    public StringAttribute() {
    }

    @Override
    public void setValue(String value) {
        this.value2 = value;
    }

    @Override
    public String getValue() {
        return this.value2;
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
