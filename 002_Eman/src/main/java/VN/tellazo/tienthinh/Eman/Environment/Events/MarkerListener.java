/*
 * Marker listener interface that declares no methods beyond EventListener.
 */
package VN.tellazo.tienthinh.Eman.Environment.Events;

import java.util.EventListener;

public interface MarkerListener extends EventListener {

};
