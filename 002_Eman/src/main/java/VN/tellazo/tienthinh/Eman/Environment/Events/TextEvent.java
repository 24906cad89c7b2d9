package VN.tellazo.tienthinh.Eman.Environment.Events;

import java.awt.AWTEvent;

/** 
 * An AWT event carrying a text.
 */

public final class TextEvent extends AWTEvent {
    // the text carried by the event
    protected String text = null;

    /**
     * Constructor, create a text event
     * @param source the source of the event
     * @param text the text carried by the event
     */
    public TextEvent(Object source, String text) {
        super(source, 2199);
        this.text = text;
    }

    public final String getText() {
        return this.text;
    }
}
