/*
 * A contract for nodes that can be reset and can report whether they are ready.
 */
package VN.tellazo.tienthinh.Eman.Models;

public interface StatefulNode {
  void reset();
  boolean isReady();
}
