package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video.VideoObject.VideoObjectOverlay;
import VN.tellazo.tienthinh.Eman.support.logging.ErrorReporter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JLayeredPane;
import javax.swing.JPanel;

/**
 * La classe VideoLayeredPane<br><br>
 *
 * Missions = Superpose le composant video et un VideoObjectOverlay. Les mouseListener ajoutes
 * a ce pane sont aussi ajoutes a ces composants, pour une action uniforme sur eux.
 */

public final class VideoLayeredPane extends JLayeredPane
{
	//--------------------
	// variables d'instance
	//-------------------
  private Shape clipShape;
  private Component videoComponent = null;
  private JPanel videoPanel = null; 
  private VideoObjectOverlay videoObject;

	//---------------------------------------- public methods -------------------------------------//
	/**
	 * Constructor of VideoLayeredPane to create a blank panel
	 * @param pWidth
	 * @param pHeight
	 */
  public VideoLayeredPane(int pWidth, int pHeight)
  {  //Cree un panneau LayeredPane vide en setDoubleBuffered dans le but d'eviter le clignotement excessif
      // The layout, size, opacity and double buffering set here are shared by both constructors.
      super();
      setLayout(new BorderLayout());
      setSize(pWidth, pHeight);
      setOpaque(true);
      setDoubleBuffered(true); //eviter le clignotement
  }

  /**
   * Constructor of VideoLayeredPane for a videoComponent
   * @param pWidth
   * @param pHeight
   * @param pComp
   */
  public VideoLayeredPane(int pWidth, int pHeight, Component pComp)
  {
    this(pWidth, pHeight);
    // The pane starts hidden, and setVideoComponent hides it again. Whoever calls these must make
    // it visible.
    setVisible(false);
    videoComponent = pComp;
    // createPanel reads the current width and height, so it must run after this(pWidth, pHeight)
    // has set the size.
    createPanel();
    videoPanel.add(videoComponent, BorderLayout.CENTER);

    videoObject = new VideoObjectOverlay();
    videoObject.setSize(pWidth, pHeight);
    videoObject.setDoubleBuffered(true); //eviter le clignotement

    // ajout du videoObject
    add(videoObject, BorderLayout.CENTER);
    // The overlay goes on layer 2, above the video panel on the default layer 0, so overlay
    // drawing sits on top of the video.
    setLayer(videoObject, 2);
  }//Fin VideoLayeredPane(int pWidth, int pHeight, Component pComp)


  /**
   * Cree un panel et l'ajoute dans ce pane
   */
  private void createPanel() {
    int width = getWidth();
    int height= getHeight();
    videoPanel = new JPanel(new BorderLayout());
    videoPanel.setSize(width,height);
    videoPanel.setOpaque(true);
    add(videoPanel, BorderLayout.CENTER);
  }

  /**
   * Donne au panel video les memes bornes que le videoObject place au centre
   */
  public void doLayout() {
    super.doLayout();
    if (videoPanel != null && videoObject != null) videoPanel.setBounds(videoObject.getBounds());
  }

	/**
	 * Forme de decoupe appliquee au dessin du pane
	 * @param pClipShape forme de decoupe
	 */
  public final void setClipShape(Shape pClipShape)
  {
    clipShape = pClipShape;
  }

  /**
   * Outils pour rendre transparent l'arriere ......
   * @param pTransparent
   */
  public final void setTransparent(boolean pTransparent)
  {
    // The argument is ignored: every call makes both the pane and the video panel non-opaque. The
    // video panel must already exist.
    super.setOpaque(false);
    videoPanel.setOpaque(false);
  }

  /**
   * Outils pour Cursor
   * @param pCursor
   */
  public final void setCursor(Cursor pCursor)
  {
    super.setCursor(pCursor);
    // The cursor is forwarded because the video component covers the pane and would otherwise show
    // its own cursor.
    if (videoComponent != null) videoComponent.setCursor(pCursor);
  }//fin setCursor(Cursor pCursor)


  //--------------------------------------------METHODES JAVA--------------------------------------------------------

  /**
   * Outils d'appliquer la forme passée
   * @param g graphicsobject to break down
   */
  public final void paintComponent(Graphics g)
  {

    // The superclass paint runs only when a clip is set, so without a clip no background is
    // painted.
    if(clipShape != null)
    {
      ((Graphics2D)g).clip(clipShape);
      super.paintComponent(g);
    }

   // Both are null only for a pane built with the size-only constructor and never given a
   // component. It is drawn with a red cross as a placeholder.
   if (videoComponent==null&&videoPanel==null) {
      int largeur = getWidth();
			int hauteur = getHeight();
			g.setColor(Color.RED);
			g.drawLine(0,0,largeur,hauteur);
			g.drawLine(largeur,0,0,hauteur);
    }
  }


  /**
   * Outils d'ajout du mouseListener
   * @param ml
   */
  public final void addMouseListener(MouseListener ml)
  {
    // The listener is copied to the child components only when a video component exists, because
    // those components cover the pane and receive the mouse events.
    if (videoComponent != null)
    {
      videoComponent.addMouseListener(ml);
      if (videoObject != null)
        videoObject.addMouseListener(ml);
    }
    super.addMouseListener(ml);
  }
  /**
   * Outils d'ajout du mouseMotionListener
   * @param mml
   */
  public final void addMouseMotionListener(MouseMotionListener mml)
  {
    if (videoComponent != null)
    {
      videoComponent.addMouseMotionListener(mml);
      if (videoObject != null)
        videoObject.addMouseMotionListener(mml);
    }
    super.addMouseMotionListener(mml);
  }
  /**
   * Outils d'enleve du mouseListener
   * @param ml
   */
  public final void removeMouseListener(MouseListener ml)
  {
    // Removal mirrors the add, with the same condition. A listener added before the video
    // component was set was never given to the children.
    if (videoComponent != null)
    {
      videoComponent.removeMouseListener(ml);
      if (videoObject != null)
        videoObject.removeMouseListener(ml);
    }

    super.removeMouseListener(ml);
  }
  /**
   * Outils d'enleve du mouseMotionListener
   * @param mml
   */
  public final void removeMouseMotionListener(MouseMotionListener mml)
  {
    if (videoComponent != null)
    {
      videoComponent.removeMouseMotionListener(mml);
      if (videoObject != null)
        videoObject.removeMouseMotionListener(mml);
    }

    super.removeMouseMotionListener(mml);
  }
  /**
   * Outils pour avoir le VideoObjectOverlay
   * @return the videoObject
   */
  public final VideoObjectOverlay getVideoObject()
  {
    return videoObject;
  }

  /**
   * Method de reset d'un videoComponent
   * @param pComp
   */
  public final void setVideoComponent(Component pComp) {

    // This lets a pane built without a component get its panel on first use. The old component is
    // always removed, even when the new one is null.
    if (videoPanel == null) createPanel();
    videoPanel.removeAll();
    videoComponent = pComp;
    if (videoComponent != null) videoPanel.add(videoComponent, BorderLayout.CENTER);
    else
      ErrorReporter.report(this,"resetVideoComponent(Component pComp)",8,1,
			"reset video component with a NULL vomponent",false);
    setVisible(false);
  }//Fin setVideoComponent(Component pComp)
}
