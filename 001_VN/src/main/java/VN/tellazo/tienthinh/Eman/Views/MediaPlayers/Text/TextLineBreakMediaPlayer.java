package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Models.Document.ResolvableElement;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaElement;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.FontFactory;
import VN.tellazo.tienthinh.Eman.Models.Document.spatial.SpatialElement;
import VN.tellazo.tienthinh.Eman.Models.Document.style.AnchoredProperties;
import VN.tellazo.tienthinh.Eman.Models.Document.style.ColorAndFontCache;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Image.ImageLoader;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.MediaPlayerBase;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerModel;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.ScrollBarKeyListener;
import VN.tellazo.tienthinh.Eman.util.logging.ErrorReporter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.net.URL;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.text.View;

/**
 * This class is the MediaPlayer implementation for Text media. It draws the
 * text using a Java 2D implementation in order to support scrolling and break
 * text into lines.
 */
public class TextLineBreakMediaPlayer extends MediaPlayerBase {

    // Creates the default grey colour when the class is loaded.
    static {
        // The colour object is created and then dropped; nothing keeps a reference to it.
        new Color(204, 204, 204);
    }

    // Paint of the text.
    protected Color lineColor = null;

    // Alpha value (transparency) of the selected region.
    protected float alpha = 1.0f;

    // The text to display.
    protected TextSource textModel;

    // List of the individual lines of the text that must be displayed.
    protected Vector lines;

    // List of line breaks.
    protected Vector lineBreaks;

    // List of line starts (character positions).
    protected int[] lineStarts;

    // List of line ends (character positions).
    protected int[] lineEnds;

    // List of images which represent each single line
    protected Vector lineImages;

    // JPanel which display the text line.
    private TextLineComponent textPane;

    // The image that appears behind the text area.
    protected Image backgroundImage;

    // Alignment of the text.
    TextAlignment alignment;

    // Font for the text.
    protected Font font;

    // Whether the text should be wrapped if it is too long to fit on the
    // screen.
    protected boolean wrap;

    protected int lineCount;

    // Number of the first line.
    protected int lineNumber = 0;

    /**
     * Creates the player for the given model.
     */
    public TextLineBreakMediaPlayer(PlayerModel model) {
        super(model);
    }
    public TextLineBreakMediaPlayer(Media media) {
        super(media);
    }

    /**
     * Retrieves an AWT Component representing the player.
     * 
     * @return The component that is the visual representation of the media.
     */
    @Override
    public Component getComponent() {
        return textPane;
    }

    /**
     * Utility method to call the individual creation and initialization methods
     * for the text component.
     */
    @Override
    protected void initPlayer() {
        // Fetch the media for convenience.
        this.textModel = (TextSource) getModel().getMedia();
        // TextPanel.
        textPane = new TextLineComponent(this);

        updateCursor();
        super.initPlayer();

        // Disable auto scrolling on the text pane.
        textPane.setAutoscrolls(false);
    }

    /**
     * Overrides the base class update cursor method to show the text cursor
     * while the content is being edited.
     */
    @Override
    public final void updateCursor() {
        if ((editingLevel & 4) != 0) {
            getComponent().setCursor(
                Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
        } else {
            super.updateCursor();
        }
    }

    /**
     * Saves the text into a file in the given directory when the media has no
     * file name yet.
     * 
     * @param directory
     *            Path to the directory where the file is stored.
     */
    @Override
    public void makeImage(String directory) {
        FontFactory media = (FontFactory) textModel;

        if (media != null) {
            // A file is written only when the media has no FileName yet; it is named after the
            // current media ID with a ".txt" suffix.
            if (media.getAttributeNode("FileName") == null) {

                String s = ((MediaElement) AppContext2.getMedia()).getID();
                media.saveToFile(directory + s + ".txt", 0);
            }
        }
    }
    /**
     * Analyse the input string to obtain Color object for Java.
     * 
     * @param pColor
     *            String describing the color.
     * @return Color Returned Color object.
     */
    public static Paint analysePaint(String pColor) {
        String str = pColor.trim();
        if (str.startsWith("color")) return ColorAndFontCache.parseColor(str
            .substring("color".length() + 1, str.length() - 1));
        // Unlike the "color(...)" form, an "rgb" string is passed on whole.
        if (str.startsWith("rgb"))
            return ColorAndFontCache.parseColor(str);
        return null;
    }

    /**
     * Retrieves the intrinsic dimension of the player in the form of a java
     * Shape object. This object may be used for a number of purposes including
     * hit testing and bounds clipping.
     * 
     * @return The shape that describes the intrinsic size of the media.
     */
    @Override
    public final Shape getIntrinsicDimension() {
        AnchoredProperties pStyle = getModel().getStyle();
        java.awt.Font pFont = FontFactory.createFont(pStyle);

        // Return the content size assuming no line wrap.
        TextSource txtSource = (TextSource) getModel().getMedia();
        JTextArea txtArea = new JTextArea();
        txtArea.setText(txtSource.getText(false));

        txtArea.setFont(pFont);
        float w = txtArea.getUI().getRootView(txtArea).getPreferredSpan(
            View.X_AXIS);
        float h = txtArea.getUI().getRootView(txtArea).getPreferredSpan(
            View.Y_AXIS);
        // Here the text is measured with getText(false) and padded by 6 pixels; values are
        // truncated as above.
        return new Rectangle((int) w + 6, (int) h);
    }

    /**
     * Updates the media player attributes according to the attribute name
     * passed as parameter. This correspond to any attributes that affect the
     * current player's rendering. The method is called by overlayed methods to
     * refresh the player attributes once the media changes. The attribute name
     * corresponds to the style name when the update was called as a result of
     * a style update, otherwise it is null and the attribute value is taken
     * from the model.
     * 
     * @param attributeName
     *            Name of the attribute which has changed.
     */
    @Override
    public final void updatePlayer(String attributeName) {
        // The base update runs first here, unlike the Swing player, so local state reflects the
        // base state.
        super.updatePlayer(attributeName);
        boolean needRepaint = false;
        if (attributeName == null || attributeName.equals("TextValue"))
            needRepaint = true;
        if (!isInternalStyle()) {
            AnchoredProperties pStyle = getModel().getStyle();
            //Family Font changed?
            if (attributeName == null || attributeName.equals("FontFamily")
                || attributeName.equals("FontSize")
                || attributeName.equals("FontStyle")) {
                font = FontFactory.createFont(pStyle);
                needRepaint = true;
                // The line height is recomputed with the new font so line layout stays in step
                // with it.
                lineHeight = textPane.getFontMetrics(font).getHeight();
            }
            if (attributeName == null || attributeName.equals("Wrap")) {
                String sWrap = pStyle.getProperty("Wrap");
                // Wrap is on unless the property is exactly "false", so a missing value means
                // wrapping.
                if ((sWrap != null) && sWrap.equals("false"))
                    wrap = false;
                else
                    wrap = true;
                needRepaint = true;
            }
            if ((attributeName == null && lineColor == null)
                || (attributeName != null && attributeName.equals("LinePaint"))) {
                lineColor = (Color) analysePaint(pStyle
                    .getProperty("LinePaint"));
                textPane.setForeground(lineColor);
                needRepaint = true;
            }
            if (attributeName == null || attributeName.equals("HScroll")) {
                String sScroll = pStyle.getProperty("HScroll");
                if ((sScroll != null) && !sScroll.equals("true")) {
                    if (sScroll.equals("false")) {
                    }
                }
            }
            if (attributeName == null || attributeName.equals("VScroll")
                || attributeName.equals("AutoScroll")) {
                String sVScroll = pStyle.getProperty("VScroll");
                String sAutoScroll = pStyle.getProperty("AutoScroll");
                // A scroll listener is made when VScroll is "true" or AutoScroll is set to
                // something other than "true".
                if ((sVScroll != null && sVScroll.equals("true"))
                    || (sAutoScroll != null && !sAutoScroll.equals("true"))) {
                    if (scrollListener == null) {
                        scrollListener = new ScrollBarKeyListener(this);
                    }
                    scrollListener.setActive(true);
                } else if (scrollListener != null && scrollListener.isActive()) {
                    scrollListener.setActive(false);
                } else
                    scrollListener = null;
                needRepaint = true;
            }
            if (attributeName != null
                && (attributeName.equals("Width") || attributeName
                    .equals("Height"))) {
                needRepaint = true;
            }
            if (attributeName != null && attributeName.equals("AlphaSource")) {
                float previousAlpha = alpha;
                alpha = 1.0f;
                String sAlpha = pStyle.getProperty("AlphaSource");
                if (sAlpha != null && !sAlpha.equals("")) {
                    alpha = Float.parseFloat(sAlpha);
                }
                if(previousAlpha != alpha)
                    needRepaint = true;
            }

            if (attributeName == null || attributeName.equals("ListImage")) {

                String imageName = pStyle.getProperty("ListImage");
                if (imageName != null && !"".equals(imageName)) {
                    // The image name is resolved against the document first, then against system
                    // resources; failing both clears the background.
                    URL imageUrl = ((ResolvableElement) pStyle)
                        .castToURL(imageName);
                    if (imageUrl == null)
                        imageUrl = SystemResources.getBmpUrl(imageName);
                    if (imageUrl != null) {

                        backgroundImage = ImageLoader.loadImage(imageUrl,
                            textPane);
                    } else {
                        backgroundImage = null;
                    }
                } else
                    backgroundImage = null;
                needRepaint = true;
            }

            if (attributeName == null || attributeName.equals("Alignment")) {
                String alignName = pStyle.getProperty("Alignment");
                if (alignName != null) {
                    alignment = TextAlignment.fromString(alignName);
                    needRepaint = true;
                }
            }

            int pLineNumber = 0;
            if (attributeName == null || attributeName.equals("LineNumber")) {
                pLineNumber = pStyle.getIntProperty("LineNumber");
                // The layout is rebuilt only when the first line number actually changes.
                if (pLineNumber != lineNumber) {
                    lineNumber = pLineNumber;
                    needRepaint = true;
                }
            }
            // All changes are collected so that the layouts are rebuilt at most once per update.
            if (needRepaint && textPane != null)
                textPane.rebuildLayouts();
        }
    }

    /**
     * Callback for the timing framework. No action is taken here.
     * 
     * @param phase
     *            The current timing phase.
     */

    public void timingUpdate(double phase) { /* No action. */
    }

    /**
     * Updates the player according to the value of the attribute passed as
     * parameter. Where the attribute name match a particular attribute modify
     * the corresponding rendering element. TextValue : rebuild the text.
     * FontSize : update the font size. LinePaint : set the foreground color to
     * the Color object passed as attribute value. AlphaSource : update the
     * transparency.
     * 
     * @param pAttrName
     *            Name of the attribute.
     * @param pAdditive
     *            Type of the animation i.e. sum, add...
     * @param pValue
     *            Value of the attribute.
     */
    @Override
    public final void updatePlayer(String pAttrName, String pAdditive,
        Object pValue) {

        try {
            boolean needRepaint = false;
            if (pAttrName.equals("TextValue")) {
                needRepaint = true;
            } else if (pAttrName.equals("FontSize")) {
                float fontSize = 0.0f;
                if (pValue instanceof Double)
                    fontSize = ((Double) pValue).floatValue();
                else {
                    try {
                        fontSize = Float.parseFloat((String) pValue);
                    } catch (NumberFormatException e) {
                        // A non-numeric size string falls back to a 10 point font.
                        fontSize = 10.0f;
                    }
                }
                // The size is derived from the current font, so font must already be set by a
                // style update.
                font = font.deriveFont(fontSize);
                needRepaint = true;
            } else if (pAttrName.equals("LinePaint")) {
                lineColor = (Color) pValue;
                textPane.setForeground(lineColor);
                // A colour change only clears the cached buffer; no layout rebuild is needed.
                textPane.invalidateBuffer();
            } else if (pAttrName.equals("AlphaSource")) {
                try {
                    // Doubles are used directly, otherwise the value is parsed as a string. Any
                    // failure resets alpha to fully opaque.
                    alpha = ((Double) pValue).floatValue();
                } catch (ClassCastException ex) {
                    try {
                        alpha = Float.parseFloat((String) pValue);
                    } catch (NumberFormatException e) {
                        alpha = 1.0f;
                    } catch (Exception e1) {
                        alpha = 1.0f;
                    }
                }
                needRepaint = true;
            } else
                super.updatePlayer(pAttrName, pAdditive, pValue);
            if (needRepaint)
                textPane.rebuildLayouts();
        } catch (NullPointerException e) {
            e.printStackTrace();
            ErrorReporter.report(this,
                "updatePlayer(String pAttrName, String pAdditive, Object pValue)",
                0, " Animation Error");
        }
    }

    /**
     * Updates the media player attributes according to the attribute name and
     * value passed as parameters. Where the attribute name match a particular
     * attribute modify the corresponding rendering element.
     * 
     * @param pAttrName
     *            Name of the attribute.
     * @param pAdditive
     *            Type of the animation i.e. sum, add...
     * @param pValue
     *            Value of the attribute.
     */
    @Override
    public final void updatePlayer(String pAttrName, String pAdditive,
        double pValue) {
        try {
            boolean needRepaint = false;
            if (pAttrName.equals("FontSize")) {
                float fontSize = 0.0f;
                AnchoredProperties pProperties = getModel().getStyle();
                if (pAdditive.equals("sum")) {
                    fontSize = (float) pProperties.getIntProperty("FontSize")
                        + (float) pValue;
                } else if (pAdditive.equals("replace"))
                    fontSize = (float) pValue;
                font = font.deriveFont(fontSize);
                needRepaint = true;
            } else if (pAttrName.equals("AlphaSource")) {
                alpha = (float) pValue;
                needRepaint = true;
            } else
                super.updatePlayer(pAttrName, pAdditive, pValue);
            if (needRepaint)
                textPane.rebuildLayouts();
        } catch (NullPointerException e) {
            e.printStackTrace();
            ErrorReporter.report(this,
                "updatePlayer(String pAttrName, String pAdditive, Object pValue)",
                0, " Animation Error");
        }
    }

    /**
     * Clears the buffered image and repaints the text pane.
     */
    @Override
    protected final void repaintTextArea() {
        // The cached buffer is dropped so the repaint redraws the text.
        textPane.buffer = null;
        textPane.repaint(0, 0, textPane.getWidth(), textPane.getHeight());
    }

    /**
     * Pauses the media and rebuilds the text layouts.
     */
    @Override
    public void Pause() {
        super.Pause();
        textPane.rebuildLayouts();
    }

    @Override
    public void Play(long showTime) {
        super.Play(showTime);
        // During Play the layouts are rebuilt only when the pane is visible.
        if (textPane.isVisible())
            textPane.rebuildLayouts();
    }

    @Override
    public void Resume() {
        super.Resume();
        textPane.rebuildLayouts();
    }

    /**
     * Creates the Text Editor Form in order to edit the text value.
     */
    @Override
    public void editMediaContent() {
        try {
            String oldValue = textModel.getText(false);
            // create Text value Editor form
            ValueEditor valEditor = new ValueEditor(
                textModel,
                (SpatialElement) ((BaseNode) getModel()
                    .getSpatial()).getReference());

            // represent this Form in JOption Pane dialog box
            JOptionPane f = new JOptionPane();

            Object[] message = new Object[1];
            message[0] = valEditor;
            f.setMessage(message);
            f.setMessageType(JOptionPane.PLAIN_MESSAGE);

            // The dialog is modal, so the call returns only after the editor closes and the new
            // text can be compared.
            JDialog dialog = f.createDialog(((EmanDocument)
                ((ResolvableElement) textModel).getOwnerDocument())
                .getEditor().getFrame(),
                "Text Editor Form");
            dialog.setVisible(true);
            String newValue = textModel.getText(false);
            // An undo entry is recorded only for a real change, with the old value, and a
            // file-backed text is saved again.
            if (!newValue.equals(oldValue)) {
                FontFactory ft = (FontFactory) textModel;
                ((EmanDocument) ft.getOwnerDocument()).getEditor().getUndoManager()
                    .addAttributeEdit(ft.getAttributeNode("TextValue"), oldValue);
                if (ft.getAttributeNode("FileName") != null)
                    ft.saveToFile(ft.getAbsoluteFileName(), 0);
            }

            dialog.dispose();
            valEditor.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
