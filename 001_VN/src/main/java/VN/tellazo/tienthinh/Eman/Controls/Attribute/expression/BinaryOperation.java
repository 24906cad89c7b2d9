/*
 * Splits an expression string at a stored operator index into two parsed operands, then combines
 * their integer values according to an operator code.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute.expression;

public  class BinaryOperation {
    protected int splitIndex; //split index
    protected int operator;

    protected BinaryOperation(int split_index, int operator){
        this.operator=operator;
        this.splitIndex = split_index;
    }
    
    /**
     * The character at splitIndex is dropped, so "7+3" with index 1 gives "7" and "3". Each
     * operand is parsed with no_error false, which removes all spaces and tabs.
     */
    public Value[] splitOperands(String x){
        Value[] values = new Value[2];
        values[0] = ExpressionParser.parseValue(x.substring(0,splitIndex),false);
        values[1] = ExpressionParser.parseValue(x.substring(splitIndex+1),false);
        return values;
    }

    /**
     * Uses integer arithmetic, so 7/2 gives 3. A zero right operand with code 0 or 4 throws
     * ArithmeticException.
     */
    public int applyOperator(Value[] values){
                switch(operator){
                    case 0: return values[0].evaluate()%values[1].evaluate(); //mod
                    case 1: return values[0].evaluate()+values[1].evaluate();  //add
                    case 2: return values[0].evaluate()-values[1].evaluate();   //minus
                    case 3: return values[0].evaluate()*values[1].evaluate(); //multi
                    case 4: return values[0].evaluate()/values[1].evaluate(); //div
                    default: throw new RuntimeException("Unknown type: "+operator);
                }
    }

}
