/*
 * Marks a temporal element's current begin as preferred when the mouse is pressed; the other mouse
 * events do nothing.
 */
package VN.tellazo.tienthinh.Eman.Controls.TimeLine;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import VN.tellazo.tienthinh.Eman.Models.Document.temporal.elements.TemporalElement;

/**
 * Va chạm khi muốn làm begin trở thành chính xác
 */
final class BeginPrefListener implements MouseListener {
    /**
     * Phần tử này
     */
    private TemporalElement element;

    /**
     * The controller argument is not kept; only the element is stored.
     */
    BeginPrefListener(TimeLineController timeLineController, TemporalElement ele) {
        this.element = ele;
    }

    @Override
    public final void mouseClicked(MouseEvent event) {
    }

    @Override
    public final void mouseEntered(MouseEvent event) {
    }

    @Override
    public final void mouseExited(MouseEvent event) {
    }

    @Override
    public final void mousePressed(MouseEvent event) {
        // Writes the current begin in the Eman namespace, e.g. a begin of 1500 gives
        // "pref:1500ms"; the begin constraint is not changed here.
        this.element.setEmanAttribute("http://www.eman.example/dtd/eman", "Begin", "pref:" + this.element.getBegin() + "ms");
    }

    @Override
    public final void mouseReleased(MouseEvent event) {
    }
}
