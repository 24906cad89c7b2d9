/*
 * Shows one image inside a lazily built JComponent panel. Each paint composes the frame into an
 * off-screen BufferedImage, which is kept until some change sets it back to null. Two paths build
 * the panel: setFileName for shared models, which adds an ImageIcon label, and updatePlayer for
 * non-shared models, which loads the image through ImageCache and derives scale and alpha from the
 * model. Every handler that changes what is drawn clears buffer and repaints, so the next
 * paintComponent redraws transition, clip, alpha and fit into a fresh buffer. The focus handlers
 * swap the image between the media URL and the FocusFileName attribute.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Image;

import VN.tellazo.tienthinh.Eman.Models.Document.Style.StyleProperties;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaNode;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerModel;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.VisibleMediaPlayer;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Drawable;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * A Swing media player that displays an image. Images are loaded through
 * ImageCache so that repeated loads are served from the cache.
 */
public class SwingImageMediaPlayer extends VisibleMediaPlayer implements ImagePlayerInterface, ImageObserver {
    /**
     * Created on first need by setFileName or by a full updatePlayer. It is also passed to
     * ImageCache as the loading component, which is why the full update creates it before calling
     * loadImage.
     */
    protected JComponent panel;
    /**
     * Set only by loadImage, and null when the media has no URL; the shared-model path in
     * setFileName never sets it.
     */
    protected Image image;
    /**
     * Factors for the fill fit, derived in updatePlayer as content size over image size; 1.0 means
     * no scaling on that axis.
     */
    private float scaleX = 1.0f;
    private float scaleY = 1.0f;
    /**
     * Opacity from the AlphaSource style property, used by paintComponent whenever the inherited
     * alpha is -1.0f.
     */
    protected float sourceAlpha = 1.0f;


    /**
     * Null means stale: paintComponent rebuilds it at the panel's current size on the next paint,
     * so any change to image, scale, alpha or fit must set it to null. Its size stays fixed until
     * then, so a resize alone does not resize it.
     */
    private BufferedImage buffer; //ImageBuffer for Double buffering

    public SwingImageMediaPlayer() {
        super();
    }

    public SwingImageMediaPlayer(PlayerModel model) {
        super(model);
    }


    public SwingImageMediaPlayer(Media media) {
        super(media);
    }

    /**
     * Acts only when the model is shared; otherwise the call does nothing. Registering this player
     * as the icon's observer routes load progress and errors to imageUpdate. The panel is made
     * once and reused, and each call adds another label, which Swing paints on top of the panel's
     * own buffer.
     */
    public void setFileName(URL fileLoc) {
        if (isModelShared()) {
            ImageIcon icon = new ImageIcon(fileLoc);
            JLabel imgLabel = new JLabel(icon);
            icon.setImageObserver(this);

            if (panel == null) {
                panel = new JComponent() {
                    @Override
                    protected final void paintComponent(Graphics g) {

                        // The buffer is built here once and then reused by later paints until
                        // something sets it to null.
                        if (buffer == null) {
                            Graphics2D g2 = (Graphics2D) g;
                            // A translucent image compatible with the screen, so any area left
                            // undrawn stays transparent.
                            buffer = g2.getDeviceConfiguration().createCompatibleImage(getWidth(),getHeight(),Transparency.TRANSLUCENT);
                            Graphics2D g2d = buffer.createGraphics();
                            // The transition image is shifted one panel width or height to the
                            // side chosen by transType, and everything drawn after it is
                            // translated by the same point. Example for transType 1, width 200 and
                            // a point x of 50: the transition image starts at x = -150 and the own
                            // image at x = 50, so a transition image as wide as the panel ends
                            // where this image begins.
                            if(transPoint!=null) {
                                if(transitionImage!=null) {
                                    switch(transType) {
                                        case 1:
                                            g2d.drawImage(transitionImage, null, -this.getWidth()+(int)transPoint.getX(), 0);
                                            break;
                                        case 0:
                                            g2d.drawImage(transitionImage, null, this.getWidth()+(int)transPoint.getX(), 0);
                                            break;
                                        case 2:
                                            g2d.drawImage(transitionImage, null, 0, this.getHeight()+(int)transPoint.getY());
                                            break;
                                        case 3:
                                            g2d.drawImage(transitionImage, null, 0, -this.getHeight()+(int)transPoint.getY());
                                            break;
                                        default:
                                            g2d.drawImage(transitionImage, null, 0, 0);
                                            break;
                                    }
                                }
                                g2d.translate(transPoint.getX(),transPoint.getY());
                            }
                            // Applied after the translation, so the clip shape is read in the
                            // shifted coordinates.
                            if(clip!=null)
                                g2d.clip(clip);

                            // An alpha of -1.0f means no explicit alpha was set, so the style
                            // value in sourceAlpha is used instead.
                            if(alpha!=-1.0f)
                                g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,alpha));
                            else {
                                g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
                                        sourceAlpha));
                            }
                            g2d.setRenderingHint(RenderingHints.KEY_RENDERING,RenderingHints.VALUE_RENDER_QUALITY);

                            // Any fit other than empty and hidden draws the image once at the
                            // origin, scaled by scaleX and scaleY only for fill. Empty or hidden
                            // tiles it across the panel.
                            if(!fit.equals("") && !fit.equals("hidden")) {
                                if(fit.equals("fill")) {
                                    if(scaleX!=1.0 || scaleY!=1.0) g2d.transform(AffineTransform.getScaleInstance(scaleX, scaleY));
                                    if(image!=null) g2d.drawImage(image, 0, 0, this);
                                } else {
                                    if(image!=null) g2d.drawImage(image, 0, 0, this);
                                    }
                            }
                            else if(image!=null) {
                                // tile the image over the whole component
                                int w = getWidth();
                                int h = getHeight();
                                int imgWidth = image.getWidth(null);
                                int imgHeight = image.getHeight(null);
                                for(int x=0;x<w;x+=imgWidth)
                                    for(int y=0;y<h;y+=imgHeight)
                                        g2d.drawImage(image, x, y, this);
                                }
                            // Only the drawing context is released; the buffer keeps the result
                            // for later paints.
                            g2d.dispose();
                        }

                        // These checks only print; the buffer is still drawn below.
                        if (buffer == null)
                            System.out.println("SwingImagePanel.paintComponent bimg==null");
                        if (image == null)
                            System.out.println("SwingImagePanel.paintComponent iImage==null");

                        g.drawImage(buffer, 0, 0, null);
                    }
                };
                panel.setDoubleBuffered(true);

            }
            // A JComponent has no layout manager by default, so the label must be sized by hand to
            // show up.
            imgLabel.setSize(imgLabel.getPreferredSize());
            panel.add(imgLabel);
        }

    }

    @Override
    public Component getComponent() {
        // Null until setFileName or a full updatePlayer has built the panel.
        return panel;
    }

    /**
     * Returns Image Size
     *
     * @return the image bounds
     */
    @Override
    public Shape getIntrinsicDimension() {
        if (image != null) {
            // When no image is loaded, the size comes from a fresh ImageIcon for the media URL.
            // That load happens on every call until the field image is set. A media with no URL
            // has no size (the region's size is used), as loadImage leaves it no image to show.
            return (new Rectangle(image.getWidth(null), image.getHeight(null)));
        } else {
            URL url = getModel().getMedia().getURL();
            if (url == null)
                return null;
            ImageIcon icon = new ImageIcon(url);
            // ImageIcon waits for the image to load, so each call in this branch blocks while the
            // file is read.
            return (new Rectangle(icon.getIconWidth(), icon.getIconHeight()));
        }
    }

    /**
     * Observes image loading: shows an error label when loading fails and
     * repaints when a frame is complete.
     *
     * @param currentImage
     * @param infoflags
     * @param x
     * @param y
     * @param width
     * @param height
     * @return true while the player is active
     */
    public boolean imageUpdate(Image currentImage, int infoflags,
                               int x, int y, int width, int height) {
        // On an ERROR flag it adds a "Not Found" label naming the media URL, turns the panel's
        // foreground red and returns false, so AWT sends no further updates for this image.
        if ((infoflags & ERROR) == ERROR) {
            JLabel errMsg = new JLabel("Not Found : " + getModel().getMedia().getURL());
            panel.add(errMsg);
            panel.setForeground(Color.red);
            return (false);
        }

        // A complete frame repaints the container area under the panel, but only while the state
        // is 2.
        if (((infoflags & FRAMEBITS) == FRAMEBITS) && (getState() == 2)) {
            // A frame is complete; repaint the panel area.
            container.repaint(panel.getBounds().x, panel.getBounds().y,
                    panel.getBounds().width, panel.getBounds().height);
        }

        // Updates keep coming only while the state is 2; any other state ends them.
        if (getState() != 2)
            return (false);
        else
            return (true);
    }

    @Override
    public void Select() {


        // Calling this on a player that is already selected does nothing.
        if (!isSelected())
            super.Select();
    }

    @Override
    public void Destroy() {
        // The inherited teardown runs first. The cache entry and image are dropped only when the
        // model reports it is not available; otherwise both stay for reuse. buffer is dropped in
        // every case.
        super.Destroy();

        if (image != null)
            if(!model.isAvailable()) {
                ImageCache.removeFromCache(getModel().getMedia().getURL());
                image = null;
            }
        buffer = null;
    }

    /**
     * Only non-shared models get image work here; shared ones go straight to super. A null
     * propName means a full refresh: it builds the panel if it is missing, loads the image, and
     * recomputes both scales and the alpha. A named change touches only its own part. The final
     * check repaints the whole panel whenever buffer is null.
     */
    @Override
    public final void updatePlayer(String propName) {
        if(!isModelShared()) {
            if(propName==null) {
                if(panel==null) {
                    panel = new JComponent() {
                        @Override
                        protected final void paintComponent(Graphics g) {

                            if (buffer == null) {
                                Graphics2D g2 = (Graphics2D) g;
                                buffer = g2.getDeviceConfiguration().createCompatibleImage(getWidth(),getHeight(),Transparency.TRANSLUCENT);
                                Graphics2D g2d = buffer.createGraphics();
                                if(transPoint!=null) {
                                    if(transitionImage!=null) {
                                        switch(transType) {
                                            case 1:
                                                g2d.drawImage(transitionImage, null, -this.getWidth()+(int)transPoint.getX(), 0);
                                                break;
                                            case 0:
                                                g2d.drawImage(transitionImage, null, this.getWidth()+(int)transPoint.getX(), 0);
                                                break;
                                            case 2:
                                                g2d.drawImage(transitionImage, null, 0, this.getHeight()+(int)transPoint.getY());
                                                break;
                                            case 3:
                                                g2d.drawImage(transitionImage, null, 0, -this.getHeight()+(int)transPoint.getY());
                                                break;
                                            default:
                                                g2d.drawImage(transitionImage, null, 0, 0);
                                                break;
                                        }
                                    }
                                    g2d.translate(transPoint.getX(),transPoint.getY());
                                }
                                if(clip!=null)
                                    g2d.clip(clip);

                                if(alpha!=-1.0f)
                                    g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,alpha));
                                else {
                                    g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
                                            sourceAlpha));
                                }
                                g2d.setRenderingHint(RenderingHints.KEY_RENDERING,RenderingHints.VALUE_RENDER_QUALITY);

                                if(!fit.equals("") && !fit.equals("hidden")) {
                                    if(fit.equals("fill")) {
                                        if(scaleX!=1.0 || scaleY!=1.0) g2d.transform(AffineTransform.getScaleInstance(scaleX, scaleY));
                                        if(image!=null) g2d.drawImage(image, 0, 0, this);
                                    } else {
                                        if(image!=null) g2d.drawImage(image, 0, 0, this);
                                    }
                                }
                                else if(image!=null) {
                                    // tile the image over the whole component
                                    int w = getWidth();
                                    int h = getHeight();
                                    int imgWidth = image.getWidth(null);
                                    int imgHeight = image.getHeight(null);
                                    for(int x=0;x<w;x+=imgWidth)
                                        for(int y=0;y<h;y+=imgHeight)
                                            g2d.drawImage(image, x, y, this);
                                }
                                g2d.dispose();
                            }

                            if (buffer == null)
                                System.out.println("SwingImagePanel.paintComponent bimg==null");
                            if (image == null)
                                System.out.println("SwingImagePanel.paintComponent iImage==null");

                            g.drawImage(buffer, 0, 0, null);
                        }
                    };

                    panel.setDoubleBuffered(true);
                    // ImageCache uses the panel as its loading component, so the panel is created
                    // first.
                    loadImage(getModel().getMedia().getURL());
                    buffer = null;
                }
            }
            boolean doRepaint = false;
            // The panel must already exist here, so a full update with a null propName has to come
            // first. doRepaint makes both scales be recomputed for the new image size.
            if(propName!=null && propName.equals("FileName")) {
                panel.removeAll();
                loadImage(getModel().getMedia().getURL());
                buffer = null;
                doRepaint = true;
            }

            if(propName==null || propName.equals("Width") || doRepaint==true) {
                // Example: a content width of 300 over an image width of 150 gives scaleX 2.0.
                // With no image, model or content the factor is 1.0.
                scaleX = image!=null && getModel()!=null && getModel().getContent()!=null ? (float)(getModel().getContent().getWidth())/(float)image.getWidth(null) : 1.0f;
                buffer = null;
            }

            if(propName==null || propName.equals("Height") || doRepaint==true) {
                scaleY = image!=null && getModel()!=null && getModel().getContent()!=null ? (float)(getModel().getContent().getHeight())/(float)image.getHeight(null) : 1.0f;
                buffer = null;
            }
            if(propName==null || propName.equals("AlphaSource")) {
                // Resets to full opacity first, so an empty AlphaSource value leaves 1.0; any
                // other value must parse as a float.
                sourceAlpha = 1.0f;
                StyleProperties sp = getModel().getStyle();
                if(sp!=null && !sp.getProperty("AlphaSource").equals(""))
                    sourceAlpha = Float.parseFloat(sp.getProperty("AlphaSource"));
                buffer = null;
            }

        }
        // Runs for shared and non-shared models alike, after the local state is updated.
        super.updatePlayer(propName);
        // A null buffer means something changed, or nothing has been painted yet, so the whole
        // panel is repainted.
        if(buffer==null && panel!=null) {
            panel.repaint(0, 0, panel.getWidth(), panel.getHeight());
        }
    }

    @Override
    public final void updatePlayer(String propName, String additive, Object value) {
        // A live AlphaSource change sets sourceAlpha directly and returns without calling super. The
        // value must be a String holding a float.
        if(propName.equals("AlphaSource")) {
            sourceAlpha = Float.parseFloat((String)value);
            buffer = null;
            panel.repaint(0, 0, panel.getWidth(), panel.getHeight());
            return;
        }
        super.updatePlayer(propName, additive, value);
    }

    @Override
    public final void updatePlayer(String propName, String additive, double value) {
        // Same as the Object overload, but the value is already numeric and is cast to float.
        if(propName.equals("AlphaSource")) {
            sourceAlpha = (float)value;
            buffer = null;
            panel.repaint(0, 0, panel.getWidth(), panel.getHeight());
            return;
        }
        super.updatePlayer(propName, additive, value);
    }

    @Override
    protected final void removeSelectionListeners() {
        super.removeSelectionListeners();
        // After the inherited listeners are removed, the selection border's overlay is set to
        // null.
        this.selectionBorder.setOverlay((Drawable) null);
    }

    protected final void loadImage(URL url) {
        // A null URL leaves image null, and the paint code then draws none of its own image.
        // Otherwise ImageCache returns the cached or freshly loaded image, or its error image,
        // with panel as the loading component.
        image = url!=null ? ImageCache.loadImage(url, panel) : null;
    }

    /**
     * <p> Instruct the player to display "on focus" rendition of selection
     *     </p>
     */
    @Override
    public void setFocusedState() {
        // The media must be a MediaNode. When FocusFileName is empty nothing changes. Otherwise
        // that attribute is turned into a URL and loaded in place of the media image. The parent
        // repaints the panel's bounds, which is skipped when the panel has no parent.
        final MediaNode media = (MediaNode)getModel().getMedia();
        if(!media.getAttribute("FocusFileName").equals("")) {
            loadImage(media.castToURL(media.getAttribute("FocusFileName")));
            buffer = null;
            Rectangle bounds = panel.getBounds();
            if(bounds!=null && panel.getParent()!=null)
                panel.getParent().repaint(bounds.x,bounds.y,bounds.width,bounds.height);
        }
    }
    /**
     * <p> Instruct the player to display "lost focus" rendition of selection
     *     which ordinary is the non selected state (i.e. routine state)
     *     </p>
     */
    @Override
    public void lostFocusedState() {
        // Restores the image from the media URL, undoing setFocusedState; the cache serves it when
        // it was loaded before.
        loadImage(getModel().getMedia().getURL());
        buffer = null;
        Rectangle bounds = panel.getBounds();
        panel.getParent().repaint(bounds.x,bounds.y,bounds.width,bounds.height);
    }

    @Override
    protected final void onAppearanceChanged() {
        // Clearing the buffer makes the repaint redraw with the new appearance instead of the kept
        // frame.
        buffer = null;
        panel.repaint(0,0,panel.getWidth(),panel.getHeight());
    }
}
