/*
 * Edits a list of integers, with one JComboBox per AttributeEntry in the model's curveList, each
 * offering 0 to 164. reset rebuilds the combos and valueMap, and parseValue turns text into an
 * Integer, falling back to 30. getValue proposes the integer midpoint to the next entry, and
 * onOpen focuses the combo of the pointList entry.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import java.util.HashMap;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;

final class IntegerComboEditor extends TokenListPanel {
    final AnimationPropertiesPanel model;

    public IntegerComboEditor(AnimationPropertiesPanel model) {
		super(model);
		this.model = model;
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	}
    // Overrides 
    @Override
    protected final Object parseValue(String strings) {
		Object pointobject;

		try {
			pointobject = new Integer(strings);
		} catch (java.lang.NumberFormatException e) {
			pointobject = Integer.valueOf(30);
		}

		return (pointobject);
	}

    @Override
    public final Object getValue() {
        Integer pnode = (Integer) ((AttributeEntry) model.curveList.elementAt(model.index)).value;

        Integer onode = (Integer) ((AttributeEntry) model.curveList.elementAt(model.index + 1)).value;

        // Integer division truncates, so 3 and 8 give 5; index + 1 must exist in curveList.
        Integer avg = Integer.valueOf((pnode.intValue() + onode.intValue()) / 2);

		return avg;
	}

    @Override
    public final void onOpen() {
        JComboBox pointobject;
        if ((pointobject = (JComboBox) valueMap.get(model.pointList)) != null) {
			pointobject.requestFocus();
		}
	}
    @Override
    protected final void reset() {
this.removeAll();
        
        // If there are no key times, do not draw any controls.		
        if (model.curveList != null && !model.curveList.isEmpty()) {
                        
            int idx = model.curveList.size(); 
            valueMap= new HashMap(idx); 
            
            for (int i = 0 ; i < idx; i++) {
                AttributeEntry entry = ((AttributeEntry) model.curveList.elementAt(i));
                JComboBox editor = new JComboBox();

                // Items run from 0 to 164 inclusive, 165 in all.
                for (int j = 0; j<=164;j++)
             	{
             		editor.addItem((Integer)j);
             	}
                
                // A value outside 0..164, or one that is not an Integer, matches no item, so the
                // first item, 0, stays selected.
                editor.setSelectedItem(entry.value);

                valueMap.put(entry,editor);
            	

                editor.addItemListener(new ComboSelectionListener(this, entry));
                editor.addFocusListener(new EditorSlotFocusListener(this, entry, i, idx));
                // Capping the maximum size keeps BoxLayout from stretching each combo to the
                // panel's full size.
                editor.setMaximumSize(AnimationPropertiesPanel.preferredSize);
                
                this.add(editor);
    		}
        }
        
		// Layout the window
		this.invalidate();
		this.validate(); 
    }
}
