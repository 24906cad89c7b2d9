/*
 * Extends the HTML player for structured documents. It highlights the ranges of HtmlSegmentPlayer
 * children while they play, and shows a hand cursor over any timed child so that child's timeline
 * can act as a hyperlink. initPlayer gathers the timed children from the style and installs a
 * HighlightCaret whose painter draws the highlights. It then wakes threads blocked in waitForLock.
 * The add and remove methods share the highlights map, and mouseMoved sets hoveredNode, which
 * getLinkOfHyperlink reads.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.HTML.StructuredHTML;

import VN.tellazo.tienthinh.Eman.Models.Document.HtmlElement;
import VN.tellazo.tienthinh.Eman.Models.Document.LinkElement;
import VN.tellazo.tienthinh.Eman.Models.Document.ActorElement;
import VN.tellazo.tienthinh.Eman.Models.Document.registry.html.HtmlSegmentDocument;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.HTML.SwingHTMLMediaPlayer;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.HyperlinkHolder;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerModel;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text.StructuredTextPlayers.HighlightCaret;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.PlainDocument;
import javax.swing.text.Position;
import javax.swing.text.html.HTMLDocument;

public class SwingStrHTMLMediaPlayer extends SwingHTMLMediaPlayer implements HyperlinkHolder {

   private HtmlElement documentNode;
   /**
    * Maps a segment player to the tag its highlighter returned, so that highlight can be removed
    * later.
    */
   private HashMap highlights = new HashMap();
   /**
    * Style children that have a timeline, in child order; mouseMoved searches them.
    */
   private Vector nodes = new Vector();
   private ActorElement hoveredNode = null;
   private Object waitLock;
   private boolean initialised;
   /**
    * Reused out-parameter through which viewToModel reports the bias of the position it returns.
    */
   private Position.Bias[] positionBias = new Position.Bias[1];

   public SwingStrHTMLMediaPlayer(PlayerModel pmodel) {
      super(pmodel);
      // Creates the lock used by waitForLock and initPlayer.
      waitLock = new Object();
   }

   public SwingStrHTMLMediaPlayer(Media m) {
      super(m);
      waitLock = new Object();
   }

   /**
    * Blocks until initPlayer signals, returning at once if it already has; false when interrupted
    * first.
    */
   private boolean waitForLock() {
      synchronized (waitLock) {
         try {
            while (!initialised) {
               waitLock.wait();
            }
         } catch (InterruptedException exception) {
            // Restores the interrupt flag that the exception cleared, so callers can still see it.
            Thread.currentThread().interrupt();
         }
         return initialised;
      }
   }

   public void disabledEvent() {
      super.disabledEvent();
      editorPane.removeMouseMotionListener(this);
   }

   public void enabledEvent() {
      super.enabledEvent();
      // Pointer motion is tracked only while enabled, on top of the base class's mouse listener.
      editorPane.addMouseMotionListener(this);
   }

   public void addHtmlSegmentPlayer(HtmlSegmentPlayer segmentPlayer) {
      // Only players whose behaviours include index 1 get a highlight; removeHtmlSegmentPlayer
      // applies the same test.
      if (segmentPlayer.isBehavior(1)) {
         if (segmentPlayer.isDetached()) {
            // A fresh JEditorPane holds a PlainDocument until HTML loads, so no fragment can be
            // found yet, and the call blocks until initPlayer has finished.
            if (editorPane == null || editorPane.getDocument() instanceof PlainDocument) {
               if (!waitForLock()) {
                  return;
               }
            }

            if (editorPane == null) {
               return;
            }

            HTMLDocument htmldocument = (HTMLDocument) editorPane.getDocument();
            if (htmldocument == null)
               return;


            // HTMLDocument.getElement(String) finds the element whose id attribute equals the
            // style's "Fragment" value.
            Element element = htmldocument.getElement(segmentPlayer.getSTExtStyle().getProperty("Fragment"));
            if (element == null) {
               System.out.println("[SwingStrHTMLMediaPlayer].addHighLightSegmentInter Message =" + segmentPlayer.getSTExtStyle().getProperty("Fragment") + " Not Found ");
               return;
            }
            try {
               highlights.put(segmentPlayer, editorPane.getHighlighter().addHighlight(element.getStartOffset(), element.getEndOffset(), ((HighlightCaret) editorPane.getCaret()).getHighlightPainter()));
               Rectangle rectangle = editorPane.getUI().modelToView(editorPane, element.getStartOffset());

               Rectangle rectangleView = scrollPane.getViewportBorderBounds();
               Point PositionView = scrollPane.getViewport().getViewPosition();

               // Scrolls only when the fragment lies above the view or within 80 pixels of its
               // bottom. With the view at y 0 and 400 high, y 330 moves the view to 330 and y 300
               // leaves it.
               if (rectangle.y >= PositionView.y + rectangleView.height - 80 || rectangle.y < PositionView.y) {
                  scrollPane.getViewport().setViewPosition(new Point(0, rectangle.y));
               }

            } catch (BadLocationException badlocationexception) {
               System.out.println("[SwingStrHTMLMediaPlayer].addTextSegmentPlayer Message =" + badlocationexception);
            }
         } else {
            try {
               // End plus one makes End_Char inclusive, so a segment from 20 to 50 highlights
               // offsets 20 through 50.
               highlights.put(segmentPlayer, editorPane.getHighlighter().addHighlight(segmentPlayer.getStartSegment(documentNode), segmentPlayer.getEndSegment(documentNode) + 1, ((HighlightCaret) editorPane.getCaret()).getHighlightPainter()));
            } catch (BadLocationException badlocationexception1) {
               System.out.println("[SwingStrHTMLMediaPlayer].addTextSegmentPlayer Message =" + badlocationexception1);
            }
         }
      }
   }

   public void removeHtmlSegmentPlayer(HtmlSegmentPlayer segmentPlayer) {
      if (segmentPlayer.isBehavior(1)) {
         // remove returns null for a player that never got a highlight, such as one whose fragment
         // was not found.
         Object obj = highlights.remove(segmentPlayer);
         if (obj != null) {
            editorPane.getHighlighter().removeHighlight(obj);
         }
      }
   }

   protected void initPlayer() {
      super.initPlayer();
      documentNode = (HtmlElement) getModel().getMedia();
      editorPane.setSelectionColor(new Color(248, 198, 249));
      editorPane.setCaret(new HighlightCaret());
      collectNodes();

      // Signalled last, so woken threads find the caret, document node and nodes already set.
      synchronized (waitLock) {
         initialised = true;
         waitLock.notifyAll();
      }
   }

   private void collectNodes() {
      // The player style is treated as the root actor element, and only its direct children are
      // examined.
      ActorElement root = (ActorElement) playerModel.getStyle();
      if (root.hasChildNodes()) {
         for (int i = 0; i < root.getChildNodes().getLength(); i++) {

            ActorElement element = (ActorElement) root.getChildNodes().item(i);
            if (element.getTimeline() != null) {
               nodes.add(element);
            }
         }
      }
   }

   public void mouseMoved(MouseEvent event) {

      if (editorPane.isEditable()) {
         return;
      }

      Point point = new Point(event.getX(), event.getY());
      // Get the position of the text.
      int position = editorPane.getUI().viewToModel(editorPane, point, positionBias);
      // A backward bias ties the position to the character before it, so stepping back gives the
      // character under the pointer.
      if (positionBias[0] == Position.Bias.Backward && position > 0) {
         position--;
      }
      // viewToModel returns -1 when no position matches, and the hover state then stays as it was.
      if (position >= 0) {
         int i = nodes.size() - 1;
         // Scans from the last collected node, so the later child wins where ranges overlap; both
         // range ends count as inside.
         for (; i >= 0; i--) {
            ActorElement node = (ActorElement) nodes.elementAt(i);
            HtmlSegmentDocument segment = (HtmlSegmentDocument) (node.getMedia());
            if (segment != null) {
               if (segment.getIntAttribute("Begin_Char") <= position && segment.getIntAttribute("End_Char") >= position) {
                  hoveredNode = node;
                  editorPane.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                  break;
               }
            } else {
               // A node without segment media is matched against the offsets of its "Fragment"
               // element instead.
               HTMLDocument htmldocument = (HTMLDocument) editorPane.getDocument();
               Element element = htmldocument.getElement(node.getProperty("Fragment"));
               if (element != null) {
                  if (element.getStartOffset() <= position && element.getEndOffset() >= position) {
                     hoveredNode = node;
                     editorPane.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                     break;
                  }
               }
            }
         }
         // The index reaches -1 only when no node matched, so the hover is cleared.
         if (i < 0) {
            hoveredNode = null;
            editorPane.setCursor(Cursor.getDefaultCursor());
         }
      }
   }

   @Override
   public LinkElement getLinkOfHyperlink() {
      // The hovered node's timeline is the link target; null when the pointer is over no timed
      // node.
      if (hoveredNode != null) {
         return hoveredNode.getTimeline();
      }
      return null;
   }
}
