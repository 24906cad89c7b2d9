/*
 * Shows a text media as HTML in a read-only, transparent editor pane inside a borderless scroll
 * pane that never shows a horizontal scroll bar. initPlayer builds both components and must run
 * before updatePlayer, editMediaContent, enabledEvent or disabledEvent, because they all use
 * editorPane or textMedia. updatePlayer converts the media text with TextUtils.toHtml whenever the
 * "TextValue" attribute changes or a full refresh is asked. editMediaContent opens a modal editor
 * dialog and, if the text changed, writes it back, records the old value for undo and saves to
 * file when a "FileName" attribute exists.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text;

import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.FontFactory;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaTypes;
import VN.tellazo.tienthinh.Eman.Models.Document.UndoManager2;
import VN.tellazo.tienthinh.Eman.Utils.TextUtils;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.MediaPlayerBase;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerModel;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import org.w3c.dom.Attr;

/**
 * Ce player g?re le rendu de medias texte.
 */
public class RealTextMediaPlayer extends MediaPlayerBase {
  /**
   * The pane that renders the HTML; scrollPane wraps it and is what getComponent hands to the
   * layout.
   */
  private JEditorPane editorPane;
  private JScrollPane scrollPane;
  /**
   * Set in initPlayer by casting the model's media, so a media that is not a TextSource fails
   * there with a ClassCastException.
   */
  private TextSource textMedia;

  /**
   * Constructeur
   * @param pm
   */
  public RealTextMediaPlayer(PlayerModel pm) {
    super(pm);
  }

  /**
   * Constructeur
   * @param m
   */
  public RealTextMediaPlayer(Media m) {
    super(m);
  }


  /**
   * Retire le player du contr?leur d'?venement
   */
  public void disabledEvent() {
    super.disabledEvent();
    // Mirrors enabledEvent, so mouse events on the pane stop reaching this player.
    editorPane.removeMouseListener(this);
  }

  /**
   * Ajoute le player au contr?leur d'?venement
   */
  public void enabledEvent() {
    super.enabledEvent();
    editorPane.addMouseListener(this);
  }

  /**
   * @return le composant,dans ce cas un JScrollPane
   */
  public Component getComponent() {
    return scrollPane;
  }

  /**
   * Nous sp?cifions que sa dimension intrins?que est de 100x100.
   */
  public Shape getIntrinsicDimension() {
    // A fixed 100x100 size, whatever the length of the text.
    return new Rectangle(100, 100);
  }

  /**
   * Nous initialisons le format HTML pour le composant
   */
  protected void initPlayer() {
    this.textMedia = (TextSource) getModel().getMedia();

    this.editorPane = new JEditorPane();
    this.editorPane.setContentType(MediaTypes.typeConstants[20]);
    // Read-only and transparent; the scroll pane and its viewport are made transparent as well
    // below, so the parent's background shows through all three layers.
    this.editorPane.setEditable(false);
    this.editorPane.setOpaque(false);
    this.scrollPane = new JScrollPane(this.editorPane);
    scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    scrollPane.setOpaque(false);
    scrollPane.getViewport().setOpaque(false);
    scrollPane.setBorder(BorderFactory.createEmptyBorder());
    // Fills the pane with the current text before the superclass initialisation runs.
    updatePlayer(null);
    super.initPlayer();
  }

  /**
   * Met a jour le texte affiche a partir du media.
   * @param attributeName The updated attribute name
   */
  public void updatePlayer(String attributeName) {
    // A null name means a full refresh; names other than "TextValue" skip the HTML conversion and
    // only reach the superclass.
    if (attributeName == null || attributeName.equals("TextValue")) {
      String text = this.textMedia.getText(true);
      String messageHTML = TextUtils.toHtml(text);
      this.editorPane.setText(messageHTML);
    }
    super.updatePlayer(attributeName);
  }

  /**
   * Ouvre la fen?tre de modification du contenu.
   */
  public void editMediaContent() {
    // The text before editing, kept to detect a change and to give the undo manager the old value.
    String value2 = this.textMedia.getText(true);
    // The editor panel starts with the current text and takes the scroll pane's present size.
    ViewSwitchPanel esp = new ViewSwitchPanel(this.textMedia.getText(true), null, this.scrollPane.getSize());
    JOptionPane optionPane = new JOptionPane();
    optionPane.setMessage(new Object[]{esp});
    optionPane.setMessageType(JOptionPane.PLAIN_MESSAGE);
    JDialog dialog = optionPane.createDialog(null, "Text Editor Form");
    // The dialog from JOptionPane.createDialog is modal, so this call blocks until the user closes
    // it.
    dialog.setVisible(true);
    String value22;
    // Nothing is written or recorded when the edited text equals the old one, e.g. "abc" left as
    // "abc".
    if (!(value22 = esp.getText()).equals(value2)) {
      // Assumes the text media is also a FontFactory element that belongs to an EmanDocument.
      FontFactory attributeSet = (FontFactory) this.textMedia;
      UndoManager2 undoManager = ((EmanDocument) attributeSet.getOwnerDocument()).getController().getUndoManager();
      Attr attr;
      (attr = attributeSet.getAttributeNode("TextValue")).setValue(value22);
      // Recorded after the new value is set, with value2 as the old value, so an undo restores the
      // text as it was before the dialog.
      undoManager.recordAttributeChange(attr, value2);
      // Only media with a "FileName" attribute are written back to their file; the 2 is passed
      // through unchanged.
      if (attributeSet.getAttributeNode("FileName") != null) {
        attributeSet.saveToFile(attributeSet.getAbsoluteFileName(), 2);
      }
    }
  }
}
