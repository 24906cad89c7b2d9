/*
 * Observable pixel position of the ruler's playhead: setPosition stores the given position and
 * notifies observers, and step sets the ruler's tick spacing.
 */
package VN.tellazo.tienthinh.Eman.Controls.TimeLine;

import java.util.Observable;

/**
 * Observable playhead position on the time ruler
 */
final class Playhead extends Observable {
    int position;
    int step = 7;

    public Playhead(TimeLineController view) {
        position = 0;
    }

    public final void setPosition(int position, int offset) {
        int i = 0;
        int newPosition = position;
        Playhead playhead = this;
        playhead.position = newPosition;
        playhead.setChanged();
        playhead.notifyObservers();
    }
}
