/*
 * Renders one line of media text in a top-aligned label whose font, colour, alignment and opacity
 * come from the model's style. initPlayer creates the label and must run before
 * updatePlayer(String), repaintComponent, the animation hooks and editMediaContent, all of which
 * use the label or textMedia. updatePlayer(String) re-reads the text and style for one changed
 * attribute, or for all of them when given null, while the two three-argument updatePlayer
 * overloads apply animated values (as objects or doubles) straight to the label. Each path that
 * sets the alpha field clamps it into [0, 1] and repaints the label's area in its parent.
 * editMediaContent opens a modal editor and records the previous text for undo.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text;

import VN.tellazo.tienthinh.Eman.Application.BackgroundClassLoader;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.FontFactory;
import VN.tellazo.tienthinh.Eman.Models.Document.ResolvableElement;
import VN.tellazo.tienthinh.Eman.Models.Document.regions.SpatialElement;
import VN.tellazo.tienthinh.Eman.Models.Document.style.AnchoredProperties;
import VN.tellazo.tienthinh.Eman.Models.Document.style.ColorAndFontCache;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Animation.TimingListener;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.MediaPlayerBase;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class SingleLineTextMediaPlayer extends MediaPlayerBase implements TimingListener, TextMediaSurface {
  /**
   * Null until initPlayer; both three-argument updatePlayer overloads skip their own work while it
   * is null but still call the superclass.
   */
  private SingleLineTextLabel label;
  private TextSource textMedia;
  /**
   * Opacity of the text; every method that writes it clamps it into [0, 1] right after, and it
   * starts at 1.
   */
  float alpha = 1;

  static {
    // Queues JLabel with the background class loader when this class is first initialised.
    BackgroundClassLoader.enqueueClass("javax.swing.JLabel");
  }

  /**
   * Create a player on the specified model
   * @param playerModel The model.
   */
  public SingleLineTextMediaPlayer(PlayerModel playerModel) {
    super(playerModel);
  }

  /**
   * Consrtructor
   * @param media
   */
  public SingleLineTextMediaPlayer(Media media) {
    super(media);
  }

  public Component getComponent() {
    return this.label;
  }

  /**
   * Calcule la dimension du texte avec la police du style
   */
  public Shape getIntrinsicDimension() {
    Font font;
    AnchoredProperties anchoredProperties = getModel().getStyle();
    String family = anchoredProperties.getProperty("FontFamily");
    // Uses the same font construction as updatePlayer(String), so the measured size matches the
    // font the label gets.
    font = new Font(family, FontFactory.parseFontStyle(anchoredProperties.getProperty("FontStyle")),
      anchoredProperties.getIntProperty("FontSize"));
    TextSource textMedia = (TextSource) getModel().getMedia();
    // A throwaway label is measured so the displayed one is untouched; it reads the media from the
    // model, so this works before initPlayer.
    JLabel nlabel = new JLabel();
    nlabel.setText(textMedia.getText(true));
    nlabel.setFont(font);
    float w = (float) nlabel.getPreferredSize().width;
    float h = (float) nlabel.getPreferredSize().height;
    // Width is padded by 2 pixels and both sides are truncated, e.g. a preferred size of 57x16
    // gives 59x16.
    return new Rectangle((int) w + 2, (int) h);
  }

  public void stopEditing() {
    super.stopEditing();
  }

  /**
   * Mise ? jour de la position temporelle
   */
  public final void timingUpdate(double time) {
    // Normalises time by the duration and caps it at 1, e.g. time 3 over duration 2 gives 1.5,
    // which becomes 1.
    double localTime = time / timing.getDuration();
    if ((localTime) > 1) {
      localTime = (double) 1;
    }
    Object attr[] = new Object[0];
    int length = attr.length;
    Object value;
    for (int i = 0; i < length; i++) {
      if ((value = textMedia.getValueAt(null, localTime)) != null) {
        updatePlayer(this.textMedia.getAttributeName(null),
          this.textMedia.getAdditive(null),
          value);
      }
    }
  }


  public final void updatePlayer(String name, String valueType, Object value) {
    if (this.label != null) {
      if (name.equals("TextValue")) {
        // The text is replaced only when it differs and the label already has non-null text; the
        // value must be a String.
        if (this.label != null && this.label.getText() != null && !this.label.getText().equals(value)) {
          this.label.setText((String) value);
        }
      } else if (name.equals("LinePaint")) {
        // The value must be a Color.
        if (!this.label.getForeground().equals(value)) {
          this.label.setForeground((Color) value);
        }
      } else if (name.equals("FontSize")) {
        float size;
        // A Double is used as is, otherwise the value is parsed as a string; an unparseable string
        // such as "big" gives size 10, while "12.5" gives 12.5.
        try {
          if (value instanceof Double)
            size = ((Double) value).floatValue();
          else
            size = Float.parseFloat((String) value);
        } catch (NumberFormatException nfe) {
          size = 10;
        }
        this.label.setFont(this.label.getFont().deriveFont(size));

      } else if (name.equals("AlphaSource")) {
        // Tries a Double first; if the value is not one it is parsed as a string, and any failure
        // there, including a null value, falls back to 1, e.g. "0.4" gives 0.4 and "x" gives 1.
        try {
          this.alpha = (float) ((Double) value).floatValue();
        } catch (ClassCastException e1) {
          try {
            this.alpha = (float) Float.parseFloat((String) value);
          } catch (NumberFormatException nfe) {
            this.alpha = (float) 1;
          } catch (Exception e4) {
            this.alpha = (float) 1;
          }
        }
        // Clamps into [0, 1], e.g. 1.7 becomes 1 and -0.2 becomes 0.
        if (this.alpha > 1) {
          this.alpha = (float) 1;
        } else if (this.alpha < 0) {
          this.alpha = (float) 0;
        }
        // Repaints only the label's bounds in its parent, and only once the label is attached to
        // one.
        if (getComponent() != null && getComponent().getParent() != null) {
          ((JComponent) this.label.getParent()).repaint(this.label.getBounds());
        }
      }
    }
    // Every name, handled here or not, is also passed to the superclass.
    super.updatePlayer(name, valueType, value);
  }

  public final void updatePlayer(String attr, String valueType, double value) {

    if (this.label != null) {
      if (attr.equals("FontSize")) {

        float size = 0;
        AnchoredProperties anchoredProperties = getModel().getStyle();
        // "sum" adds the value to the style's size, e.g. style 12 plus 4 gives 16; "replace" uses
        // the value itself; any other type leaves size at 0.
        if (valueType.equals("sum")) {
          size = anchoredProperties.getIntProperty("FontSize") + (float) value;
        } else if (valueType.equals("replace")) {
          size = (float) value;
        }
        // Compares the integer font size with a float, so a fractional size such as 12.5 always
        // derives a new font, while 12.0 against size 12 does nothing.
        if (this.label.getFont().getSize() != size) {
          Font f = this.label.getFont().deriveFont(size);
          this.label.setFont(f);
        }
      } else if (attr.equals("AlphaSource")) {
        this.alpha = (float) value;
        if (this.alpha > 1) {
          this.alpha = (float) 1;
        } else if (this.alpha < 0) {
          this.alpha = (float) 0;
        }
        if (getComponent() != null && getComponent().getParent() != null) {
          ((JComponent) this.label.getParent()).repaint(this.label.getBounds());
        }
      }
    }

    super.updatePlayer(attr, valueType, value);
  }

  /**
   * Nous initialisons la ligne de texte
   */
  protected void initPlayer() {
    this.textMedia = (TextSource) getModel().getMedia();
    // The label is given this player when it is built.
    this.label = new SingleLineTextLabel(this);
    this.label.setVerticalAlignment(JLabel.TOP);
    super.initPlayer();
  }

  public void initAnimate() {
    // Double buffering is on while animating and switched off again by initOffAnimate.
    this.label.setDoubleBuffered(true);
  }

  public void initOffAnimate() {
    this.label.setDoubleBuffered(false);
  }


  /**
   * Nous appliquons le style et le texte ? la ligne
   * @param nattr The updated attribute name
   */
  public final void updatePlayer(String nattr) {
    if (nattr == null || nattr.equals("TextValue")) {
      this.label.setText(this.textMedia.getText(true));
    }

    // Font and colour come from the model's style only when the style is not internal; alignment
    // and alpha below are applied either way.
    if (!isInternalStyle()) {
      AnchoredProperties style = getModel().getStyle();

      if (nattr == null || nattr.equals("FontFamily") || nattr.equals("FontSize") || nattr.equals("FontStyle")) {
        Font font = new Font(style.getProperty("FontFamily"),
          FontFactory.parseFontStyle(style.getProperty("FontStyle")),
          style.getIntProperty("FontSize"));


        this.label.setFont(font);
      }

      if ((nattr == null || nattr.equals("LinePaint"))) {
        String cs = style.getProperty("LinePaint");
        cs = cs.trim();
        // Expects a value of the form "color(...)": the five letters and the next character are
        // cut off along with the last character, so "color(red)" passes "red" to parseColor; any
        // other form sets a null foreground.
        Color color = cs.startsWith("color") ? ColorAndFontCache.parseColor(cs.substring("color".length() + 1, cs.length() - 1)) : null;

        this.label.setForeground(color);
      }

    }
    if (nattr == null || nattr.equals("Alignment")) {
      if (this.model.getStyle() != null) {
        String mattr = this.model.getStyle().getProperty("Alignment");
        // "Center" and "right" are matched case-insensitively; any other value aligns left.
        if (mattr.equalsIgnoreCase("Center")) {
          this.label.setHorizontalAlignment(JLabel.CENTER);
        } else if (mattr.equalsIgnoreCase("right")) {
          this.label.setHorizontalAlignment(JLabel.RIGHT);
        } else {
          this.label.setHorizontalAlignment(JLabel.LEFT);
        }
      }
    }

    if (nattr == null || nattr.equals("AlphaSource")) {
      // Reset to 1 first, so an empty AlphaSource means fully opaque; "0.5" gives 0.5 and "2" is
      // clamped to 1.
      this.alpha = 1;
      if (this.model.getStyle() != null) {

        if (!this.model.getStyle().getProperty("AlphaSource").equals("")) {
          this.alpha = Float.parseFloat(this.model.getStyle().getProperty("AlphaSource"));
        }
      }
      if (this.alpha > 1) {
        this.alpha = (float) 1;
      } else if (this.alpha < 0) {
        this.alpha = (float) 0;
      }
      // On a full refresh (null name) no repaint is requested here; only a targeted AlphaSource
      // change repaints.
      if (nattr != null && getComponent() != null && getComponent().getParent() != null) {
        ((JComponent) this.label.getParent()).repaint(this.label.getBounds());
      }
    }
    super.updatePlayer(nattr);
  }

  /**
   * Redessine la ligne de texte
   */
  protected final void repaintComponent() {
    // Repaints the label's whole area.
    this.label.repaint(0, 0, this.label.getWidth(), this.label.getHeight());
  }

  /**
   * Ouvre le formulaire d'?dition de contenu
   */
  public void editMediaContent() {

    // Kept to detect a change and as the old value handed to the undo manager.
    String value2 = this.textMedia.getText(true);
    // The panel is given the text media and the spatial element referenced by the model's spatial
    // node.
    VariableEditorPanel panel = new VariableEditorPanel(this.textMedia,
      (SpatialElement) ((BaseNode) getModel().getSpatial()).getReference());
    JOptionPane optionPane = new JOptionPane();
    optionPane.setMessage(new Object[]{panel});
    optionPane.setMessageType(JOptionPane.PLAIN_MESSAGE);
    // The modal dialog is owned by the document controller's main frame and blocks until closed.
    JDialog dialog = optionPane.createDialog(
      ((EmanDocument) ((ResolvableElement) this.textMedia).getOwnerDocument()).getController().getMainFrame(),
      "Text Editor Form");
    dialog.setVisible(true);
    String value22;
    // The text is read again from the media once the dialog closes, so a change the panel made
    // there is seen; only then is the old text recorded against the "TextValue" attribute for
    // undo.
    if (!(value22 = this.textMedia.getText(true)).equals(value2)) {
      ((EmanDocument) ((ResolvableElement) this.textMedia).getOwnerDocument()).getController().getUndoManager()
        .recordAttributeChange(((ResolvableElement) this.textMedia).getAttributeNode("TextValue"),
        value2);
    }
  }
}
