/*
 * Shows an HTML page and marks parts of it for the segment players playing against it, while
 * tracking which linked part the pointer rests on. initPlayer loads the page first. syncBounds
 * then records the media, installs a HighlightingCaret and gathers the style's child nodes that
 * carry a link, after which waiters in hasModelSource are released. Segment players with behavior
 * 1 are highlighted on addHtmlSegmentPlayer and unhighlighted on removeHtmlSegmentPlayer, and each
 * highlight tag is kept in highlights under its player. mouseMoved sets hoveredNode, which
 * getLinkOfHyperlink reports.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.HTML.StructuredHTML;

import VN.tellazo.tienthinh.Eman.Models.Document.ActorDefElement;
import VN.tellazo.tienthinh.Eman.Models.Document.HtmlElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.HTMLContent.HtmlSegment;
import VN.tellazo.tienthinh.Eman.Models.Document.LinkElement;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.HTML.SwingHTMLMediaPlayer;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.HyperlinkProvider;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerModel;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text.StructuredTextPlayers.HighlightingCaret;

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

public class SwingStrHTMLMediaPlayer extends SwingHTMLMediaPlayer 
    implements HyperlinkProvider {
    /**
     * Maps each player to the tag returned by the highlighter, needed later to remove exactly that
     * highlight.
     */
    protected HashMap highlights=new HashMap();
    protected HtmlElement segment;
    /**
     * Child style nodes that have a link, in document order; filled by collectSegmentNodes.
     */
    protected Vector segmentNodes = new Vector();
    protected ActorDefElement hoveredNode;
    protected Object lock;
    private boolean initialised;
    /**
     * Filled by viewToModel with the bias of the hit position; one array reused on every mouse
     * move.
     */
    private Position.Bias[] viewBias = new Position.Bias[1];
    public SwingStrHTMLMediaPlayer(PlayerModel pm) {
	super(pm);	   
        hoveredNode=null;
        lock=new Object(); 
    }
    public SwingStrHTMLMediaPlayer(Media media) {
		super(media);	   
	}
    
    // blocks until initPlayer signals the lock, returning at once if it already has; false when
    // interrupted first
    protected final boolean hasModelSource(){   	   
        synchronized(lock){
            try{while(!initialised) lock.wait();}
            catch(InterruptedException e){Thread.currentThread().interrupt();}
            return initialised;
        }
    }    
    /**
     * Mouse-motion tracking follows the enabled state, so hover detection and the hand cursor stop
     * while disabled.
     */
    public void disabledEvent () {
	super.disabledEvent();
	editorPane.removeMouseMotionListener(this);
    }
    public void enabledEvent () {
	super.enabledEvent();
	editorPane.addMouseMotionListener(this);

    }
    public void addHtmlSegmentPlayer(HtmlSegmentPlayer player){		   
    	// Only players whose behavior includes index 1 are highlighted; others are ignored here
    	// and in removeHtmlSegmentPlayer.
    	if (player.isBehavior(1)){
    		if (player.isContentMissing()){
    			highlightSegment(player);		   
    		} else {
    			try{
    				// The segment end is inclusive while the highlighter's end is exclusive, hence
    				// the +1: a segment from 10 to 14 marks offsets 10 through 14. The caret cast
    				// relies on syncBounds having installed a HighlightingCaret.
    				Object entry = editorPane.getHighlighter().
    				addHighlight(	player.getStartSegment(segment), 
    						player.getEndSegment(segment)+1, 
    						((HighlightingCaret)editorPane.getCaret()).selectionHighlightPainter ());
        
    				highlights.put(player,entry);
    			}catch (BadLocationException e) {
    				System.out.println("[SwingStrHTMLMediaPlayer].addTextSegmentPlayer Message ="+e);
    			}   
    		}
    	}    	
    } 
    public void removeHtmlSegmentPlayer(HtmlSegmentPlayer player){    	   	   
    	if (player.isBehavior(1)){
    		Object entry=highlights.remove(player);
    		if (entry != null) editorPane.getHighlighter().removeHighlight(entry);	
    	}		   		    	
    }
    private void highlightSegment(HtmlSegmentPlayer player){
    	Object entry;
        // A PlainDocument means the page is not HTML yet, so this waits for initPlayer to finish;
        // an interrupted wait abandons the highlight.
        if ((editorPane==null)||(editorPane.getDocument () instanceof PlainDocument) ){
        	if (!hasModelSource()) return;
        }
        HTMLDocument doc;        
        if ((editorPane != null) && (( doc =(HTMLDocument)(editorPane.getDocument ()))!= null)){
        	Element segmentElement;
        	// HTMLDocument.getElement(String) finds the element whose id attribute equals the
        	// style's 'Fragment' value.
        	if ((segmentElement=doc.getElement(player.getSTExtStyle().getProperty("Fragment"))) != null){
        		try{     
        			entry = editorPane.getHighlighter().
        			addHighlight(segmentElement.getStartOffset(),
        					segmentElement.getEndOffset(), 
        					((HighlightingCaret)editorPane.getCaret()).
        					selectionHighlightPainter ());
        			highlights.put(player,entry);
        			Rectangle rec=editorPane.getUI().
        			modelToView(editorPane, segmentElement.getStartOffset());
        			Rectangle vb=scrollPane.getViewportBorderBounds();
        			Point    pv=scrollPane.getViewport().getViewPosition();
        			// Scrolls only when the fragment's first line is above the viewport or within
        			// 80 pixels of its bottom, putting that line at the top. With the view at y
        			// 200 and 400 high, y 530 and y 150 both scroll, and y 300 does not.
        			if (rec.y >= pv.y+vb.height-80 || rec.y< pv.y)
        				scrollPane.getViewport().setViewPosition(new Point(0,rec.y));
        		}catch (BadLocationException e) {
        			System.out.println("[SwingStrHTMLMediaPlayer].addTextSegmentPlayer Message ="+e);
        		}   		    				    		    				    	
        	} else{     
        		System.out.println("[SwingStrHTMLMediaPlayer].addHighLightSegmentInter Message =" + 
        				player.getSTExtStyle().getProperty("Fragment")+" Not Found ");
        	}    	    		
        }        	
    }
    /**
     * super.initPlayer builds and loads the editor pane first, so syncBounds finds the pane it
     * configures.
     */
    protected void initPlayer () {
        super.initPlayer();
        syncBounds();     
        // the media-based constructor gets here from the superclass constructor, before its body
        if (lock == null) lock = new Object();
        // wake threads waiting in hasModelSource
        synchronized(lock){
        	initialised = true;
        	lock.notifyAll();
        }
    }
     
    protected final void syncBounds() {
        segment=(HtmlElement)getModel().getMedia();
        editorPane.setSelectionColor(new Color(0xF8C6F9));
        // Replacing the caret is what lets the highlight calls cast getCaret() to
        // HighlightingCaret.
        editorPane.setCaret(new HighlightingCaret());
        collectSegmentNodes ();
    }
    private void collectSegmentNodes () {
        // Only direct children of the style root are scanned, and a child without a link is
        // skipped.
        ActorDefElement root=(ActorDefElement)model.getStyle();
        if (root.hasChildNodes()){
            for (int i=0;i<root.getChildNodes().getLength();i++){
                ActorDefElement child=(ActorDefElement)root.getChildNodes().item(i);
                if (child.getLink() != null){
                    segmentNodes.add(child);
                }
            }
        }
        
    }
    public void mouseMoved(MouseEvent e){
        if(!editorPane.isEditable()){
            Point pt=new Point(e.getX(), e.getY()); 
            // With Backward bias the point belongs to the character before pos, so pos steps back
            // one to test that character.
            int pos = editorPane.getUI().viewToModel(editorPane, pt,viewBias);
            if (viewBias[0] == Position.Bias.Backward && pos > 0)
                pos--;  
            if (pos>=0){
                int i=0;
                // Walks from the last node to the first, so where nodes overlap the later one
                // wins; both range checks include their end offset.
                for (i=segmentNodes.size()-1;i>=0;i--){
                    ActorDefElement node=(ActorDefElement)segmentNodes.elementAt(i);
                    Media mm=node.getMedia();
                    if (mm != null){
                        HtmlSegment segment=(HtmlSegment)mm;
                        if (segment.getBeginChar() <= pos && segment.getEndChar() >= pos) {
                            hoveredNode=node; 
                            editorPane.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                            break;
                         }                        
                    }else{ 
                         HTMLDocument doc=(HTMLDocument)editorPane.getDocument();
                         Element fragment;
                         if ((fragment=doc.getElement(node.getProperty("Fragment")))!=null){
                             if (fragment.getStartOffset() <= pos && fragment.getEndOffset() >= pos) {
                                 hoveredNode=node;
                                 editorPane.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                                 break;
                             }   
                         }
                    }                         
                }
                // i reaches -1 only when the loop ran out without a match, so the hover and the
                // hand cursor are cleared.
                if (i<0){
                    hoveredNode=null;
                    editorPane.setCursor(Cursor.getDefaultCursor ());
                }
            }   
        }     
    }
    
    /**
     * Null when the pointer rests over no linked node.
     */
    public LinkElement getLinkOfHyperlink () {
        if (hoveredNode != null) return hoveredNode.getLink();
        else  return null;
    }
}
