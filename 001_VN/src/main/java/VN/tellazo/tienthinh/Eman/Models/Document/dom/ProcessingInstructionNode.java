/*
 * DOM processing-instruction node whose target is the element name given to the base class and
 * read back by getTarget, while the data goes through setNodeValue.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.dom;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.ProcessingInstruction;

public final class ProcessingInstructionNode extends BaseElement implements ProcessingInstruction {
    private String value;

    public ProcessingInstructionNode(Document owner, String target, String data) {
        super(owner, target);
        setNodeValue(data);
    }

    @Override
    public final void setData(String data) {
        setNodeValue(data);
    }

    @Override
    public final void setValue(String value) {
        this.value = value;
    }

    @Override
    public final String getData() {
        return this.getNodeValue();
    }

    @Override
    public final short getNodeType() {
        return Node.PROCESSING_INSTRUCTION_NODE;
    }

    /**
     * Returns the value field that setValue assigns; getData reads the data through this method.
     */
    @Override
    public final String getNodeValue() {
        return this.value;
    }

    @Override
    public final String getTarget() {
        return this.getNodeName();
    }
}
