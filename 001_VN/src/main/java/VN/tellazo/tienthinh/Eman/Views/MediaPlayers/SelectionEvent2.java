package VN.tellazo.tienthinh.Eman.Views.MediaPlayers;

import java.awt.AWTEvent;

/**
 * Marker event type with no fields of its own.
 */
public final class SelectionEvent2 extends AWTEvent {
}
