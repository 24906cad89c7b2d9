/*
 * Paints a player's background behind its content. With no drag in progress it lazily builds a
 * cached image tiled with the owner's texture and draws it. During a drag it combines that cache
 * with a dashed rectangle running from the press point to the current drag point. All state lives
 * in the owning ScrollDragPlayer: the cache and its bounds are read and written here, while the
 * paint, toggle and drag coordinates are only read.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.scroll;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.MediaPlayerBase;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Transparency;
import java.awt.image.BufferedImage;

import javax.swing.JLayeredPane;
import javax.swing.JScrollPane;

public final class BackgroundLayer extends JLayeredPane {
    private ScrollDragPlayer owner;

    public BackgroundLayer( ScrollDragPlayer owner ) {
        super();
        this.owner = owner;
    }
    
    @Override
    public final void update( Graphics g ) {
        // Routes straight to paint, so every redraw goes through paintComponent.
        paint( g );
    }

    public final ScrollDragPlayer getOwner() {
        return owner.self;
    }

    @Override
    final protected void paintComponent( Graphics g ) {
        // The static flag shared by all players picks the mode; during a drag only the owner whose
        // dragging is set draws a rectangle, the rest just draw their cache.
        if( !MediaPlayerBase.dragActive ) {
            if( owner.backgroundImage != null && owner.backgroundToggle != null && owner.backgroundToggle.isSelected() ) {
                // inside a scroll pane, grow the cached area to the content size
                if( owner.getComponent() instanceof JScrollPane ) {
                    Dimension ds;
                    ds = owner.getContentComponent().getSize();

                    // Bounds only grow: content of 500x300 with bounds of 400x400 becomes 500x400,
                    // and any growth drops the cache so it is rebuilt at the new size.
                    if( ds.width > owner.selectionBounds.width ) {
                        owner.selectionBounds.width = ds.width;
                        owner.cachedImage = null;
                    }

                    if( ds.height > owner.selectionBounds.height ) {
                        owner.selectionBounds.height = ds.height;
                        owner.cachedImage = null;
                    }
                }

                // create the cached image if it doesn't exist
                if( owner.cachedImage == null ) {
                    Graphics2D g2d = ( Graphics2D )g;
                    GraphicsConfiguration gc = g2d.getDeviceConfiguration();
                    // A translucent image of selectionBounds' size, made from the live device
                    // configuration and filled with the tiled texture.
                    owner.cachedImage = gc.createCompatibleImage( owner.selectionBounds.width, owner.selectionBounds.height, Transparency.TRANSLUCENT );

                    Graphics2D g2 = owner.cachedImage.createGraphics();
                    g2.setPaint( owner.backgroundPaint );
                    g2.fill( owner.selectionBounds );
                    g2.dispose();
                }

                g.drawImage( owner.cachedImage, 0, 0, null );
            }
        } else {
            if( owner.dragging ) {
                Graphics2D g2d = ( Graphics2D )g;
                GraphicsConfiguration gc = g2d.getDeviceConfiguration();
                // A new frame image for each paint, sized to the layer, so the rectangle is never
                // drawn into the cache.
                BufferedImage image = gc.createCompatibleImage( getWidth(), getHeight(), Transparency.TRANSLUCENT );

                Graphics2D g2 = image.createGraphics();

                if( owner.cachedImage != null && owner.backgroundToggle != null && owner.backgroundToggle.isSelected() ) {
                    g2.drawImage( owner.cachedImage, 0, 0, null );
                }

                g2.setPaint( Color.GRAY );
                g2.setStroke( owner.dragStroke );

                // Normalises the two corners: press (50,40) and drag (20,70) give x 20, y 40,
                // width 30, height 30.
                int px = Math.min( owner.dragX, owner.pressX );
                int py = Math.min( owner.dragY, owner.pressY );
                int pw = Math.max( owner.dragX, owner.pressX ) - px;
                int ph = Math.max( owner.dragY, owner.pressY ) - py;

                g2.drawRect( px, py, pw, ph );
                g2.dispose();

                g.drawImage( image, 0, 0, null );
            } else {
                // A drag owned by another player: the cache is drawn as it is, without growing or
                // creating it.
                if( owner.cachedImage != null && owner.backgroundToggle != null && owner.backgroundToggle.isSelected() ) {
                    g.drawImage( owner.cachedImage, 0, 0, null );
                }
            }
        }
    }
}
