package VN.tellazo.tienthinh.Eman.Controls.TimeLine;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import VN.tellazo.tienthinh.Eman.Models.Document.temporal.elements.TemporalElement;

/**
 * Va chạm khi muốn phần tử trở thành bắt đầu vô tận
 */
final class BeginIndefiniteListener implements MouseListener {
    /**
     * Phần tử temporal sync begin hiện tại
     */
    private TemporalElement element;

    /**
     * Khởi tạo
     *
     * @param ele Phần tử temporal
     */
    BeginIndefiniteListener(TimeLineController timeLineController, TemporalElement ele) {
        // The controller argument is ignored; the listener only keeps the element it will mark as
        // having an indefinite begin.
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

    /**
     * Sự kiện nhấn chuột
     *
     * @param event Sự kiện chuột
     */
    @Override
    public final void mousePressed(MouseEvent event) {
        // Đặt thuộc tính Begin
        this.element.setEmanAttribute("http://www.eman.example/dtd/eman", "Begin", "indefinite");
        // Cập nhật ràng buộc cho Begin Constraint
        this.element.getBeginConstraint().setValue(0);
    }

    /**
     * Releasing does nothing; the begin change already happened on press.
     */
    @Override
    public final void mouseReleased(MouseEvent event) {
    }
}
