/*
 * Player-side services a sequencer calls: the JMF player and component, media time and duration,
 * the media node, and end, positioning and resynchronising callbacks.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media;

import java.awt.Component;

import javax.media.Player;

public
interface VideoPlayerHost 
{	
 double getRealDuration      ( ) ;
 double getMediaTime         ( ) ;
 void   endOfPlayer          ( ) ;
 void   PlayerToPosition     ( double pStarTime , double pStopTime ) ;
 Player getJMFPlayer         ( ) ;
 Media  getMedia             ( ) ;
 Component getComponent      ( ) ;
 void synchronizeTimeFrame   ( double pMediaTIme ) ;
}
