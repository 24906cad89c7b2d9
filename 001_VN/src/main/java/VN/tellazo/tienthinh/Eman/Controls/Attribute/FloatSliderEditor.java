/*
 * Edits a list of floats in the 0..1 range, with one horizontal JSlider per AttributeEntry in the
 * model's curveList. reset rebuilds the sliders and valueMap from that list, and parseValue turns
 * text into a Float in range. getValue proposes the midpoint between the current entry and the
 * next one, and onOpen focuses the slider of the model's pointList entry.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import java.util.Dictionary;
import java.util.HashMap;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;

final class FloatSliderEditor extends TokenListPanel {
   	final AnimationPropertiesPanel model;

    public FloatSliderEditor(AnimationPropertiesPanel model) {
		super(model);
		this.model = model;
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	}

    // Overrides 
    @Override
    protected final Object parseValue(String strings) {
		Object pointobject;

		try {
			pointobject = new Float(strings);
			// Values above 1 or below 0 are out of the slider range and are replaced by 0.5.
			if (((Float) pointobject).floatValue() > 1d || ((Float) pointobject).floatValue() < 0d)
				pointobject = new Float("0.5");
		} catch (java.lang.NumberFormatException e) {
			// Unparseable text gets the same 0.5 default.
			pointobject = new Float("0.5");
		}
		return(pointobject);
    }

    
    @Override
    public final Object getValue() {
        // Needs index + 1 to exist in curveList; for example, values 0.2 and 0.6 give 0.4.
        Float pnode = (Float) ((AttributeEntry) model.curveList.elementAt(model.index)).value;

        Float onode = (Float) ((AttributeEntry) model.curveList.elementAt(model.index + 1)).value;

        Float avg = new Float((pnode.floatValue() + onode.floatValue()) / 2f);

		return avg;
	}

    @Override
    public final void onOpen() {
        JSlider slider;
        // Nothing is focused when pointList has no slider in valueMap.
        if ((slider = (JSlider) valueMap.get(model.pointList)) != null) {
			slider.requestFocus();
		}
    }

    @Override
    protected final void reset() {
        this.removeAll();
        
        // If there are no key times, do not draw any controls.		
        if (model.curveList != null && !model.curveList.isEmpty()) {
                            
            int idx=model.curveList.size();
            valueMap=new HashMap(idx);
            	
            for (int i = 0; i < idx ; i++ ) {
                AttributeEntry entry;
                // The slider position is the value times 100, truncated, so 0.456 becomes 45.
                int f=(int)(((Float)(entry=((AttributeEntry) model.curveList.elementAt(i))).value).floatValue()*100);

    			JSlider slider = new JSlider(JSlider.HORIZONTAL,
    												   0, 100, f);
                valueMap.put(entry,slider);

                slider.setPaintTicks(true);
                slider.setMajorTickSpacing(50);
                slider.setMinorTickSpacing(10);
                slider.setPaintLabels(true);
                // With minor ticks every 10 and snapping on, the knob stops at multiples of 10,
                // which is steps of 0.1.
                slider.setSnapToTicks(true); 

        		//Create the label table
        		Dictionary labelTable = slider.getLabelTable();
        		// Replaces the default numeric labels at 100 and 50 with 1.0 and 0.5; the label at
        		// 0 keeps its default.
        		labelTable.put( 100, new JLabel("1.0",
                                                SwingConstants.CENTER));
        		labelTable.put( 50, new JLabel("0.5",
                                               SwingConstants.CENTER));

        		//Set the label table.
        		slider.setLabelTable(labelTable);

    			slider.addChangeListener(new OpacitySliderListener(this, entry));
    			slider.addFocusListener(new PanelSlotFocusListener(this, entry, i, idx));

    			this.add(slider);
    		}
        }

		// Revalidation lays out the rebuilt column of sliders.
		this.invalidate();
		this.validate();
	}
}
