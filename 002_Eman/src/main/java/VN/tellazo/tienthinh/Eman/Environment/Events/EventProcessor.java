package VN.tellazo.tienthinh.Eman.Environment.Events;

/**
 *  An event processor is an entity that can process EmanEvent
 *  @see EmanEvent
 */
public interface EventProcessor {
    /**
     * Called by a dispatcher for each event it handles, before that dispatcher's listeners and its
     * children or parents.
     */
    public void processEvent(EmanEvent e);
};
