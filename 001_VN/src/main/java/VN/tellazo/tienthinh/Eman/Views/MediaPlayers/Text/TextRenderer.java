/*
 * Lays out and paints the text of a BitmapTextPlayer, reading the player's font, wrap, image,
 * alignment, lineHeight and scrollPosition fields directly. layoutLines splits the text at
 * newlines and, when wrapping, fills each line with words that fit the width left beside the
 * optional list image. It stores each line with its pixel width, clears the cached buffer and asks
 * for a repaint. paintComponent rebuilds a translucent offscreen buffer only when it is null,
 * applying the transition offset, clip and alpha, then draws the aligned and scrolled lines and
 * copies the buffer at a vertical offset. Both methods lock on the renderer while they use lines.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.VisibleMediaPlayer;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.JComponent;

final class TextRenderer extends JComponent
{
    /**
     * Width of one space in the player's font. It is measured only during a wrapped layout and
     * also separates the list image from the text.
     */
    private int spaceWidth = 0;
    private BitmapTextPlayer player;
    /**
     * Holds NameIndexPair entries: name is the line's text and index is its pixel width, which
     * alignment uses.
     */
    private Vector lines = new Vector(4);
    /**
     * Cached rendering of the whole component; null means the next paint redraws everything.
     * layoutLines and the player's onAppearanceChanged clear it.
     */
    protected BufferedImage buffer;
    /**
     * Vertical shift used to center short text; it is reset to 0 and computed again on each
     * rebuild of the buffer.
     */
    private int yOffset = 0;
    
    public TextRenderer(BitmapTextPlayer player)
    {
        this.player = player;
    }
    
    // Index of the first space that is not part of a leading run of spaces
    private static int findSpace(String text)
    {
        int retVal = -1;
        
        int textLen = text.length();
        retVal = text.indexOf(" ");

        int i = 0;
        // For "  a b", the first search finds 0, then 1, then from index 2 finds 3, which is not
        // the index searched from, so 3 is returned. A string with no space gives -1.
        while (retVal == i && i < textLen-1)
        {
            retVal = text.indexOf(" ",++i);
        }

        return retVal;
    }
    
    protected final void layoutLines()
    {        
        // String.split drops trailing empty strings, so newlines at the end of the text add no
        // empty lines.
        String[] txt = player
            .textModel
            .getText().split("\n");
        int numTokens = txt.length;

        synchronized(this)
        {
            // The list is cleared and rebuilt under the lock, so paintComponent never iterates a
            // half-built list.
            lines.clear();
            
            int w = getWidth();
            int h = getHeight();
            StringBuffer line = new StringBuffer(100);
            if(player == null)
                System.out.println(" ");
            else if(player.font == null)
                return; // no bitmap font (reported): no line to lay out
            int imageXOffset = 0,
                imageYOffset = 0,
                lineHeight = 0;
            
    
            if (player.image != null)
            {
                imageXOffset = player.image.getWidth(null) + spaceWidth;
                imageYOffset = player.image.getHeight(null);
            }
            
            if (player.wrap)
            {
                spaceWidth = player.font.measureWidth(" ");
        
                Vector words = new Vector();
                
                for (int i = 0; i < numTokens; i++)
                {
                    // Once the laid-out height passes the image height, or the component is
                    // narrower than the image offset, lines get the full width.
                    if (lineHeight > imageYOffset ||
                        (w - imageXOffset) < 0)
                    {
                        imageXOffset = 0;
                    }
                        
                    line.delete(0, line.length());
                    int currentLineWidth = 0,
                        wordWidth = 0;
                    
                    String str = txt[i];
                    String next = null;
                    int spaceIdx;
        
                    words.removeAllElements();
                    // Leading spaces stay attached to the first word, because findSpace skips the
                    // leading run. For example, "  hi there" yields "  hi" and "there", and "a  b"
                    // yields "a" and " b".
                    while ((spaceIdx = findSpace(str)) != -1)
                    {
                        next = str.substring(0, spaceIdx);
                        String remainder = str.substring(spaceIdx+1, str.length());
                        words.addElement(next);
                        str = remainder;
                    }
                    words.addElement(str);
                    short numWords = (short)words.size();
    
                    for (int j = 0; j < numWords; j++)
                    {
                        if (lineHeight > imageYOffset ||
                            (w - imageXOffset) < 0)
                        {
                            imageXOffset = 0;
                        }
                        String aWord = (String)words.elementAt(j);
                        wordWidth = player.font.measureWidth(aWord);
                        // The first word on a line is always placed, even if it is wider than the
                        // available width, so words are never split.
                        if (currentLineWidth == 0)
                        {
                            line.append(aWord);
                            currentLineWidth = wordWidth;
                        }
                        else 
                            if ((currentLineWidth 
                                    + spaceWidth + wordWidth) <= (w - imageXOffset))
                            {
                                line.append(" ").append(aWord);
                                currentLineWidth += (spaceWidth + wordWidth);
                            }
                            else
                            {
                                lines.add(new NameIndexPair(line.toString(), currentLineWidth));
                                // The local lineHeight counts the total laid-out height, which the
                                // checks above compare with the image height.
                                lineHeight += player.lineHeight;
                                line.delete(0, line.length());    
                                currentLineWidth = wordWidth;
                                line.append(aWord);
                            }                   
                    }
                    // Each paragraph closes its own line, so a newline always starts a new line.
                    lines.add(new NameIndexPair(line.toString(), currentLineWidth));
                    lineHeight += player.lineHeight;
                }
            }
            else
            {
                // Without wrapping there is one line per paragraph, and a line may be wider than
                // the component.
                for (int i = 0; i < numTokens; i++)
                {
                    String str = txt[i];
                    lines.add(new NameIndexPair(str, player.font.measureWidth(str)));                
                }
            }
            
            // Clearing the buffer makes paintComponent draw the new lines instead of the old
            // cached image.
            buffer = null;
            this.repaint(0,0,w,h);    
        }
    }
    
    @Override
    protected final void paintComponent(Graphics g)
    {
    	// The image is rebuilt only when the buffer is null; otherwise the cached image is drawn
    	// again, so any visual change must clear buffer first.
    	if (buffer == null)
    	{
    		Graphics2D g2d = (Graphics2D) g;
    		yOffset = 0;    		
    		
    		// The buffer matches the component size at the time of the rebuild, and is translucent
    		// so uncovered areas stay transparent.
    		buffer = g2d.getDeviceConfiguration().createCompatibleImage(getWidth(), getHeight(), Transparency.TRANSLUCENT);
    		// Get the graphics context for the buffer.
            Graphics2D g2 = buffer.createGraphics();

            // Set the rendering quality
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
                    RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, 
                    RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
            g2.setRenderingHint(RenderingHints.KEY_RENDERING, 
                    RenderingHints.VALUE_RENDER_QUALITY);
    
            g2.setColor(null);
    		        
            // During a transition the transition image is drawn one component width or height away
            // in the direction given by transType, shifted by transPoint. For example, type 0 with
            // width 300 and transPoint.x -100 draws it at x 200. The text is then translated by
            // transPoint.
            if (player.transPoint != null)
            {
                if (VisibleMediaPlayer.transitionImage != null)
                {
                    switch(player.transType)
                    {
                        case 0:
                        {
                            g2.drawImage(VisibleMediaPlayer.transitionImage, null, getWidth() + (int)player.transPoint.getX(), 0);
                            break;
                        }
                        case 1:
                        {
                            g2.drawImage(VisibleMediaPlayer.transitionImage, null, -getWidth() + (int)player.transPoint.getX(), 0);
                            break;
                        }
                        case 2:
                        {
                            g2.drawImage(VisibleMediaPlayer.transitionImage, null, 0, getHeight() + (int)player.transPoint.getY());
                            break;
                        }
                        case 3:
                        {
                            g2.drawImage(VisibleMediaPlayer.transitionImage, null, 0, -getHeight() + (int)player.transPoint.getY());
                            break;
                        }
                        default:
                        {
                            g2.drawImage(VisibleMediaPlayer.transitionImage, null, 0,0);
                           
                        }
                    }
                }
                g2.translate(player.transPoint.getX(), player.transPoint.getY());
            }
            
    		if (player.clip != null)
    		{
    		    g2.clip(player.clip);
		    }
		
    		// The inherited alpha wins unless it is -1; then this player's alpha applies only when
    		// it is below 1, so full opacity keeps the default composite.
    		if (((VisibleMediaPlayer) player).alpha != -1.0f)
    		{
    		    g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, ((VisibleMediaPlayer) player).alpha));
    		}
    		else
            {
                if (player.alpha < 1.0f)
                {
                    g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, player.alpha));
                }
            }
    		
    	    Dimension size = getSize();		
    		int w = size.width;
    		int h = size.height;
    		int alignment = player.alignment.getValue();
    		
    		try
            {
                synchronized(this)
                {
                    int count = lines.size();
          
                    int lineHeight = player.lineHeight;
            
                    int pos = 0;
            
                    int x = 0,
                        y = 0,
                        imageXOffset = 0,
                        imageYOffset = 0;
            
                    // The image offset is recomputed here from the current image and spaceWidth,
                    // so it matches what layoutLines used only if neither changed since.
                    if (player.image != null)
                    {
                        imageXOffset = player.image.getWidth(null) + spaceWidth;
                        imageYOffset = player.image.getHeight(null);
                        // The image is drawn only while scrollPosition is at most its height, and
                        // it moves up by the scrolled amount.
                        if (player.scrollPosition <= imageYOffset )
                        {
                            g2.drawImage(player.image, 0, -player.scrollPosition, null);
                        }
                    }
            
                    for (int i = 0; i < count; i++)
                    {
                        // pos tracks the laid-out height including scrolled-out lines, while y is
                        // where the next visible line is drawn.
                        if (pos > imageYOffset)
                        {
                            imageXOffset = 0;
                        }
                        else if ((w - imageXOffset) < 0)
                        {
                            // Too narrow beside the image: continue below it
                            imageXOffset = 0;
                            // This steps pos to the first line boundary at or below the image
                            // bottom. For example, with lineHeight 20 and an image 50 high, pos
                            // goes 0, 20, 40, 60, so drawing resumes at y 60.
                            while (pos < imageYOffset)
                            {
                                pos += lineHeight;
                            }
                            y = pos;
                        }
            
                        // Lines above scrollPosition are not drawn but still advance pos, which
                        // moves the remaining lines up.
                        if (pos >= player.scrollPosition)
                        {
                            switch(alignment)
                            {
                                case 2:
                                case 6:            
                                {
                                    x = imageXOffset + (w - imageXOffset - ((NameIndexPair)lines.elementAt(i)).index) / 2;
                                    break;
                                }    
                                case 1:
                                case 5:
                                {
                                    // Right alignment ignores the image offset and puts the line's
                                    // end at the component's right edge.
                                    x = w - ((NameIndexPair)lines.elementAt(i)).index;
                                    break;
                                }    
                                case 0:
                                case 4:           
                                {
                                    x = imageXOffset;
                                    break;
                                }
                                case 3:
                                {
                                    x = imageXOffset;
                                    break;
                                }
                                default: 
                                {
                                    x = imageXOffset;
                                }
                            }
            
                            // The font renders each line as an image; when it gives null nothing
                            // is drawn, but y still advances.
                            Image image = player.font.render(((NameIndexPair)lines.elementAt(i)).name);
                        
                            if (image != null)
                            {
                                g2.drawImage(image, x, y, null);
                            }
                            y += lineHeight;
                        }
                        pos += lineHeight;
                    }
                    // A scroll bar is drawn only when a listener exists and the total height pos
                    // exceeds the component height.
                    if (player.scrollListener != null && pos >h)
                    {
                        player.scrollListener.paintScrollBar( pos,  w, h,g2,0);
                    }else{
                    	// Center the text vertically when it is shorter than the component
                    	if (pos < h 
                    			&& (	alignment == 2 
                    				|| 	alignment == 4 
                    				|| 	alignment == 5)
                    	   )
                    	{
                    		// For example, with h 200 and text 120 high, the buffer is drawn 40
                    		// pixels lower.
                    		yOffset = (h - pos)/2;
                    	}
                    }                
                }   
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }   
            g2.dispose();
    	}
    	
        // The cached image is drawn on every paint, shifted down by yOffset.
        g.drawImage(buffer, 0, yOffset, null);	
    }
}
