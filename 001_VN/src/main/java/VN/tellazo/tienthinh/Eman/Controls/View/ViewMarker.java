package VN.tellazo.tienthinh.Eman.Controls.View;

/**
 * Đánh dấu cho view. 
 */
public interface ViewMarker {}
