package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video;

import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video.VideoObject.VideoObjectOverlay;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JLayeredPane;
import javax.swing.JPanel;

public final
class VideoLayerPane extends JLayeredPane 
{
protected Component						videoComponent	= null ;
protected JPanel						videoPanel		= null ;
protected VideoObjectOverlay			overlay			;
protected Shape							clipShape		;

public
VideoLayerPane ( int		pWidth,
                 int 	pHeight )
{
	  // A BorderLayout is set on this layered pane, so the video panel and overlay both fill the
	  // pane.
	  super ( ) ;
	  this.setLayout ( new BorderLayout ( ) ) ;
	  this.setSize ( pWidth , pHeight ) ;
	  this.setOpaque ( true ) ;
	  this.setDoubleBuffered ( true ) ;
}
public
VideoLayerPane ( int		pWidth,
                 int 		pHeight,
                 Component	pVideoComp )
{
 this ( pWidth , pHeight ) ;
 // The pane is hidden until playback shows it, as BaseSequencer.seekToMillis makes the host
 // component visible.
 this.setVisible ( false ) ;
 // Video Panel
 this.videoComponent        = pVideoComp ;
 /* VideoPanel	- is  on LayerPane's Center Layer
  * videoComp	- is  on VideoPanle's Center Layer
  */
 videoPanel	= new JPanel ( new BorderLayout ( ) ) ;
 videoPanel.setSize ( pWidth , pHeight ) ;
 videoPanel.add ( videoComponent , BorderLayout.CENTER ) ;
 videoPanel.setOpaque ( true ) ;
  this.add ( videoPanel  , BorderLayout.CENTER ) ;
 // Overlay Component
  overlay       = new VideoObjectOverlay ( ) ;
  overlay.setSize ( pWidth , pHeight ) ;
  overlay.setDoubleBuffered(true);
  this.add        ( overlay, BorderLayout.CENTER ) ;
  // The overlay's layer is above the default video panel layer, so it paints over the video.
  this.setLayer(overlay, 2 ) ;
}
/*
 * Gives the video panel the bounds of the overlay, which the BorderLayout holds as its centre
 */
@Override
public void doLayout ( )
{
	super.doLayout ( ) ;
	if ( videoPanel != null && overlay != null ) videoPanel.setBounds ( overlay.getBounds ( ) ) ;
}
/*
 * Set the clip for this Pane
 */
public final
void setClipShape(Shape 	pClip)
{
	this.clipShape=pClip;
}
/**
 * The flag is passed straight to setOpaque, so true makes the pane opaque.
 */
public final void setTransparent(boolean flag)
{
	this.setOpaque(flag);
	videoPanel.setOpaque(flag);
}
/*
 * Sets the cursor on this pane and on the video component
 */
@Override
public final
void setCursor(Cursor 	pC)
{
	// TL Pane
	super.setCursor(pC);
	// Its the V   component
	if(this.videoComponent!=null)this.videoComponent.setCursor(pC);
}
public final
VideoObjectOverlay getOverlay()
{
	return this.overlay ;
}
@Override
public final void paintComponent(Graphics pG)
{
	// Nothing paints until a clip shape is set; the clip then limits the background painting.
	if ( clipShape != null )
	{
		 ( ( Graphics2D ) pG ) .clip ( clipShape ) ;
		 super.paintComponent ( pG ) ;
	}
}
/*
 * Forwards mouse listeners to the video component and its overlay,
 * and also adds them to this pane
 */
@Override
public final
void addMouseListener ( MouseListener pListener )
{
 // Listeners reach the overlay only when a video component exists; the pane always gets them too.
 if ( videoComponent != null )
 {
	videoComponent.addMouseListener ( pListener ) ;
	if ( overlay != null )// and its overlay
		overlay.addMouseListener ( pListener ) ;
 }
 super.addMouseListener ( pListener ) ;
}
@Override
public final
void addMouseMotionListener ( MouseMotionListener pListener )
{
  if ( videoComponent != null )
  {
	  videoComponent.addMouseMotionListener ( pListener ) ;
	  if ( overlay != null )// and its overlay
		  overlay.addMouseMotionListener ( pListener ) ;
  }
  super.addMouseMotionListener ( pListener ) ;
}
@Override
public final
void removeMouseListener ( MouseListener pListener )
 {
  // Removal mirrors addMouseListener so the same components lose the listener.
  if ( videoComponent != null )
  {
   videoComponent.removeMouseListener ( pListener ) ;
   if ( overlay != null )// and its overlay
    overlay.removeMouseListener ( pListener ) ;
  }
  super.removeMouseListener ( pListener ) ;
 }
@Override
public final
void removeMouseMotionListener ( MouseMotionListener pListener )
{
 if ( videoComponent != null )
 {
  videoComponent.removeMouseMotionListener ( pListener ) ;
  if ( overlay != null )// and its overlay
   overlay.removeMouseMotionListener ( pListener ) ;
 }
 super.removeMouseMotionListener ( pListener ) ;
}
public final
void setVideoComponent ( Component pComp )
{  
	// The old component is removed before the null check, so a null argument leaves the panel
	// empty.
	videoPanel.removeAll ( ) ;
    videoComponent = pComp ; // Video Component
    if ( videoComponent != null )
	 videoPanel.add ( videoComponent, BorderLayout.CENTER ) ;
    else
    ErrorDisplay.reportErrorFor(this,
            "resetVideoComponent(Component pComp)",
            8, 1,
            "reset video component with a NULL vomponent",
                            false );
	// Replacing the component always hides the pane again.
	this.setVisible(false);
}
}
