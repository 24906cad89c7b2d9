/*
 * Begin and end times, in seconds as the timeline elements pass them, plus a switch for change
 * notification.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredAVTimeLineView;

public interface TimedReference {
    double getBeginTime();

    double getEndTime();

    void setBeginTime(double d);

    void setEndTime(double d);

    void setNotifying(boolean z);
}
