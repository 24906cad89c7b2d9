package VN.tellazo.tienthinh.Eman.Controls.TimeLine;

import org.w3c.dom.Document;

/**
 * Đây là đường thời gian cố định.
 */
public final class FixedTimeLine extends TimeLineSegment {
    /**
     * Đây là cờ đánh dấu cho phép lớp hiển thị thông tin hay không
     */
    private boolean enabled = true;

    /**
     * Khởi tạo đối tượng
     *
     * @param doc Tài liệu DOM
     */
    public FixedTimeLine(Document doc) {
        // The enabled flag starts true, so layout, detach and bounds updates run until something
        // clears it.
        super(doc);
    }

    /**
     * Chiều cao bằng một phần tư chiều cao gốc
     */
    @Override
    public final int getHeight() {
        // Integer division, so a base height of 30 gives 7, not 7.5.
        return getBaseHeight() / 4;
    }

    /**
     * Lấy tọa độ x
     */
    @Override
    public final int getX() {
        // The intValue call truncates toward zero, so a left position of 12.9 gives 12.
        return new Double(getLeftPosition()).intValue();
    }

    /**
     * Lấy tọa độ y
     */
    @Override
    public final int getY() {
        // Drawn 4 pixels below the top position of the segment.
        return getTopPosition() + 4;
    }

    /**
     * Lấy chiều rộng
     */
    @Override
    public final int getWidth2() {
        // The cast truncates the span width in the same way as getX.
        return (int) getSpanWidth();
    }

    /**
     * Chỉ thực hiện khi cờ enabled được bật
     */
    @Override
    protected final void layoutChildren(int value) {
        if (this.enabled) {
            super.layoutChildren(value);
        }
    }

    /**
     * Chỉ thực hiện khi cờ enabled được bật
     */
    @Override
    protected final void detachShape() {
        if (this.enabled) {
            super.detachShape();
        }
    }

    /**
     * Chỉ thực hiện khi cờ enabled được bật
     */
    @Override
    public final void updateBounds() {
        if (this.enabled) {
            super.updateBounds();
        }
    }

    /**
     * Bật lại cờ rồi cập nhật các phần tử
     */
    @Override
    final void updateChildren() {
        // The flag is set before the superclass update so that any layout or bounds calls made
        // during it are not skipped.
        this.enabled = true;
        super.updateChildren();
    }
}
