/*
 * Shows a document variable's current value in a transparent text field that the user can type
 * into while the player is focused. Each key release that changes the text writes it into the
 * variable and keeps the caret in place; an Enter that changes nothing hands keyboard focus back
 * to the execution window. setFocusedState and lostFocusedState switch the border and the focused
 * flag; Pause makes the field read-only, and Play and Resume call setFocusedState again when the
 * flag is still set. updatePlayer(String) reloads the value and style, and the three-argument
 * overloads handle a few animated attributes and pass every other name to the superclass.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text;

import VN.tellazo.tienthinh.Eman.Application.BackgroundClassLoader;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentNode;
import VN.tellazo.tienthinh.Eman.Models.Document.VariableElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Style.StyleProperties;
import VN.tellazo.tienthinh.Eman.Models.Document.style.ColorAndFontCache;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Animation.Timeable;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.VisibleMediaPlayer;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.InputMethodEvent;
import java.awt.event.InputMethodListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.text.View;

/**
 * Ce player g?re le rendu de medias texte.
 */
public class SwingTextInputMediaPlayer extends VisibleMediaPlayer
  implements Timeable, TextPlayerContract, InputMethodListener, KeyListener {
  /**
   * Border shown while focused; idleBorder is used at start and after focus is lost.
   */
  private Border focusBorder = BorderFactory.createLineBorder(Color.RED);
  private Border idleBorder = BorderFactory.createLineBorder(new Color(0x88, 0x88, 0x00));
  /**
   * Set in initPlayer from the model's media; it supplies the field's text and receives what the
   * user types.
   */
  private VariableElement variable;
  private JTextField textField;
  /**
   * Caches the parsed LinePaint colour; a full refresh parses it again only while it is still
   * null.
   */
  private Color lineColor = null;
  /**
   * Remembers focus across Pause, so Play and Resume can make the field editable again.
   */
  private boolean focused = false;


  static {
    // Registers JTextField with the background class loader when this class is first initialised.
    BackgroundClassLoader.addClass("javax.swing.JTextField");
  }

  /**
   * Constructeur
   * @param pm
   */
  public SwingTextInputMediaPlayer(PlayerModel pm) {
    super(pm);
  }

  /**
   * Constructeur
   * @param m
   */
  public SwingTextInputMediaPlayer(Media m) {
    super(m);
  }

  /**
   * @return le composant,dans ce cas un JTextField
   */
  public Component getComponent() {
    return this.textField;
  }


  public void caretPositionChanged(InputMethodEvent event) {}

  public void disabledEvent() {
    super.disabledEvent();
  }

  public void enabledEvent() {
    super.enabledEvent();
  }

  public Font getFont() {
    return null;
  }


  public void inputMethodTextChanged(InputMethodEvent event) {}

  public void keyPressed(KeyEvent e) {}

  public void keyReleased(KeyEvent e) {
    // Writes the text only when it differs from the variable's current value; the caret position
    // is saved and set back afterwards so it stays where the user was typing.
    if (!this.textField.getText().equals(this.variable.getCurrentValue())) {
      int dot = this.textField.getCaret().getDot();
      this.variable.setValueText(this.textField.getText());
      this.textField.getCaret().setDot(dot);

    } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
      // Reached only when the text already matches the variable, e.g. typing "a" stores it on that
      // key's release, and the Enter that follows then returns focus to the execution window.
      getSpatialPlayer().getExecutionWindow().getWindow().requestFocus();
    }
  }

  public void keyTyped(KeyEvent e) {}

  /**
   * Calcule la dimension du champ avec la police du style
   */
  public Shape getIntrinsicDimension() {
    StyleProperties style = getModel().getStyle();
    // The font comes from DocumentNode.buildFont, as in updatePlayer(String), and is measured on a
    // throwaway field.
    Font font = DocumentNode.buildFont(style);
    VariableElement variable = (VariableElement) getModel().getMedia();

    JTextField measureField = new JTextField();
    measureField.setText(variable.getCurrentValue());
    measureField.setFont(font);


    // Preferred spans come from the UI's root view; the width is padded by 2 and both are
    // truncated, e.g. 80.6 by 18.2 gives 82x18.
    float w = measureField.getUI().getRootView(measureField).getPreferredSpan(View.X_AXIS);
    float h = measureField.getUI().getRootView(measureField).getPreferredSpan(View.Y_AXIS);

    return new Rectangle((int) w + 2, (int) h);
  }


  /**
   * @return true si edition possible
   */
  protected final boolean isEditable() {
    return true;
  }

  protected final void refreshAlpha() {
    // Repaints the field's bounds in its parent only for a non-empty AlphaSource once the field is
    // attached; a non-numeric value throws NumberFormatException before any repaint.
    if (this.model.getStyle() != null) {

      if (!this.model.getStyle().getProperty("AlphaSource").equals("")) {
        float alpha = Float.parseFloat(this.model.getStyle().getProperty("AlphaSource"));
        if (getComponent() != null && getComponent().getParent() != null) {
          ((JComponent) this.textField.getParent()).repaint(this.textField.getBounds());
        }
      }
    }
  }


  protected final void repaintComponent() {
    this.textField.repaint(0, 0, this.textField.getWidth(), this.textField.getHeight());
  }

  public boolean isSpatialRoot() {
    ErrorDisplay.logError("Methode isSpatialRoot de la classe SwingTextMediaPlayer non implementee");
    return false;
  }


  /**
   * Mise ? jour de la position temporelle
   */
  public void timingUpdate(double time) {}


  public final void updatePlayer(String name, String valueType, Object value) {
    // "value" sets the text and "LinePaint" the foreground (it must be a Color); only other names
    // reach the superclass.
    if (name.equals("value")) {
      this.textField.setText((String) value);
    } else if (name.equals("LinePaint")) {
      this.textField.setForeground((Color) value);
    } else {
      super.updatePlayer(name, valueType, value);
    }
  }

  public final void updatePlayer(String attr, String valueType, double value) {
    if (attr.equals("FontSize")) {

      float size = 0;
      StyleProperties anchoredProperties = getModel().getStyle();
      // "sum" adds to the style's size, e.g. 12 plus 4 gives 16, and "replace" uses the value; any
      // other type gives size 0, and the font is derived again on every call.
      if (valueType.equals("sum")) {
        size = anchoredProperties.getIntProperty("FontSize") + (float) value;
      } else if (valueType.equals("replace")) {
        size = (float) value;
      }
      Font f = this.textField.getFont().deriveFont(size);
      this.textField.setFont(f);
    } else if (attr.equals("AlphaSource")) {
      // No alpha is stored here; the field is only repainted, and only when it is attached to a
      // parent.
      if (getComponent() != null && getComponent().getParent() != null) {
        this.textField.repaint(0, 0, this.textField.getWidth(), this.textField.getHeight());
      }
    } else {
      super.updatePlayer(attr, valueType, value);
    }
  }


  /**
   * Initialise le champ de saisie
   */
  protected void initPlayer() {
    SwingTextInputMediaPlayer initDynamic = this;
    initDynamic.variable = (VariableElement) initDynamic.getModel().getMedia();
    initDynamic.textField = new JTextField();
    // The field starts empty and read-only; setFocusedState makes it editable, and the key
    // listener routes typing into the variable.
    initDynamic.textField.setDragEnabled(true);
    initDynamic.textField.setEditable(false);
    initDynamic.textField.setText("");
    initDynamic.textField.setOpaque(false);
    initDynamic.textField.setFocusable(true);
    initDynamic.textField.addKeyListener(initDynamic);
    initDynamic.textField.setBorder(initDynamic.idleBorder);
    initDynamic.textField.setHorizontalAlignment(JTextField.LEFT);
    // Runs after textField exists, because updateCursor sets the cursor on getComponent.
    initDynamic.updateCursor();
    super.initPlayer();
  }

  public void stopEditingContent() {
    super.stopEditingContent();
  }

  /**
   * Met a jour le curseur du composant
   */
  public void updateCursor() {
    // A set bit of value 4 in editingLevel gives the text cursor; otherwise the superclass picks
    // the cursor.
    if ((editingLevel & 4) != 0) {
      getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
    } else {
      super.updateCursor();
    }
  }

  /**
   * On traite ? part l'?dition de la valeur par d?faut
   * @param attr The updated attribute name
   */
  public final void updatePlayer(String attr) {
    // A full refresh loads the value only into an empty field, so text already shown is kept; a
    // "value" change always reloads it.
    if ((attr == null && this.textField.getText().equals("")) || (attr != null && attr.equals("value"))) {
      this.textField.setText(this.variable.getCurrentValue());
    }

    if (!isInternalStyle()) {
      StyleProperties style = getModel().getStyle();

      if ((attr == null || attr.equals("FontFamily") || attr.equals("FontSize")) ||
        attr.equals("FontStyle")) {
        Font font = DocumentNode.buildFont(style);

        this.textField.setFont(font);
      }

      if ((attr == null && this.lineColor == null) || (attr != null && attr.equals("LinePaint"))) {
        String cs = style.getProperty("LinePaint");
        cs = cs.trim();
        // Same "color(...)" format as elsewhere: "color(blue)" passes "blue" to parseColor, and
        // any other form stores and sets null.
        this.lineColor = cs.startsWith("color") ? ColorAndFontCache.parseColor(cs.substring("color".length() + 1, cs.length() - 1)) : null;

        this.textField.setForeground(this.lineColor);
      }

      // AlphaSource only triggers a repaint of the field's area in its parent; no opacity value is
      // kept.
      if ((attr == null || attr.equals("AlphaSource")) && this.model.getStyle() != null) {
        if (!this.model.getStyle().getProperty("AlphaSource").equals("")) {
          float alpha = Float.parseFloat(this.model.getStyle().getProperty("AlphaSource"));
          if (getComponent() != null && getComponent().getParent() != null) {
            ((JComponent) this.textField.getParent()).repaint(this.textField.getBounds());
          }
        }
      }
    }
    super.updatePlayer(attr);
  }


  public void mouseEntered(MouseEvent e) {
    super.mouseEntered(e);
  }

  public void mouseExited(MouseEvent e) {
    super.mouseExited(e);
  }

  public void mouseClicked(MouseEvent e) {
    // Clicks reach the superclass only when state is not 2.
    if (this.state != 2) {
      super.mouseClicked(e);
    }
  }


  public void setFocusedState() {
    // Shows the focus border, enables the field, makes it editable and takes keyboard focus, then
    // sets the flag that Play and Resume check.
    this.textField.setBorder(this.focusBorder);

    this.textField.setEnabled(true);
    this.textField.setEditable(true);
    this.textField.requestFocus();
    this.focused = true;
  }

  public void lostFocusedState() {
    this.textField.setBorder(this.idleBorder);
    // Gives keyboard focus back to the execution window's window.
    getSpatialPlayer().getExecutionWindow().getWindow().requestFocus();
    this.focused = false;
  }

  public void Pause() {
    super.Pause();
    // The field stays read-only while paused; the focused flag is left alone so a later Play or
    // Resume can restore editing.
    this.textField.setEditable(false);
  }

  public void Play(long offset) {
    super.Play(offset);
    // Re-enters the focused state only if the player was focused before.
    if (this.focused) {
      setFocusedState();
    }
  }

  public void Resume() {
    super.Resume();
    if (this.focused) {
      setFocusedState();
    }
  }

}
