/*
 * Renders a multi-line text media through a TextLayoutComponent instead of a Swing text area, with
 * no keyboard handling here; content changes come from a modal editor dialog. hasModelSource,
 * called first by initPlayer, binds the TextModel and creates the component, which is given this
 * player. The updatePlayer overloads set the shared font, lineColor, sourceAlpha, backgroundImage
 * and alignment fields from the style or from animation values, and call buildLayouts when
 * layout-related values change. onAppearanceChanged clears the component's buffer before
 * repainting.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentNode;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaNode;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;
import VN.tellazo.tienthinh.Eman.Models.Document.Space.SpatialElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Style.CssValueParser;
import VN.tellazo.tienthinh.Eman.Models.Document.Style.StyleProperties;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Image.ImageCache;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerModel;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.VisibleMediaPlayer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.LineBreakMeasurer;
import java.text.AttributedString;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.View;

/**
 * Plusieurs lignes.
 * Saisie directe interdite.
 */
public class TextLineBreakMediaPlayer extends VisibleMediaPlayer {

    /**
     * Affichage par défaut.
     */
    protected JScrollPane scrollPane;
    /**
     * Colour from LinePaint, also set as the component's foreground; it is null until the first
     * full update, which parses it only while it is null.
     */
    protected Color lineColor = null;

    /**
     * Transparence du rendu.
     */
    protected float sourceAlpha = 1f;


    // Attributs spécifiques au player
    /**
     * Le contenu et le style.
     */
    protected TextModel textModel;
    protected LineBreakMeasurer[] lineMeasurers;
    protected int[] lineStarts;
    protected int[] lineEnds;
    protected AttributedString[] attributedText;
    /**
     * Composant de rendu.
     */
    protected TextLayoutComponent textComponent;
    /**
     * Image loaded from the ListImage style value; null when that value is empty or resolves to no
     * URL.
     */
    protected java.awt.Image backgroundImage;
    /**
     * Set by TextAlignment.fromString from the Alignment property on full or Alignment updates.
     */
    TextAlignment alignment;
    /**
     * Police de rendu du texte.
     */
    protected Font font;

    public TextLineBreakMediaPlayer(PlayerModel pModel) {
        super(pModel);
    }

    public TextLineBreakMediaPlayer(Media pContent) {
        super(pContent);
    }



    @Override
    public Component getComponent() {
        // Returns the layout component, which is null until hasModelSource has run.
        return textComponent;
    }

    /**
     * Construction du player.
     */
    @Override
    protected void initPlayer() {
        hasModelSource();
        super.initPlayer();
        // Called after the superclass initialization, once hasModelSource has created the
        // component.
        textComponent.setAutoscrolls(false);
    }

    @Override
    public final void updateCursor() {
        // When the bit with value 4 is set in editingLevel the component shows the text cursor;
        // otherwise the superclass chooses it.
        if ((editingLevel & 4) != 0) {
            getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
        } else {
            super.updateCursor();
        }
    }

    /**
     * Crée un nom externe si interne.
     */
    @Override
    public void makeImage(String pImageDirName) {
        DocumentNode lNode = (DocumentNode) textModel;
        if (lNode != null) {
            // Only a text with no FileName attribute gets an external file, named after the media
            // ID with ".txt"; for example directory "img/" and ID "n5" give "img/n5.txt".
            if (lNode.getAttributeNode("FileName") == null) {
                String lImageName = ((MediaNode) model.getMedia()).getID();
                lNode.setSourceFile(pImageDirName+lImageName+".txt",0);
            }
        }
    }

    /**
     * Cree le composant de rendu du texte.
     */
    protected final void hasModelSource() {
        textModel = (TextModel) getModel().getMedia();
        textComponent = new TextLayoutComponent(this);
        updateCursor();
    }

    /**
     * Distingue Paint maison et autres.
     * Paint maison : color(rgb(255,0,0))
     */
    public static Paint analysePaint(String pStr) {
        // Besides the "color(...)" wrapper, a trimmed value starting with "rgb" goes to the CSS
        // parser unchanged, so "color(rgb(0,0,255))" and "rgb(0,0,255)" reach it as the same
        // string; anything else gives null.
        pStr = pStr.trim();
        if (pStr.startsWith("color")) {
            return CssValueParser.parseColor(pStr.substring("color".length()+1,pStr.length()-1));
        } else if (pStr.startsWith("rgb")) {
            return CssValueParser.parseColor(pStr);
        }
        return null;
    }

    /**
     * Obligatoire.
     */
    @Override
    public final Shape getIntrinsicDimension() {
        StyleProperties lStyle = getModel().getStyle();
        Font lFont = DocumentNode.buildFont(lStyle);
        TextModel lModel = (TextModel) getModel().getMedia();

        JTextArea lJTextArea = new JTextArea();
        lJTextArea.setText(lModel.getText());
        lJTextArea.setFont(lFont);
        float w = lJTextArea.getUI().getRootView(lJTextArea).getPreferredSpan(View.X_AXIS);
        float h = lJTextArea.getUI().getRootView(lJTextArea).getPreferredSpan(View.Y_AXIS);
        // Width gets a 6 pixel margin after truncation; for example a span of 120.7 gives 126.
        return new Rectangle((int) w+6, (int) h);
    }

    /**
     * Redefinition pour la transformee de media.
     */
    @Override
    public final void updatePlayer(String pAttrName) {
        // The superclass update runs first; relayout starts true for a full update or a TextValue
        // change, and each branch that changes a layout input sets it too.
        super.updatePlayer(pAttrName);
        boolean relayout = pAttrName == null ||
                pAttrName.equals("TextValue");
        if (! isInternalStyle()) {
            StyleProperties lStyle = getModel().getStyle();
            if (pAttrName == null || 
                    pAttrName.equals("FontFamily") ||
                    pAttrName.equals("FontSize") ||
                    pAttrName.equals("FontStyle"))
            {
                font = DocumentNode.buildFont(lStyle);
                relayout = true;
            }
            if (pAttrName == null && lineColor == null || pAttrName != null && pAttrName.equals("LinePaint")) {
                lineColor = (Color) (analysePaint(lStyle.getProperty("LinePaint")));
                textComponent.setForeground(lineColor);
                relayout = true;
            }
            if (scrollPane != null && (pAttrName == null || pAttrName.equals("HScroll"))) {
                // scrollPane is never assigned in this class, so these branches apply only when
                // it has been set elsewhere.
                if (lStyle.getProperty("HScroll").equals("true")) {
                    scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
                }
                if (lStyle.getProperty("HScroll").equals("false")) {
                    scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
                }
            }
            if (scrollPane != null && (pAttrName == null || pAttrName.equals("VScroll"))) {
                if (lStyle.getProperty("VScroll").equals("true")) {
                    scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
                }
                if (lStyle.getProperty("VScroll").equals("false")) {
                    scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
                }
            }
            // Width and Height set no field here but still need the lines rebuilt for the new
            // size.
            if (pAttrName != null && (pAttrName.equals("Width")
                    || pAttrName.equals("Height"))) {
                relayout = true;
            }
            if (pAttrName != null && pAttrName.equals("AlphaSource")) {
                // Relayout happens only when the parsed value differs, so 0.5 replaced by 0.5
                // skips it; an empty value resets to 1, and a full update does not reread
                // AlphaSource here.
                float oldSourceAlpha = sourceAlpha;
                sourceAlpha = 1f;
                if (model.getStyle() != null) {
                    if (! model.getStyle().getProperty("AlphaSource").equals("")) {
                        sourceAlpha = Float.parseFloat(model.getStyle().getProperty("AlphaSource"));
                    }
                }
                if (oldSourceAlpha != sourceAlpha) {
                    relayout = true;
                }
            }
            if (pAttrName == null || pAttrName.equals("ListImage")) {
                String listImage = lStyle.getProperty("ListImage");

                if (!"".equals(listImage)) {

                    // ListImage is resolved first through the style node's castToURL, then through
                    // SystemResources; a name that resolves neither way leaves no background
                    // image.
                    java.net.URL imageURL = ((EmanNode) lStyle).castToURL(listImage);
                    if (imageURL == null) {
                        imageURL = SystemResources.getResourceUrl(listImage);
                    }
                    backgroundImage = (imageURL != null) ? ImageCache.loadImage(imageURL, textComponent) : null;
                } else {
                    backgroundImage = null;
                }
                relayout = true;
            }
            if (pAttrName == null || pAttrName.equals("Alignment")) {
                alignment = TextAlignment.fromString(lStyle.getProperty("Alignment"));
                relayout = true;
            }
            // Layouts are rebuilt once at the end however many properties changed. Because this
            // sits inside the isInternalStyle test, a TextValue change with an internal style does
            // not rebuild here.
            if (relayout && textComponent != null) {
                textComponent.buildLayouts();
            }
        }
    }

    public void timingUpdate(double time) {
    }

    @Override
    public final void updatePlayer(String pAttrName, String op, Object pObj) {
        // redraw defaults to true; LinePaint only recolours and unknown attributes are handed on,
        // so neither rebuilds layouts, while TextValue does nothing itself but still triggers a
        // rebuild.
        boolean redraw = true;
		try {
        if (pAttrName.equals("TextValue")) {
            ;
        } else if (pAttrName.equals("FontSize")) {
            float l;
            try {
                // pObj is expected to be a String; an unparsable size falls back to 10 points,
                // while a non-String throws a ClassCastException that this method does not catch.
                l = Float.parseFloat((String) pObj);
            } catch (NumberFormatException pEx) {
                l = 10;
            }
            font = font.deriveFont(l);
        } else if (pAttrName.equals("LinePaint")) {
            lineColor = (Color)pObj;
            textComponent.setForeground(lineColor);
            redraw = false;
        } else if (pAttrName.equals("AlphaSource")) {
            try {
                // A Double is tried first, then a String; an unparsable string or any other
                // failure in the fallback gives full opacity, and a null pObj reaches the outer
                // NullPointerException handler.
                sourceAlpha = (float) ((Double)pObj).doubleValue();
            } catch (ClassCastException pExc) {
                try {
                    sourceAlpha = Float.parseFloat(((String)pObj));
                } catch (NumberFormatException pExc2) {
                    sourceAlpha = 1f;
                } catch (Exception e1) {
                    sourceAlpha = 1f;
                }
            }
        } else {
            super.updatePlayer(pAttrName,op,pObj);
            redraw = false;
        }
        if (redraw) {
            textComponent.buildLayouts();
        }
		}catch (NullPointerException e) {
  		e.printStackTrace();
  		ErrorDisplay.traceMessage(this, "updatePlayer(String pAttrName, String pAdditive, Object pValue)", 0, " Animation Error");
	}
  }

    @Override
    public final void updatePlayer(String pAttrName, String op, double pDouble) {
		try {
        if (pAttrName.equals("FontSize")) {
            float l;
            StyleProperties lStyle = getModel().getStyle();
            // Same rule as in SwingTextMediaPlayer: for example a style size of 10 with "sum" 4
            // gives 14, and an unknown op gives 0.
            if (op.equals("sum")) {
              	l = (float) lStyle.getIntProperty("FontSize") + (float) pDouble;
            } else if (op.equals("replace")) {
                l = (float) pDouble;
            } else {
            	l = 0f;
			}
            font = font.deriveFont(l);
        } else if (pAttrName.equals("AlphaSource")) {
            sourceAlpha = (float) pDouble;
        } else {
            super.updatePlayer(pAttrName,op,pDouble);
            return;
        }
        // Only FontSize and AlphaSource reach this rebuild; other attributes return right after
        // the superclass call.
        textComponent.buildLayouts();
		} catch (NullPointerException e) {
		  	e.printStackTrace();
		 	ErrorDisplay.traceMessage(this, "updatePlayer(String pAttrName, String pAdditive, Object pValue)", 0, " Animation Error");
	}
  }

    @Override
    protected final void onAppearanceChanged() {
        // The buffer is cleared first so the repaint is not drawn from what the component kept
        // before the appearance change.
        textComponent.buffer = null;
        textComponent.repaint(0,0,textComponent.getWidth(),textComponent.getHeight());
    }

    @Override
    public void editMediaContent() {
        // The old text is taken before the dialog opens; setVisible blocks on the modal dialog
        // from createDialog, and the text read after it closes reflects what the panel wrote into
        // textModel.
        String oldText = textModel.getText();
        TextEditorPanel editors = new TextEditorPanel(textModel,(SpatialElement) ((BaseNode) getModel().getContent()).getReference());
        JOptionPane op=new JOptionPane();
        op.setMessage(new Object[]{editors});
        op.setMessageType(JOptionPane.CLOSED_OPTION);
        JDialog dialog = op.createDialog(null, "Text Editor Form");
        dialog.setVisible(true);
        String newText = textModel.getText();
        // Only a real change is recorded in the document's edit record, keyed to the TextValue
        // attribute with the old text, and a text with a FileName has its source file set again
        // from its absolute name.
        if (! newText.equals(oldText)) {
            DocumentNode lNode = (DocumentNode) textModel;
            ((EmanDocument) lNode.getOwnerDocument()).getEditRecord().getDocumentState().recordEdit(lNode.getAttributeNode("TextValue"),oldText);
            if (lNode.getAttributeNode("FileName") != null) {
                lNode.setSourceFile(lNode.getAbsoluteFileName(),0);
            }
        }
    }
}
