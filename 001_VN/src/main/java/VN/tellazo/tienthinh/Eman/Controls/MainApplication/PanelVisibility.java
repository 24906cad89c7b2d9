/*
 * Sets the visibility of the toolbar passed to showPanel and remembers the last such toolbar; the
 * owner argument is not stored.
 */
package VN.tellazo.tienthinh.Eman.Controls.MainApplication;

final class PanelVisibility 
{
    private DraggableToolBar panel;

    protected PanelVisibility(ObjectToolBar owner)
    { 
    }
    
    protected final void showPanel(DraggableToolBar panel, boolean bShow)     
    {
        this.panel = panel;
        this.panel.setVisible(bShow);	
    }
}
