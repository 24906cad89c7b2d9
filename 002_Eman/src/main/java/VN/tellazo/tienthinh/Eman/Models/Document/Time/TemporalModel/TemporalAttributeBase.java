/*
 * An abstract attribute base for the temporal model whose Extend returns the same instance instead
 * of a copy.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel;

import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;

public abstract class TemporalAttributeBase extends BaseAttr {

    @Override
    public BaseNode Extend() {
        return this;
    }


}
