/*
 * Plays one segment of a structured text by highlighting its character range inside a parent
 * SwingStructuredTextMediaPlayer. setModel stores the segment's style and TextElement media.
 * initPlayer then turns the style's "Actions" property into indices of SegmentActions.names, which
 * isBehavior checks. Map resolves the parent from the ExecInterval given to setPlayerDepended, so
 * that call must come first; Play(start, dur) and unMap both depend on the parent being set by
 * Map. getStartSegment and getEndSegment give the offsets the parent highlights, measured against
 * the displayed source's own Begin_Char.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text.StructuredTextPlayers;

import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecInterval;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.Duration2;
import VN.tellazo.tienthinh.Eman.Models.Document.registry.text.SegmentActions;
import VN.tellazo.tienthinh.Eman.Models.Document.registry.text.TextElement;
import VN.tellazo.tienthinh.Eman.Models.Document.style.AnchoredProperties;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Animation.TimingListener;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.BasePlayer;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerDependent;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerModel;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text.TextSource;

import java.awt.Shape;
import java.util.StringTokenizer;

public class SwingTextSegmentPlayer extends BasePlayer implements SegmentActions, TimingListener, PlayerDependent {
        /**
         * Indices into SegmentActions.names. This stays null until setBehavior runs with a style,
         * and isBehavior needs it set.
         */
        private int[]              behaviorActions;
        private ExecInterval  playerController;
        private SwingStructuredTextMediaPlayer parentPlayer;
        private TextElement segmentMedia;
        private AnchoredProperties           stExtStyle;
        /**
         * True while the parent holds a highlight for this player, so Play can replace that
         * highlight instead of adding a second one.
         */
        private boolean highlighted;

        public SwingTextSegmentPlayer(
                Media ee) {
            super(ee);
        }

        public SwingTextSegmentPlayer( 
                PlayerModel extMedia) {
            super(extMedia);
        }

        /**
		 * Parses the "Actions" property of the style into action indices.
		 */
        public void setBehavior() {
            if (stExtStyle != null) {
                // The array length is the token count. A token that matches no name leaves its
                // slot unfilled, so slots at the end keep the default 0. For example, with two
                // tokens where only the second matches names[2], the result is [2, 0].
                StringTokenizer st = new StringTokenizer(stExtStyle.getProperty("Actions"), ";");
                behaviorActions = new int[st.countTokens()];
                int i = 0;
                while (st.hasMoreTokens()){
                    String actionName = st.nextToken();
                    for (int j = 0; j < SegmentActions.names.length; j++) {
                        if (SegmentActions.names[j].equals(actionName)) {
                            // The first matching name wins, and its position j is stored.
                            behaviorActions[i++] = j;
                            break;
                        }                    
                    }
                }
            }
        }

        public void setEditingLevel(int editingLevel) {

        }

        public void setListValues() {
            double name = Double.parseDouble("");
        }

        public void setMedia(Media ee) {
            this.segmentMedia = (TextElement) ee;
        }

        public void setModel(PlayerModel extMedia) {
            // The style is read before super.setModel. The media cast throws ClassCastException if
            // the media is not a TextElement.
            stExtStyle = extMedia.getStyle();
            this.segmentMedia = (TextElement) extMedia.getMedia();
            super.setModel(extMedia);
        }

        public void setPlayerDepended(ExecInterval e) {
            // Must be set before Map, which reads the parent player from this controller.
            this.playerController = e;
        }

        public void setSpatialDependentEE(ExecInterval es) {
            es.getPlayer();
        }

        public void setStartPrincipalTime() {
            double start = Double.parseDouble("");
        }

        /**
         * @return Returns the behaviorActions.
         */
        public int[] getBehavior() {
        	// Returns the array itself rather than a copy, so changes made by a caller also affect
        	// isBehavior.
        	return behaviorActions;
        }
        
        
        public Shape getCurrShape() {
            double name = Double.parseDouble("");
            return null;
        }

        /**
		 * Gets the end offset of this segment, relative to the given source
		 * when it is a text element.
		 */
        public int getEndSegment(TextSource idx) {
            // Example: End_Char 120 in a source whose Begin_Char is 100 gives 20. A source that is
            // not a TextElement gets the absolute End_Char. The parent highlights up to this value
            // plus one, so End_Char is inclusive.
            if(idx instanceof TextElement)
                return segmentMedia.getIntAttribute("End_Char") - ((TextElement)idx).getIntAttribute("Begin_Char");
            return segmentMedia.getIntAttribute("End_Char");
        }

        public Shape getIntrinsicDimension() {
            double name = Double.parseDouble("");
            return null;
        }

        public AnchoredProperties getSTExtStyle() {
            return stExtStyle;
        }

        /**
		 * Gets the start offset of this segment, relative to the given source
		 * when it is a text element.
		 */
        public int getStartSegment(TextSource idx) {
            // Example: Begin_Char 105 in a source starting at 100 gives offset 5, which the parent
            // uses as the highlight's start.
            if(idx instanceof TextElement)
                return segmentMedia.getIntAttribute("Begin_Char") - ((TextElement)idx).getIntAttribute("Begin_Char");
            return segmentMedia.getIntAttribute("Begin_Char");
        }

        public boolean isBehavior(int action) {
            // Linear scan over the parsed indices, stopping at the first match.
            for(int i =0; i < behaviorActions.length; i++)
                if(behaviorActions[i]==action)
                    return true;
            return false;
        }

        public void Kill() {
            Stop();
        }

        public void Map() {
            // Throws ClassCastException if the controller's player is not a
            // SwingStructuredTextMediaPlayer. parentPlayer is set before super.Map runs.
            parentPlayer = (SwingStructuredTextMediaPlayer)playerController.getPlayer();
            super.Map();
        }

        public void NotifyPrincipePlayerCreated() {            
        }

        public void Pause() {
            super.Pause();
        }

        public void Play() {
            super.Play();
        }

        public void Play(Duration2 start) {
            super.Play(start);
        }
        
        public void Play(Duration2 start, long dur) {
            // The parent keys its highlight tags by player, so adding again without removing first
            // would overwrite the old tag and leave that highlight on screen. The parent only
            // highlights when isBehavior(1) holds.
            if (highlighted)
                parentPlayer.removeTextSegmentPlayer(this);
            parentPlayer.addTextSegmentPlayer(this);
            highlighted = true;
            super.Play(start, dur);
    	}

        public void Resume() {
            super.Resume();
        }

        public void Stop() {
            super.Stop();
        }

        public void fastForward() {

        }

        public void fastReward() {
            
        }

        public void resetPlayer() {
            this.state = 6;
        }

        public void startEditing(int level) {
            
        }

        public void stopEditing() {
            
        }

        public void timingUpdate(double time) {
        }

        public void unMap() {
            // Safe to call without an earlier Play, because the parent skips removal when it has
            // no tag recorded for this player.
            parentPlayer.removeTextSegmentPlayer(this);
            highlighted = false;
            super.unMap();
        }

        protected void initPlayer() {
        	// The behavior list comes from the style stored by setModel. With no style, it is left
        	// unset.
        	this.setBehavior();      	
        }
}
