/*
 * Listener on the time sync choice: when the whole-document option is selected, it points the
 * timeline view at the main view's reference node, and any other selection changes nothing here.
 */
package VN.tellazo.tienthinh.Eman.Controls.MainApplication;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TimeSyncListener implements ActionListener 
{
    private MainApplicationPanel panel;

    TimeSyncListener(MainApplicationPanel mainPanel)     
    {
        this.panel = mainPanel;
    }

    public final void actionPerformed(ActionEvent event)
    {
        if (panel.timeSyncGroup.getSelection().getActionCommand().equals("timesynchroneddocument"))
            panel.timeLinePanel.getView().setReferenceNode(panel.getView().getReferenceNode());
    }
}
