/*
 * Shows a text model in a text area and highlights segments whose players carry behavior 1 while
 * they play. When the area is not editable, the mouse cursor turns into a hand over segments that
 * have a link. On a model source it installs a HighlightingCaret and collects the style's linked
 * child nodes. mouseMoved then maps the pointer to a character offset, finds the node covering it
 * and stores it in hoveredNode, which getLinkOfHyperlink reports. Mouse motion is tracked only
 * between enabledEvent and disabledEvent.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text.StructuredTextPlayers;

import VN.tellazo.tienthinh.Eman.Application.BackgroundClassLoader;
import VN.tellazo.tienthinh.Eman.Models.Document.ActorDefElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.TextContent.TextSegment;
import VN.tellazo.tienthinh.Eman.Models.Document.LinkElement;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerModel;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text.SwingTextMediaPlayer;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.HyperlinkProvider;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.InputMethodEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.text.BadLocationException;
import javax.swing.text.Position;

public class SwingStructuredTextMediaPlayer extends SwingTextMediaPlayer implements HyperlinkProvider {

	static {
		BackgroundClassLoader.addClass("javax.swing.JTextArea");
	}

	protected ActorDefElement hoveredNode = null;
	/**
	 * Linked ActorDefElement children of the style, filled by collectNodes; it is a raw Vector, so
	 * entries are cast when read.
	 */
	protected Vector nodes = new Vector();
	/**
	 * Maps each SwingTextSegmentPlayer to the tag returned by Highlighter.addHighlight; only
	 * players with behavior 1 get an entry.
	 */
	protected HashMap highlights = new HashMap();

	public SwingStructuredTextMediaPlayer(Media media) {
		super(media);
	}

	public SwingStructuredTextMediaPlayer(PlayerModel model) {
		super(model);
	}

	@Override
	public void disabledEvent() {
		super.disabledEvent();
		textArea.removeMouseMotionListener(this);
	}

	@Override
	public void enabledEvent() {
		super.enabledEvent();
		// Hover tracking in mouseMoved runs only while this listener is registered.
		textArea.addMouseMotionListener(this);
	}

	@Override
	public Font getFont() {
		return null;
	}

	public void addTextSegmentPlayer(SwingTextSegmentPlayer textSegmentPlayer) {
		if (textSegmentPlayer.isBehavior(1)) {
			try {
				// addHighlight treats the end offset as exclusive, hence the +1: a segment from 4
				// to 9 highlights chars 4 through 9. The cast needs the caret set in
				// hasModelSource, so this must run after a model source is installed.
				Object id = textArea.getHighlighter().addHighlight(textSegmentPlayer.getStartSegment(textModel), textSegmentPlayer.getEndSegment(textModel) + 1, ((HighlightingCaret) textArea.getCaret()).selectionHighlightPainter());
				// put keeps only the latest tag per player, which is why SwingTextSegmentPlayer
				// removes before it adds.
				highlights.put(textSegmentPlayer, id);
			} catch (BadLocationException e) {
				System.out.println("[SwingStructuredTextMediaPlayer].addTextSegmentPlayer Message =" + e);
			}
		}
	}

	@Override
	public void caretPositionChanged(InputMethodEvent event) {
	}

	@Override
	public void keyPressed(KeyEvent event) {
	}

	@Override
	public void keyTyped(KeyEvent event) {
	}

	public void removeTextSegmentPlayer(SwingTextSegmentPlayer textSegmentPlayer) {
		if (textSegmentPlayer.isBehavior(1)) {
			// A player that was never added or was already removed gives null, and nothing is
			// removed, so a second call has no effect.
			Object id = highlights.remove(textSegmentPlayer);
			if (id != null) {
				textArea.getHighlighter().removeHighlight(id);
			}
		}
	}

	@Override
	protected final void hasModelSource() {
		super.hasModelSource();
		// The caret is replaced here so addTextSegmentPlayer can cast it to HighlightingCaret.
		textArea.setCaret(new HighlightingCaret());
		textArea.setSelectionColor(new Color(248, 198, 249));
		textArea.setDoubleBuffered(true);

		collectNodes();
	}

	private void collectNodes() {
		ActorDefElement n;

		// Only direct children of the style element are scanned, in order; children without a link
		// are left out.
		n = (ActorDefElement) model.getStyle();
		if (n != null && n.hasChildNodes()) {
			for (int i = 0; i < n.getChildNodes().getLength(); ++i) {
				ActorDefElement node = (ActorDefElement) n.getChildNodes().item(i);
				if (node.getLink() != null) {
					nodes.add(node);
				}
			}
		}
	}

	/**
	 * Reused output array for viewToModel, which writes the bias of the found position into index
	 * 0.
	 */
	private Position.Bias[] biasHolder = new Position.Bias[1];

	@Override
	public void mouseMoved(MouseEvent e) {
		getComponent().getCursor();
		Cursor.getDefaultCursor();
		// Links respond to hovering only when the text area is not editable.
		if (textArea.isEditable()) {
			return;
		}
		Point p = new Point(e.getX(), e.getY());
		int offset = textArea.getUI().viewToModel(textArea, p, biasHolder);

		// A backward bias means the point belongs to the character before the position, so step
		// back one: a position of 6 reported Backward becomes 5. Offset 0 is left as is.
		if ((biasHolder[0] == Position.Bias.Backward) && (offset > 0)) {
			--offset;
		}
		// A negative offset means no model position was found for the point.
		if (offset < 0) {
			return;
		}
		// The text shown starts at a segment model's own begin char, while the segments' chars
		// count from the start of the whole text, as getStartSegment does.
		if (textModel instanceof TextSegment) {
			offset += ((TextSegment) textModel).getBeginChar();
		}

		// look for node with character offset
		ActorDefElement node;
		TextSegment c;
		// Searched from the last node back, so the later node wins when ranges overlap; both range
		// ends count as inside.
		int i = nodes.size() - 1;

		for (; i >= 0; --i) {
			node = (ActorDefElement) nodes.elementAt(i);
			c = (TextSegment) node.getMedia();
			if (c.getBeginChar() <= offset && c.getEndChar() >= offset) {
				hoveredNode = node;
				textArea.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				break;
			}
		}
		// i only ends below zero when the loop finished without a hit.
		if (i < 0) {
			hoveredNode = null;
			textArea.setCursor(Cursor.getDefaultCursor());
		}
	}

	@Override
	public LinkElement getLinkOfHyperlink() {
		// Null when the pointer is not over a linked segment.
		if (hoveredNode != null) {
			return hoveredNode.getLink();
		}
		return null;
	}
}
