/*
 * Paints the page area of an execution view on a grey backdrop: a one-pixel grey frame, a grey
 * drop shadow and a fill that is either a checker texture or plain white. Its position and size
 * come from the ExecutionWindow's offset and document size. The drawing is kept in a translucent
 * image the size of the component. That image is rebuilt only when the reported document size
 * changes or when update, setCheckerEnabled or invalidateCache have set it to null. As an Observer
 * of a PositionState, the pane rebuilds the texture from the state's width and height.
 */
package VN.tellazo.tienthinh.Eman.Controls.Execution;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JLayeredPane;

final class CheckerboardPane extends JLayeredPane implements Observer {
	
    /**
     * Static, so every constructor or update call replaces the texture used by all panes.
     */
    private static TexturePaint checkerPaint;
    static Color lightPink = new Color(255,219,255);
    static Color backgroundColor;
    
    ExecutionWindow dataSource;
    private int cachedWidth;
    private int cachedHeight;
    private boolean useCheckerPaint = true;
    private BufferedImage cachedImage;
    
    static {
        new Color(234,234,234);
        backgroundColor = new Color(172,168,153);
    }
    
    public CheckerboardPane(ExecutionWindow ew) {
        super();
        createCheckerTexture(4,4);
        dataSource = ew;
        setOpaque(true);
        setBackground(backgroundColor);
    }

    private static void createCheckerTexture(int w, int h) {
        // The tile is 2w by 2h, filled pink and then white from (1,1), which leaves a pink top row
        // and left column. With 4 and 4 that is an 8 by 8 tile, giving pink grid lines every 8
        // pixels.
        BufferedImage img = new BufferedImage(w*2,h*2,BufferedImage.TYPE_INT_RGB);
        Graphics2D g2 = img.createGraphics();
        g2.setColor(lightPink);
        g2.fillRect(0,0,w*2,h*2);
        g2.setColor(Color.WHITE);
        g2.fillRect(1,1,w*2-1,h*2-1);
        checkerPaint = new TexturePaint(img, new Rectangle(0,0,w*2,h*2));
    }
    
    @Override
    protected final void paintComponent(Graphics g) {
        int[] scaledSize=dataSource.getDocumentSize();
        int[] offsetSize=dataSource.getOffset();
        // Only a new document size or a null cache rebuilds the image; a changed offset or
        // component size alone needs invalidateCache.
        if ((scaledSize[0] != cachedWidth) || (scaledSize[1] != cachedHeight) || (cachedImage==null)) {
            cachedWidth  = scaledSize[0];
            cachedHeight = scaledSize[1];
            cachedImage = getGraphicsConfiguration().createCompatibleImage(this.getWidth(), this.getHeight(),Transparency.TRANSLUCENT);
            Graphics2D g2d = (Graphics2D)cachedImage.getGraphics();            
            g2d.translate(offsetSize[0],offsetSize[1]);
            g2d.setColor(Color.GRAY);
            // The frame sits one pixel outside the area: a w+1 by h+1 rectangle from (-1,-1)
            // covers -1 to w.
            g2d.drawRect(-1,-1,scaledSize[0]+1,scaledSize[1]+1);
            // The shadow is shifted by 4 pixels and the following fill hides most of it. For a 100
            // by 50 area it stays visible at x 100 to 103 and y 50 to 53.
            g2d.fillRect(4,4,scaledSize[0],scaledSize[1]);
            if (useCheckerPaint) g2d.setPaint(checkerPaint);
            else                 g2d.setColor(Color.WHITE);
            g2d.fillRect(0,0,scaledSize[0],scaledSize[1]);
            g2d.dispose();
        }
        g.drawImage(cachedImage, 0, 0, null);
    }
    
    public final void update(Observable o, Object arg) {
        // Only PositionState observables may be registered, because of this cast.
        PositionState ps = (PositionState)o;
        createCheckerTexture(ps.width, ps.height);
        cachedImage = null;
        this.repaint();
    }
    
    
    protected final void setCheckerEnabled(boolean set) {
        useCheckerPaint = set;
        cachedImage = null;
        this.repaint();
    }
    
    protected final void invalidateCache() {
        cachedImage = null;
        this.repaint();
    }
}
