/*
 * Constant integer operand: evaluate returns the value unchanged, getText gives its decimal text,
 * and getType reports 1.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute.expression;

public final class IntValue implements Value {
    private int value;

    protected IntValue(int value){
        this.value = value;
    }

    public final int evaluate() {
        return value;
    }

    public final String getText() {
        return String.valueOf(value);
    }

    public final int getType() {
        return 1;
    }
}
