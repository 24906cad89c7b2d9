/*
 * Runs a player whose content sits on a tiled background image or color, and lets the user drag
 * out a dashed rectangle. updatePlayer and setBackgroundImage load the image, build
 * backgroundPaint and a new toggle item, and set cachedImage to null so BackgroundLayer rebuilds
 * it on the next paint. The mouse handlers record the press and drag points, set dragging and the
 * shared static dragActive flag, and repaint so that the layer draws the rectangle. Scroll bar
 * adjustments shift an attached selection border by the change since the last recorded value.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.scroll;

import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecutionDocument;
import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecutionGroup;
import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecutionSpatialElement;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Image.ImageLoader;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerLayout;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerModel;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PooledMouseEvent;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.SelectionBorder;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.event.AdjustmentEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLayeredPane;
import javax.swing.JScrollPane;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;

public final class ScrollDragPlayer extends BackgroundScrollPlayer {

    // Components
    BufferedImage backgroundImage = null;
    /**
     * Tiles backgroundImage at its own size, starting from the origin.
     */
    TexturePaint backgroundPaint;

    private boolean pressed;
    /**
     * Press point of the current gesture; dragX and dragY hold the latest drag point and keep it
     * after release.
     */
    int pressX, pressY;
    int dragX, dragY;
    public boolean dragging = false;
    Color backgroundColor;
    public JCheckBoxMenuItem backgroundToggle;
    ScrollDragPlayer self = this;
    /**
     * Width 1.2 with dash array {1}, which gives one-unit dashes and gaps for the rubber band.
     */
    BasicStroke dragStroke = new BasicStroke( 1.2f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[] {1}, 0 );

    private SelectionBorder selection;
    /**
     * The last scroll bar values seen, used to turn each adjustment into a change.
     */
    private int scrollOffsetY = 0, scrollOffsetX = 0;
    private boolean repaintPending;
    /**
     * Size of the cached background image; setSize never makes it smaller than the content's size
     * at that moment.
     */
    Rectangle selectionBounds = new Rectangle();
    private static CompoundBorder selectionBorder = BorderFactory.createCompoundBorder( BorderFactory.createLineBorder( Color.RED, 1 ), BorderFactory.createEtchedBorder( EtchedBorder.RAISED ) );

    /**
     * Built lazily by BackgroundLayer; a new image or a new size sets it to null, which forces a
     * rebuild.
     */
    BufferedImage cachedImage = null;

    public ScrollDragPlayer( PlayerModel model ) {
        super( model );
    }

    public ScrollDragPlayer() {
        super();
    }

    @Override
    final public Component getBackground() {
        JLayeredPane layer = new BackgroundLayer( this );
        layer.setName( "EMAN_Cmp_VolatileJLayeredPane" );
        layer.setDoubleBuffered( true );
        repaintPending = false;
        return layer;
    }

    private void createBackgroundToggle() {
        // Each call creates a new item with its own listener and replaces the previous reference;
        // the item starts selected so the background is drawn.
        backgroundToggle = new JCheckBoxMenuItem( "on/off background drawing" );
        backgroundToggle.setSelected( true );
        backgroundToggle.addChangeListener( new BackgroundToggleListener( this ) );
    }

    @Override
    final public void setHorizontalPolicy( int policy ) {
        if( isScrollPane() ) {
            ( ( JScrollPane )view ).setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );
        }
    }

    @Override
    final public void setVerticalPolicy( int policy ) {
        if( isScrollPane() ) {
            ( ( JScrollPane )view ).setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_NEVER );
        }
    }

    @Override
    final public void adjustmentValueChanged( AdjustmentEvent e ) {
        // While the user drags a bar, the selection moves against the scroll: with scrollOffsetX
        // 10 and a new value of 25 the change is 15, so the selection moves 15 pixels left.
        if( e.getValueIsAdjusting() && selection != null ) {
            Point p = selection.getLocation();
            // The cast holds because initPlayer registers this player only on the bars of the
            // scroll pane it builds; any source other than the horizontal bar is treated as
            // vertical.
            if( ( ( JScrollPane )view ).getHorizontalScrollBar() == e.getSource() ) {
                int offset = e.getValue() - scrollOffsetX;
                selection.setLocation( p.x - offset, p.y );
                scrollOffsetX = e.getValue();
            } else {
                int offset = e.getValue() - scrollOffsetY;
                this.selection.setLocation( p.x, p.y - offset );
                scrollOffsetY = e.getValue();
            }
        } else {
            // Outside a bar drag, or with no selection, only the reference value is tracked, so
            // the next change is measured from it.
            if( ( ( JScrollPane )view ).getHorizontalScrollBar() == e.getSource() ) {
                scrollOffsetX = e.getValue();
            } else {
                scrollOffsetY = e.getValue();
            }
        }

        repaintPending = false;
    }

    @Override
    final public void updatePlayer( String name ) {
        super.updatePlayer( name );

        // The model's spatial must be an ExecutionGroup, else this cast throws.
        ExecutionGroup spatial = ( ExecutionGroup )getModel().getSpatial();

        if( name == null || name.equals( "BackgroundImage" ) ) {
            URL url;

            if( ( url = spatial.getBackgroundURL() ) != null ) {
                // The content is made opaque before loading; a failed load leaves backgroundImage
                // null and drops the toggle, but this opacity stays.
                getContentComponent().setOpaque( true );
                backgroundImage = ImageLoader.loadBufferedImage( url, getComponent() );

                if( backgroundImage != null ) {
                    backgroundPaint = new TexturePaint( backgroundImage, new Rectangle( backgroundImage.getWidth(), backgroundImage.getHeight() ) );
                    createBackgroundToggle();
                    cachedImage = null;
                } else {
                    backgroundToggle = null;
                }
            } else {
                backgroundImage = null;
                backgroundToggle = null;
            }
        }

        // Runs after the image branch, so with a null name an image that has just loaded makes the
        // guarded color setters do nothing.
        if( name == null || name.equals( "backgroundColor" ) ) {
            applyBackground( spatial.getBackgroundColor() );
        }
    }

    public final void applyBackground( Color c ) {
        // Clearing the stored color first lets the overridden setters pass their guard; with an
        // image present they still do nothing. Red with no image: background red, opaque true,
        // then red is stored. Null: background null, opaque false.
        backgroundColor = null;
        this.setBackgroundColor( c );
        this.setOpaqueAndRepaint( ( c != null ) );
        backgroundColor = c;
    }

    @Override
    public final void setOpaqueAndRepaint( boolean state ) {
        // While a color or image is held, outside calls are ignored, so opacity stays as
        // applyBackground set it.
        if( backgroundColor == null && backgroundImage == null ) {
            super.setOpaqueAndRepaint( state );
        }
    }

    @Override
    public final void setBackgroundColor( Color c ) {
        if( backgroundColor == null && backgroundImage == null ) {
            super.setBackgroundColor( c );
        }
    }

    public final void setBackgroundImage( URL url ) {
        // A null URL and a failed load both end in the else branch below.
        if( url == null ) {
            backgroundImage = null;
        } else {
            backgroundImage = ImageLoader.loadBufferedImage( url, getComponent() );
        }

        if( backgroundImage != null ) {
            backgroundPaint = new TexturePaint( backgroundImage, new Rectangle( backgroundImage.getWidth(), backgroundImage.getHeight() ) );
            Rectangle newBounds = getComponent().getBounds();
            cachedImage = null;
            // The view must be inside a container, else getParent returns null; the repaint covers
            // the view's bounds in its parent's coordinates.
            getComponent().getParent().repaint( newBounds.x, newBounds.y, newBounds.width, newBounds.height );
            createBackgroundToggle();
        } else {
            backgroundPaint = null;
            backgroundToggle = null;
            Rectangle oldBounds = getComponent().getBounds();
            cachedImage = null;
            // Re-applies the stored color now that no image blocks the setters, so opacity and
            // background follow that color again.
            applyBackground( backgroundColor );
            getComponent().repaint( oldBounds.x, oldBounds.y, oldBounds.width, oldBounds.height );
        }
    }

    // ---------------------------------------------------------------------
    // Mouse Event
    // ---------------------------------------------------------------------
    @Override
    public final void mouseClicked( java.awt.event.MouseEvent e ) {
        // In editing mode, clicking an unselected player removes child, either from the select
        // layer (when one is found and selectLayered is set) or from parent, and then repaints the
        // area child occupied.
        if( !isSelected() ) {
            ExecutionSpatialElement attr = ( ExecutionSpatialElement )this.getModel().getSpatial();

            if( attr != null ) {
                ExecutionSpatialElement info = attr;

                if( ( ( ExecutionDocument )info.getOwnerDocument() ).isEditingMode() ) {
                    Container layeredParent;
                    boolean inAbsoluteLayout = ( layeredParent = PlayerLayout.findSelectLayer( parent ) ) != null;

                    if( inAbsoluteLayout && selectLayered ) {
                        layeredParent.remove( child );
                        layeredParent.repaint( child.getLocation().x, child.getLocation().y, child.getSize().width, child.getSize().height );
                    } else {
                        parent.remove( child );
                        parent.repaint( child.getLocation().x, child.getLocation().y, child.getSize().width, child.getSize().height );
                    }
                }
            }
        }

        dispatchMouse( PooledMouseEvent.obtain( this, e ) );
    }

    @Override
    public final void mousePressed( java.awt.event.MouseEvent e ) {
        // Only a left-button press on an unselected player whose state is not 2 starts a gesture;
        // any other press is neither recorded nor dispatched.
        if( !isSelected() && ( getState() != 2 ) && e.getButton() == MouseEvent.BUTTON1 ) {
            pressed = true;
            pressX = e.getX();
            pressY = e.getY();
            dispatchMouse( PooledMouseEvent.obtain( this, e ) );
        }
    }

    @Override
    public final void mouseReleased( java.awt.event.MouseEvent e ) {
        // The shared flag is cleared on every release, before super runs, so later paints take the
        // non-drag path.
        dragActive = false;
        super.mouseReleased( e );

        if( !isSelected() && ( getState() != 2 ) && !e.isPopupTrigger() ) {
            if( dragging ) {
                dispatchMouse( PooledMouseEvent.obtain( this, e ) );
                dragging = false;
                getComponent().repaint();
            }
        }

        // Cleared on every release, so each drag needs a new qualifying press.
        pressed = false;
    }

    @Override
    public final void mouseDragged( java.awt.event.MouseEvent e ) {
        if( !isSelected() && ( getState() != 2 ) && pressed ) {
            dragging = true;
            dragActive = true;

            // Repaints the union of the press point, the previous drag point and the new point,
            // which erases the old rectangle and covers the new one. Press (10,10), previous
            // (40,30) and new (25,50) give (9,9,32,42) once the one-pixel margin for the stroke is
            // added. On the first drag of a gesture the previous gesture's end point is still
            // included, which only enlarges the region.
            int px = Math.min( pressX, Math.min( dragX, e.getX() ) );
            int py = Math.min( pressY, Math.min( dragY, e.getY() ) );
            int pw = Math.max( pressX, Math.max( dragX, e.getX() ) ) - px;
            int ph = Math.max( pressY, Math.max( dragY, e.getY() ) ) - py;

            dragX = e.getX();
            dragY = e.getY();

            getComponent().repaint( px - 1, py - 1, pw + 2, ph + 2 );
            dispatchMouse( PooledMouseEvent.obtain( this, e ) );
        }
    }

    public final Rectangle getDragBounds() {
        int px, py;
        int pw, ph;

        // The same normalised rectangle that BackgroundLayer draws: press (50,40) and drag (20,70)
        // give (20,40,30,30).
        if( pressX > dragX ) {
            px = dragX;
            pw = pressX - dragX;
        } else {
            px = pressX;
            pw = -pressX + dragX;
        }

        if( pressY > dragY ) {
            py = dragY;
            ph = pressY - dragY;
        } else {
            py = pressY;
            ph = -pressY + dragY;
        }

        return new Rectangle( px, py, pw, ph );
    }

    @Override
    final public void disabledEvent() {
        if( getComponent() != null ) {
            getComponent().removeMouseListener( this );
            getComponent().removeMouseMotionListener( this );
        }
    }

    @Override
    final public void enabledEvent() {
        if( getComponent() != null ) {
            getComponent().addMouseListener( this );
            getComponent().addMouseMotionListener( this );
        }
    }

    @Override
    public final void setSize( int w, int h ) {
        // The content size is read before the resize: content of 300x200 with setSize(250,400)
        // gives cached bounds of 300x400, while the view itself gets 250x400.
        Dimension ps = getContentComponent().getSize();
        int boundsWidth = w;
        int boundsHeight = h;

        if( ps.width > boundsWidth ) {
            boundsWidth = ps.width;
        }

        if( ps.height > boundsHeight ) {
            boundsHeight = ps.height;
        }

        this.selectionBounds.setSize( boundsWidth, boundsHeight );
        this.cachedImage = null;
        super.setSize( w, h );
    }

    @Override
    public final void setBorder( boolean readOnly, Color color, int thickness ) {
        // A thickness of -1 selects a titled border around the static red-line and raised-etched
        // border. Otherwise a read-only player gets a plain line border, and an editable one hides
        // both bars and loses its border.
        if( thickness == -1 ) {
            getContentComponent().setBorder( BorderFactory.createTitledBorder( selectionBorder ) );
        } else if( readOnly ) {
            getContentComponent().setBorder( BorderFactory.createLineBorder( color, thickness ) );
        } else {
            if( isScrollPane() ) {
                ( ( JScrollPane )view ).setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );
                ( ( JScrollPane )view ).setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_NEVER );
            }

            getContentComponent().setBorder( null );
        }
    }

    public final void setSelection( SelectionBorder theSelection ) {
        selection = theSelection;
        // Offsets restart at zero, so later adjustment changes are measured from zero; view is
        // cast to JScrollPane without a check, so it must be wrapped.
        scrollOffsetY = 0;
        scrollOffsetX = 0;

        if( selection != null ) {
            ( ( JScrollPane )view ).setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED );
            ( ( JScrollPane )view ).setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED );
        } else {
            ( ( JScrollPane )view ).setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );
            ( ( JScrollPane )view ).setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_NEVER );
        }
    }

    public final int getScrollOffsetX() {
        return scrollOffsetX;
    }

    public final int getScrollOffsetY() {
        return scrollOffsetY;
    }
}
