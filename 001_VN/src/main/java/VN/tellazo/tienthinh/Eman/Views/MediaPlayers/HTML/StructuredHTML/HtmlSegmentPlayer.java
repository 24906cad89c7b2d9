/*
 * Plays one timed segment of a structured HTML document. It reads its behaviours from the style's
 * "Actions" list and its character range from the media's Begin_Char and End_Char attributes. Map
 * takes the host SwingStrHTMLMediaPlayer from the interval given to setPlayerDepended. A timed
 * Play registers this player with the host, which highlights the range, and unMap removes it.
 * Calls must run setPlayerDepended, then Map, before a timed Play or unMap.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.HTML.StructuredHTML;

import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecInterval;
import VN.tellazo.tienthinh.Eman.Models.Document.HtmlElement;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.Duration2;
import VN.tellazo.tienthinh.Eman.Models.Document.registry.html.HtmlSegmentDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.registry.html.SegmentConstants;
import VN.tellazo.tienthinh.Eman.Models.Document.style.AnchoredProperties;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Animation.TimingListener;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.BasePlayer;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerDependent;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerModel;

import java.awt.Shape;
import java.util.StringTokenizer;

public  class HtmlSegmentPlayer extends BasePlayer
          implements SegmentConstants,TimingListener, PlayerDependent {
   /**
    * Interval whose player is the host HTML player; set in setPlayerDepended and read in Map.
    */
   private ExecInterval executionController;
   /**
    * Segment media; when null the host finds the segment by the style's "Fragment" id instead, see
    * isDetached.
    */
   private HtmlSegmentDocument segment;
   private AnchoredProperties extStyle;
   /**
    * Indexes into STYLE_NAMES, one slot per "Actions" token.
    */
   private int[] behaviors;
   private SwingStrHTMLMediaPlayer htmlPlayer;

   public HtmlSegmentPlayer(Media media) {
      super(media);
   }

   public HtmlSegmentPlayer(PlayerModel pmodel) {
      super(pmodel);
   }

   public void setBehavior() {
      if (extStyle != null) {
         // "Actions" is split on ';', and each token equal to STYLE_NAMES[j] stores j. A token
         // equal to STYLE_NAMES[1] makes isBehavior(1) true, which is the test the host applies
         // before highlighting.
         StringTokenizer stringtokenizer = new StringTokenizer(extStyle.getProperty(
                 "Actions"), ";");
         behaviors = new int[stringtokenizer.countTokens()];
         int i = 0;
         while (stringtokenizer.hasMoreTokens()) {
            String s = stringtokenizer.nextToken();
            for (int j = 0; j < STYLE_NAMES.length; j++) {
               if (STYLE_NAMES[j].equals(s)) {
                  behaviors[i++] = j;
                  break;
               }
            }
         }

      }
   }

   public void setEditingLevel(int i) {
   }

   public void setListValues() {
      Double.parseDouble("");
   }

   public void setMedia(Media media) {
      segment = (HtmlSegmentDocument) media;
   }

   public void setModel(PlayerModel pmodel) {
      extStyle = pmodel.getStyle();
      segment = (HtmlSegmentDocument) (pmodel.getMedia());
      super.setModel(pmodel);
   }

   public void setPlayerDepended(ExecInterval executioninterval) {
      executionController = executioninterval;
   }

   public void setSpatialDependentEE(ExecInterval executioninterval) {
      executioninterval.getPlayer();
   }

   public void setStartPrincipalTime() {
      Double.parseDouble("");
   }

   public int[] getBehavior() {
      return behaviors;
   }

   public Shape getCurrShape() {
      Double.parseDouble("");
      return null;
   }

   /**
    * With an HtmlSegmentDocument argument the result is relative to its Begin_Char: End_Char 150
    * against a parent Begin_Char of 100 gives 50. Any other argument gets End_Char unchanged.
    */
   public int getEndSegment(HtmlElement htmlelement) {
      if (htmlelement instanceof HtmlSegmentDocument) {
         return ((HtmlSegmentDocument) (segment)).getIntAttribute(
                 "End_Char") - ((HtmlSegmentDocument) (htmlelement)).getIntAttribute(
                 "Begin_Char");
      } else {
         return ((HtmlSegmentDocument) (segment)).getIntAttribute(
                 "End_Char");
      }
   }

   public Shape getIntrinsicDimension() {
      Double.parseDouble("");
      return null;
   }

   public AnchoredProperties getSTExtStyle() {
      return extStyle;
   }

   /**
    * Same rule for the start: Begin_Char 120 against a parent at 100 gives 20, so the host
    * highlights offsets 20 through 50.
    */
   public int getStartSegment(HtmlElement htmlelement) {
      if (htmlelement instanceof HtmlSegmentDocument) {
         return ((HtmlSegmentDocument) (segment)).getIntAttribute(
                 "Begin_Char") - ((HtmlSegmentDocument) (htmlelement)).getIntAttribute(
                 "Begin_Char");
      } else {
         return ((HtmlSegmentDocument) (segment)).getIntAttribute(
                 "Begin_Char");
      }
   }

   public boolean isBehavior(int i) {
      for (int j = 0; j < behaviors.length; j++)
         if (behaviors[j] == i)
            return true;

      return false;
   }

   protected final boolean isDetached() {
      if (segment == null) {
         return true;
      } else {
         return false;
      }
   }

   public void Kill() {
      Stop();
   }

   public void Map() {
      // The host comes from the execution interval here, so setPlayerDepended must run first and
      // the timed Play and unMap after.
      htmlPlayer = (SwingStrHTMLMediaPlayer) executionController.getPlayer();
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

   public void Play(Duration2 vduration) {
      super.Play(vduration);
   }

   public void Play(Duration2 vduration, long l) {
      // Registers with the host before the base play starts, so the highlight appears as the
      // segment begins.
      htmlPlayer.addHtmlSegmentPlayer(this);
      super.Play(vduration, l);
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
      // Sets the inherited state to 6 directly, without calling Stop.
      state = 6;
   }

   public void startEditing(int i) {
   }

   public void stopEditing() {
   }

   public final void timingUpdate(double d) {
   }

   public void unMap() {
      // Drops this segment's highlight from the host before the base class unmaps.
      htmlPlayer.removeHtmlSegmentPlayer(this);
      super.unMap();
   }

   protected void initPlayer() {
      // Behaviours are rebuilt from the current style each time the player initialises.
      setBehavior();
   }

   public boolean isAnimatingPlay() {
      return true;
   }

}
