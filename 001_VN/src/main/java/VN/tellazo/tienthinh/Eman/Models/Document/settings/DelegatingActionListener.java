/*
 * Passes every action event to SdkPathPanel.choosePath with the panel given at construction,
 * without looking at the event itself.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

 final class DelegatingActionListener implements ActionListener {
    private SdkPathPanel owner;
    
    DelegatingActionListener(SdkPathPanel owner){
        this.owner = owner;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        SdkPathPanel.choosePath(this.owner);
    }
}
