/*
 * Evaluates one comparison that the parser has found. splitOperands cuts the text at splitIndex
 * into two parsed operands, skipping one or two operator characters. applyOperator then compares
 * the two operands and returns 1 for true or 0 for false. Codes 15 to 20 stand for <, >, =, !=, <=
 * and >=, as assigned by ExpressionParser2.parseComparison.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute.expression;

public final class ComparisonExpression extends BinaryOperation {
  protected ComparisonExpression(int index, int operator) {
    super(index, operator);
  }

  @Override
  public final Value[] splitOperands(String expr) {
    Value[] values = new Value[2];
    // Codes 18, 19 and 20 (!=, <= and >=) take two characters, so the right operand starts two
    // places after splitIndex. For example, "x!=3" with splitIndex 1 gives "x" on the left and "3"
    // from index 3.
    int dblOpOffset=1;
    if (operator == 18
        || operator == 20
        || operator == 19) dblOpOffset=2;
    values[0] = ExpressionParser.parseValue(expr.substring(0, splitIndex), true);
    values[1] = ExpressionParser.parseValue(expr.substring(splitIndex+dblOpOffset), true);
    return values;
  }

  @Override
  public final int applyOperator(Value[] values) {
    boolean l = false;
        try {
            // When either operand reports type 2, both are compared as text with String.compareTo,
            // so "10" < "9" is true. Otherwise the integer results of evaluate are compared.
            if (values[0].getType() == 2 || values[1].getType() == 2) {
                switch (operator) {
                    case 15:
                        // String.compareTo orders by char values, so "Z" sorts before "a".
                        l = (values[0].getText().compareTo(values[1].getText()) < 0);
                        break;
                    case 16:
                        l = (values[0].getText().compareTo(values[1].getText()) > 0);
                        break;
                    case 17:
                        l = (values[0].getText().equals(values[1].getText()));
                        break;
                    case 18:
                        l = (!values[0].getText().equals(values[1].getText()));
                        break;
                    case 19:
                        l = (values[0].getText().compareTo(values[1].getText()) <= 0);
                        break;
                    case 20:
                        l = (values[0].getText().compareTo(values[1].getText()) >= 0);
                        break;
                    default:
                        throw new RuntimeException("Unknown type: " + operator);
                }
            } else {
                switch (operator) {
                    case 15:
                        l = (values[0].evaluate() < values[1].evaluate());
                        break;
                    case 16:
                        l = (values[0].evaluate() > values[1].evaluate());
                        break;
                    case 17:
                        l = (values[0].evaluate() == values[1].evaluate());
                        break;
                    case 18:
                        l = (values[0].evaluate() != values[1].evaluate());
                        break;
                    case 19:
                        l = (values[0].evaluate() <= values[1].evaluate());
                        break;
                    case 20:
                        l = (values[0].evaluate() >= values[1].evaluate());
                        break;
                    default:
                        throw new RuntimeException("Unknown type: " + operator);
                }
            }
        } catch (Exception t) {
        }
    // any error while comparing yields false
    return l ? 1 : 0;
  }
}
