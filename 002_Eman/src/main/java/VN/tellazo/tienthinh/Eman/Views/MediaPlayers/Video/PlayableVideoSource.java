/*
 * Adds a readiness query, isReady, to the video media source contract.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video;

public
interface PlayableVideoSource	extends VideoMediaSource
{
public
boolean isReady ( ) ;

}
