/*
 * Exposes the application manager's recent-file list under the name "listrecentfile"; each
 * getItems call asks the owner again, so nothing is cached here.
 */
package VN.tellazo.tienthinh.Eman.Application;

import VN.tellazo.tienthinh.Eman.core.data.lists.ListProvider;

import java.util.List;

final class RecentFileListProvider implements ListProvider {
	
	private ApplicationManager owner;
	
	public RecentFileListProvider(ApplicationManager owner) {
		this.owner = owner;
	}
	
	public final String getName() {
		return "listrecentfile";
	}
	
	public final List getItems() {
		return owner.getRecentFiles();
	}
}
