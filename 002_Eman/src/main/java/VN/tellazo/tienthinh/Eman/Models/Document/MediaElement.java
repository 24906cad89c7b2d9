package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Models.Document.Style.StyleProperties;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalInterval;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media;

import org.w3c.dom.Element;

/**
 * Contract for DOM elements that carry playable media, giving access to their content type, player
 * object, region view, temporal interval, style and link.
 */
public interface MediaElement extends Element{

  public String getContentType();

  public Media getMedia();

  public RegionView getPresentation();
  public void setPresentation(RegionView p);

  public TemporalInterval getTemporalModel();

  public void setTemporalModel(TemporalInterval t);

  public StyleProperties getStyle();

  public LinkElement getLink();
}
