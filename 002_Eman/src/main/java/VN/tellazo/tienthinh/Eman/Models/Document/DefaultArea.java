/*
 * Element named defarea that passes attribute and selection changes to one optional ModelListener
 * and to its parent map element.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.LogicStructure.LogicElement;

/**
 * Element defarea
 */
public final class DefaultArea extends LinkElement {

    public DefaultArea(Document doc) {
        super(doc, "defarea");
    }

    // 0 = rect, 1 = circle, 2 = poly, -1 = unknown shape
    public final int  getShapeType(){
        // Matching is exact and case-sensitive, so "Circle" yields -1.
        int type= -1;
        String shapeType=getAttribute("shape");
        if(shapeType.equals("rect")) type=0;
        else if(shapeType.equals("circle")) type=1;
        else if(shapeType.equals("poly")) type=2;
        return type;
    }

    ModelListener l;


    public final void setListener(ModelListener l){this.l=l;}

    @Override
    public final void notifyAttrModified(BaseAttr node, String prevValue){
        // A shape change only calls setMode, for example "poly" gives setMode(2), and is not
        // passed to the superclass; coords and every other name are passed on.
        if (node.getName().equals("shape")){
            if (l!=null) l.setMode(getShapeType());
        }else{
            if (node.getName().equals("coords")){
                if (l!=null) l.setTitle(node.getValue());
            }
            super.notifyAttrModified(node,prevValue);
        }
    }


    public final void notifyActivated(){
        if (l!=null) l.clearState();
    }

    @Override
    public final void unSecletedNode(){
        ((DefMapElement)getParentNode()).updateSelectedArea((Element) null);
        if (l!=null) l.addViewListener(null);
    }

    @Override
    public final void secletedNode(){
        ((DefMapElement)getParentNode()).updateSelectedArea(this);
    }

    private LogicElement logicelement;

    @Override
    public final void setOwnerLogicElement(LogicElement logic){
        logicelement=logic;
    }

    public final LogicElement getOwnerLogicElement(){
        return logicelement;
    }

@Override
protected final void detachChildren(){
    // With no listener set, detaching does nothing.
    if (l!=null) l.removeViewListener(this);
}


}
