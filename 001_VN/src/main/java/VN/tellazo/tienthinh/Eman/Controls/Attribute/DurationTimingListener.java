/*
 * Reacts to the duration-timing choice in a TemporalAttrPanel. The chosen item sets whether
 * durField is enabled, and it writes or removes the Duration attribute and updates the integer
 * held by getDurationAttr(). The durSyncEnabled flag decides whether a selection writes anything,
 * and deselection only turns the flag back on. For default and indefinite, the integer becomes the
 * parent TemporalElement's duration minus this element's begin.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class DurationTimingListener implements ItemListener {
    private TemporalAttrPanel owner;

    DurationTimingListener(TemporalAttrPanel tp) {
        owner = tp;
    }

    public final void itemStateChanged(ItemEvent ie) {
        if(ie.getStateChange() == ItemEvent.SELECTED) {
            String attr = owner.attribute.getAttribute("Duration");

            if(ie.getItem().equals("definite")) {
                owner.durField.setEnabled(true);
                // The attribute and the constraint both take the element's computed duration.
                if((attr.equals("") || attr.equals("indefinite")) && owner.durSyncEnabled) {
                    owner.attribute.setAttributeNS("http://www.eman.example/dtd/eman",
                        "Duration",
                        "pref:" + owner.attribute.getDuration() + "ms");
                    owner.attribute.getDurationAttr().setIntValue(
                        owner.attribute.getDuration());
                }
                else {
                    // An existing definite value, or sync being off, only re-arms the sync flag
                    // and writes nothing.
                    owner.durSyncEnabled = true;
                }
            }
            else if(ie.getItem().equals("default")) {
                owner.durField.setEnabled(true);
                // Nothing is removed when Duration is already empty or sync is off.
                if(attr.equals("") || (!owner.durSyncEnabled)) {
                    owner.durSyncEnabled = true;
                }
                else {
                    owner.attribute.removeAttribute("Duration");
                    // The parent is cast and read only when the attribute is not detached;
                    // otherwise the integer keeps its old value. Example: parent duration 5000 and
                    // begin 1200 give 3800.
                    if(!owner.attribute.isDetached())
                        owner.attribute.getDurationAttr().setIntValue(
                                ((TemporalElement) owner.attribute.getParentNode())
                                .getDuration() - owner.attribute.getBegin());
                }
            }
            else if(ie.getItem().equals("indefinite")) {
                owner.durField.setEnabled(false);
                owner.attribute.setAttributeNS("http://www.eman.example/dtd/eman",
                    "Duration",
                    "indefinite");
                // Same computation as for default: parent duration 5000 minus begin 1200 stores
                // 3800.
                if(!owner.attribute.isDetached())
                    owner.attribute.getDurationAttr().setIntValue(
                            ((TemporalElement) owner.attribute.getParentNode())
                            .getDuration() - owner.attribute.getBegin());
            }
        }
        else {
            owner.durSyncEnabled = true;
        }
    }
}
