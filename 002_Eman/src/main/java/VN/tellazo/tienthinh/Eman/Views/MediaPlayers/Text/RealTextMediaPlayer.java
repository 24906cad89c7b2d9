/*
 * Shows a text node's content as HTML in a read-only, transparent JEditorPane inside a borderless
 * scroll pane that scrolls only vertically. initPlayer builds the view and renders the text once.
 * updatePlayer renders it again when TextValue changes, and the player listens for mouse events on
 * the pane only while it is enabled. editMediaContent edits the text in a modal dialog, stores the
 * result in the TextValue attribute and records the old value with the document's edit manager. It
 * also rewrites the backing file when a FileName attribute is present.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text;

import VN.tellazo.tienthinh.Eman.Models.Document.DocumentNode;
import VN.tellazo.tienthinh.Eman.Models.Document.EditionManager;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaTypes;
import VN.tellazo.tienthinh.Eman.Utils.TextUtils;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerModel;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.VisibleMediaPlayer;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import org.w3c.dom.Attr;

public class RealTextMediaPlayer
	extends VisibleMediaPlayer
{

	protected JEditorPane editorPane;
	protected JScrollPane scrollPane;
	private TextModel textModel;
	/**
	 * @param pModel
	 */
	public RealTextMediaPlayer(PlayerModel pModel)
	{
		super(pModel);
	}

	/**
	 * @param pMedia
	 */
	public RealTextMediaPlayer(Media pMedia)
	{
		super(pMedia);
	}

	@Override
	public void disabledEvent()
	{
		super.disabledEvent();
		// Each enable adds one mouse registration of this player on the pane, and each disable
		// removes one.
		editorPane.removeMouseListener(this);
	}

	@Override
	public void enabledEvent()
	{
		super.enabledEvent();
		editorPane.addMouseListener(this);
	}

	@Override
	public Component getComponent()
	{
		// Callers receive the scroll pane, not the editor pane inside it.
		return scrollPane;
	}

	@Override
	public Shape getIntrinsicDimension()
	{
		// A fixed 100 by 100 box at the origin, whatever the length of the text.
		return new Rectangle(0,0,100,100);
	}

	@Override
	protected void initPlayer()
	{
		textModel = ((TextModel) getModel().getMedia());

		editorPane = new JEditorPane();
		editorPane.setContentType(MediaTypes.typeConstants[20]);
		editorPane.setEditable(false);
		editorPane.setOpaque(false);

		scrollPane = new JScrollPane(editorPane);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setOpaque(false);
		scrollPane.getViewport().setOpaque(false);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		
		// Requires the editor pane to exist already; a null name renders the text no matter which
		// attribute changed.
		updatePlayer(null);
		
		super.initPlayer();
		
	}

	@Override
	public void updatePlayer(String pAttrName)
	{
		// A null name, as passed from initPlayer, or TextValue renders the text again through
		// TextUtils.toHtml; any other attribute name only reaches the base class.
		if (pAttrName == null
			|| pAttrName.equals("TextValue"))
		{
			String tText = textModel.getText();
			
			tText = TextUtils.toHtml(tText);
			editorPane.setText(tText);
		}
		super.updatePlayer(pAttrName);
		
	}

	@Override
	public void editMediaContent()
	{
		String oldText = textModel.getText();

		ViewSwitchPanel textEditor =
			new ViewSwitchPanel(
				textModel.getText(),
				null,
				scrollPane.getSize());

		JOptionPane panel = new JOptionPane();
		panel.setMessage(new Object[] { textEditor });
		panel.setMessageType(JOptionPane.PLAIN_MESSAGE);
		JDialog dialog = panel.createDialog(null, "Text Editor Form");
		dialog.setVisible(true);

		// Unlike the Java2D player, this one takes the new text from the panel and writes it to
		// the attribute here before recordEdit receives the old value.
		String newText = textEditor.getText();
		if (!(newText.equals(oldText)))
		{
			EmanDocument doc = 
				(EmanDocument)((DocumentNode)textModel).getOwnerDocument();
			EditionManager tManager =
				doc.getEditRecord().getDocumentState();
			Attr attr = ((DocumentNode)textModel).getAttributeNode("TextValue");
			attr.setValue(newText);
			tManager.recordEdit(attr, oldText);
			
			// The backing file is rewritten only for nodes that name one through FileName.
			if (((DocumentNode)textModel).getAttributeNode("FileName") != null)
			{
				((DocumentNode)textModel).writeToFile(
					((DocumentNode)textModel).getAbsoluteFileName(),
					2);
			}
		
		}
	
	} 
}
