package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text.StructuredTextPlayers;

import VN.tellazo.tienthinh.Eman.Application.BackgroundClassLoader;
import VN.tellazo.tienthinh.Eman.Models.Document.ActorElement;
import VN.tellazo.tienthinh.Eman.Models.Document.LinkElement;
import VN.tellazo.tienthinh.Eman.Models.Document.registry.text.TextElement;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.HyperlinkHolder;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerModel;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text.SwingTextMediaPlayer;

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

/**
 * Text player that highlights text segments and shows a hand cursor over
 * segments carrying link information.
 */
public class SwingStructuredTextMediaPlayer extends SwingTextMediaPlayer implements HyperlinkHolder {

	/**
	 * The node with link information which is hovered by the mouse.
	 */
	private ActorElement hoveredNode = null;
	/**
	 * Collects all ActorElement nodes that contain link information.
	 */
	private Vector<ActorElement> linkNodes = new Vector<ActorElement>();
	/**
	 * Maps each segment player to the tag from addHighlight, so the same highlight can be removed
	 * later.
	 */
	private HashMap highlightMap = new HashMap();

	/**
	 * Receives the bias computed by viewToModel.
	 */
	private Position.Bias[] biasHolder = new Position.Bias[1];

	static {
		// Asks for JTextArea to be loaded ahead of first use.
		BackgroundClassLoader.enqueueClass("javax.swing.JTextArea");
	}

	public SwingStructuredTextMediaPlayer(
		PlayerModel ex) {
		super(ex);
	}

	public SwingStructuredTextMediaPlayer(Media ee) {
		super(ee);
	}

	public void disabledEvent() {
		try{
			super.disabledEvent();        
			if(textArea != null) {
				// The listener is removed inside the try, so an exception from
				// super.disabledEvent() skips removal and is only printed.
				textArea.removeMouseMotionListener(this);
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	public void enabledEvent() {
		super.enabledEvent();
		// Unlike disabledEvent, there is no null check here; textArea must exist when this runs.
		textArea.addMouseMotionListener(this);
	}

	public Font getFont() {
		return null;
	}

	/**
	 * Highlights the segment of the given player if it has the highlight behavior.
	 * 
	 * @param player
	 *            the segment player to highlight
	 */
	public void addTextSegmentPlayer(SwingTextSegmentPlayer player) {
		// Behavior index 1 selects highlighting. The end offset is inclusive, hence +1 for the
		// highlighter's exclusive end. For example, segment chars 5 to 9 give a highlight over [5,
		// 10).
		if (player.isBehavior(1)) {
			try {
				// Assumes buildComponents has installed a HighlightCaret; any other caret makes
				// this cast fail.
				Object highlightTag = textArea.getHighlighter().addHighlight(player.getStartSegment(textModel), player.getEndSegment(textModel) + 1, ((HighlightCaret) textArea.getCaret()).getHighlightPainter());
				highlightMap.put(player, highlightTag);
			} catch (BadLocationException ex) {
				System.out.println("[SwingStructuredTextMediaPlayer].addTextSegmentPlayer Message =" + ex);
			}
		}
	}

	public void caretPositionChanged(InputMethodEvent event) {
	}

	public void keyPressed(KeyEvent event) {
	}

	public void keyTyped(KeyEvent event) {
	}

	/**
	 * Removes the highlight previously added for the given player.
	 * 
	 * @param player
	 *            the segment player whose highlight is removed
	 */
	public void removeTextSegmentPlayer(SwingTextSegmentPlayer player) {
		// Uses the same behavior check as addTextSegmentPlayer, so only players that could have
		// been highlighted are looked up.
		if (player.isBehavior(1)) {
			Object highlightTag = highlightMap.remove(player);
			if (highlightTag != null) {
				textArea.getHighlighter().removeHighlight(highlightTag);
			}
		}
	}
	
	/**
	 * Builds regular components and collect link nodes. 
	 */
	@Override
	protected final void buildComponents(){
		super.buildComponents();
		textArea.setCaret(new HighlightCaret());
		textArea.setSelectionColor(new Color(248,198,249));
		textArea.setDoubleBuffered(true);
		collectLinkNodes();
	}
	

	/**
	 * Iterates over existing child nodes of the TextStyle Element and collect 
	 * those which contain link information in the member-vector 'linkNodes'. 
	 */
	private void collectLinkNodes(){
		// Only children that carry a timeline are kept as link nodes. Every child is cast to
		// ActorElement.
		ActorElement textStyle = (ActorElement)model.getStyle();
		if (textStyle != null && textStyle.hasChildNodes()) {
			for (int i = 0; i < textStyle.getChildNodes().getLength(); i++) {
				ActorElement segmentNode = (ActorElement) textStyle.getChildNodes().item(i);  		      	      
				//check whether the ActorElement has link information
				if (segmentNode.getTimeline() != null){
					linkNodes.add(segmentNode);
				}
			}
		}
	}
	
	public void mouseMoved(MouseEvent event) {
		boolean isOverLink = false;
		Cursor cursor = getComponent().getCursor();
		Cursor defaultCursor = Cursor.getDefaultCursor();
		// Link hovering only applies in read-only mode; while editing, the cursor and hoveredNode
		// are left as they are.
		if (! textArea.isEditable()) {
			Point pt = new Point(event.getX(), event.getY());
			int pos = -1;
			//check whether the mouse pointer is in the region of a text segment
			//which contains some link information
			pos = textArea.getUI().viewToModel(textArea, pt, biasHolder);
			// A backward bias means the point lies on the trailing side of the previous character,
			// so step back one. For example, pos 7 with a backward bias tests character 6.
			if ((biasHolder[0] == Position.Bias.Backward) && (pos > 0)){
				pos--;
			}
			if ( pos >= 0 ) {
				// The text shown starts at the source's own Begin_Char, while the segments' chars
				// count from the start of the whole text, as getStartSegment does.
				if (textModel instanceof TextElement)
					pos += ((TextElement) textModel).getIntAttribute("Begin_Char");
				int i = 0;    
				// Scans from the last node collected, so when segments overlap the later one wins.
				for (i = linkNodes.size() - 1; i >= 0; i--) {
					ActorElement segmentNode =
						(ActorElement) linkNodes.elementAt(i);
					TextElement segmPlayer =
						(TextElement) segmentNode.getMedia();
					int attbeg = segmPlayer.getIntAttribute( "Begin_Char" );
					// Both Begin_Char and End_Char are inclusive bounds.
					if (attbeg <= pos && segmPlayer.getIntAttribute( "End_Char" ) >= pos) {
						hoveredNode = segmentNode;
						textArea.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
						isOverLink=true;
						break;
					}
				}
				
				// no link information
				if (! isOverLink){
					hoveredNode = null;
					textArea.setCursor(Cursor.getDefaultCursor());
				}
			}
		}//if (! textArea.isEditable())
	}
	
	/**
	 * Returns the link of the hovered segment, or null if none is hovered.
	 */
	@Override
	public LinkElement getLinkOfHyperlink() {
		LinkElement result = null;
		if (hoveredNode != null){
			result = hoveredNode.getTimeline();
		}
		return result;
	}

}
