package VN.tellazo.tienthinh.Eman.Environment.Events;

public final class ValueEvent extends EmanEvent {

    /** the value carried by the event (may be null) */
    protected String value = null;

    /** construc a value event */
    public ValueEvent(Object source, String value) {
        super(source, 2021);
        // Both constructors set propagateFirst, so parents handle the value first.
        propagateFirst = true;
        this.value = value;
    }

    /** construc a value event with the given event type */
    public ValueEvent(Object source, int eventType, String value) {
        super(source, eventType);
        propagateFirst = true;
        this.value = value;
    }

    /**
     * return the value carried by the event.
     * 
     * @return the value
     */
    public final String getValue() {
        return this.value;
    }

    /**
     * Returns the value it was just given, so the call can be chained.
     */
    public final String setValue(String val) {
        this.value = val;
        return this.value;
    }

    protected final void recycle() {
    }
}
