package VN.tellazo.tienthinh.Eman.Controls.Execution;

import org.w3c.dom.Attr;

import VN.tellazo.tienthinh.Eman.Controls.View.Synchronizer;

/**
 * The <code>AttributeHandler</code> interface defines the methods required
 * to enable an object to respond to the dynamic modification of an Element attribute.
 *
 */
public interface AttributeHandler extends Synchronizer {
    /**
     * Apply the modified <code>Attribute</code> to the <code>AttributeHandler</code> object.
     *
     * @param iAmendedAttribute The amended <code>Attribute</code> object
     */
    void applyAttribute(Attr iAmendedAttribute);
}
