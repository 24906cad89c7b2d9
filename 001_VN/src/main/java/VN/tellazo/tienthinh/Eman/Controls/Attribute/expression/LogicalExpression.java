/*
 * Splits a logical expression at the parser's index and combines the integer results of its
 * operands into 1 or 0. It handles and (30), or (31), not (32) and xor (33). The keyword length
 * decides where the right operand starts: 3 characters for and and xor, 2 for or.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute.expression;

public final class LogicalExpression extends BinaryOperation {
  protected LogicalExpression(int index, int operator) {
    super(index, operator);
  }

  @Override
  public final Value[] splitOperands(String expr) {
    Value[] values = new Value[2];
		switch (operator) {
			case 30:
			case 33:
			values[0] = ExpressionParser.parseValue(expr.substring(0, splitIndex), true);
    		values[1] = ExpressionParser.parseValue(expr.substring(splitIndex+3), true);
			break;
			case 31:
			values[0] = ExpressionParser.parseValue(expr.substring(0, splitIndex), true);
    		values[1] = ExpressionParser.parseValue(expr.substring(splitIndex+2), true);
			break;
			case 32:
			// not takes its operand from between "not(" and the last character, so "not(x)" gives
			// "x"; there is no right operand.
			values[0] = ExpressionParser.parseValue(expr.substring(splitIndex+4, expr.length()-1), true);
			values[1] = null;
			break;
			default:
			break;
		}
    
    return values;
  }

  @Override
  public final int applyOperator(Value[] values) {
      switch (operator) {
        case 30:
          // Each evaluated value is tested as positive on its own, so 1 and 2 gives 1.
          return ((values[0].evaluate()>0) & (values[1].evaluate()>0)) ? 1 : 0;
        case 31:
          // The operands are combined bitwise before the sign test; for example, 2|0 = 2, which
          // gives 1.
          return ((values[0].evaluate()|values[1].evaluate())>0) ? 1 : 0;
        case 32:
	        // Returns 0 for a positive operand and 1 otherwise; for example, 0 gives 1.
	        return (values!=null && values[0].evaluate()>0) ? 0 : 1;
		case 33:
		return ((values[0].evaluate()>0 ^ values[1].evaluate()>0)) ? 1 : 0;
        default:
          throw new RuntimeException("Unknown type: " + operator);
      }
  }
}
