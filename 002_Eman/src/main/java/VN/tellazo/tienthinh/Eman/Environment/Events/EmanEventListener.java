package VN.tellazo.tienthinh.Eman.Environment.Events;

import java.util.EventListener;

/**
 * This class defines how to listen to an event.
 * 
 */
public interface EmanEventListener extends EventListener {
    /**
     * Called by a dispatcher for events whose id this listener was registered for.
     */
    public void onEvent(EmanEvent e);
};
