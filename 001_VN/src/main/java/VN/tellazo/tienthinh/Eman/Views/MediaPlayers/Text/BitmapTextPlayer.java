/*
 * Plays a text media node by drawing its text with a bitmap font through a TextRenderer component.
 * initPlayer binds textModel to the model's media and creates the renderer. updatePlayer then
 * copies style properties (font, wrapping, scroll bars, alpha, list image, alignment) into fields
 * that the renderer reads directly, and asks it to run layoutLines again when any of them changed.
 * The three-argument overloads serve animation of the text and alpha, and Play, Pause and Resume
 * also lay the lines out again. editMediaContent edits the text in a modal dialog and records the
 * old text in the document's edit record when it changed.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentNode;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaNode;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;
import VN.tellazo.tienthinh.Eman.Models.Document.Space.SpatialElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Style.StyleProperties;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Image.ImageCache;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.VisibleMediaPlayer;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerModel;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.ScrollBarKeyListener;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.net.URL;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.View;

import org.w3c.dom.Attr;

public class BitmapTextPlayer extends VisibleMediaPlayer
{
    /**
     * Created in initPlayer; getComponent, the update methods and the playback methods all use it,
     * so initPlayer has to run before any of them.
     */
    private TextRenderer view;

    /**
     * The model's media cast to TextModel; TextRenderer.layoutLines reads its text through this
     * field on every layout.
     */
    protected TextModel textModel;
    /**
     * Resolved from the FontFamily style. It is null when the registry has no font, and then
     * layoutLines returns before laying out any line.
     */
    protected BitmapFont font;    
    /**
     * True unless the Wrap style is exactly "false"; when true the renderer breaks each paragraph
     * at the component width.
     */
    protected boolean wrap;
    protected Color backgroundColor = null;

    /**
     * Optional ListImage drawn at the top left. Text next to it is shifted right by the image
     * width plus one space width, until the text passes the image's height.
     */
    protected Image image;
    /**
     * Parsed from the Alignment style; the renderer switches on its int value (2 and 6 center, 1
     * and 5 right, others left).
     */
    TextAlignment alignment;
    /**
     * Hides the alpha field of VisibleMediaPlayer. TextRenderer reads the inherited field through
     * a cast and uses this one only when the inherited value is -1.
     */
    protected float alpha = 1.0f;
    /**
     * Pixel height of one line, taken from the resolved font; 0 when no font resolved. Layout and
     * painting step by this value.
     */
    public int lineHeight;
    /** Height of text scrolled out above the top; ScrollBarKeyListener moves it. */
    public int scrollPosition;
    /**
     * Exists only while VScroll is "true", or while it still drags horizontally. The renderer
     * draws a scroll bar only when it exists and the text is taller than the component.
     */
    public ScrollBarKeyListener scrollListener;
    
    public BitmapTextPlayer(PlayerModel model)
    {
        super(model);
    }
    
    public BitmapTextPlayer(Media media)
    {
        super(media);
    }
    
    @Override
    public Component getComponent()
    {
        return view;
    }
    
    @Override
    protected void initPlayer()
    {
        // The media must be a TextModel, or this cast throws ClassCastException.
        textModel = (TextModel) getModel().getMedia();
        view = new TextRenderer(this);

        // The view must exist before this call, because updateCursor sets the cursor on
        // getComponent(), which returns the view.
        updateCursor();
        super.initPlayer();
        // Scrolling is handled through scrollPosition and the scroll listener, not through Swing
        // autoscroll while dragging.
        view.setAutoscrolls(false);
    }    
    
    @Override
    public final void updateCursor()
    {
        // Bit 4 of editingLevel selects the text cursor. For example, editingLevel 6 gives 6 & 4 =
        // 4 and a text cursor, while 3 gives 0 and the superclass picks the cursor.
        if ((editingLevel & 4) != 0)
        {
            getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
        }
        else
        {
            super.updateCursor();
        }
    }    
    
    @Override
    public void makeImage(String filePath)
    {
        DocumentNode rsrc = (DocumentNode) textModel;
        if (rsrc != null)
        {
            // A source file is assigned only when the node has no FileName attribute yet, so
            // existing file references are kept.
            Attr attrRef = rsrc.getAttributeNode("FileName");
            if (attrRef == null)
            {
                String attrID = ((MediaNode) model.getMedia()).getID();
                // filePath is joined directly to the ID, so it must end with a separator. For
                // example, "out/" and ID "t1" give "out/t1.txt".
                String path = filePath+attrID+".txt"; 
                rsrc.setSourceFile(path, 0);
            }
        }
    }

    @Override
    public final Shape getIntrinsicDimension()
    {
        StyleProperties props = getModel().getStyle();
        // The size is measured with a JTextArea and a font built from the style, not with the
        // bitmap font used for drawing.
        Font font = DocumentNode.buildFont(props);

        TextModel txt = (TextModel) getModel().getMedia();

        String value = txt.getText();

        JTextArea txtArea = new JTextArea();
        txtArea.setText(value);
        txtArea.setFont(font);

        float w = txtArea.getUI().getRootView(txtArea).getPreferredSpan(View.X_AXIS);
        float h = txtArea.getUI().getRootView(txtArea).getPreferredSpan(View.Y_AXIS);
        
        // Adds 6 pixels to the width. A preferred width of 100.7 becomes (int) 100 + 6 = 106.
        return new Rectangle((int) w + 6, (int) h);
    }

    
    /**
     * 
     * @param attrName the changed style attribute, or null for all
     */
    @Override
    public final void updatePlayer(String attrName)
    {
        // The superclass update runs first; changed then collects whether any of this class's own
        // attributes require a new layout.
        super.updatePlayer(attrName);
        boolean changed = false;
        
        if ((attrName == null) || attrName.equals("TextValue"))
        {
            changed = true;
        }

        // With an internal style none of these style fields are read and no new layout happens
        // here, even for a TextValue change.
        if (!isInternalStyle())
        {
            StyleProperties styleNode = getModel().getStyle();
            
            if ((attrName == null) || attrName.equals("FontFamily"))
            {
                String value = styleNode.getProperty("FontFamily");
                
                // lineHeight comes from the resolved font, which may be the registry's fallback
                // font; with no font (reported) nothing is drawn.
                font = BitmapFontRegistry.getInstance().getFont(value);
                lineHeight = font == null ? 0 : font.getLineHeight();
                changed = true;
            }
            
            if ((attrName == null) || attrName.equals("Wrap"))
            {
                String value = styleNode.getProperty("Wrap");
                
                // Only the exact string "false" turns wrapping off; null or any other value keeps
                // it on.
                if ((value != null) && value.equals("false"))
                {
                    wrap = false;
                }
                else
                {
                    wrap = true;
                }
                changed = true;
            }
                  
            // Takes effect only when the view already sits inside a JScrollPane. Values other than
            // "true" and "false" leave the policy as it is, and this branch does not set changed.
            if ((attrName == null) || attrName.equals("HScroll"))
            {
                JScrollPane scrollPane = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, view);
                if (scrollPane != null && "true".equals(styleNode.getProperty("HScroll")))
                {
                    scrollPane.setHorizontalScrollBarPolicy(
                        ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
                }
                if (scrollPane != null && "false".equals(styleNode.getProperty("HScroll")))
                {
                    scrollPane.setHorizontalScrollBarPolicy(
                        ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
                }
            }
            if ((attrName == null) || attrName.equals("VScroll"))
            {
                // The listener is created once and then kept. When VScroll is off it is dropped,
                // unless it is dragging horizontally, in which case only vertical dragging is
                // switched off.
                if (styleNode != null
                    && styleNode.getProperty("VScroll") != null
                    && styleNode.getProperty("VScroll").equals("true"))
                {
                    if (scrollListener == null)
                    {
                        scrollListener = new ScrollBarKeyListener(this);
                        scrollListener.setDraggingY(true);
                    }
                }
                else
                {
                    if (scrollListener != null && scrollListener.isDraggingX())
                    {
                        scrollListener.setDraggingY(false);
                    }
                    else
                    {
                    	scrollListener = null;
                    }
                }
                changed = true;
            }
            // Width and Height force a new layout, because wrapping depends on the component
            // width.
            if (attrName!=null && (attrName.equals("Width")
				|| attrName.equals("Height")))
            {
            	changed = true;
            }            
            if (attrName!=null && attrName.equals("AlphaSource"))
            {
                float oldValue = alpha;
                // An empty AlphaSource resets alpha to fully opaque, and a new layout happens only
                // when the value actually changed.
                alpha = 1.0f;
                if (model.getStyle() != null && !model.getStyle().getProperty("AlphaSource").equals(""))
                    alpha = Float.parseFloat(model.getStyle().getProperty("AlphaSource"));
                if(oldValue != alpha)
                {
                	changed = true;
                }
            }
            
            if ((attrName == null) || attrName.equals("ListImage"))
            {
                String value = styleNode.getProperty("ListImage");

                // The image comes from the style's URL, then from the system bitmap resources by
                // name, and otherwise stays null, in which case no image and no indent are drawn.
                if ("".equals(value))
                {
                    image = null;
                }
                else
                {
                    URL url = ((EmanNode) styleNode).castToURL(value);
                    if (url != null)
                    {
                        image = ImageCache.loadImage(url, view);
                    }
                    else
                    {
                        URL resolvedURL = null;
                        resolvedURL = SystemResources.getBmpUrl(value);
                        if (resolvedURL == null)
                        {
                            image = null;
                        }
                        else
                        {
                            image = ImageCache.loadImage(resolvedURL, view);
                        }
                    }
                }
                changed = true;
            }
            if ((attrName == null) || attrName.equals("Alignment"))
            {
                String value = styleNode.getProperty("Alignment");
                alignment = TextAlignment.fromString(value);
                changed = true;
            }
            if (changed)
            {
                // The view may not exist yet when this runs before initPlayer, so the new layout
                // is skipped then.
                if (view != null) view.layoutLines();
            }
        }
    }
    
    public void timingUpdate(double time)
    {
    } 

    @Override
    public final void updatePlayer(String attrName, String additive, Object value)
    {
        try
        {
            boolean needLayout = false;
            // Only TextValue and AlphaSource are handled here; every other attribute goes to the
            // superclass.
            if (attrName.equals("TextValue"))
            {
                needLayout = true;
            }
            else if (attrName.equals("AlphaSource"))
            {
                try
                {
                    // Animation values arrive either as a Double or as a String. A string that
                    // does not parse as a float sets alpha to 1.0.
                    alpha = ((Double)value).floatValue(); 
                }
                catch (ClassCastException e)
                {
                    try
                    {    
                        alpha = Float.valueOf((String)value).floatValue();
                    }
                    catch(NumberFormatException f)
                    {
                        alpha = 1.0f;
                    }
                    catch (Exception f)
                    {
                        alpha = 1.0f;
                    }
                }
                needLayout = true;
            }
            else
            {
                super.updatePlayer(attrName, additive, value);
            }
            if (needLayout)
            {
                view.layoutLines();
            }
        }
        catch(NullPointerException e)
        {
            e.printStackTrace();
            ErrorDisplay.traceMessage(this, "updatePlayer(String pAttrName, String " +
                    "pAdditive, Object pValue)", 
                    0, " Animation Error");
        }
    }
    
    @Override
    public final void updatePlayer(String attrName, String additive, double value)
    {
        try
        {
            boolean needLayout = false;
            if (attrName.equals("AlphaSource"))
            {
                // The value is narrowed to float and stored as it is, with no range check.
                alpha = (float)value;
                needLayout = true;
            }
            else
            {
                super.updatePlayer(attrName, additive, value);
            }
            if (needLayout)
            {
                view.layoutLines();
            }
        }
        catch(NullPointerException e)
        {
            e.printStackTrace();
            ErrorDisplay.traceMessage(this, "updatePlayer(String pAttrName, String pAdditive, " +
                    "Object pValue)", 
                    0, " Animation Error");
        }
    }
    
    @Override
    protected final void onAppearanceChanged()
    {
    	// Clearing the buffer makes paintComponent rebuild the whole image on the next paint;
    	// without this, the cached image would be painted again unchanged.
    	view.buffer = null;
        view.repaint(0,0, view.getWidth(), view.getHeight());
    }

    @Override
    public void Pause()
    {
        super.Pause();
        view.layoutLines();
    }
           
    @Override
    public void Play(long dur)
    {
        super.Play(dur);
        // Play lays out the lines only when the view is visible, while Pause and Resume always do.
        if (view.isVisible())
        {
            view.layoutLines();
        }
    }
    
    @Override
    public void Resume()
    {
        super.Resume();
        view.layoutLines();
    }

    @Override
    public void editMediaContent() {
        // Reads the text before the modal dialog and again after it, because TextEditorPanel edits
        // textModel in place.
        String oldContent = textModel.getText();
        TextEditorPanel editorPanel = new TextEditorPanel(textModel, (SpatialElement)((BaseNode) getModel().getContent()).getReference());
        // Create the options pane.
        JOptionPane optionPane = new JOptionPane();
        optionPane.setMessage(new Object[] { editorPanel});
        optionPane.setMessageType(JOptionPane.PLAIN_MESSAGE);
        JDialog dialog = optionPane.createDialog(null, "Text Editor Form");
        // The dialog from createDialog is modal, so this call blocks until it closes, and the next
        // line reads the edited text.
        dialog.setVisible(true);

        String newContent = textModel.getText();

        if(!newContent.equals(oldContent))
        {
            DocumentNode rsrc = (DocumentNode) textModel;

            EmanDocument doc = (EmanDocument) rsrc.getOwnerDocument();

            // The old text is recorded against the TextValue attribute so the edit can be
            // reverted.
            doc.getEditRecord().getDocumentState().recordEdit(
            		rsrc.getAttributeNode("TextValue"), 
            			oldContent);
            
            Attr attrRef = rsrc.getAttributeNode("FileName");
            // When the text is backed by a file, the source file is set again from the node's
            // absolute file name after the edit.
            if (attrRef != null)
            {
                rsrc.setSourceFile(rsrc.getAbsoluteFileName(), 
                          0);
            }
        }
    }
}
