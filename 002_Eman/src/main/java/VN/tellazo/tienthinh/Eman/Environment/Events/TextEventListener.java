/*
 * Callback interface through which TextEvent objects are handed to listeners.
 */
package VN.tellazo.tienthinh.Eman.Environment.Events;

import java.util.EventListener;

/**
 * Listens to text events.
 */
public interface TextEventListener extends EventListener {

    public void handleEvent(TextEvent e);
};
