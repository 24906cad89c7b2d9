package VN.tellazo.tienthinh.Eman.Models.Document.interval;

import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.ResolvableElement;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BooleanAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.DoubleAttr;

import org.w3c.dom.Document;

/**
 * Base element for a relation between two resolvable objects, carrying three parameter slots, a
 * mode, a delay and a WithParam flag.
 */
public class IntervalElement extends ResolvableElement {

    /**
     * Stays -1 until setIndex is called.
     */
    protected int index = -1;

    // hai doi tuong bi quan he
    protected ResolvableElement firstInterval = null;
    protected ResolvableElement secondInterval = null;

    // cac dac net quan he
    protected BaseAttr[] parameters = null;
    /**
     * Mode starts at 0 and is stored as given; no range is checked here.
     */
    protected int mode = 0;

    private int delay = 0;

    private BooleanAttr paramFlag = null;

    public IntervalElement(Document pOwnerDoc, String pNodeName) {
        super(pOwnerDoc, pNodeName);
        // Always exactly three parameter slots, each starting as a DoubleAttr of 0.0, so getParam
        // and destroyNode never meet a null slot until setParam stores one.
        parameters = new BaseAttr[3];
        for (int vIndex = 0; vIndex < 3; vIndex++)
            parameters[vIndex] = new DoubleAttr(0.0);

        // The WithParam flag starts false; subclasses set it when a delay attribute changes.
        paramFlag = new BooleanAttr(this, "WithParam", false, (short) 7);
    }

    /**
     * Thiet dat chi so.
     *
     * @param pIndex chi so moi.
     */
    public void setIndex(int pIndex) {
        this.index = pIndex;
    }

    /**
     * Thiet dat doi tuong dau tien cua quan he.
     *
     * @param pFirstInterval doi tuong moi.
     */
    public final void setFirstInterval(ResolvableElement pFirstInterval) {
        this.firstInterval = pFirstInterval;
    }

    /**
     * Thiet dat gia tri moi.
     *
     * @param pFlag gia tri moi.
     */
    public final void setParamFlag(boolean pFlag) {
        paramFlag.setBooleanValue(pFlag);
    }

    /**
     * Thiet dat khoang tre moi cho quan he.
     *
     * @param pDelay khoang tre moi.
     */
    public void setDelay(int pDelay) {
        this.delay = pDelay;
    }

    /**
     * Thiet dat doi tuong thu hai trong quan he.
     *
     * @param pInterval doi tuong thu hai moi.
     */
    public final void setSecondInterval(ResolvableElement pInterval) {
        this.secondInterval = pInterval;
    }

    /**
     * Thiet dat mode moi cho quan he mode.
     *
     * @param pMode mode moi cho quan he.
     */
    public final void setMode(int pMode) {
        this.mode = pMode;
    }

    /**
     * Lay chi so.
     *
     * @return chi so.
     */
    public final int getIndex() {
        return index;
    }

    /**
     * Tra ve doi tuong dau tien trong quan he.
     *
     * @return Doi tuong dau tien trong quan he.
     */
    public ResolvableElement getFirstInterval() {
        return firstInterval;
    }

    /**
     * Lay ten quan he.
     *
     * @return ten cua quan he.
     */
    @Override
    public final String getName() {
        return super.getNodeName();
    }

    /**
     * Lay khoang tre cua quan he.
     *
     * @return khoang tre.
     */
    public final int getDelay() {
        return delay;
    }

    /**
     * Lay tham so dau tien trong mang thuoc tinh.
     *
     * @return tham so dau tien.
     */
    public final BaseAttr getParam(int i) {
        // Returns the parameter stored at the given slot.
        return parameters[i];
    }

    /**
     * Lay doi tuong thu hai cua quan he.
     *
     * @return doi tuong thu 2.
     */
    public ResolvableElement getSecondInterval() {
        return secondInterval;
    }

    /**
     * Lay qan he mode.
     *
     * @return mode cua quan he.
     */
    public final int getMode() {
        return mode;
    }

    /**
     * Tra ve 'null'
     *
     * @return null.
     */
    @Override
    public BaseNode Extend() {
        return null;
    }

    /**
     * Thiet dat tham so tai vi tri cho truoc trong mang thuoc tinh.
     *
     * @param pIndex vi tri tham so.
     * @param pParam tham so moi.
     */
    public final void setParam(int pIndex, BaseAttr pParam) {
        // The index must be 0 to 2, or the array access throws; passing null here makes
        // destroyNode throw later.
        parameters[pIndex] = pParam;
    }

    /**
     * Tra ve gia tri co WithParam.
     *
     * @return gia tri co WithParam.
     */
    public final boolean isParamFlag() {
        return paramFlag.getFlag();
    }

    /**
     * String representation of object.
     *
     * @return A String representation of object.
     */
    @Override
    public String toString() {
        if (firstInterval != null && secondInterval != null) {
            // The parameters array is appended as an object reference, not its values.
            return this.getName() + ", " +
                    firstInterval.getID() + ", " +
                    secondInterval.getID() + ", " +
                    parameters + ", " +
                    mode;
        }

        // With either side unset only the node name is printed.
        return this.getName();
    }

    /**
     * Giai phong cac tham chieu cua doi tuong.
     */
    @Override
    public void destroyNode() {
        // Both related objects are only dropped, not destroyed, since this relation does not own
        // them.
        firstInterval = null;
        secondInterval = null;
        // The null check lets destroyNode run twice without failing on the array.
        if (parameters != null) {
            int vLen = parameters.length;
            for (int i = 0; i < vLen; i++) {
                parameters[i].destroyNode();
                parameters[i] = null;
            }
            parameters = null;
        }
        paramFlag = null;

        // The superclass is cleaned last, after this class has released its own references.
        super.destroyNode();
    }
}
