/*
 * Operand contract: integer evaluation, text form and a numeric type code.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute.expression;

public interface Value {
    public int evaluate();
    public String getText();
    public int getType();
}
