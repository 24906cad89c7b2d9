/*
 * Reacts to the begin-timing choice in a TemporalAttrPanel. It keeps four things in step: the
 * Begin attribute, the integer held by getBeginAttr(), the enabled state of beginField and the
 * owner's beginSyncEnabled flag. Choosing definite or default enables the field, and choosing
 * indefinite disables it and writes that literal value.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class BeginTimingListener implements ItemListener {
	private TemporalAttrPanel owner;

	BeginTimingListener(TemporalAttrPanel tp) {
		owner = tp;
	}

	public final void itemStateChanged(ItemEvent ie) {
		if (ie.getStateChange() == ItemEvent.SELECTED) {
			String attr = owner.attribute.getAttribute("Begin");

			if (ie.getItem().equals("definite")) {
				owner.beginField.setEnabled(true);

				// An existing definite Begin value is left as it is; only the sync flag is turned
				// on.
				if ((!attr.equals("")) && (!attr.equals("indefinite"))) {
					owner.beginSyncEnabled = true;
				} else if (owner.beginSyncEnabled) {
					// With sync on and no definite value yet, the field text is stored as a pref
					// value in ms; an empty field is set to "0" first.
					if (owner.beginField.getText().trim().equals(""))
						owner.beginField.setText("0");
					owner.attribute.setAttributeNS(
						"http://www.eman.example/dtd/eman",
						"Begin",
						"pref:" + owner.beginField.getText() + "ms");
					owner.attribute.getBeginAttr().setIntValue(
						Integer.parseInt(owner.beginField.getText()));
				} else {
					owner.beginSyncEnabled = true;
				}
			} else if (ie.getItem().equals("default")) {
				owner.beginField.setEnabled(true);

				// Default removes Begin and zeroes its integer only when Begin has a value and
				// sync is on; otherwise the flag is just turned back on.
				if ((owner.attribute.getAttribute("Begin")).equals("")
					|| !owner.beginSyncEnabled) {
					owner.beginSyncEnabled = true;
				} else {
					owner.attribute.removeAttribute("Begin");
					owner.attribute.getBeginAttr().setIntValue(0);
				}
			} else if (ie.getItem().equals("indefinite")) {
				owner.beginField.setEnabled(false);
				owner.attribute.setAttributeNS(
					"http://www.eman.example/dtd/eman",
					"Begin",
					"indefinite");
				owner.attribute.getBeginAttr().setIntValue(0);
			}
		} else {
			// Deselection events only re-arm the sync flag.
			owner.beginSyncEnabled = true;
		}
	}
}
