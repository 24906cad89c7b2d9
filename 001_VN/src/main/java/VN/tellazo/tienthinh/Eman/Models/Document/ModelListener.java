/*
 * Callback contract for observers of model node additions, removals, changes, index moves and
 * renames.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

public abstract interface ModelListener
{
    void onNodeAdded(AreaElement areaElement);

    void onNodeRemoved(AreaElement areaElement);

    void onChanged();

    void onIndexChanged(int index);

    void onNameChanged(String name);
}
