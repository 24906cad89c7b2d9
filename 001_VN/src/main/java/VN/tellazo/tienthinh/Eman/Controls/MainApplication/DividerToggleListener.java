/*
 * Button listener that hides and shows the main panel's contentPanel inside leftSplit. It keeps
 * the divider position in the owner between clicks and swaps the button icon to match.
 */
package VN.tellazo.tienthinh.Eman.Controls.MainApplication;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JSplitPane;

final class DividerToggleListener implements ActionListener 
{
    private SplitCornerPanel owner;

    DividerToggleListener(SplitCornerPanel ownerButton)     
    {
        this.owner = ownerButton;            
    }
    
    public final void actionPerformed(ActionEvent event)
    {
        JSplitPane leftSplit;
        leftSplit = owner.mainPanel.leftSplit;
        
        // A non-null right component means the content panel is showing, so this click hides it.
        if (leftSplit.getRightComponent() != null)
        {
            // Saved before removal so the next click can put the divider back where it was.
            owner.savedBottomLocation = leftSplit.getDividerLocation();
            leftSplit.remove(owner.mainPanel.contentPanel);
            ((JButton)event.getSource()).setIcon(SystemResources.getIcon("Fix_hautD.gif"));
        }
        else
        {
            leftSplit.add(owner.mainPanel.contentPanel);
            // Runs after re-adding, because the divider position only matters once the component
            // is back; it uses whatever the last hide stored.
            leftSplit.setDividerLocation(owner.savedBottomLocation);
            ((JButton)event.getSource()).setIcon(SystemResources.getIcon("Fix_basG.gif"));
        }
    }
}
