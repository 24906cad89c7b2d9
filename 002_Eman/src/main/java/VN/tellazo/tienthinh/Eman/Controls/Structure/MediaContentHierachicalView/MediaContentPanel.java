package VN.tellazo.tienthinh.Eman.Controls.Structure.MediaContentHierachicalView;

import VN.tellazo.tienthinh.Eman.Controls.Structure.StructureTreePanel;

	/**
	 * <p>This class defines the Kaomi panel of a MediaContentHierarchicalView.
	 *
	 */

public final class MediaContentPanel
	extends StructureTreePanel {
		
	public MediaContentPanel(MediaContentHierarchicalView treeView) {
		// All behaviour comes from StructureTreePanel; this class only ties the panel to a media
		// content view.
		super(treeView);

	}

}
