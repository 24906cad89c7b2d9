package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.GUI;

import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecutionGroup;
import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecutionSpatialElement;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.ComponentPositions;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.MousePlayerEvent;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerModel;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Image.ImageCache;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.Transparency;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Draw the background image or color of a region and the drag selection
 * rectangle.
 */
public final class ImageBackgroundView extends ContentPlayer {
	/** Image resource for background */
	public BufferedImage backgroundImage = null;
    /** Background paint */
    public TexturePaint backgroundPaint;
    /** x value of mouse press */
    public int pressX;
    /** y value of mouse press */
    public int pressY;
    /** Dragged x value */
    public int dragX;
    /** Dragged y value */
    public int dragY;
    /** Determine if the mouse is dragged. */
	public boolean dragged = false;	
	/** Determine if the mouse is pressed */
	private boolean pressed = false;
	/** Reference to itself */
	public ImageBackgroundView self = this;
	/** Stroke for the selection rectangle */
	public BasicStroke dashStroke = new BasicStroke(1.2f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f,
            new float[]{1.0f}, 0.0f);
	/** Background boundary */
	public Rectangle backgroundBounds = new Rectangle();
	/** Border for background selection */
	final static CompoundBorder backgroundSelectionBorder =
            BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(Color.RED, 1),
                BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
	/** Checkbox decides turning background display on/off */
	public JCheckBoxMenuItem backgroundToggle;
	/** Background color */
	private Color color;

	/** Image resource for background caching */
	public BufferedImage cachedImage = null;
	
	/**
	 * Constructor.
	 * 
	 * @param model model information.
	 */
	public ImageBackgroundView(PlayerModel model) {
		super(model);
	}
	
	/**
	 * Default constructor.
	 */
	public ImageBackgroundView() {
		super(); 
	}

	@Override
	public final Component hasModelSource(){
		
		JLayeredPane backgroundPlayer = new VolatileJLayeredPane() {
            @Override
            public final void update(Graphics g) {
            	paint(g);
            }
            
            public final ImageBackgroundView getPlayerComponent() {
            	return self;
            }
            
			@Override
			protected final void paintComponent(Graphics g) {
					// dragging is set in mouseDragged and cleared in mouseReleased; while it is
					// false the cached background is painted as is.
					if (!dragging) {  
						if (backgroundImage != null && backgroundToggle != null
								&& backgroundToggle.isSelected()) {
							// The tiled background is rendered once into a translucent image the
							// size of backgroundBounds and reused until setSize or a new image clears the
							// cache.
							if (cachedImage == null) {
								Graphics2D g2d = (Graphics2D)g;
								GraphicsConfiguration gc = g2d.getDeviceConfiguration();
								cachedImage = gc.createCompatibleImage(backgroundBounds.width,
										backgroundBounds.height, Transparency.TRANSLUCENT);
								Graphics2D g2 = cachedImage.createGraphics();
								g2.setPaint(backgroundPaint);
								g2.fill(backgroundBounds);
								g2.dispose();
							}
							g.drawImage(cachedImage, 0, 0, null);
						}
					} else if (dragged) {
						BufferedImage tempImage;
						Graphics2D g2d = (Graphics2D)g;
						GraphicsConfiguration gc = g2d.getDeviceConfiguration();
						// The background and the selection rectangle are composed off screen in an
						// image the size of the pane, then drawn in one step.
						g2d = (tempImage = gc.createCompatibleImage(getWidth(), getHeight(), Transparency.TRANSLUCENT)).createGraphics();
						
						//repaint image background
						if (cachedImage != null && backgroundToggle != null
								&& backgroundToggle.isSelected())
							g2d.drawImage(cachedImage, 0, 0, null);
						
						//draw selection rectangle
						g2d.setPaint(Color.GRAY);
						g2d.setStroke(dashStroke);
						// Normalizes the two corners so the width and height are never negative,
						// e.g. press (50,40) and drag (10,70) give x 10, y 40, width 40, height
						// 30.
						int x = Math.min(dragX, pressX),
               	   		y = Math.min(dragY, pressY),
               	   		width = Math.max(dragX, pressX) - x,
               	   		height = Math.max(dragY, pressY) - y;
						g2d.drawRect(x, y, width, height);
						g2d.dispose();
						
						//display graphic
						g.drawImage(tempImage, 0, 0, null);
					} else if (cachedImage != null && backgroundToggle != null
							&& backgroundToggle.isSelected()) {
						g.drawImage(cachedImage, 0, 0, null);
					}
            }
        };
        // Names the pane so other code can find it by this name.
        backgroundPlayer.setName("EMAN_Cmp_VolatileJLayeredPane");
        backgroundPlayer.setDoubleBuffered(true);
        return backgroundPlayer;
	}
	
	/**
	 * Setup a menu item for background display.
	 */
    private void createBackgroundToggle() {
        backgroundToggle = new JCheckBoxMenuItem("on/off background drawing");
        backgroundToggle.setSelected(true);
        // The content is opaque only when the toggle is on and there is a background image or
        // color; otherwise it is made transparent so the parent shows through.
        backgroundToggle.addChangeListener(new ChangeListener() {
        	public final void stateChanged(ChangeEvent e) {
        		JCheckBoxMenuItem backgroundToggle2
        				= (JCheckBoxMenuItem)e.getSource(); 
        		if (backgroundToggle2.isSelected() && !(backgroundImage == null
        				&& color == null))
        			getContentComponent().setOpaque(true);
        		else getContentComponent().setOpaque(false);
			}
        });
    }
    
	@Override
	public final void updatePlayer(String property) {
		super.updatePlayer(property);
		ExecutionGroup group
				= (ExecutionGroup)getModel().getContent();	
		
		if (property == null || property.equals("BackgroundImage")) {
			URL imageurl;
			// A null URL, or an image that fails to load, leaves no toggle, so paintComponent
			// draws no background image.
			if ((imageurl = group.getBackgroundImageURL()) != null) {
				getContentComponent().setOpaque(true);
				backgroundImage = ImageCache.loadBufferedImage(imageurl, getComponent());
				
				if (backgroundImage != null)
					backgroundPaint 
							= new TexturePaint(backgroundImage,
									new Rectangle(backgroundImage.getWidth(),
										backgroundImage.getHeight()));

				if (backgroundImage != null) {
					createBackgroundToggle();
					// Clearing the cache makes the next paint render the new image.
					cachedImage = null;
				} else backgroundToggle = null;
			} else { 
				backgroundImage = null;
				backgroundToggle = null;
			}
		}
		
		// Runs after the image step so setBackgroundColor sees the updated backgroundImage.
		if (property == null || property.equals("backgroundColor"))
			setBackgroundColor(group.getBackgroundColor());
	}
	
	/**
	 * Set background color for a parent container.
	 * 
	 * @param color the color of the background.
	 */
	public final void setBackgroundColor(Color color) {
		// The color is cleared first because setContentBackground and setContentOpaque skip their work while a
		// color is stored; it is stored again afterwards.
		this.color = null; //let setContentBackground and setContentOpaque apply
		setContentBackground(color);
		// A null color makes the content transparent.
		setContentOpaque(color != null);
		this.color = color; //now set the background color to this color
	}
	
	/**
	 * Set opaque for the parent component when there is no background
	 * color and image.
	 * 
	 * @param opaque determine if a parent is opaque or not.
	 */
	@Override
	public final void setContentOpaque(boolean opaque) {
		//only when neither a background color nor a background image is set
		if (color == null && backgroundImage == null)
			super.setContentOpaque(opaque);
	}
	
	/**
	 * Set background for a parent component when there is no background
	 * color and image.
	 * 
	 * @param color the color of the background.
	 */
	@Override
	public final void setContentBackground(Color color) {
		//only when neither a background color nor a background image is set
		if (this.color == null && backgroundImage == null)
			super.setContentBackground(color);
	}
	
	/**
	 * Load background image at a specific location.
	 * 
	 * @param url the URL of a image.
	 */
	public final void loadBackgroundImage(URL url) {
		backgroundImage = url == null ? null
				: ImageCache.loadBufferedImage(url, getComponent());

		if (backgroundImage != null) {
			backgroundPaint
					= new TexturePaint(backgroundImage,
							new Rectangle(backgroundImage.getWidth(),
								backgroundImage.getHeight()));
			
			//redraw background image
			Rectangle bounds = getComponent().getBounds();
			// The cache is dropped before repainting, or the old image would be drawn again.
			cachedImage = null;
			getComponent().repaint(bounds.x, bounds.y,
					bounds.width, bounds.height);
			createBackgroundToggle();
		} else {
			backgroundPaint = null;
			backgroundToggle = null;
			
			//redraw background color
			Rectangle bounds = getComponent().getBounds();
			cachedImage = null;
			// With no image, the stored color is applied again so the content shows it instead.
			setBackgroundColor(color);
			getComponent().repaint(bounds.x, bounds.y,
					bounds.width, bounds.height);
		}
	}
	
	/**
	 * Handle mouse click event for background media player.
	 * 
	 * @param event the mouse event.
	 */
	@Override
	public final void mouseClicked(MouseEvent event) {
	
		//remove the selection border from its container
		if (!isSelected()) {
			// On a click while not selected, the selection border, once made, is removed from the
			// select layer in window layouts, or from the container otherwise, and its old area
			// repainted.
			ExecutionSpatialElement spatialBox =
				(ExecutionSpatialElement)getModel().getContent();
			if (spatialBox != null && selectionBorder != null &&
				spatialBox.getExecDocument().isEditingMode()) {
				Container layer =
					ComponentPositions.findSelectLayer(container);
				if (layer != null && inWindowLayout) {
					layer.remove(selectionBorder);
					layer.repaint(selectionBorder.getLocation().x,
							selectionBorder.getLocation().y,
							selectionBorder.getSize().width,
							selectionBorder.getSize().height);
				} else {
					container.remove(selectionBorder);
					container.repaint(selectionBorder.getLocation().x,
							selectionBorder.getLocation().y,
							selectionBorder.getSize().width,
							selectionBorder.getSize().height);
				}					
			}
		}
        // The click is always passed on, whatever the selection state.
        dispatchPlayerEvent(MousePlayerEvent.obtain(this, event));
	}
	
	
	/**
	 * Handle mouse press event for background media player.
	 * 
	 * @param event the mouse event.
	 */
	@Override
  	public final void mousePressed(MouseEvent event) {
    	// A drag only starts with the left button, while not selected and the state is not 2.
    	if (!isSelected()
        	&& getState() != 2
        	&& event.getButton() == MouseEvent.BUTTON1) {
    		pressed = true;
    		pressX = event.getX();
    		pressY = event.getY();
    	}
  	}
  	
  	/**
	 * Handle mouse release event for background media player.
	 * 
	 * @param event the mouse event.
	 */
	@Override
  	public final void mouseReleased(MouseEvent event) {
  		// Cleared before anything else so the next paint draws the background instead of the
  		// selection.
  		dragging = false;
  		super.mouseReleased(event);
  		
  		if (!isSelected()
  	        && getState() != 2) {
	        // A plain click without dragging sends no event here; dragged is reset only after the
	        // event is sent.
	        if (!event.isPopupTrigger() && dragged) {	        	
	        	dispatchPlayerEvent(MousePlayerEvent
	        		.obtain(this, event));
	        	dragged = false;
	        	 getComponent().repaint();
	        }
  		}
  		// Always cleared so a later drag without a new press is ignored.
  		pressed = false;	
  	}
  	
  	/**
	 * Handle mouse drag event for background media player.
	 * 
	 * @param event the mouse event.
	 */
	@Override
  	public final void mouseDragged(MouseEvent event) {
  		if (!isSelected() && getState() != 2 && pressed) {
  			dragged = true;
  			dragging = true;
  			// The repaint area covers the old and new drag points together with the press point,
  			// so the old rectangle is erased as the new one is drawn.
  			int minX = Math.min(pressX, Math.min(dragX, event.getX())),
  	    		minY = Math.min(pressY, Math.min(dragY, event.getY())),
  	    		maxWidth = Math.max(pressX, Math.max(dragX, event.getX())) - minX,
  	    		maxHeight = Math.max(pressY, Math.max(dragY, event.getY())) - minY;
  			dragX = event.getX();
  			dragY = event.getY();
  			// One pixel of margin on each side covers the dashed stroke, which is wider than one
  			// pixel.
  			getComponent().repaint(minX - 1, minY - 1, maxWidth + 2,
  					maxHeight + 2);
  		}
  	}
  	
  	/**
  	 * Get the rectangle spanned by the press and drag points.
  	 * 
  	 * @return the selection rectangle.
  	 */
  	public final Rectangle syncBounds() {
  		// Same normalized rectangle as the one painted, with non-negative width and height.
  		int x = (pressX > dragX) ? dragX : pressX,
  			width = (pressX > dragX) ? pressX - dragX : -pressX + dragX,
  			y = (pressY > dragY) ? dragY : pressY,
  			height = (pressY > dragY) ? pressY - dragY : -pressY + dragY;
  		
  		return new Rectangle(x, y, width, height);
  	}
  	
  	/**
  	 * Remove all mouse listeners for the image background player.
  	 */
	@Override
  	public final void disabledEvent() {
  		// Does nothing before the component exists.
  		if (getComponent() != null) {
  			getComponent().removeMouseListener(this);
  			getComponent().removeMouseMotionListener(this);
  		}
  	}

  	/**
  	 * Enable all event listeners for the image background player.
  	 */
	@Override
  	public final void enabledEvent() {
  		if (getComponent() != null) {
  			getComponent().addMouseListener(this);
  			getComponent().addMouseMotionListener(this);
  		}
  	}
  	
  	/**
	 * Set dimension for this JLayeredPane.
	 * 
	 * @param width the width of the player.
	 * @param height the height of the player.
	 */
  	@Override
	public final void setSize(int width, int height) {
  		// The background bounds follow the size, and the cached image, made for the old size, is
  		// dropped.
  		backgroundBounds.setSize(width, height); //adjust background bounds
  		cachedImage = null; //discard cached background drawing
  		super.setSize(width, height);
	}
  	
  	/**
	 * Set a border for content player.
	 * 
	 * @param border on/off background boundary.
	 * @param color the color of the background.
	 * @param thickness the thickness of the boundary.
	 */
	@Override
  	public final void setBorder(boolean border, Color color, int thickness) {
  		JComponent component = getContentComponent(); 
  		// A thickness of -1 gives the titled selection border whatever border is; otherwise border
  		// picks a line border or none.
  		component.setBorder(
  				(thickness == -1) //titled selection border if thickness == -1
  				? BorderFactory.createTitledBorder(backgroundSelectionBorder)
  				: border ? BorderFactory.createLineBorder(color, thickness)
  				: null);	  			
	}
}
