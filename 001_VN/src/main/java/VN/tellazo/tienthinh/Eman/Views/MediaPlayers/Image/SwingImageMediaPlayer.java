/*
 * Plays an image inside a SwingImageCanvas, loading the file through ImageLoader. It keeps the
 * scale factors, fit mode, opacity, scroll offsets and scroll listener that the canvas reads when
 * painting. The canvas renders into cachedImage once, so each method here that changes one of
 * those inputs sets cachedImage to null and repaints; updatePlayer repaints once at the end. In
 * updatePlayer a null key is a full refresh that also builds the canvas the first time, and named
 * keys recompute only their part. editMediaContent lets the user pick a new file and writes it to
 * the element's FileName attribute. Focus changes swap in the FocusFileName image and then back.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Image;

import VN.tellazo.tienthinh.Eman.Application.ApplicationManager;
import VN.tellazo.tienthinh.Eman.Diagnostics.Errors.ErrorReporter;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.ImageMediaElement;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaElement;
import VN.tellazo.tienthinh.Eman.Models.Document.UndoManager2;
import VN.tellazo.tienthinh.Eman.Models.Document.Properties.AnchoredProperties;
import VN.tellazo.tienthinh.Eman.Utils.Preview.PreviewLabel;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.LayoutManager3;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.MediaPlayerBase;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerModel;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.ScrollBarKeyListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;

import org.w3c.dom.Attr;

public class SwingImageMediaPlayer extends MediaPlayerBase implements ImageFitModes, ImageObserver {
    /**
     * Null until the first full refresh, or until setFileName runs on a shared model.
     * invalidateCache, the focus methods and the AlphaSource overloads assume it exists.
     */
    private SwingImageCanvas canvas;
    protected Image image;
    /**
     * Model spatial size divided by image size on each axis, read by the canvas in fill and
     * stretch modes; it is 1.0 when there is no image or no spatial data.
     */
    float scaleX = 1.0f;
    float scaleY = 1.0f;
    protected float alpha = 1.0f;
    /**
     * Index into fitValues of the style's "fit" value, and 0 when the value matches none.
     */
    int fitMode = 0;
    private ImageFileFilter fileFilter = new ImageFileFilter(this);
    /**
     * Off-screen rendering that SwingImageCanvas builds lazily. Null means stale, so the next
     * paint rebuilds it.
     */
    BufferedImage cachedImage;

    public SwingImageMediaPlayer() {}

    public SwingImageMediaPlayer(PlayerModel model) {
        super(model);
    }

    public SwingImageMediaPlayer(Media media) {
        super(media);
    }

    @Override
    public void editMediaContent() {
        // The dialog starts in the shared last-used directory. That directory is updated only
        // after a file is accepted and its canonical path resolves.
        JFileChooser fileChooser = new JFileChooser(ApplicationManager.currentDirectory);
        fileChooser.setDialogType(0);
        fileChooser.setDialogTitle("Choose a picture");
        PreviewLabel.attach(fileChooser);
        fileChooser.setAccessory(PreviewLabel.getInstance());
        fileChooser.addChoosableFileFilter(this.fileFilter);
        if (fileChooser.showOpenDialog(this.canvas) == 0) {
            File iamgeFile = fileChooser.getSelectedFile();
            if (iamgeFile != null) {
                try {
                    String newFileName = iamgeFile.getCanonicalPath();
                    fileChooser.getFileFilter().getDescription();
                    // Stored paths use forward slashes on every platform, so dir\a.png becomes
                    // dir/a.png.
                    newFileName = newFileName.replace(File.separatorChar, '/');
                    ImageMediaElement imgElement = (ImageMediaElement) getModel().getMedia();
                    UndoManager2 record = ((EmanDocument) imgElement.getOwnerDocument()).getEditRecord().getUndoManager();
                    Attr attrFileName = imgElement.getAttributeNode("FileName");
                    // An existing attribute is changed only when the path differs, and its old
                    // value is first recorded in the document's undo manager. A missing attribute
                    // is set without an undo record.
                    if (attrFileName != null) {
                        String oldFileName = attrFileName.getNodeValue();
                        if (!oldFileName.equals(newFileName)) {
                            record.recordAttributeChange(attrFileName, oldFileName);
                            imgElement.setAttribute("FileName", newFileName, (short) 1);
                        }
                    } else {
                        imgElement.setAttribute("FileName", newFileName, (short) 1);
                    }
                    ApplicationManager.currentDirectory = fileChooser.getCurrentDirectory();
                } catch (IOException e) {
                    ErrorReporter.logError(this, "openDocument", 0, e.toString());
                }
            }
        }
    }

    public void setFileName(URL url) {
        // Acts only for a shared model, the case updatePlayer skips, and each call adds another
        // label rather than replacing one. The icon's observer is this player, so imageUpdate
        // receives the icon's notifications.
        if (isModelShared()) {
            ImageIcon icon = new ImageIcon(url);
            JLabel lbl = new JLabel(icon);
            icon.setImageObserver(this);
            if (this.canvas == null) {
                this.canvas = new SwingImageCanvas(this);
                this.canvas.setDoubleBuffered(true);
            }
            lbl.setSize(lbl.getPreferredSize());
            this.canvas.add(lbl);
        }
    }

    @Override
    public Component getComponent() {
        return this.canvas;
    }

    @Override
    public Shape getIntrinsicDimension() {
        // Prefers the loaded image's size, then falls back to an ImageIcon loaded from the media
        // URL. Any NullPointerException along the way yields a 10x10 placeholder.
        try {
            if (this.image != null) {
                return new Rectangle(this.image.getWidth(null), this.image.getHeight(null));
            }
            ImageIcon icon = new ImageIcon(getModel().getMedia().getURL());
            return new Rectangle(icon.getIconWidth(), icon.getIconHeight());
        } catch (NullPointerException e) {
            return new Rectangle(10, 10);
        }
    }

    @Override
    public boolean imageUpdate(Image img, int infoflags, int x, int y, int w, int h) {
        // Bit 64 is ImageObserver.ERROR. A "Not Found" label showing the URL is added and the
        // canvas turns red, and returning false ends the notifications.
        if ((infoflags & 64) == 64) {
            this.canvas.add(new JLabel("Not Found : " + getModel().getMedia().getURL()));
            this.canvas.setForeground(Color.red);
            return false;
        }
        // Bit 16 is ImageObserver.FRAMEBITS. Completed frames repaint the canvas's bounds in
        // playerView only in state 2, and returning true keeps notifications coming only in that
        // state.
        if ((infoflags & 16) == 16 && getState() == 2) {
            playerView.repaint(this.canvas.getBounds().x, this.canvas.getBounds().y, this.canvas.getBounds().width, this.canvas.getBounds().height);
        }
        if (getState() == 2) {
            return true;
        }
        return false;
    }

    @Override
    public void Select() {
        // A repeated selection does not re-enter the base Select.
        if (!isSelected()) {
            super.Select();
        }
    }

    @Override
    public void Destroy() {
        super.Destroy();
        // The decoded image and its ImageLoader cache entry are dropped only when the model is not
        // visible. The buffer is always cleared, so a later paint rebuilds it.
        if (!(this.image == null || this.model.isVisible())) {
            ImageLoader.removeCached(getModel().getMedia().getURL());
            this.image = null;
        }
        this.cachedImage = null;
    }

    @Override
    public final void updatePlayer(String key) {
        if (!isModelShared()) {
            // The canvas is created before the load because it is passed to ImageLoader.
            if (key == null && this.canvas == null) {
                this.canvas = new SwingImageCanvas(this);
                this.canvas.setDoubleBuffered(true);
                loadImage(getModel().getMedia().getURL());
                this.scrollStep = 10;
                this.cachedImage = null;
            }
            boolean FlagFileNameUpdate = false;
            if (key != null && key.equals("FileName")) {
                // Removes any labels added by setFileName or by the not-found path of imageUpdate
                // before the new image loads. The flag then forces the scale and fit steps below,
                // which depend on the image size.
                this.canvas.removeAll();
                loadImage(getModel().getMedia().getURL());
                this.cachedImage = null;
                FlagFileNameUpdate = true;
            }
            if (key == null || key.equals("Width") || FlagFileNameUpdate) {
                if (this.image == null || getModel() == null || getModel().getSpatial() == null) {
                    this.scaleX = 1.0f;
                } else {
                    // For example, a spatial width of 300 over a 150-pixel image gives scaleX 2.0.
                    this.scaleX = ((float) getModel().getSpatial().getWidth()) / ((float) this.image.getWidth(null));
                }
                this.cachedImage = null;
            }
            if (key == null || key.equals("Height") || FlagFileNameUpdate) {
                if (this.image == null || getModel() == null || getModel().getSpatial() == null) {
                    this.scaleY = 1.0f;
                } else {
                    this.scaleY = ((float) getModel().getSpatial().getHeight()) / ((float) this.image.getHeight(null));
                }
                this.cachedImage = null;
            }
            if (key == null || key.equals("fit") || FlagFileNameUpdate) {
                String fit = getModel().getStyle().getProperty("fit");
                int i = 0;
                // The scan does not stop at a match, so a value repeated in fitValues resolves to
                // its last index.
                for (int index = 0; index < fitValues.length; index++) {
                    if (fitValues[index].equals(fit)) {
                        i = index;
                    }
                }
                this.fitMode = i;
                // In mode 0 the offsets start centred. For example, an 800-pixel-wide image in a
                // 600-wide area gives offsetX 100, so the canvas's scroll path draws the image at
                // x -100.
                if (this.image != null && this.fitMode == 0) {
                    this.offsetX = (this.image.getWidth(null) - getModel().getSpatial().getWidth()) / 2;
                    this.offsetY = (this.image.getHeight(null) - getModel().getSpatial().getHeight()) / 2;
                }
                this.cachedImage = null;
            }
            if (key == null || key.equals("AlphaSource")) {
                this.alpha = 1.0f;
                AnchoredProperties props = getModel().getStyle();
                // A null style or an empty AlphaSource keeps full opacity; otherwise the property
                // must parse as a float.
                if (!(props == null || props.getProperty("AlphaSource").equals(""))) {
                    this.alpha = Float.parseFloat(props.getProperty("AlphaSource"));
                }
                this.cachedImage = null;
            }
            if (key == null || key.equals("VScroll")) {
                AnchoredProperties props = getModel().getStyle();
                // When the value is not "true", a listener that is not dragging vertically is
                // dropped whatever its horizontal flag is; otherwise only its vertical flag is
                // cleared.
                if (props.getProperty("VScroll").equals("true")) {
                    if (this.scrollBarListener == null) {
                        this.scrollBarListener = new ScrollBarKeyListener(this);
                    }
                    this.scrollBarListener.setDraggingY(true);
                } else if (this.scrollBarListener == null || !this.scrollBarListener.isDraggingY()) {
                    this.scrollBarListener = null;
                } else {
                    this.scrollBarListener.setDraggingY(false);
                }
                this.cachedImage = null;
            }
            if (key == null || key.equals("HScroll")) {
                AnchoredProperties props = getModel().getStyle();
                // The listener is dropped only when neither axis is dragging. On a full refresh
                // this step runs after VScroll, so an HScroll of "true" recreates a listener that
                // the vertical step discarded.
                if (props != null && props.getProperty("HScroll") != null && props.getProperty("HScroll").equals("true")) {
                    if (this.scrollBarListener == null) {
                        this.scrollBarListener = new ScrollBarKeyListener(this);
                    }
                    this.scrollBarListener.setDraggingX(true);
                } else if (this.scrollBarListener == null || (!this.scrollBarListener.isDraggingX() && !this.scrollBarListener.isDraggingY())) {
                    this.scrollBarListener = null;
                } else {
                    this.scrollBarListener.setDraggingX(false);
                }
                this.cachedImage = null;
            }
        }
        super.updatePlayer(key);
        // A buffer that was cleared by any step above, or is still unbuilt, causes one full-canvas
        // repaint after the base update.
        if (this.cachedImage == null && this.canvas != null) {
            this.canvas.repaint(0, 0, this.canvas.getWidth(), this.canvas.getHeight());
        }
    }

    @Override
    public final void updatePlayer(String key, String subkey, Object value) {
        // Live AlphaSource values arrive either as a Double or as a String to parse, and they set
        // alpha directly without going through the style. Other keys go to the base class.
        if (key.equals("AlphaSource")) {
            if (value instanceof Double) {
                this.alpha = ((Double) value).floatValue();
            } else {
                this.alpha = Float.parseFloat((String) value);
            }
            this.cachedImage = null;
            this.canvas.repaint(0, 0, this.canvas.getWidth(), this.canvas.getHeight());
            return;
        }
        super.updatePlayer(key, subkey, value);
    }

    @Override
    public final void updatePlayer(String key, String subkey, double value) {
        if (key.equals("AlphaSource")) {
            this.alpha = (float) value;
            this.cachedImage = null;
            this.canvas.repaint(0, 0, this.canvas.getWidth(), this.canvas.getHeight());
            return;
        }
        super.updatePlayer(key, subkey, value);
    }

    @Override
    protected final void resetScrolling() {
        super.resetScrolling();
        this.manager.setCurrent((LayoutManager3) null);
    }

    private void loadImage(URL url) {
        // With a URL, the image is loaded through ImageLoader for the canvas. Without one, the
        // element's source is resolved and converted to a URL, and any exception in that step
        // yields ImageLoader's error image. A null resolved source leaves the current image
        // unchanged.
        if (url != null) {
            this.image = ImageLoader.loadImage(url, this.canvas);
            return;
        }
        ImageMediaElement imgElement = (ImageMediaElement) getModel().getMedia();
        String val = imgElement.resolveSource();
        System.out.println("SwingImage Error loading image " + val);
        if (val != null) {
            try {
                URL imageURL = imgElement.castToURL(val);
                this.image = ImageLoader.loadImage(imageURL, this.canvas);
            } catch (Exception e) {
                this.image = ImageLoader.getErrorImage();
            }
        }
    }

    @Override
    public void setFocusedState() {
        MediaElement media = (MediaElement) getModel().getMedia();
        // An empty FocusFileName keeps the normal image. Otherwise the focus image replaces it
        // until lostFocusedState reloads the media URL. The scale factors are not recomputed for
        // the swapped image.
        if (!media.getAttribute("FocusFileName").equals("")) {
            loadImage(media.castToURL(media.getAttribute("FocusFileName")));
            this.cachedImage = null;
            Rectangle rect = this.canvas.getBounds();
            if (rect != null && this.canvas.getParent() != null) {
                this.canvas.getParent().repaint(rect.x, rect.y, rect.width, rect.height);
            }
        }
    }

    @Override
    public void lostFocusedState() {
        // Restores the image from the media URL, the same source updatePlayer uses, then repaints
        // the canvas's area in its parent.
        loadImage(getModel().getMedia().getURL());
        this.cachedImage = null;
        Rectangle rect = this.canvas.getBounds();
        this.canvas.getParent().repaint(rect.x, rect.y, rect.width, rect.height);
    }

    @Override
    protected final void invalidateCache() {
        // Override of the base-class hook: it clears the buffer so that the full-canvas repaint
        // renders again.
        this.cachedImage = null;
        this.canvas.repaint(0, 0, this.canvas.getWidth(), this.canvas.getHeight());
    }
}
