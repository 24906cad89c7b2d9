/*
 * Shows a text media node through a Java2DTextView, which ShapePlayer treats as the player's
 * styled shape component. initPlayer takes the TextModel from the player model and builds the
 * renderer. Each image build resets the renderer first and loads its alpha afterwards. A few text
 * properties have fixed values, editing goes through a modal dialog whose change is recorded with
 * the old text in the document's edit manager, and Destroy disposes the renderer.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text;

import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.EditionManager;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;
import VN.tellazo.tienthinh.Eman.Models.Document.Space.SpatialElement;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerModel;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.ShapePlayer;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.StyledShapeComponent;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class Java2DTextMediaPlayer
	extends ShapePlayer
	implements TextPlayerContract
{
	protected Java2DTextView textRenderer;
	protected TextModel textModel;
	/**
	 * @param pModel
	 */
	public Java2DTextMediaPlayer(PlayerModel pModel)
	{
		super(pModel);
	}

	/**
	 * @param pMedia
	 */
	public Java2DTextMediaPlayer(Media pMedia)
	{
		super(pMedia);
	}

	@Override
	public int getIntProperty(String pPropertyName)
	{
		// Example: FontSize gives 12, FontStyle gives 1 and WrapWidth gives 100; any other name
		// falls through to the base class.
		int tResult = 0;
		if (pPropertyName.equals("FontSize"))
			tResult = 12;
		else
			if (pPropertyName.equals("FontStyle"))
				tResult = 1;
			else
				if (pPropertyName.equals("WrapWidth"))
					tResult = 100;
		else
			tResult = super.getIntProperty(pPropertyName);
		return tResult;
	}

	@Override
	protected final boolean canMakeImage()
	{
		textRenderer.reset();
		return true;
	}

	@Override
	protected final void onImageMade()
	{
		textRenderer.loadAlpha();
	}

	@Override
	public String getProperty(String pPropertyName)
	{
		// Alignment is fixed to right and FontFamily to Times New Roman; other names go to the
		// base class.
		String tResult = null;
		if (pPropertyName.equals("Alignment"))
			tResult = "right";
		else
			if (pPropertyName.equals("FontFamily"))
				tResult = "Times New Roman";
		else
			tResult = super.getProperty(pPropertyName);
		return tResult;
	}

	@Override
	protected final StyledShapeComponent hasModelSource()
	{
		return textRenderer;
	}

	@Override
	protected void initPlayer()
	{
		textModel = (TextModel)getModel().getMedia();

		// The renderer is built before super.initPlayer, so it already exists if that call reaches
		// hasModelSource or canMakeImage.
		textRenderer = new Java2DTextView(this);
		super.initPlayer();
	}

	@Override
	public void editMediaContent()
	{
		String oldText = textModel.getText();

		TextEditorPanel textEditor =
			new TextEditorPanel(
				textModel,
				(SpatialElement) ((BaseNode) getModel().getContent())
					.getReference());

		JOptionPane panel = new JOptionPane();
		panel.setMessage(new Object[] { textEditor });
		panel.setMessageType(JOptionPane.PLAIN_MESSAGE);
		JDialog dialog = panel.createDialog(null, "Text Editor Form");
		// The dialog from createDialog is modal, so this call blocks until it closes; the text is
		// then read again from textModel to pick up what the panel changed.
		dialog.setVisible(true);

		String newText = textModel.getText();
		// Only a change is recorded, keyed by the TextValue attribute and carrying the earlier
		// text.
		if (!(newText.equals(oldText)))
		{
			EditionManager tManager =
				((EmanDocument) ((EmanNode) textModel).getOwnerDocument())
					.getEditRecord()
					.getDocumentState();
			tManager.recordEdit(
				((EmanNode) textModel).getAttributeNode("TextValue"),
				oldText);
		}
	}

	@Override
	public void Destroy () {
			super.Destroy();
				// The null check makes a second Destroy harmless.
				if (textRenderer != null) {
					textRenderer.dispose();
					textRenderer = null;
			}
	}
}
