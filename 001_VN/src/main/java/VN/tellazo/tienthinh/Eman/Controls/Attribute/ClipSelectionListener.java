/*
 * Opens a player on the owner node's media URL and positions it at the current clip begin or end.
 * It shows the player in an OK/Cancel dialog, and on OK stores the player's current time in
 * milliseconds as ClipBegin or ClipEnd. The attribute name passed in picks the side: a name
 * containing "ClipEnd" edits the end, and any other name edits the begin. A new time is kept only
 * if begin stays below end. Otherwise an error is reported and nothing changes. After the dialog,
 * the player is stepped down through its states and closed.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;


import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.media.Controller;
import javax.media.Manager;
import javax.media.NoPlayerException;
import javax.media.Time;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import VN.tellazo.tienthinh.Eman.Models.Document.ActorDefElement;
import VN.tellazo.tienthinh.Eman.Views.Window.WindowManager;
final class ClipSelectionListener implements ActionListener {
    private String attributeName;
    private AudioVideoAttributePanel owner;
    public ClipSelectionListener(AudioVideoAttributePanel owner, String attributeName) {
        this.owner = owner;
        this.attributeName = attributeName;
    }

    public final void actionPerformed(ActionEvent e) {
        MediaPlayerPanel playerPanel = new MediaPlayerPanel();
        // owner.node must be an ActorDefElement, since its media supplies the URL.
        String urlString = ((ActorDefElement)owner.node).getMedia().getURLFileName();
        MediaPlayerPanel mediaPlayerPanel = playerPanel;
        URL url = null;
        try {
            url = new URL(urlString);

            try {
                mediaPlayerPanel.player = Manager.createPlayer(url);
                // The panel is registered before realize is requested, so it receives the
                // controller events for the transition that waitForState waits on.
                mediaPlayerPanel.player.addControllerListener(mediaPlayerPanel);
                mediaPlayerPanel.player.realize();
                mediaPlayerPanel.waitForState(Controller.Prefetched);
            } catch (NoPlayerException ex) {
                MediaPlayerPanel.showError("Error: " + ex);
                return;
            }
        } catch (MalformedURLException ex) {
            MediaPlayerPanel.showError("Error:" + ex);
            return;
        } catch (IOException ex) {
            MediaPlayerPanel.showError("Error:" + ex);
            return;
        }
        // Fields hold milliseconds and Time takes seconds, so "2500" becomes 2.5. When editing the
        // end, an empty end field falls back to the begin field.
        double val = 0;
        if (attributeName.indexOf("ClipEnd") != -1) {
            if (owner.clipEndField.getText().trim().equals("")) {
                if (!owner.clipBeginField.getText().trim().equals(""))
                    val = Double.parseDouble(owner.clipBeginField.getText()) / 1000;
            }
            else
                val = Double.parseDouble(owner.clipEndField.getText()) / 1000;
        }
        else {
            if (!owner.clipBeginField.getText().trim().equals(""))
                val = Double.parseDouble(owner.clipBeginField.getText()) / 1000;
        }
        // Zero, meaning no usable field or a value of 0, starts playback from the start. Any other
        // value only seeks, and the player is not started.
        if (val == 0)
            playerPanel.player.start();
        else
            playerPanel.player.setMediaTime(new Time(val));
        JOptionPane pane = new JOptionPane();
        pane.setMessage(new Object[]{attributeName, playerPanel.panel});
        pane.setMessageType(JOptionPane.QUESTION_MESSAGE);
        pane.setOptionType(JOptionPane.OK_CANCEL_OPTION);
        JDialog dialog = pane.createDialog(WindowManager.getInstance().getFocusedWindow(), "Audiovideo Clip begin/end Selection");

        dialog.setVisible(true);
        // getValue is null when the dialog is closed without pressing a button, and an Integer
        // when a button was pressed.
        Object selectedValue = pane.getValue();
        if (selectedValue != null) {
            if (selectedValue instanceof Integer) {
                int res = ((Integer)selectedValue).intValue();
                if (res == JOptionPane.OK_OPTION) {
                    if (attributeName.indexOf("ClipEnd") != -1) {
                        int begin = 0;
                        if (!owner.clipBeginField.getText().trim().equals("")) {

                            begin = Integer.parseInt(owner.clipBeginField.getText());
                        }
                        // Seconds times 1000, truncated to whole milliseconds. For example, 3.2567
                        // s gives 3256.
                        int _end = (int)(playerPanel.player.getMediaTime().getSeconds() * 1000);
                        // An end equal to the begin is rejected as well.
                        if (begin >= _end)
                            ErrorDisplay.reportErrorFor(this, " actionPerformed(ActionEvent e)", 0x10, 9, "Error: New ClipEnd " + _end + " <= ClipBegin" + begin, true);
                        else {
                            String end = String.valueOf(_end);
                            owner.clipEndField.setText(end);
                            if (!owner.node.getAttribute("ClipEnd").equals(end))
                                owner.node.setAttribute("ClipEnd", end, (short)1);
                        }
                    }
                    else {
                        // The limit for a new begin is the end field or, if that field is empty,
                        // the media's full duration in milliseconds.
                        int _end = 0;
                        if (!owner.clipEndField.getText().trim().equals(""))
                            _end = Integer.parseInt(owner.clipEndField.getText());
                        else
                            _end = (int)(playerPanel.player.getDuration().getSeconds() * 1000);
                        int begin = (int)(playerPanel.player.getMediaTime().getSeconds() * 1000);
                        if (_end <= begin)
                            ErrorDisplay.reportErrorFor(this, " actionPerformed(ActionEvent e)", 0x10, 9, "Error: New ClipBegin " + begin + " >= ClipEnd" + _end, true);
                        else {
                            // Holds the new begin value in milliseconds.
                            String end = String.valueOf(begin);
                            owner.clipBeginField.setText(end);
                            if (!owner.node.getAttribute("ClipBegin").equals(end))
                                owner.node.setAttribute("ClipBegin", end, (short)1);
                        }
                    }
                }
            }
        }
        // Release the player
        if (playerPanel.player.getState() == Controller.Started) {
            // stop returns a started player to Prefetched. deallocate then drops it to Realized
            // before close, so each step starts from the state it expects.
            playerPanel.player.stop();
            playerPanel.waitForState(Controller.Prefetched);
        }
        if (playerPanel.player.getState() == Controller.Prefetched) {
            playerPanel.player.deallocate();
            playerPanel.waitForState(Controller.Realized);
        }
        playerPanel.player.close();
    }
}
