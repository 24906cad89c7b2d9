package VN.tellazo.tienthinh.Eman.Controls.TimeLine;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import VN.tellazo.tienthinh.Eman.Models.Document.temporal.elements.TemporalElement;

/**
 * Bộ nghe chuột đặt duration của phần tử thành vô tận
 */
final class EndSnapListener implements MouseListener {
    /**
     * Phần tử temporal sync duration hiện tại
     */
    private TemporalElement element;

    /**
     * The controller argument is not kept; only the element is stored, and every later press acts
     * on that same element.
     */
    EndSnapListener(TimeLineController timeLineController, TemporalElement temporalElement) {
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

    /**
     * Sự kiện khi chuột được nhấn
     */
    @Override
    public final void mousePressed(MouseEvent event) {
        // Đặt thuộc tính duration
        this.element.setEmanAttribute("http://www.eman.example/dtd/eman", "Duration", "indefinite");
        // Nếu phần tử hiện tại không phải là phần tử vô tận, cập nhật ràng buộc cho duration
        if (!this.element.isIndefinite()) {
            // Giá trị bằng duration của phần tử cha trừ begin của phần tử này
            this.element.getDurationConstraint().setValue(((TemporalElement) this.element.getParentNode()).getDuration() - this.element.getBegin());
        }
    }

    /**
     * Only a press changes the model, so a click (press then release) applies the change once and
     * release does nothing.
     */
    @Override
    public final void mouseReleased(MouseEvent event) {
    }
}
