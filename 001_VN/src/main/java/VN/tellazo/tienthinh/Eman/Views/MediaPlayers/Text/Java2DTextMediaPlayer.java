/*
 * Plays text media as a shape drawn by a TextView, inside the ShapePlayer rendering cycle.
 * getShapeComponent hands the view to the superclass, and startRendering and stopRendering wrap
 * each pass in the view's begin and end calls. Some properties return fixed values before the
 * superclass is asked. editMediaContent edits the text in a modal dialog owned by the document's
 * editor frame and records the old value in the document history when it changed. Destroy releases
 * the view.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text;

import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.ResolvableElement;
import VN.tellazo.tienthinh.Eman.Models.Document.regions.SpatialElement;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerModel;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.ShapeComponent;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.ShapePlayer;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class Java2DTextMediaPlayer extends ShapePlayer implements TextMediaSurface
{
    private TextView view;
    private TextSource textModel;
    
    public Java2DTextMediaPlayer(PlayerModel model)
    {
        super(model);
    }
    
    public Java2DTextMediaPlayer(Media ms)
    {
        super(ms);
    }
    
    @Override
    public int getIntProperty(String attr)
    {
        // FontSize, FontStyle and WrapWidth always return 12, 1 and 100, whatever the model's
        // style holds; other attributes go to the superclass.
        if (attr.equals("FontSize"))
        {
            return 12;
        }
        if (attr.equals("FontStyle"))
        {
            return 1;
        }
        if (attr.equals("WrapWidth"))
        {
            return 100;
        }
        return super.getIntProperty(attr);
    }

    @Override
    protected final boolean startRendering()
    {
        view.beginRendering();    
        return true;
    }

    @Override
    protected final void stopRendering()
    {
        view.endRendering();
    }
                
    @Override
    public String getProperty(String attr)
    {
        // Alignment is always "right" and FontFamily always "Times New Roman" here, whatever the
        // model's style holds.
        if (attr.equals("Alignment"))
        {
            return "right";
        }
        if (attr.equals("FontFamily"))
        {
            return "Times New Roman";
        }
        
        return super.getProperty(attr); 
     }
    
    @Override
    protected final ShapeComponent getShapeComponent()
    {
        return view;
    }

    @Override
    protected void initPlayer()
    {
        textModel = (TextSource) getModel().getMedia();
        // The view is created before super.initPlayer, because the superclass reaches it through
        // getShapeComponent.
        view = new TextView(this);
        super.initPlayer();
    }

    @Override
    protected final void resetPlayer2()
    {
        super.resetPlayer2();
    }

    @Override
    public void editMediaContent()
    {
        // The text is read before the dialog and again after it, because ValueEditor edits
        // textModel in place.
        String oldValue = textModel.getText(true);
        ValueEditor editorPanel = new ValueEditor(textModel, (SpatialElement)
            ((BaseNode) getModel().getSpatial()).getReference());
        JOptionPane optionPane = new JOptionPane();
        optionPane.setMessage(new Object[] { editorPanel});
        optionPane.setMessageType(JOptionPane.PLAIN_MESSAGE);
        JDialog dialog = optionPane.createDialog(
            ((EmanDocument) ((ResolvableElement) textModel)
            	.getOwnerDocument()).getEditorContext().getFrame(), "Text Editor Form");
        dialog.setVisible(true);        
        String newValue = textModel.getText(true);

        // The change is recorded against the TextValue attribute only when the text actually
        // changed.
        if(!newValue.equals(oldValue))
        {
            ((EmanDocument)((ResolvableElement) textModel)
            	.getOwnerDocument())
            	.getEditorContext().getHistory().recordChange(((ResolvableElement) textModel)
					.getAttributeNode("TextValue"), 
						oldValue);
        }
    }
    
    @Override
    public void Destroy()
    {    	
        super.Destroy();
        // The null check lets Destroy run more than once without failing.
        if(view != null)
        {
        	view.release();
        	view = null;
        }
    }
}
