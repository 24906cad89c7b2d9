/*
 * Opens a small always-on-top window that collects a time reference for an attribute panel. While
 * the window is open, its read-only text field is handed to a ReferenceFieldBinder, and that
 * binder is installed as the edit session on the owner's controller. OK passes non-empty text to
 * the TimeRefAccess handler, closes the window and dispatches a deselect event for the handler's
 * node. OK, Cancel and closing the window each set the controller's edit session back to null, so
 * the binder stays installed only while the window is open. Title, label, owner and initial text
 * are read when the window is built, so setters affect only the next opening.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Environment.Events.SelectEvent;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Handle bringing up a text input dialog - also special handling
 * for a dialog that exists for associated object<->text field reference
 * swapping
 */
public final class TextInputDialogAction implements ActionListener {
    String title = "";
    /** A label to display in the upper part of the window */
    String label = "";
    AttributePanel2 owner;
    TimeRefAccess handler;
    /**
     * Defaults to 1. Only the mode-taking constructor copies it into the edit session.
     */
    int mode = 1;
    ReferenceFieldBinder editSession;
    private String initialText = "";
    /**
     * Construct given a target
     */
    public TextInputDialogAction(String title, String promptText, AttributePanel2 owner, TimeRefAccess handler) {
        this.title = title;
        this.label = promptText;
        this.owner = owner;
        this.handler = handler;
        // One binder exists per action. It is reused on every opening and given that opening's new
        // text field.
        editSession = new ReferenceFieldBinder();
    }
    /**
     * Construct given a target and edit mode
     */
    public TextInputDialogAction(String title, String promptText, AttributePanel2 owner, TimeRefAccess handler, int mode) {
        this(title, promptText, owner, handler);
        this.mode = mode;
        editSession.setMode(this.mode);
    }
    /**
     * Handle dialog creation
     */
    @Override
	public final void actionPerformed(ActionEvent e) {
        // Without an owner there is no controller to install the edit session on, so no window
        // opens.
        if (owner == null) {
            return;
        }
        final JFrame frame = new JFrame(title);
        /** Center on the desktop */
        Dimension screen =
            Toolkit.getDefaultToolkit().getScreenSize();
        int width = 400;
        int height = 120;
        // Centers the 400x120 window; on a 1920x1080 screen, left = 760 and top = 480.
        int left = (screen.width - width) / 2;
        int top = (screen.height - height) / 2;
        frame.setBounds(left, top, width, height);
        frame.getContentPane().setLayout(new BorderLayout());
        frame.setAlwaysOnTop(true);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public final void windowClosing(WindowEvent e) {
                owner.attributeView.getController().setEditSession(null);
                frame.setVisible(false);
                frame.dispose();
            }
        });
        frame.getContentPane().add(new JLabel(label), "North");
        final JTextField field = new JTextField();
        field.setEditable(false);
        frame.getContentPane().add(field, "Center");
        /** Set the initial text */
        field.setText(initialText);
        // The binder is given the field before it is installed, so anything it fills in lands in
        // this window's field.
        editSession.setTextField(field);
        owner.attributeView.getController().setEditSession(editSession);
        JPanel buttonPanel = new JPanel();
        JButton ok = new JButton("Ok");
        ok.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                String value = field.getText().trim();
                // An empty or all-space field leaves the handler's time reference unchanged, but
                // the window still closes.
                if(!value.equals("")){
                	handler.setTimeRef(value,false);
                }
                // Disposal is queued on the event thread, so the deselect event below is
                // dispatched before the window goes away.
                SwingUtilities.invokeLater(new Runnable() {  
                	public final void run(){
	                    /** Reset the edit session */
	                    owner.attributeView.getController().setEditSession(null);
	                    frame.setVisible(false);
	                    frame.dispose();                    
	                }
                });                
                /** fire event deselect */                
                SelectEvent event =  
                	SelectEvent.obtainDeselect(owner.attributeView.getEventManager(), handler.getNode());        
                // The deselect event is sent through the owner's event manager for the node the
                // handler edits.
                owner.attributeView.getEventManager().dispatchEvent(event,
                		(short) 0);
            }
        });
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                owner.attributeView.getController().setEditSession(null);
                frame.setVisible(false);
                frame.dispose();
            }
        });
        buttonPanel.add(ok);
        buttonPanel.add(cancel);
        frame.getContentPane().add(buttonPanel, "South");
        // The window is shown on a later event-thread turn, after its content has been fully
        // assembled.
        SwingUtilities.invokeLater(new Runnable() {
            public final void run() {      
                frame.setVisible(true);
            }
        });
    }

    public final void setOwner(AttributePanel2 owner) {
        this.owner = owner;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    /**
     * Forwards the value to the edit session's setRelation; the mode field and the binder's mode
     * are left as they were.
     */
    public final void setMode(int mode) {
        editSession.setRelation(mode);
    }
    /**
     * Set an explicit edit target
     */
    public final void setEditTarget(BaseNode element) {
        editSession.setEditTarget(element);
    }
    /**
     * Optionally set the text to be displayed in the text field
     *
     */
    public final void setInitialText(String text) {
        // Takes effect the next time actionPerformed builds the window. Because the field is not
        // editable, this text stays until something else changes it.
        initialText = text;
    }
}
