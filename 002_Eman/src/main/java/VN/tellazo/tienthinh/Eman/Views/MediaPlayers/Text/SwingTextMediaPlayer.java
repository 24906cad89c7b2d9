/*
 * Shows a text media as a transparent, word-wrapping JTextArea inside a borderless JScrollPane,
 * which is the player's visible component, and lets the user edit that text in place. initPlayer
 * calls hasModelSource to build both components before the superclass initialization runs.
 * updatePlayer then copies the model text into the area and applies font, line colour, scroll
 * policies and source alpha from the style. startContentEditing moves the scroll pane onto the
 * selection layer and keeps the old container in saveContainer, and stopEditingContent puts it
 * back. Keystrokes and input-method commits are written back to the TextModel.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text;

import VN.tellazo.tienthinh.Eman.Application.BackgroundClassLoader;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentNode;
import VN.tellazo.tienthinh.Eman.Models.Document.Style.CssValueParser;
import VN.tellazo.tienthinh.Eman.Models.Document.Style.StyleProperties;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Animation.Timeable;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.ComponentPositions;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerModel;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.VisibleMediaPlayer;
import VN.tellazo.tienthinh.Eman.Views.Window.WindowBounds;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.InputMethodEvent;
import java.awt.event.InputMethodListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.CharacterIterator;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.View;

public class SwingTextMediaPlayer
        extends VisibleMediaPlayer
        implements KeyListener, TextPlayerContract, Timeable, InputMethodListener {

    static {
        // Registers the JTextArea class name with BackgroundClassLoader once, when this class is
        // first initialized and before any instance exists.
        BackgroundClassLoader.addClass("javax.swing.JTextArea");
    }

    /**
     * Affichage par défaut.
     */
    protected JScrollPane scrollPane;

    /**
     * Media of the model cast to TextModel by hasModelSource; keyReleased and
     * inputMethodTextChanged write edits into it, and updatePlayer(String) reads it to refresh the
     * displayed text.
     */
    protected TextModel textModel;
    /**
     * Rendering and editing area wrapped by scrollPane; its anonymous subclass applies transition
     * offset, clip and alpha before normal painting.
     */
    protected JTextArea textArea;
    /**
     * Opacity taken from the AlphaSource style property; paintComponent uses it only when alpha is
     * -1 and it is below 1, and AlphaComposite.getInstance throws at paint time for values outside
     * 0 to 1.
     */
    private float sourceAlpha = 1f;
    /**
     * Foreground colour parsed from LinePaint or FocusLinePaint; it stays null until a full update
     * or a focus change sets it, and a full update reparses it only while it is null.
     */
    private Color lineColor = null;

    /**
     * Container the scroll pane was in before startContentEditing moved it to the selection layer;
     * stopEditingContent restores container from it.
     */
    Container saveContainer = null;

    public SwingTextMediaPlayer(PlayerModel pModel) {
        super(pModel);
    }
    public SwingTextMediaPlayer(Media pContent) {
        super(pContent);
    }

    /**
     * Redefinition necessaire.
     */
    @Override
    public Component getComponent() {
        // Returns the wrapper, not the text area, so placement, layering and cursor calls act on
        // the scroll pane; it is null until hasModelSource has run.
        return scrollPane;
    }

    public Font getFont() {
        return null;
    }

    /**
     * Redefinition obligatoire.
     */
    @Override
    public Shape getIntrinsicDimension() {
        StyleProperties lStyle = getModel().getStyle();
        Font lFont = DocumentNode.buildFont(lStyle);
        TextModel lModel = (TextModel) getModel().getMedia();

        // Measures with a throwaway JTextArea that is never shown, so the preferred spans come
        // from the root view of the whole text in the style's font, whatever the live area's size
        // or wrapping.
        JTextArea lJTextArea = new JTextArea();
        lJTextArea.setText(lModel.getText());
        lJTextArea.setFont(lFont);

        float w = lJTextArea.getUI().getRootView(lJTextArea).getPreferredSpan(View.X_AXIS);
        float h = lJTextArea.getUI().getRootView(lJTextArea).getPreferredSpan(View.Y_AXIS);

        // Width is truncated to int and widened by 2 pixels; for example spans of 120.7 by 18.4
        // give a 122 by 18 rectangle.
        return new java.awt.Rectangle((int) w+2, (int) h);
    }

    @Override
    protected final boolean canMakeImage() {
        // Resets sourceAlpha to 1 so paintComponent adds no source transparency while an image is
        // made, and always allows image making; onImageMade reloads the style value afterwards.
        sourceAlpha = 1f;
        return true;
    }

    /**
     * Mise a jour de sourceAlpha depuis le style.
     */
    @Override
    protected final void onImageMade() {
        sourceAlpha = 1f;
        if (model.getStyle() != null) {
            // An empty AlphaSource keeps sourceAlpha at 1; a value that is not a number makes
            // parseFloat throw NumberFormatException.
            if (! model.getStyle().getProperty("AlphaSource").equals("")) {
                sourceAlpha = Float.parseFloat(model.getStyle().getProperty("AlphaSource"));
                // The repaint goes through the text area's parent for the area's bounds, and only
                // while the scroll pane is attached to a parent.
                if (getComponent() != null && getComponent().getParent() != null) {
                    Container lContainer = textArea.getParent();
                    Rectangle bounds = textArea.getBounds();
                    ((JComponent) lContainer).repaint(bounds);
                }
            }
        }
    }

    @Override
    protected final void onAppearanceChanged() {
        // Repaints the whole area so the new appearance is drawn with the current transition and
        // alpha values.
        textArea.repaint(0,0,textArea.getWidth(),textArea.getHeight());
    }

    @Override
    public boolean isSpatialRoot() {
        // Logs an error on every call and reports that this player is not a spatial root.
        ErrorDisplay.logError("Methode isSpatialRoot de la classe SwingTextMediaPlayer non implementee");
        return false;
    }

    public void caretPositionChanged(InputMethodEvent e) {
    }

    /**
     * Redefinition pour desactiver MouseListener.
     */
    @Override
    public void disabledEvent() {
        super.disabledEvent();
        // The guard lets this run before hasModelSource has created the area.
        if (textArea != null) {
            textArea.removeMouseListener(this);
        }
    }

    /**
     * Redefinition pour reactiver MouseListener.
     */
    @Override
    public void enabledEvent() {
        super.enabledEvent();
        // textArea must already exist here, since there is no null check before re-adding this
        // player as its mouse listener.
        textArea.addMouseListener(this);
    }

    /**
     * Mise a jour du contenu du modele avec les saisies dans l'editeur.
     */
    public void inputMethodTextChanged(InputMethodEvent e) {
        // Rebuilds the text from the area's current content with the committed characters inserted
        // at the caret, then stores the result in the model rather than in the area.
        StringBuffer lStrBuffer = new StringBuffer(textArea.getText());
        int lCaretPos = textArea.getCaret().getDot();
        // Only the first getCommittedCharacterCount() characters are committed; the rest is still
        // being composed. An event with no text or nothing committed still writes the unchanged
        // text and consumes the event.
        char lChar = e.getText() == null ? CharacterIterator.DONE : e.getText().setIndex(0);
        int lCommitted = e.getCommittedCharacterCount();
        while (lChar != CharacterIterator.DONE && lCommitted-- > 0) {
            // Each inserted character advances the insertion index; for example committing "ab" at
            // caret 3 into "xyz" gives "xyzab" with the caret at 5.
            lStrBuffer.insert(lCaretPos++, lChar);
            lChar = e.getText().next();
        }
        textModel.setTextValue(new String(lStrBuffer));
        textArea.getCaret().setDot(lCaretPos);
        // Consuming the event stops JTextComponent's own input-method handling from inserting the
        // same committed text a second time.
        e.consume();
    }

    /**
     * Definie uniquement pour acceder aux saisies clavier.
     */
    public void keyPressed(KeyEvent e) {
    }

    /**
     * Definie uniquement pour acceder aux saisies clavier.
     */
    public void keyReleased(KeyEvent e) {
        // Syncs only when the area's text differs from the model, so keys that change nothing,
        // such as arrows, cause no model update.
        if (! textArea.getText().equals(textModel.getText())) {
            int lCaretPos = textArea.getCaret().getDot();
            textModel.setText(textArea.getText());
            // Puts the caret back where the user left it in case the model update resets the
            // area's text.
            textArea.getCaret().setDot(lCaretPos);
        }
    }

    /**
     * Definie uniquement pour acceder aux saisies clavier.
     */
    public void keyTyped(KeyEvent e) {

    }

    /**
     * Appele quand le player cesse d'etre selectionne.
     */
    public void stopEditingDel() {
        // Ends editing and returns the scroll pane from the selection layer to container at depth
        // with the stored bounds.
        super.stopEditing();

        textArea.setEditable(false);
        textArea.getCaret().setVisible(false);
        updateCursor();

        // Remplace le layer d'edition par le layer precedent
        Container lContainer = ComponentPositions.findSelectLayer(container);
        // Unlike stopEditingContent, this does not restore container from saveContainer or
        // recompute the bounds offsets.
        lContainer.remove(scrollPane);
        JLayeredPane.putLayer(scrollPane, depth);
        container.add(scrollPane, bounds);
    }

    /**
     * Timeable callback; time changes have no effect on this player.
     */
    public void timingUpdate(double time) {}

    @Override
    public final void updatePlayer(String attrName, String op, Object pObj) {
        // TextValue and LinePaint go straight to the area, bypassing the style; pObj must be a
        // String or a Color respectively, or the cast throws ClassCastException. Other attributes
        // go to the superclass.
        if (attrName.equals("TextValue")) {
            textArea.setText((String) pObj);
            return;
        } else if (attrName.equals("LinePaint")) {
            textArea.setForeground((Color)pObj);
            return;
        }
        super.updatePlayer(attrName, op, pObj);
    }

    @Override
    public final void updatePlayer(String attrName, String op, double pDouble) {
        // With op "sum" pDouble is added to the style's integer FontSize, with "replace" it is
        // used as is, and any other op gives size 0; for example a style size of 12 with sum 2.5
        // derives a 14.5 point font.
        if (attrName.equals("FontSize")) {
            Font lFont;
            float l;
            StyleProperties lStyle = getModel().getStyle();
            if (op.equals("sum")) {
                l=lStyle.getIntProperty("FontSize") + (float) pDouble;
            } else if (op.equals("replace")) {
                l = (float) pDouble;
            } else {
                l = 0f;
            }
            // Derives from the area's current font, so family and style are kept and only the size
            // changes.
            lFont = textArea.getFont();
            lFont = lFont.deriveFont(l);
            textArea.setFont(lFont);
            return;
        } else if (attrName.equals("AlphaSource")) {
            // When the scroll pane has no parent, no repaint is requested and the value takes
            // effect at the next paint; AlphaSource never reaches the superclass.
            sourceAlpha = (float) pDouble;
            if (getComponent() != null && getComponent().getParent() != null) {
                textArea.repaint(0, 0, textArea.getWidth(), textArea.getHeight());
                return;
            }
        } else {
            super.updatePlayer(attrName, op, pDouble);
        }
    }

    protected static Paint parseLinePaint(String lColorStr) {
        // Accepts only values starting with "color", stripping that word, one following character
        // and the final character before CSS colour parsing; for example "color(rgb(255,0,0))"
        // passes "rgb(255,0,0)". Anything else gives null.
        lColorStr = lColorStr.trim();
        if (lColorStr.startsWith("color")) {
            return CssValueParser.parseColor(lColorStr.substring("color".length()+1,lColorStr.length()-1));
        }
        return null;
    }

    /**
     * Cree le JTextArea de rendu et le JScrollPane qui le contient.
     */
    protected void hasModelSource() {
        // The media is cast to TextModel, so a model holding another kind of media fails here with
        // ClassCastException.
        textModel = (TextModel) getModel().getMedia();

        textArea = new JTextArea() {

            @Override
            protected final void paintComponent(java.awt.Graphics g){
                Graphics2D g2 = (Graphics2D)g;
                g2.setColor(lineColor);
                // With a transition point set, the transition image is drawn first, shifted by one
                // full width or height according to transType, then the whole area is translated
                // by the point; for example type 0 with width 200 and x -50 draws the image at x
                // 150.
                if (transPoint != null) {
                    if (transitionImage != null) {
                        // Position de l'image de transition selon le type de transition
                        switch (transType) {
                            case 0 :
                                g2.drawImage(transitionImage, null, getWidth()+(int)transPoint.getX(), 0);
                                break;
                            case 1 :
                                g2.drawImage(transitionImage, null, -getWidth()+(int)transPoint.getX(), 0);
                                break;
                            case 2 :
                                g2.drawImage(transitionImage, null, 0, getHeight()+(int)transPoint.getY());
                                break;
                            case 3 :
                                g2.drawImage(transitionImage, null, 0, -getHeight()+(int)transPoint.getY());
                                break;
                            default:
                                g2.drawImage(transitionImage, null, 0, 0);
                                break;
                        }
                    }
                    g2.translate(transPoint.getX(), transPoint.getY());
                }
                // The clip is applied after the translation, so it is read in the shifted
                // coordinates.
                if (clip != null) {
                    g2.clip(clip);
                }
                // An alpha other than -1 takes precedence over sourceAlpha, and sourceAlpha is
                // applied only below 1, so full opacity skips the composite.
                if (alpha != -1f) {
                    g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
                } else if (sourceAlpha < 1f) {
                    g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, sourceAlpha));
                }
                super.paintComponent(g2);
            }

        };

        textArea.setDragEnabled(true);
        // Starts read-only; startContentEditing and Pause are what turn editing on.
        textArea.setEditable(false);
        textArea.setText("");
        // The area, the viewport and the scroll pane are all non-opaque, so content behind the
        // player shows through and alpha compositing blends with it.
        textArea.setOpaque(false);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);

        // Gestion du scroll
        scrollPane = new JScrollPane(textArea);
        // Both scroll bars start hidden; updatePlayer(String) switches them from the HScroll and
        // VScroll style values.
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        scrollPane.setOpaque(false);
        scrollPane.getViewport().setOpaque(false);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());

        scrollPane.setDoubleBuffered(true);
        // Sets the cursor now that getComponent returns the new scroll pane.
        updateCursor();
    }

    /**
     * Construction du player.
     */
    @Override
    protected void initPlayer() {
        // Creates the components before the superclass initialization, so they exist for it and
        // for the setAutoscrolls call after it.
        hasModelSource();
        super.initPlayer();
        textArea.setAutoscrolls(false);
    }

    /**
     * Activation de l'edition du contenu par changement du composant
     * reresentant le player. Le scrollPane travail ici et non le textArea
     * contenu dans le scrollPane.
     */
    @Override
    protected final void startContentEditing() {
        // The contentEditing guard keeps a repeated call from moving the component again, while
        // super.startContentEditing runs either way.
        if (! contentEditing) {
            textArea.transferFocus();
            /*Composant sur lequel seront places la selection et les handles*/
            Container lDrawingLayer = ComponentPositions.findSelectLayer(container);

            // Place le player dans le drawing layer en position et taille reelles
            Point lPoint = ComponentPositions.screenLocation(this);

            // The scroll pane goes onto the drag layer and is added to the selection layer at its
            // screen location and current size, so it sits above the other players while being
            // edited.
            JLayeredPane.putLayer(scrollPane,JLayeredPane.DRAG_LAYER);
            lDrawingLayer.add(getComponent(),new WindowBounds(lPoint.x,lPoint.y,
                    getComponent().getWidth(),getComponent().getHeight()));
            textArea.setEditable(true);
            textArea.requestFocus();
            textArea.addKeyListener(this);
            // container now points at the drawing layer and the old one is kept in saveContainer;
            // stopEditingContent relies on this pairing.
            saveContainer = container;
            container = lDrawingLayer;
            // invalidate then validate lays out the drawing layer at once with its new child.
            container.invalidate(); container.validate();
        }
        super.startContentEditing();
    }

    /**
     * Arret de l'edition par restitution du composant originel.
     */
    @Override
    public void stopEditingContent() {
        if (contentEditing) {
            // The pane's position on the drawing layer minus the location relativeLocation gives
            // for the saved container becomes the new offset, keeping any move made during
            // editing; for example a pane at 150,90 against 100,40 gives offsets 50,50.
            Point lPos = ComponentPositions.relativeLocation(saveContainer,container);
            bounds.offsetX = scrollPane.getX()-lPos.x;
            bounds.offsetY = scrollPane.getY()-lPos.y;
            // Remplace le layer d'edition par le layer precedent
            container = saveContainer;
            textArea.setEditable(false);
            textArea.getCaret().setVisible(false);
            updateCursor();
            // Restores the original layer depth before the pane is added back to the saved
            // container.
            JLayeredPane.putLayer(scrollPane,depth);
            container.add(scrollPane,bounds);
            // Removes the key listener added in startContentEditing, so keystrokes stop syncing to
            // the model.
            textArea.removeKeyListener(this);
            container.invalidate(); container.validate();
        }
        super.stopEditingContent();
    }

    @Override
    public void updateCursor() {
        // When the bit with value 4 is set in editingLevel the scroll pane shows the text cursor;
        // otherwise the superclass chooses the cursor.
        if ((editingLevel & 4) != 0) {
            getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
        } else {
            super.updateCursor();
        }
    }

    /**
     * Redefinition pour la transformee de media.
     */
    @Override
    public final void updatePlayer(String pAttrName) {
        // Text is copied from the model on a TextValue change, or on a full update (null name)
        // only while the area is still empty, so a full refresh does not overwrite text already
        // shown.
        if (pAttrName == null && textArea.getText().equals("") ||
                pAttrName != null && pAttrName.equals("TextValue")) {
            textArea.setText(textModel.getText());
        }
        // Style-driven properties are applied only when isInternalStyle is false.
        if (! isInternalStyle()) {
            StyleProperties lStyle = getModel().getStyle();
            Font lFont;

            if (pAttrName == null ||
                    pAttrName.equals("FontFamily") ||
                    pAttrName.equals("FontSize") ||
                    pAttrName.equals("FontStyle"))
            {
                lFont = CssValueParser.getFont(
                        lStyle.getProperty("FontFamily"),
                        DocumentNode.parseFontStyle(lStyle.getProperty("FontStyle")),
                        lStyle.getIntProperty("FontSize")
                        );
                textArea.setFont(lFont);
            }
            // On a full update the line colour is parsed only while lineColor is null; later
            // colour changes come through a LinePaint update or the focus methods.
            if (pAttrName == null && lineColor == null || pAttrName != null && pAttrName.equals("LinePaint")) {
                lineColor = (Color) (parseLinePaint(lStyle.getProperty("LinePaint")));
                textArea.setForeground(lineColor);
            }
            if (pAttrName == null || pAttrName.equals("HScroll")) {
                // Values other than "true" or "false" leave the current scroll bar policy
                // unchanged.
                if (lStyle.getProperty("HScroll").equals("true")) {
                    scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
                }
                if (lStyle.getProperty("HScroll").equals("false")) {
                    scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
                }
            }
            if (pAttrName == null || pAttrName.equals("VScroll")) {
                if (lStyle.getProperty("VScroll").equals("true")) {
                    scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
                }
                if (lStyle.getProperty("VScroll").equals("false")) {
                    scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
                }
            }
            // Same parsing as in onImageMade: an empty value means full opacity and a non-number
            // throws NumberFormatException.
            if (pAttrName == null || pAttrName.equals("AlphaSource")) {
                sourceAlpha = 1f;
                if (model.getStyle() != null) {
                    if (! model.getStyle().getProperty("AlphaSource").equals("")) {
                        sourceAlpha = Float.parseFloat(model.getStyle().getProperty("AlphaSource"));
                        if (getComponent() != null && getComponent().getParent() != null) {
                            Container lContainer = textArea.getParent();
                            Rectangle bounds = textArea.getBounds();
                            ((JComponent) lContainer).repaint(bounds);
                        }
                    }
                }
            }
        }
        // The superclass update runs last, after the text-specific properties have been set.
        super.updatePlayer(pAttrName);
    }

    /**
     * Passe a l'apparence focusedState.
     */
    @Override
    public void setFocusedState() {
        StyleProperties lStyle = getModel().getStyle();
        // An empty FocusLinePaint or FocusTexteValue leaves the colour or the text unchanged; the
        // focus text is set on the area directly without touching textModel.
        if (! lStyle.getProperty("FocusLinePaint").equals("")) {
            lineColor = (Color) (parseLinePaint(lStyle.getProperty("FocusLinePaint")));
            textArea.setForeground(lineColor);
        }
        if (! lStyle.getProperty("FocusTexteValue").equals("")) {
            textArea.setText(lStyle.getProperty("FocusTexteValue"));
        }
    }

    /**
     * Repasse a la couleur de trait normale.
     */
    @Override
    public void lostFocusedState() {
        // LinePaint is always reparsed, so the normal colour returns even if no focus colour was
        // set; text shown by setFocusedState is not reverted here.
        lineColor = (Color) (parseLinePaint(getModel().getStyle().getProperty("LinePaint")));
        textArea.setForeground(lineColor);
    }

    /**
     * Met le player en pause ; le texte devient editable.
     */
    @Override
    public void Pause() {
        // Pausing makes the text editable, and Play and Resume make it read-only again, each after
        // the superclass state change.
        super.Pause();
        textArea.setEditable(true);
    }

    /**
     * Demarre le player (ou le redemarre).
     */
    @Override
    public void Play() {
        super.Play();
        textArea.setEditable(false);
    }

    /**
     * Reprend le player apres une pause.
     */
    @Override
    public void Resume() {
        super.Resume();
        textArea.setEditable(false);
    }
}
