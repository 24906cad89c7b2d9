/*
 * Turns an expression string into a Value. An integer literal becomes an IntValue, and a single
 * quoted string in lenient mode becomes a StringValue. Anything else goes to CompoundValue, which
 * splits it and calls back here for each operand. Before these tests, whitespace is handled
 * according to the mode, and one outer pair of parentheses is dropped when no operator sits at top
 * level.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute.expression;

public final class ExpressionParser {
    private ExpressionParser(){}
    
    /**
     * With no_error true, only the ends are trimmed, quoted strings are recognised, and
     * CompoundValue keeps the text. With it false, every space and tab is removed, so "a b"
     * becomes "ab".
     */
    protected static final Value parseValue(String x, boolean no_error){
        String str = x;
        if (no_error) {
            //only trim, keep inner whitespace
            str = x.trim();
        } else if (x.indexOf(' ') != -1 || x.indexOf('\t') != -1) {
            StringBuffer buf = new StringBuffer(x.length());
            char ch;
            for (int i = 0; i < x.length(); i++) {
                ch = x.charAt(i);
                if (ch != ' ' && ch != '\t') {
                    buf.append(ch);
                }
            }
            str = buf.toString();
        }
        // Stripping happens before the number test, so "(42)" parses as IntValue 42.
        str = stripOuterParentheses(str);
        // Integer.valueOf accepts a leading sign, so "-5" becomes an IntValue. Text outside the
        // int range throws NumberFormatException and continues to CompoundValue.
        try{
            if (no_error) {
                //A single quoted string becomes a string value without its quotes
                int len = str.length();
                // An empty lenient string becomes an empty StringValue, which evaluates to 0.
                if (len == 0) return new StringValue("");

                // A string qualifies only if its first inner quote is the closing one. "'ab'"
                // gives ab, while "'a'b'" finds a quote at index 2 and falls through to the number
                // test and then to CompoundValue.
                if(str.charAt(0)=='\'' && str.charAt(len-1)=='\''){
                    int next_quote = str.indexOf("'",1); //check another inside
                    if (next_quote == (len - 1)) {
                        return new StringValue(str.substring(1,len-1));
                    }
                }
            }
            //@test number
            int num = Integer.valueOf(str);
            return new IntValue(num);

        } catch (NumberFormatException e) {
            // Rewriting "-x" as "-1*x" gives the arithmetic split a binary operator; for example,
            // "-(a+b)" becomes "-1*(a+b)".
            if (str.length() >= 2 && str.charAt(0) == '-' && !Character.isDigit(str.charAt(1))) {
                //Treat "-X" as "-1*X", where X is a variable, string, or parenthesized expression.
                str = "-1*" + str.substring(1);
            }
        }
        //test compound
        return new CompoundValue(str,no_error);
    }


    /**
     * Removes a leading '(' and a trailing ')' only when no operator character, and no "and",
     * "xor" or "or" letters, appear outside parentheses. "(a+b)" becomes "a+b", but "(a)+(b)"
     * stays unchanged because its '+' is at depth 0.
     */
    private static String stripOuterParentheses(String x){
        int depth_paren=0;
        
        //1. check to see if there any operator to simplify the expression
        boolean contains_nesting=false;
        for(int i=0;i<x.length();i++){
            if(x.charAt(i)=='(') depth_paren++;
            else if(x.charAt(i)==')') depth_paren--;
            // Operators count only at depth 0, that is, outside every parenthesis.
            if (depth_paren==0){
                if(x.charAt(i)=='+'){
                    contains_nesting=true; break;
                }else if(x.charAt(i)=='-'){
                    contains_nesting=true; break;
                }else if(x.charAt(i)=='*'){
                    contains_nesting=true; break;
                }else if(x.charAt(i)=='/'){
                    contains_nesting=true; break;
                }else if(x.charAt(i)=='^'){
                    contains_nesting=true; break;
                }else if(x.charAt(i)=='%'){
                    contains_nesting=true; break;
                }else if(x.charAt(i)=='='){ 
                    contains_nesting=true; break;
                }else if(x.charAt(i)=='>'){ 
                    contains_nesting=true;  break;
                }else if(x.charAt(i)=='<'){ 
                    contains_nesting=true; break;
                }else if(x.charAt(i)=='>' && x.charAt(i+1)=='='){
                    contains_nesting=true; break;
                }else if(x.charAt(i)=='<' && x.charAt(i+1)=='='){
               //check operator with more than one character
                    contains_nesting=true; break;
                }else if(x.charAt(i)=='!' && i+1<x.length() && x.charAt(i+1)=='='){
                    contains_nesting=true; break;
                }else if(x.charAt(i)=='a' && i+2<x.length() && x.charAt(i+1)=='n' && x.charAt(i+2)=='d'){
               //and
                    contains_nesting=true; break;
                }else if(x.charAt(i)=='x' && i+2<x.length() && x.charAt(i+1)=='o' && x.charAt(i+2)=='r'){
               //xor
                    contains_nesting=true; break;
                }else if (x.charAt(i) == 'o' && i+1<x.length() && x.charAt(i+1) == 'r') {
               //or
                    contains_nesting=true; break;
                }
               
            }
            
        }
        //if there is an operator at top level => no stripping
        if (contains_nesting) return x;

        //2. count the starting parenthesis
        int count_start_parent=0;
        if(x.length()>0 && x.charAt(0)=='(') count_start_parent++;
        int count_end_parent=0;
        if(x.length()>0 && x.charAt(x.length()-1)==')') count_end_parent++;
        // count_pair is either 0 or 1, so at most one pair is removed: "((5))" yields "(5)".
        int count_pair = Math.min(count_start_parent,count_end_parent);

        if(count_pair>0){
            String xx = x.substring(0,x.length()-count_pair);
            xx = xx.substring(count_pair);
            return xx;
        }
        return x;
    }
    
}
