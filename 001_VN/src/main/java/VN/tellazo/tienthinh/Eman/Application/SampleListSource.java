/*
 * Adapts an ApplicationManager to ContentProvider, exposing its sample list under the fixed file
 * name "samplelistfile".
 */
package VN.tellazo.tienthinh.Eman.Application;

import java.util.List;

import VN.tellazo.tienthinh.Eman.ui.list.source.ContentProvider;

/**
 * Fournit la liste des exemples.
 */
final class SampleListSource implements ContentProvider {
	
	/**
	 * Source
	 */
	private ApplicationManager source;
	
	/**
	 * Constructeur.
	 * @param pSource
	 */
	public SampleListSource(ApplicationManager pSource) {
		source = pSource;
	}
	
	@Override
	public final String getFileName() {
		return "samplelistfile"; //$NON-NLS-1$
	}
	
	@Override
	public final List getList() {
		// Returns the manager's own list object, so later changes made through either reference
		// are seen by both.
		return source.samleList;
	}
}
