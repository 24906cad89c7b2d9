/*
 * Plays one HTML segment of a document and asks the structured HTML viewer that hosts it to
 * highlight that segment while it plays. When initPlayer runs, setBehavior turns the 'Actions'
 * style property into indices, and the viewer reads them through isBehavior. The hosting viewer
 * comes from the ExecInterval given to setPlayerDepended. Map fetches it, Play with a duration and
 * time registers this player with it, and unMap removes the registration. So setPlayerDepended
 * must come before Map, and Map before that Play.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.HTML.StructuredHTML;

import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecInterval;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.Duration2;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.HTMLContent.HtmlNames;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.HTMLContent.HtmlSegment;
import VN.tellazo.tienthinh.Eman.Models.Document.HtmlElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Style.StyleProperties;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Animation.Timeable;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerModel;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.BasePlayer;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerDependent;

import java.awt.Shape;
import java.util.StringTokenizer;

public class HtmlSegmentPlayer extends BasePlayer 
    implements PlayerDependent, Timeable, HtmlNames{
    protected StyleProperties stExtStyle;
    /**
     * Indices into styleNames, one slot per token of the 'Actions' property; null until
     * setBehavior runs with a style set.
     */
    protected int[] behavior;
    protected HtmlSegment content;
    protected ExecInterval controller;
    protected SwingStrHTMLMediaPlayer strHtmlPlayer;
    public HtmlSegmentPlayer(PlayerModel pm) {
        super(pm);
    }
    public HtmlSegmentPlayer(Media media){
	super(media);
    }
    public void setBehavior () {
        if (stExtStyle != null){
            // Splits the semicolon list and stores, for each name found in styleNames, its index.
            // i only advances on a match, so matches pack to the front and slots for unknown names
            // keep the default 0. For two tokens where the first is unknown and the second matches
            // index 5, behavior ends as {5, 0}.
            StringTokenizer st=new StringTokenizer(stExtStyle.getProperty("Actions"),";");
            behavior = new int[st.countTokens()];
            int i=0;
            while(st.hasMoreTokens()){
                String actionName=st.nextToken();
                for (int j=0;j<styleNames.length;j++){
                    if (styleNames[j].equals(actionName)){
                        behavior[i++]=j;break;
                    }
                }
            }
        }  
    }

    public void setEditingLevel (int level) {
	
    }
    public void setListValues () {
        // not supported: always throws NumberFormatException
        Double.parseDouble("");
    }
    public void setMedia (Media media) {
	content = (HtmlSegment)media;
    }

    /**
     * The style is stored before delegating, so setBehavior, which does nothing while stExtStyle
     * is null, can read it once initPlayer runs.
     */
    public void setModel (PlayerModel model) {
	stExtStyle = model.getStyle();
	content = (HtmlSegment)model.getMedia();
	super.setModel(model);
    }

    public void setPlayerDepended (ExecInterval interval) {
	controller =interval;
    }


    public void setSpatialDependentEE (ExecInterval interval) {
	interval.getPlayer();
    }

    public void setStartPrincipalTime () {
        // not supported: always throws NumberFormatException
        Double.parseDouble("");
    }

    public int[] getBehavior () {
	return behavior;
    }
    
    public Shape getCurrShape () {
        // not supported: always throws NumberFormatException
        Double.parseDouble("");
        return null;
    }

    /**
     * With an HtmlSegment argument the offset comes from content.diffEndBegin against it; any
     * other element, null included, yields content's own end character.
     */
    public int getEndSegment (HtmlElement _subSegment) {
        if (_subSegment instanceof HtmlSegment)
	    return content.diffEndBegin((HtmlSegment)_subSegment);
        else
	    return content.getEndChar();
    }

    public Shape getIntrinsicDimension () {
        // not supported: always throws NumberFormatException
        Double.parseDouble("");
        return null;
    }

    public StyleProperties getSTExtStyle () {
	return stExtStyle;
    }

    /**
     * Same choice as getEndSegment: diffBegin against an HtmlSegment argument, otherwise content's
     * begin character.
     */
    public int getStartSegment (HtmlElement _subSegment) {
        if (_subSegment instanceof HtmlSegment)
	    return content.diffBegin((HtmlSegment)_subSegment);
        else
	    return content.getBeginChar();
    }

    /**
     * Linear scan over behavior, so setBehavior must have filled it before the viewer asks.
     */
    public boolean isBehavior (int _value) {
	for (int i=0 ; i<behavior.length;i++)
	    if (behavior[i] == _value) return true;
        return false;
    }
    /**
     * The viewer checks this to choose between highlighting by the style's 'Fragment' id and
     * highlighting by character offsets.
     */
    protected final boolean isContentMissing(){
	return (content == null) ? true : false;
    }
    public void Kill () {
        this.Stop();
    }
    /**
     * Caches the hosting viewer so Play and unMap can reach it; the cast requires the interval's
     * player to be a SwingStrHTMLMediaPlayer.
     */
    public void Map () {
        strHtmlPlayer=(SwingStrHTMLMediaPlayer)controller.getPlayer();
        super.Map();
    }
    public void NotifyPrincipePlayerCreated () {
	
    }
    public void Pause () {
        super.Pause();
    }
    public void Play () {
        super.Play();
    }
    public void Play (Duration2 duration) {
        super.Play(duration);
    }
    /**
     * Registers before starting, so the viewer highlights the segment as playback begins.
     */
    public void Play (Duration2 duration, long time) {
	 strHtmlPlayer.addHtmlSegmentPlayer(this);
     super.Play(duration, time);
    }
    public void Resume () {
        super.Resume();
    }
    public void Stop () {
        super.Stop();
    }   
    public void resetPlayer () {
        this.state=6;
    }
    public void startEditing (int level) {
	
    }
    public void stopEditing () {
	
    }
    public void fastForward () {
	
    }
    public void fastReward () {
	
    }
    public boolean isAnimatingPlay () {
	return true;
    }
    public final void timingUpdate (double time) {
	
    }
    /**
     * Deregisters first, so the viewer drops this player's highlight before the base class unmaps.
     */
    public void unMap () {
        strHtmlPlayer.removeHtmlSegmentPlayer(this);
        super.unMap();
    }
    protected void initPlayer(){
	setBehavior();
    }
}
