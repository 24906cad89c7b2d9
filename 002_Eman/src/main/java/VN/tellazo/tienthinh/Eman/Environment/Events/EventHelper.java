/*
 * Final class with no members, holding no state or behaviour.
 */
package VN.tellazo.tienthinh.Eman.Environment.Events;

public final class EventHelper {
}
