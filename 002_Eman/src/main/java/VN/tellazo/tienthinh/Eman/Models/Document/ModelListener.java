/*
 * Callbacks for title and mode changes, area listener registration and state clearing.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

public interface ModelListener {

    void setTitle(String title);

    void setMode(int mode);

    void addViewListener(DefaultArea defaultArea);

    void clearState();

    void removeViewListener(DefaultArea defaultArea);

}
