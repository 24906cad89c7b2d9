/*
 * Declares what views can ask of the running application: its license frame, recent and open file
 * lists, content event manager, URL loading and active-view switching.
 */
package VN.tellazo.tienthinh.Eman.Application;

import java.net.URL;
import java.util.List;

import VN.tellazo.tienthinh.Eman.core.events.EventManager;
import VN.tellazo.tienthinh.Eman.Controls.View.BaseView;

public interface ApplicationContext {
	
	public LicenseVerifier getFrame();
	
	public List getRecentFiles();
	
	public void setRecentFiles(List list);
	
	public List getOpenFiles();
	
	public EventManager getContentTree();
	
	/**
	 * Load url
	 */
	public void loadUrl(URL u);

	/**
	 * Set displayed view
	 */
	public void setActiveView(BaseView view);
}
