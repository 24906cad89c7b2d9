/*
 * Single-method contract for components that can be told to refresh themselves on request.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;

public interface Refreshable {

    public void refresh();
}
