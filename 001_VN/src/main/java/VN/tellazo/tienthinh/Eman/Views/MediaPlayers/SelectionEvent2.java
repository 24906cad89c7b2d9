/*
 * A plain AWT event type carrying only a source object and an event id.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers;

import java.awt.AWTEvent;

public final class SelectionEvent2 extends AWTEvent {
    public SelectionEvent2(Object source, int id) {
        super(source, id);
    }
}
