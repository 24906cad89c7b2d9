/*
 * Wraps an applet as a media element of the document model. Its file name is the "code" attribute,
 * its content type and media type are fixed constants, and each visit hook prints a trace line and
 * then forwards to a DocumentVisitorAdapter.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Controls.View.DocumentVisitorAdapter;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Applet.AppletMedia;

/**
 * Encapsulate an applet media.
 */
public final class AppletMediaElement extends AbstractMedia implements
																																							AppletMedia
{
	protected AppletMediaElement(org.w3c.dom.Document doc)
	{
		super(doc, "AppletMedia");
	}
	
	/**
	 * Gets this applet's code
	 */
	@Override
	public final String getAbsoluteFileName()
	{
		// The applet's "code" attribute serves as its file name.
		return getAttribute("code");
	}

  @Override
  public final String getContentType() {
    return "application/applet";
  }
  
  @Override
  public final int getMediaType()
  {
    return 19;
  }
  
  @Override
  protected final void initDefaults() {
    super.initDefaults();
  }  
  
  @Override
  public final void postVisit(Visitor handler) {
    // The handler must be a DocumentVisitorAdapter, or the cast throws ClassCastException.
    System.out.println(" COUCOU I'm here postVisitAPPLETMedia " );
    ((DocumentVisitorAdapter)handler).visitItem(this);
  }

  @Override
  public final void preVisit(Visitor handler) {
    System.out.println(" COUCOU I'm here preVisitAPPLETMedia " );
    ((DocumentVisitorAdapter)handler).onItemLeave(this);
  }

}
