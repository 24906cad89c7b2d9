/*
 * Event with id 2012 that carries a time selection as a start and a duration, both set at
 * construction; only the start can be changed afterwards.
 */
package VN.tellazo.tienthinh.Eman.Environment.Events;

public final class TimeSelectEvent extends EmanEvent {
    public static int MODE_SPAN = 4;
    public static int MODE_POINT = 1;
    public static int MODE_NONE = 0;
    public static int MODE_RANGE = 2;
    public static int MODE_EXTEND = 3;

    int start = 0;
    int duration = 0;

    public TimeSelectEvent(Object source, int start, int dur) {
        super(source, 2012);
        duration = dur;
        this.start = start;
    }

    public final int getStart() {
        return start;
    }

    public final void setStart(int start) {
        this.start = start;
    }

    public final int getDuration() {
        return duration;
    }

    /**
     * Convert this event to a String
     * 
     * @return a <code>String</code>
     */
    public final String toString() {
        // Prints the inherited dispatch mode, which enqueue sets, followed by the duration.
        return "Timeselect event" + mode + "dur " + getDuration();
    }

    /**
     * Empty override, so released instances stay out of the base event pool.
     */
    protected final void recycle() {
    }
}
