/*
 * Swing container that lays out whatever is passed to add(Component) in the center of a
 * BorderLayout and also stores it, cast to SegmentTreeView, in the owning VideoEditorView's
 * hierarchy field.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredVideo;

import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredVideo.VSHierarchical.SegmentTreeView;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JComponent;

final class HierarchicalPanelHost extends JComponent {

	private VideoEditorView  panel;

	protected HierarchicalPanelHost(VideoEditorView pPanel){
		super();

		panel = pPanel;

		setLayout( new BorderLayout() );
	}

	@Override
	public final Component add(Component pComponent) {
		add( pComponent, "Center" );

		panel.hierarchy = (SegmentTreeView)pComponent;
		return pComponent;
	}
}
