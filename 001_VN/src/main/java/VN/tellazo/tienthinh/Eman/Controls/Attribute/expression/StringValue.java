/*
 * Quoted-string operand that evaluates to 1 when its text is non-empty and to 0 when empty or
 * null; getType reports 2.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute.expression;

public final class StringValue implements Value {
    private String text;

    protected StringValue(String text){
        this.text=text;
    }
        
    public final int evaluate() {
        if(text!=null && !text.equals("")){
            //is not empty
            return 1;
        }
        return 0;
    }

    public final String getText(){
        return text;
    }
    public final int getType(){
        return 2;
    }
}
