package VN.tellazo.tienthinh.Eman.Utils.SwingUtils;

import VN.tellazo.tienthinh.Eman.Controls.Attribute.TimeRefAccess;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Action showing a choice dialog and passing
 * the selected choice to a TimeRef callback
 **/
public final class ChoiceDialogAction implements ActionListener{

    private JComboBox choices;
    private JPanel panel;
    private String title;
    private JLabel label;
    TimeRefAccess callback;

    /**
     * Constructor
     * @param title Title of the choice dialog
     * @param label		Label of the dialog
     * @param choices	Choices of the combo box
     * @param callback	The callback receiving the selected choice
     *
     */
    public ChoiceDialogAction(String title,String label,ArrayList choices,TimeRefAccess callback){
        this.title = title;
        this.label = new JLabel(label);
        this.callback = callback;
        buildPanel();
        fillChoices(choices);
    }

    private void buildPanel(){
        panel = new JPanel();
        choices = new JComboBox();
        panel.setLayout(new GridBagLayout());

        GridBagConstraints cons= new GridBagConstraints();
        cons.gridx=cons.gridy=0;
        cons.insets = new Insets(0,0,10,10);
        panel.add(label,cons);

        GridBagConstraints cons1= new GridBagConstraints();
        cons1.gridx=1;
        cons1.gridy=0;
        // The combo is placed next to last in
        // its row.
        cons1.gridwidth=GridBagConstraints.RELATIVE;
        cons1.fill=GridBagConstraints.HORIZONTAL;
        cons1.insets = new Insets(0,10,10,5);
        panel.add(choices,cons1);
    }

    private void fillChoices(ArrayList choices){
        // Items are added in list order, so the first choice is selected when the dialog opens.
        for(int i=0,n=choices.size();i<n;i++){
            this.choices.addItem(choices.get(i));
        }
        // The combo is not editable, so getSelectedItem returns one of the given choices, which
        // the cast to String in actionPerformed relies on.
        this.choices.setEditable(false);
    }

    public final void actionPerformed(ActionEvent e) {
        JOptionPane pane = new JOptionPane();
        // The empty string is shown above the panel as a blank message line.
        pane.setMessage(new Object[] { "", panel });
        pane.setMessageType(JOptionPane.QUESTION_MESSAGE);
        pane.setOptionType(JOptionPane.OK_CANCEL_OPTION);
        JDialog dialog = pane.createDialog(null, title);
        // The dialog from createDialog is modal, so this call blocks until the user closes it.
        dialog.setVisible(true);
        Object selectedValue = pane.getValue();
        // getValue is null or a non-Integer when the dialog is closed without pressing a button,
        // and this is treated as cancel.
        if (selectedValue != null && (selectedValue instanceof Integer)){
            int rep  = ((Integer) selectedValue).intValue();
            if (rep  == JOptionPane.OK_OPTION ){
                // The callback is called only for OK, and always with true as the second argument.
                callback.setTimeRef((String) choices.getSelectedItem(),true);
            }
        }
    }
}
