/*
 * Moves keyboard focus to an editor pane whenever that pane is moved, resized or shown, by passing
 * it to HtmlSourcePanel.requestFocus; hiding does nothing. The component that fires the event is
 * cast to the editor pane type, so the listener may only be added to such panes.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

final class ComponentUpdateListener implements ComponentListener 
{
    private HtmlSourcePanel owner;
    ComponentUpdateListener(HtmlSourcePanel editor, ViewSwitchPanel parent)
    {
        owner = editor;       
    }

    @Override
    public final void componentHidden(ComponentEvent e) {
    }

    @Override
    public final void componentMoved(ComponentEvent e) 
    {
        // The event source must be an org.sybelor.browser.editor.XmlEditorPane, or this cast throws
        // ClassCastException.
        org.sybelor.browser.editor.XmlEditorPane c = (org.sybelor.browser.editor.XmlEditorPane) e.getComponent();
        HtmlSourcePanel.requestFocus(c);
    }

    @Override
    public final void componentResized(ComponentEvent e) {
    	// The same cast rule as in componentMoved applies here and in componentShown.
    	org.sybelor.browser.editor.XmlEditorPane c = (org.sybelor.browser.editor.XmlEditorPane) e.getComponent();
    	HtmlSourcePanel.requestFocus(c);
    }

    @Override
    public final void componentShown(ComponentEvent e) {
       org.sybelor.browser.editor.XmlEditorPane c = (org.sybelor.browser.editor.XmlEditorPane) e.getComponent();
       HtmlSourcePanel.requestFocus(c);
    }

}
