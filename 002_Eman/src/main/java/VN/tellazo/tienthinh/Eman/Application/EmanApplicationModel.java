package VN.tellazo.tienthinh.Eman.Application;

import VN.tellazo.tienthinh.Eman.Controls.View.BasicView;
import VN.tellazo.tienthinh.Eman.Environment.Events.EventDispatcher;

import java.net.URL;
import java.util.List;

/**
 * Interface to the Eman application model. The model represents the content of the
 * presentation being authored.
 */
public interface EmanApplicationModel {

    /**
     * Return the list of pages
     */
    public List getPages();

    /**
     * Sets the source of the application.
     */
    public void setSource(URL url);

    /**
     * Return the Application specific EventDispatcher
     */
    public EventDispatcher getEventBus();

    /**
     * Adds a view
     */
    public void addView(BasicView view);

    /**
     * Sets the layout list
     */
    public void setLayouts(List vector);

    /**
     * Gets the layout list
     */
    public List getLayouts();

    /**
     * The licence checked at start (its edition limits what documents may do)
     */
    public LicenseChecker getLicense();

}
