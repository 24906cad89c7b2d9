/*
 * Wraps a scroll view with a horizontal and a vertical RulerPanel, both bound to one
 * PositionState, and puts a button in the upper-left corner that opens a modal dialog for choosing
 * the x and y scales. The button's handler loads the dialog from the current width and height and,
 * on OK, writes the choice back through position.setSize. clearRulers detaches the headers and the
 * corner, and a later initRulers call reattaches the same components instead of rebuilding them.
 */
package VN.tellazo.tienthinh.Eman.Controls.Execution;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

final class RulerScrollPane extends JScrollPane {
    RulerPanel columnHeader = null, rowHeader = null;
    JButton scaleButton = null;
    
    public RulerScrollPane(final PositionState position) {
        super();
        initRulers(position);
    }
    
    /**
     * Builds the rulers and the button only while one of the three fields is still null; otherwise
     * it re-installs the existing ones, which undoes clearRulers.
     */
    protected final void initRulers(final PositionState position) {
        if (columnHeader==null || rowHeader==null || scaleButton==null) {
            columnHeader = new RulerPanel(1400, 0); // horizontal ruler
            columnHeader.setModel(position);
            setColumnHeaderView(columnHeader);
            rowHeader = new RulerPanel(1050, 1); // vertical ruler
            rowHeader.setModel(position);
            setRowHeaderView(rowHeader);
            scaleButton = new JButton(SystemResources.loadIcon("d2scale.gif"));
            scaleButton.setToolTipText("Ruler scale");
            setCorner(JScrollPane.UPPER_LEFT_CORNER, scaleButton);
            scaleButton.addActionListener(new ActionListener() {
                public final void actionPerformed(final ActionEvent e) {
                    final ScaleSettingsPanel scalePanel = new ScaleSettingsPanel();
                    
                    // get Previous scale Settings
                    scalePanel.getXScaleBox().setSelectedItem(position.width);
                    scalePanel.getYScaleBox().setSelectedItem(position.height);
                    
                    // create and launch Option Dialog
                    final JOptionPane optionPane = new JOptionPane();
                    optionPane.setMessage(new Object[]{"Spatial Scale Settings",scalePanel.getPanel()});
                    optionPane.setMessageType(JOptionPane.QUESTION_MESSAGE);
                    optionPane.setOptionType(JOptionPane.OK_CANCEL_OPTION);
                    final JDialog dialog = optionPane.createDialog(null, "Select Spatial Scales");
                    // The dialog from createDialog is modal, so this call blocks until the dialog
                    // closes, and getValue below sees the user's answer.
                    dialog.setVisible(true);
                    
                    // read results of the Sttings
                    Object selection = optionPane.getValue();
                    // OK gives Integer 0 and Cancel gives 1; closing the window gives null, so
                    // only OK changes the scale.
                    if (selection!=null && selection instanceof Integer) {
                        int iSelection = ((Integer) selection).intValue();
                        if (iSelection ==0)
                            position.setSize(((Integer) scalePanel.getXScaleBox().getSelectedItem()).intValue(),
                                ((Integer)scalePanel.getYScaleBox().getSelectedItem()).intValue());
                    } // end if
                } // end actionPerformed
            }); // end class
        } else {
            setColumnHeaderView(columnHeader);
            setRowHeaderView(rowHeader);
            setCorner(JScrollPane.UPPER_LEFT_CORNER, scaleButton);
        } // end if-else
    } // end initRulers
    
    protected final void clearRulers() {
        setColumnHeader(null);
        setRowHeader(null);
        setCorner(JScrollPane.UPPER_LEFT_CORNER, null);
    }

    /**
     * Index 0 of each array drives the horizontal column ruler and index 1 drives the vertical row
     * ruler; both arrays need at least two entries.
     */
    protected final void scrollTo(final int iRange[], final int iRulerSize[]) {
        rowHeader.setRange(iRange[1], iRulerSize[1]);
        columnHeader.setRange(iRange[0], iRulerSize[0]);
    }
} // end class
