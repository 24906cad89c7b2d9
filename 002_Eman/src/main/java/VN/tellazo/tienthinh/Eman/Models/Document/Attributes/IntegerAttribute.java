/*
 * Attribute that keeps its number in value2 and builds the string form in value only when asked.
 * Every setter ends in updateValue, which passes the previous string and int to the owning
 * element.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Attributes;

import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;

import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.BaseElement;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Attributs with an integer referenceValue
 *
 */

public class IntegerAttribute extends BaseAttr {

    public IntegerAttribute(Document doc, String name, int value) {
        super(doc, name);
        this.value2=value;
        this.value=null;
    }
    public IntegerAttribute(Element owner, String name, short type) {
        super(owner,name,type);
    }
    public IntegerAttribute(Element owner, String name, String value) {
        super(owner,name,value);
    }
    public IntegerAttribute(BaseAttr attr) {
        super(attr);
    }

    @Override
    public final void setFloatValue(float value){
        // The cast truncates toward zero, so 3.9f stores 3 and -2.7f stores -2.
        setIntValue((int)value);
    }
    /**
     * Method for setting the int value
     */
    @Override
    public final void setIntValue(int newValue){
        // When isReference() is false, the value goes to the getReference() object; otherwise it
        // is stored here through updateValue.
        if (!isReference())
          ((BaseAttr)getReference()).setIntValue(newValue);
        else updateValue(newValue);
    }

    /**
     * Getter for the float value
     */
    @Override
    public float getFloatValue(){
        return (float)value2;
    }
    /**
     * Getter for the int value
     */
    @Override
    public int getIntValue(){
        return value2;
    }
    /**
     * Getter for the String value
     */
    @Override
    public String getValue(){
        if (super.getValue()==null)
            value = Integer.toString(value2);
        return super.getValue();
    }

    protected int value2;

    @Override
    public BaseNode Extend(){
        return new IntegerAttribute(this);
    }



    /**
     * Update the value and synchronize referenceValue
     */
    protected final void updateValue(int newUseValue){
        getOwnerElement();
        // The old string and int are captured before they are overwritten so the owner gets both;
        // with no owner element, no notification is sent.
        String oldWSValue = value;
        int oldUseValue = value2;
        value = null;
        value2 = newUseValue;
        if (getOwnerElement() != null)
            ((BaseElement)getOwnerElement()).notifyAttrModified(this,oldWSValue,oldUseValue);
    }

    /**
     * Internal method for setting WS referenceValue
     */
    @Override
    protected  final void applyValue(String newValue){
       try{
        updateValue(Integer.parseInt(newValue));
       }catch (NumberFormatException e){
        ErrorDisplay.traceMessage(this,"setValueWS(String)", 0, "Nombre non valide : "+newValue+" attribute will get NOT_ASSIGN_VALUE value "+Integer.MAX_VALUE);
        e.printStackTrace();
       }
       // This runs on both paths. On success the raw text replaces the null left by updateValue,
       // so "007" reads back as "007" while getIntValue gives 7. On a parse failure value2 keeps
       // its old number but the text becomes the rejected string.
       value=newValue;
    }
}
