/*
 * Turns an element's duration into a preferred value on mouse press, but only while its duration
 * attribute is empty or indefinite; the other mouse events do nothing.
 */
package VN.tellazo.tienthinh.Eman.Controls.TimeLine;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import VN.tellazo.tienthinh.Eman.Models.Document.temporal.elements.TemporalElement;

final class DurationPrefListener implements MouseListener {
    /**
     * Phần tử temporal sync duration hiện tại
     */
    private TemporalElement element;

    /**
     * The controller argument is not kept.
     */
    DurationPrefListener(TimeLineController timeLineController, TemporalElement temporalElement) {
        this.element = temporalElement;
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
        String attribute = this.element.getAttribute("Duration");
        // Any other duration value is left alone, so further presses rewrite nothing. For example,
        // a duration of 2000 with attribute "indefinite" becomes "pref:2000ms", and the duration
        // constraint is set to 2000.
        if ((attribute.equals("")) || (attribute.equals("indefinite"))) {
            // Thiết lập thuộc tính durative
            this.element.setEmanAttribute("http://www.eman.example/dtd/eman", "Duration",
                    "pref:" + this.element.getDuration() + "ms");
            // Cập nhật ràng buộc cho Duration
            this.element.getDurationConstraint().setValue(this.element.getDuration());
        }
    }

    @Override
    public final void mouseReleased(MouseEvent event) {
    }
}
