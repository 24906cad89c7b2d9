/*
 * Shows one player thumbnail per visible media node under a content group, in a scrolled
 * WrapLayout grid. addPlayers walks C-Group and Content elements recursively and asks
 * MediaPlayerFactory for a player for each other node. The thumbnails list and thumbnailContainer
 * hold those players and their panels in the same order. Insert and remove events from
 * ContentDocumentView change them one node at a time, refreshToolbars rebuilds them all, and a
 * click on a player becomes a selection event for the view. The container and scroll pane exist
 * only after buildUI has run.
 */
package VN.tellazo.tienthinh.Eman.Controls.Media;

import VN.tellazo.tienthinh.Eman.Controls.View.BasicView;
import VN.tellazo.tienthinh.Eman.Controls.View.ViewPanel;
import VN.tellazo.tienthinh.Eman.Environment.Events.SelectEvent;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaNode;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.MediaPlayerFactory;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.MousePlayerEvent;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.MousePlayerListener;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerComponent;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerControl;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class ThumbnailPanel extends ViewPanel implements MousePlayerListener
{
	/**
	 * Players shown as thumbnails, each a PlayerControl that is also a PlayerComponent, in the
	 * order their panels were added to thumbnailContainer.
	 */
	protected List thumbnails = new ArrayList(10);
	
	private JPanel thumbnailContainer;
	private JScrollPane scrollPane;
	
	public ThumbnailPanel(BasicView contentView) {
		super(contentView);
	}
	
	public final void onElementInserted(Element target)
	{
		// If the inserted element is a group, addPlayers adds players for all its media
		// descendants; new cells always go at the end of the grid, whatever the element's position
		// in the document.
		addPlayers(target);
		// Invalidate, validate and repaint so the scroll pane recomputes the grid's preferred size
		// and shows the changed cells.
		scrollPane.invalidate();
		scrollPane.validate();
		scrollPane.repaint();						
	}
	
	/**
	 * The players of the removed element, or of the media under it, are destroyed and their
	 * thumbnails taken out; the element is still in its group when the removal event comes.
	 */
	public final void onElementRemoved(Node target)
	{
		Node node;
		PlayerComponent playerComponent;
		
		// Walks backwards so that removing at index does not shift entries not yet visited.
		for (int index = thumbnails.size() - 1; index >= 0; index--)
		{
			playerComponent = (PlayerComponent)thumbnails.get(index);
			node = (Node)playerComponent.getModel().getMedia();
			// Climbs from the player's media node toward the root; reaching target means the media
			// is the removed node or lies under it. Example: removing a C-Group holding two media
			// nodes matches both of their players.
			while (node != null && node != target)
				node = node.getParentNode();
			if (node != null)
			{
				thumbnailContainer.remove(playerComponent.getContainer());
				((PlayerControl)playerComponent).Destroy();
				thumbnails.remove(index);
			}
		}
		scrollPane.invalidate();
		scrollPane.validate();
		scrollPane.repaint();
	}
	
	public final void mouseClicked(MousePlayerEvent playerEvent) {
		// The media node of the clicked player becomes the subject of a SelectEvent sent through
		// the view.
		getView().notifyEvent(SelectEvent.poolObtain(
			this, 
			2007, 
			(Node)playerEvent.getPlayer().getModel().getMedia()));
	}
	
	/**
	 * Only clicks are acted on; the other mouse, move and resize callbacks are left empty.
	 */
	public final void mousePressed(MousePlayerEvent playerEvent) { 
	}
	public final void mouseReleased(MousePlayerEvent playerEvent) { }
	public final void mouseEntered(MousePlayerEvent playerEvent) { }
	public final void mouseExited(MousePlayerEvent playerEvent) { }
	public final void mouseDragged(MousePlayerEvent playerEvent) { }
	public final void mouseMoved(MousePlayerEvent playerEvent) { }
	public final void resizeEvent(MousePlayerEvent playerEvent) { }
	public final void moveEvent(MousePlayerEvent playerEvent) { }
	
	protected final void buildUI()
	{
		JPanel panel = new JPanel();
		JToggleButton button = new JToggleButton("Thumbnail");
		scrollPane = new JScrollPane();
		thumbnailContainer = new JPanel();
		
		// Two rows: the button panel spans the full width and is anchored left, and the scroll
		// pane below takes all extra vertical space.
		this.setLayout(new GridBagLayout());
		
		panel.add(button);
		
		GridBagConstraints gbc;
		gbc = new GridBagConstraints();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 1;
		this.add(panel, gbc);
		
		// WrapLayout reports a height that grows with the number of rows, so the scroll pane
		// scrolls vertically once the rows exceed the viewport.
		thumbnailContainer.setLayout(new WrapLayout());
		
		scrollPane.setViewportView(thumbnailContainer);
		
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weighty = 1;
		this.add(scrollPane, gbc);
	}
	
	/**
	 * Each refresh destroys the shown thumbnails' players, clears them and calls addPlayers on the
	 * whole content group again.
	 */
	protected final void refreshToolbars()
	{
		super.refreshToolbars();
		
		// The content element is null until ContentDocumentView.bindDocument has run.
		Element target = ((ContentDocumentView) 
			getView().getDocumentView()).getContentElement();
		
		// Each old player is destroyed before the list and container are emptied, since their
		// references are dropped after this.
		for (int index = 0; index < thumbnails.size(); index++)
			((PlayerControl)thumbnails.get(index)).Destroy();
		thumbnailContainer.removeAll();
		thumbnails.clear();
		addPlayers(target);
		scrollPane.invalidate();
		scrollPane.validate();
		scrollPane.repaint();		
	}
	
	private JPanel findThumbnailPanel(Node material)
	{
		JPanel result;
		PlayerComponent playerComponent;
		
		result = null;
		for (int index = 0, count = thumbnails.size(); index < count; index++)
		{
			playerComponent = (PlayerComponent)thumbnails.get(index);
						
			// Matches by identity and returns the first panel found, or null when no thumbnail
			// shows that node.
			if (playerComponent.getModel().getMedia() == material)
			{
				result = (JPanel)playerComponent.getContainer();
				break;
			}
		}
		
		return result;
	}
	
	protected final void selectThumbnail(Node material)
	{
		JPanel panel;
		// Nodes without a thumbnail, such as groups or media without a visible player, are
		// ignored; a lowered bevel marks selection, and the raised etched border that new
		// thumbnails get marks deselection.
		if ((panel = findThumbnailPanel(material)) != null)
			panel.setBorder(new BevelBorder(BevelBorder.LOWERED));
	}
	
	protected final void deselectThumbnail(Node material)
	{
		JPanel panel;
		if ((panel = findThumbnailPanel(material)) != null)
			panel.setBorder(new EtchedBorder(EtchedBorder.RAISED));
	}
	
	private void addPlayers(Element target)
	{
		int index;
		int count;
		PlayerControl playerControl;
		JPanel thumbnail;
		
		// Group elements only hold other nodes, so each child is cast to EmanNode and recursed
		// into; any other element is cast to MediaNode for the factory.
		if (target.getNodeName().equals("C-Group") ||
			target.getNodeName().equals("Content"))
		{
			for (index = 0, count = target.getChildNodes().getLength(); index < count; index++)
				addPlayers((EmanNode)target.getChildNodes().item(index));
		}
		else
		{
			// Create player for the MediaNode
			if ((playerControl = MediaPlayerFactory.createMediaPlayer((MediaNode)target)) != null)
			{
				// Create player container for new player
				if (playerControl.isVisiblePlayer())
				{
					thumbnail = new JPanel();
					
					// One cell that the player fills, whatever bounds Map adds it with.
					thumbnail.setLayout(new GridLayout(1, 1));
					thumbnail.setBorder(new EtchedBorder(EtchedBorder.RAISED));
			
					((PlayerComponent)playerControl).Map(thumbnail);
			
					((PlayerComponent)playerControl).addMousePlayerListener(this);
					((PlayerComponent)playerControl).enabledEvent();
					
					// Container and list are appended together, keeping their orders the same for
					// removal and lookup.
					thumbnailContainer.add(thumbnail);
					
					thumbnails.add(playerControl);
				}
			}
		}
	}
}
