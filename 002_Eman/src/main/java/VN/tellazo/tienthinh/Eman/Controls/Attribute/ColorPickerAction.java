/*
 * Opens a modal color chooser for one button or text field and stores the picked color both on
 * that component and as an attribute of a document node. The component's background gives the
 * starting color, and the component's name gives the attribute name. The mode picks the encoding:
 * 1 adds an alpha tab and writes color(rgba(r,g,b,a)), 0 writes #RRGGBB, and any other mode only
 * recolors the component. The chooser and the color field persist between clicks, so each dialog
 * opens on the last chosen color.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JTextField;

/**
 * Opens a color chooser for the component passed in the constructor
 * and writes the chosen color to the target attribute.
 */
public final class ColorPickerAction implements ActionListener {
    Color color;
    JButton button;
    JTextField textField;
    int mode;
    final JColorChooser chooser = new JColorChooser();
    /**
     * Ensures the extra chooser panels are added once, on the first click, instead of being
     * stacked again on every dialog.
     */
    boolean firstUse = true;
   BaseNode target;

    public ColorPickerAction(BaseNode target, JButton button, int mode,JTextField textField) {
        this.button = button;
        this.textField = textField;
        this.mode = mode;
        this.target = target;
        // When both a button and a text field are given, the button takes precedence.
        if(this.button != null) {
        	this.color = this.button.getBackground();
        }
        else if(this.textField != null) {
        	this.color = this.textField.getBackground();
        }else {
        	return;
        }
        
    }

    /**
     * When the button is clicked we attempt to set the color
     * on the owning panel from the color that was selected.
     */
    @Override
	public final void actionPerformed(ActionEvent e) {
        String valueStr,attrName;
        /** Add our panels the first time this is executed. */
        if (firstUse) {
            firstUse = false;
            chooser.addChooserPanel(new ColorPalettePanel());
            if (mode == 1) {
                chooser.addChooserPanel(new AlphaChooserPanel());
            }
        }
        chooser.setColor(color);
        /** Create the modal dialog for input of a new color. */
        JDialog dlg = javax.swing.JColorChooser.createDialog(
            null,
            "Color Picker",
            true,
            chooser,
            new ActionListener() {
                public final void actionPerformed(ActionEvent e) {
                    // Runs only when OK is pressed. Cancel has no listener, so color keeps its
                    // previous value.
                    color = chooser.getColor();
                }
            },
            null);
        /** Show the dialog containing the JColorChooser */
        dlg.setVisible(true);
        // The dialog is modal, so this runs only after it closes. On Cancel the component is
        // repainted with the unchanged color.
        if(button != null) {
        	button.setBackground(color);
        }
        else if(textField != null){
        	textField.setBackground(color);
        }
        if(color!= null && mode == 1 ){
        	valueStr = "";
        	attrName = "";
        	if(button != null){
        		// Opaque red, for example, is written as color(rgba(255,0,0,255)).
        		button.setText("color(rgba("+color.getRed()+","+color.getGreen()+","+color.getBlue()+","+color.getAlpha()+"))");
        		// The attribute name is the component's name, so the component must be named after
        		// the attribute it edits.
        		attrName = button.getName();
        		valueStr = button.getText();
        	}else if(textField != null){
        		textField.setText("color(rgba("+color.getRed()+","+color.getGreen()+","+color.getBlue()+","+color.getAlpha()+"))");
        		attrName = textField.getName();
        		valueStr = textField.getText();
        	}
            target.setSaveAttribute(attrName,valueStr,(short) 1);
        }else{        
            if(color!= null && mode == 0 ){
            	String hexR,hexG,hexB;
            	hexR = "00";
            	hexG = "00";
            	hexB = "00";
            	int r = color.getRed();
            	int g = color.getGreen();
         	   	int b = color.getBlue();         	  	   
         	  	// Each channel becomes two uppercase hex digits, with one-digit values padded by a
         	  	// leading 0. For example, r = 10 gives "a", then "A", then "0A", and (255,128,10)
         	  	// yields #FF800A.
         	  	hexR = Integer.toString(r,16);
         	  	hexR = hexR.toUpperCase();
         	  	int size = hexR.length();         	  	
         	  	if(size==0){
         	  		hexR="00";
         	  	}else if(size == 1){
         	  		hexR = "0"+hexR;
         	  	}
         	  	hexG =  Integer.toString(g,16);
         	  	hexG =  hexG.toUpperCase();      
         	  	size = hexG.length();
         	  	if(size==0){
         	  		hexG="00";
         	  	}else if(size == 1){
         	  		hexG = "0"+hexG;
         	  	}
         	  	hexB =  Integer.toString(b,16);
         	  	hexB =  hexB.toUpperCase();        	  	
         	  	size = hexB.length();
         	  	if(size==0){
         	  		hexB="00";
         	  	}else if(size == 1){
         	  		hexB = "0"+hexB;
         	  	} 
         	  	valueStr = "#"+hexR+hexG+hexB;
         	  	attrName = "";
         	  	if(button != null){
         	  		button.setText(valueStr);
            		attrName = button.getName();
            		
            	}else if(textField != null){
            		textField.setText(valueStr);
            		attrName = textField.getName();
            		
            	}
                
                // Uses the same naming rule as mode 1: the component's name is the attribute
                // written.
                target.setSaveAttribute(attrName,valueStr,(short) 1);
            }else{
            	// A null color, or any mode other than 0 or 1, leaves the attribute untouched.
            	return;
            }
        }
    }
}
