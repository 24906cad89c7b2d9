/*
 * Holds one entry of a menu tree: a leaf carries a label and an action command, and a branch
 * carries a label and a child array. The constructor used decides the kind, because hasChildren
 * only tests whether children is non-null.
 */
package VN.tellazo.tienthinh.Eman.Utils.XModel;

final class MenuNode {
    private String name;
    private String actionCommand;
    private MenuNode[] children;

    public MenuNode(String name, String actionCommand) {
        this.name = name;
        this.actionCommand = actionCommand;
    }

    public MenuNode(String name, MenuNode[] children) {
        this.name = name;
        this.children = children;
    }

    public final boolean hasChildren() {
        return (children!=null);
    }

    public final String getName() {
        return name;
    }

    public final MenuNode[] getChildren() {
        return children;
    }

    public final String getActionCommand() {
        return actionCommand;
    }
}
