/*
 * Observable holding the ruler's pixel scale and cursor position. Each setter marks the model
 * changed and notifies observers such as RulerPanel at once. A cursor coordinate of
 * Integer.MIN_VALUE means no cursor is drawn.
 */
package VN.tellazo.tienthinh.Eman.Controls.Execution;

import java.util.Observable;

final class RulerModel extends Observable {
    int scaleX = 4;
    int scaleY = 4;

    int cursorX;
    int cursorY;

    public RulerModel() {
        cursorX = Integer.MIN_VALUE;
        cursorY = Integer.MIN_VALUE;
    }
    public final void setPosition(int _cursorX, int _cursorY) {
    	RulerModel self = this;
        self.cursorX = _cursorX;
        self.cursorY = _cursorY;
        self.setChanged();
        self.notifyObservers();
    }

    /**
     * Unlike the constructor, this puts the cursor at 0,0, so a cursor stays visible at the
     * origin.
     */
    public final void reset() {
        cursorY = 0;
        cursorX = 0;
        setChanged();
        notifyObservers();
    }

    public final void setScale(int _sx, int _sy) {
        scaleX = _sx;
        scaleY = _sy;
        setChanged();
        notifyObservers();
    }
}
