/*
 * Wraps an expression that is neither a plain number nor a quoted string. The constructor tries a
 * logical split first, then a comparison split, and falls back to an arithmetic split. evaluate
 * applies the chosen operation to the two parsed operands.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute.expression;

public final class CompoundValue implements Value {
    private Value[] parts;
    private BinaryOperation operation;
    private String text;

    protected CompoundValue(String expression, boolean keepText) {
        try {
            if (ExpressionParser2.containsLogicalOperator(expression)) {
                operation = ExpressionParser2.parseLogical(expression);
                
            } else if (ExpressionParser2.containsComparisonOperator(expression)) {
                operation = ExpressionParser2.parseComparison(expression);
            } else {
                operation = null;
            }
            if (operation == null) {
                operation = ExpressionParser2.parseArithmetic(expression);
            }

            parts = operation.splitOperands(expression);
        } catch (Exception e) {
            // On any parse failure, operation becomes null and evaluate falls back to the text.
            // With keepText set, a non-empty expression evaluates to 1; otherwise the result is 0.
            operation = null;
            if(keepText) text = expression;
        }
    }

    public final int evaluate() {
        if(operation!=null){
            return operation.applyOperator(parts);
        }
        else if(text!=null && !text.equals("")){
            return 1;
        }
        return 0;
    }

    public final String getText() {
        return text;
    }

    public final int getType() {
        if(text==null) return 0;
        return 2;
    }
}
