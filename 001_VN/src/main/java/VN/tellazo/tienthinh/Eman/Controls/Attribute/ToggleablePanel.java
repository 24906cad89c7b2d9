package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import java.awt.Component;
import java.util.Enumeration;

import javax.swing.JPanel;

/**
 * Panel whose enable state also covers its children and, if asked, the owner's shape buttons.
 */
final class ToggleablePanel extends JPanel {

	private LinkAttributePanel owner;

	ToggleablePanel(LinkAttributePanel owner) {
		this.owner = owner;
	}

	/**
	 * b is the enabled state; withShapeGroup says whether the shape button group follows it too.
	 */
	public final void setEnabledAll(boolean b, boolean withShapeGroup) {
		Component[] comps = this.getComponents();
		for (Component comp : comps) {
			comp.setEnabled(b);
		}

		// also toggle the owner's button group if the flag has been set
		if (withShapeGroup && owner.shapeGroup != null) {
			Enumeration en = owner.shapeGroup.getElements();
			Component comp;

			while (en.hasMoreElements()) {
				comp = (Component) en.nextElement();
				comp.setEnabled(b);
			}
		}

		super.setEnabled(b);
	}

}
