package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Application.ApplicationManager;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalInterval;
import VN.tellazo.tienthinh.Eman.Models.Document.Space.SpatialElement;
import VN.tellazo.tienthinh.Eman.Models.Document.style.AnchoredProperties;
import VN.tellazo.tienthinh.Eman.Models.Document.Style.StyleProperties;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media;
import VN.tellazo.tienthinh.Eman.Views.Window.WindowManager;
import VN.tellazo.tienthinh.Eman.Environment.Events.TextEvent;
import VN.tellazo.tienthinh.Eman.Environment.Events.TextEventListener;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import org.w3c.dom.Document;

/**
 * Element for a playable media node; it serves as its own Media and AnchoredProperties, so
 * getMedia and getStyle return this.
 */
public abstract class MediaNode extends EmanNode implements MediaElement, AnchoredProperties, Media
{
  /**
   * Index into MediaTypes.typeConstants and typeNames; it stays 0, the first type, until
   * updateMediaType finds a match.
   */
  private int mediaType;

  /**
   * Shared by every media element; it starts from the document folder and then follows the last
   * chosen file.
   */
  private static File lastDirectory;

  /**
   * TextEventListeners in the order they were added; a listener added twice is called twice, and
   * removeMediaListener drops one occurrence.
   */
  private List listeners;

  protected SpatialElement nodeInfo;

  private TemporalInterval filter;

  /**
   * Reported and cleared by consumeChanged; this class never sets it to true.
   */
  protected boolean changed = false;

  protected MediaNode(Document doc, String name)
  {
    super(doc, name);
    listeners = new ArrayList(2);
  }

  public MediaNode(Document doc, String namespaceURI, String name)
  {
    super(doc, namespaceURI, name);
    listeners = new ArrayList(2);
  }

  /**
   * Stores the index of typeConstant in MediaTypes.typeConstants; an unknown type leaves the previous
   * media type unchanged.
   */
  public final void updateMediaType(String typeConstant)
  {
    // Linear search where the first equal constant wins; a null typeConstant matches nothing and
    // keeps the old type.
    for (int i = 0; i < MediaTypes.typeConstants.length; i++)
      if (MediaTypes.typeConstants[i].equals(typeConstant))
      {
        mediaType = i;
        break;
      }

  }

  /**
   * The region passed in must be a SpatialElement, or the cast throws ClassCastException.
   */
  public final void setPresentation(RegionView pSprite)
  {
    nodeInfo = (SpatialElement)pSprite;
  }

  public final void setTemporalModel(TemporalInterval pFilter)
  {
    filter = pFilter;
  }
  public String getAbsoluteFileName()
  {
    return getAbsFileName(getAttribute("FileName"));
  }

  public final Media getMedia()
  {
    return this;
  }

  public String getContentType()
  {
    return getAttribute("MIMEType");
  }

  public int getIntProperty(String name)
  {
    return getIntAttribute(name);
  }

  public int getMediaType()
  {
    return mediaType;
  }

  public String getProperty(String name)
  {
    return getAttribute(name);
  }

  public final RegionView getPresentation()
  {
    return nodeInfo;
  }

  public final StyleProperties getStyle()
  {
    return this;
  }

  public final TemporalInterval getTemporalModel()
  {
    return filter;
  }

  /**
   * @return  the first Link child element, or null if there is none
   */
  public final LinkElement getLink()
  {
    // Only the first child named "Link" is returned; any later Link children are ignored.
    final int xChildrenCount = getChildNodes().getLength();
    // getChildNodes is called again on every step, while the count is taken once before the loop.
    for (int i = 0; i < xChildrenCount; i++)
    {
      if (getChildNodes().item(i).getNodeName().equals("Link"))
        return (LinkElement)getChildNodes().item(i);
    }
    return null;
  }

  public URL getURL()
  {
    return castToURL(getAttribute("FileName"));
  }

  /**
   * @return  the url-file associated with this media.
   */
  public String getURLFileName()
  {
    // Throws NullPointerException if castToURL yields null for the FileName attribute.
    return getURL().toString();
  }

  /**
   * @return    true if the parent node is an A-Group element
   */
  public final boolean isInAGroup()
  {
    // A parentless element is reported as not grouped instead of failing.
    if (getParentNode() != null)
      return getParentNode().getNodeName().equals("A-Group");
    return false;
  }

  public boolean canDeriveNextTime()
  {
    return false;
  }

  /**
   * @return  true if the changed flag was set; the flag is cleared
   */
  protected final boolean consumeChanged()
  {
    // A second call with no change in between returns false.
    if (changed)
    {
      changed = false;
      return true;
    }
    return changed;
  }

  protected String getInstanceUid()
  {
    // null means this content has no instance id; acceptInstance likewise accepts none.
    return null;
  }

  protected boolean acceptInstance(String pInstance)
  {
    return false;
  }

  /**
   * Whether the content is shown on screen; the document handler gives only visible content a
   * spatial region when it inserts an actor for it. Sound (the Audio, AudioContent and
   * AudioSegment media types) is not shown.
   */
  public boolean isVisible()
  {
    int type = getMediaType();
    // The range check makes an index outside typeNames count as visible rather than throw.
    return !(type >= 0 && type < MediaTypes.typeNames.length && MediaTypes.typeNames[type].startsWith("Audio"));
  }

  public boolean isContinuousMedia()
  {
    return false;
  }

  public void addMediaListener(TextEventListener l)
  {
    listeners.add(l);
  }

  public void refresh()
  {
  }

  /**
   * Updates the media type on MIMEType changes and informs the media listeners.
   */
  public void notifyAttrModified(BaseAttr pAttr, String pOldValue)
  {
    // The superclass is told first; the media type is updated before listeners see the event, so
    // they read the new type.
    super.notifyAttrModified(pAttr, pOldValue);
      if(pAttr.getName().equals("MIMEType"))
        updateMediaType(pAttr.getValue());
      TextEvent fEvent = new TextEvent(this, pAttr.getName());
      // listeners is still null while the superclass constructor runs, since the constructor body
      // assigns it afterwards; changes made then reach no listener.
      if (listeners != null)
      {
        // The size is read once, so a listener added during dispatch is not called for this event.
        for (int i = 0, size = listeners.size(); i < size; i++)
          ((TextEventListener)listeners.get(i)).handleEvent(fEvent);
      }
    
  }
  public void removeMediaListener(TextEventListener l)
  {
    listeners.remove(l);
  }

  /**
   * Called by the actor (DefActor) that shows this content: the content gives the actor the
   * default attributes it needs (copyAttributesTo).
   */
  public void attachActor(EmanNode actor)
  {
    copyAttributesTo(actor);
  }

  protected void copyAttributesTo(EmanNode target)
  {
  }

  /**
   * Select media file. Opens a file dialog filtered by the given extensions.
   *
   * @return the chosen path with '/' separators, or null
   */
  public final String chooseMediaFile(String pFileExtension)
  {
    String selectedFileName = null;
    // The dialog opens in the application-wide current directory; lastDirectory is kept but not
    // passed to the chooser.
    JFileChooser fc = new JFileChooser(ApplicationManager.currentDirectory);
    FileFilter formerFileFilter = fc.getFileFilter();
    formerFileFilter.getDescription();
    // Adding the filter also selects it; the chooser's accept-all filter stays in the list.
    fc.addChoosableFileFilter(new ExtensionFileFilter(pFileExtension));
    fc.setDialogType(JFileChooser.OPEN_DIALOG);
    fc.setDialogTitle("Choosing Media File");
    int op;
    // Only the first call on any media element sets it; if the document path has no parent, it
    // stays null and is tried again next time.
    if (lastDirectory == null)
    {
      // by default, remember the document directory
      final File xSuggestedFolder = new File(((EmanDocument)getOwnerDocument()).getFilePath());
      lastDirectory = xSuggestedFolder.getParentFile();
    }

    // The dialog blocks until the user closes it; cancelling leaves the result null.
    op = fc.showOpenDialog(WindowManager.getInstance().getFocusedWindow());
    // Only APPROVE_OPTION yields a name; cancelling or an error returns null.
    if (op == JFileChooser.APPROVE_OPTION)
    {
      File file = fc.getSelectedFile();
      if (file != null)
      {
        try
        {
          // The canonical path resolves links and relative parts; if that fails, the result stays
          // null and both directories keep their old values.
          selectedFileName = file.getCanonicalPath();
          // Separators are normalised to '/' so stored names look the same on every platform.
          selectedFileName = selectedFileName.replace(File.separatorChar, '/');
          // lastDirectory follows the chosen file's folder, while the application directory
          // follows the folder the chooser ended in.
          lastDirectory = file.getParentFile();
          ApplicationManager.currentDirectory = fc.getCurrentDirectory();
        }
        catch (IOException e) { }
      }
    }
    return selectedFileName;
  }

  protected void onUnsynchronized()
  {
    super.onUnsynchronized();
    // The ID is rebuilt from the node name and the creation count, e.g. "Set_3".
    setAttribute("ID", getNodeName() + "_" + getNbOfCreatedInstance(), (short) 1);
  }

  public int getAnchor()
  {
      return 0;
  }

  public boolean isActorElement()
  {
    return true;
  }

  public boolean isMediaElement()
  {
    return true;
  }
}
