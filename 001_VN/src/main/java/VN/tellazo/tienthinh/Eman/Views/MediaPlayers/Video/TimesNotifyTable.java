package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video;

import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecInterval;
import VN.tellazo.tienthinh.Eman.Models.Document.ResolvableElement;
import VN.tellazo.tienthinh.Eman.Models.Document.temporal.intervals.IntervalElement;
import VN.tellazo.tienthinh.Eman.support.logging.ErrorReporter;

import java.util.ArrayList;
import java.util.HashMap;

import javax.media.Time;

/**
 * La classe TimesNotifyTable
 *
 * Missions =
 * - Contient tous les ExecIntervals classes par instant de notification (EndPointNotify)
 * dans un HashMap
 * - Appelle onPlayerEvent des ExecIntervals quand le player atteint leur instant
 */

public class TimesNotifyTable implements NotifyTable {


  /**
   * startTime and stopTime are in seconds and are set only by playSegment. Until then both are 0,
   * so onTick ends the player as soon as media time is above 0.
   */
  protected double startTime;
  protected double stopTime;
  MediaPlayerHost host;
  private HashMap notifyMap;
  /**
   * timesList is kept sorted ascending with no duplicates, and each entry is a key of notifyMap.
   */
  private ArrayList timesList;
  private ArrayList pendingTimesList;

  /**
   * nextTime is the time of the next notification, with MAX_VALUE meaning none is pending. index
   * points at the entry it was taken from.
   */
  private double nextTime = Double.MAX_VALUE;

  private int index;
  /**
   * listMode is never changed here, so additions always go to timesList and pendingTimesList stays
   * empty.
   */
  private int listMode = 1; // 0: pendingTimesList, 1: timesList

  private int frameIndexMode = 0;


  //---------------------------------------- public methods -------------------------------------//
  /**
   * Constructeur de la classe TimesNotifyTable
   * @param pPlayer
   */
  public TimesNotifyTable (MediaPlayerHost pPlayer){
	  this.host = pPlayer;
	  timesList = new ArrayList(10);
	  pendingTimesList = new ArrayList(10);
	  notifyMap = new HashMap();
   }

   /**
    * "return the duration of the media element"
    * @return la longeur de la duree de l'element
    */
   public final double getTotalDuration()
   {
	  return host.getRealDuration();
   }//Fin getTotalDuration()
  /**
   * "return the duration of the media element between the frames pFirstFrame and pLastFrame"
   * @param pFirstFrame
   * @param pLastFrame
   * @return toujours 0 pour cette classe
   */

   public final double getFrameDuration(int pFirstFrame, int pLastFrame)
   {
	      ErrorReporter.report(this,"getDuration(int pFirstFrame , int pLastFrame)",8,1,
					"it's called never by this class",false);
	   return 0;
  }//Fin getFrameDuration(int pFirstFrame, int pLastFrame)

  public final boolean hasNotifies() {
    if( timesList.size()<=0 && pendingTimesList.size()<=0) return false;
    return true;
  }//Fin hasNotifies()

   /**
    * Methode de la classe qui envoie toutes les messages aux elements repris
    */

   public final void fireNotifies() {
      // This fires every entry from the current index to the end and leaves index at the end, with
      // no notification pending.
      while(index < timesList.size() ){
		ArrayList mElements = (ArrayList)notifyMap.get((Double)timesList.get(index));
		for (int i=0; i<mElements.size(); i++) {
		  if(mElements.get(i) instanceof ExecInterval)((ExecInterval)mElements.get(i)).onPlayerEvent();
	  }
	  index++;
	  }
	  nextTime = Double.MAX_VALUE;
  }//Fin fireNotifies()

    /**
     * Positionne le player a pTime (ms) apres le Start_Time et le demarre
     * @param pTime
     */
    public final void seekTo(long pTime){
  	  index = timesList.size();
  	  for (int i =0;i<timesList.size();i++) {
  	    // The first time at or after the seek target is found. Example: startTime 10 and pTime
  	    // 2500 give a target of 12.5 s. If no time qualifies, index stays at the list end.
  	    if ((Double)timesList.get(i)>=startTime+(double)pTime/1000.0) {
            index = i;
            break;
          }
  	   }
  	   if (timesList.size()>index) {
          nextTime = ((Double)timesList.get(index)).doubleValue();
         } else nextTime = Double.MAX_VALUE;

  	     // The media time is set to the same absolute position, startTime + pTime/1000, used in
  	     // the search above.
  	     host.getJMFPlayer().setMediaTime(new Time(startTime+(double)pTime/1000.0));


  	     host.getComponent().setVisible(true);
	     host.getJMFPlayer().start();
  }//Fin seekTo(long pTime)


   /**
    * @param pNotify: Ajoute le ExecInterval on écoutant la variable endPointNotify
    */

  public final void addNotify (ExecInterval pNotify) {

          //Il faut demander à l'Intervalle de telle sorte qu'il donne son endPointNotify
	  IntervalElement relatedInterval = (IntervalElement)pNotify.getReferenceElement();
	  // A notification time read as an absolute media time in seconds, which is the unit compared
	  // with getMediaTime in onTick.
	  double endPointNotify = relatedInterval.getFloatAttribute("EndPointNotify");
	  ArrayList effectiveList = listMode==0? pendingTimesList:timesList;

	  // position d'insertion qui garde la liste triee
	  int pos = effectiveList.size()-1;
	  boolean notInList = true;
	  for (; pos>=0; pos--) {
	    double temp = ((Double)effectiveList.get(pos)).doubleValue();
	    if (endPointNotify>=temp) {
          if (endPointNotify!=temp) notInList = true;
          else notInList = false;
      	  break;
        }
	  }

	  if (notInList) {
		pos++;
		effectiveList.add(pos, new Double(endPointNotify));
 	   }
     // The Double stored in the list is used as the map key so that the list entry and the map key
     // always match.
     Double currentTime = (Double)effectiveList.get(pos);

     ArrayList elements = (ArrayList)notifyMap.get(currentTime);
     if (elements==null) {
		elements = new ArrayList(3);
		notifyMap.put(currentTime, elements);
	  }

    elements.add(pNotify);

  }//Fin addNotify(ExecInterval pNotify)


   /**
    * Positionne le player entre le Start_Time et le Stop_Time du media
    */
   public final void playSegment() {

    // Both attributes must be present. A non-numeric value throws NumberFormatException from
    // parseDouble.
    if (!(((ResolvableElement)host.getMedia()).getAttribute("Start_Time").equals(""))
	    &&!((ResolvableElement)host.getMedia()).getAttribute("Stop_Time").equals("") )
    {
       startTime = Double.parseDouble(((ResolvableElement)host.getMedia()).getAttribute("Start_Time"));
	   stopTime = Double.parseDouble(((ResolvableElement)host.getMedia()).getAttribute("Stop_Time"));

	   // Written as !(a<b) so that equal times, and NaN, are also rejected.
	   if(!(startTime<stopTime))
	      ErrorReporter.report(this,"PlayerToPosition(double pStarTime, double pStopTime)",8,1,
					" pStarTime > pStopTime",false);

        else host.PlayerToPosition(startTime, stopTime);
    } else {
	    ErrorReporter.report(this,"release()",8,1,
					"VideoMedia "+((ResolvableElement)host.getMedia()).getID()+ " not have the START_TIME & STOP_TIME informations for loading",true);
    }
  }//Fin playSegment()

  public final void clearNotifies() {
	   System.out.println(" Table TIME NOtify resetEndVideoSegmentNotify() ");
	   ArrayList mElements = null;
	   for (int i=0; i<timesList.size(); i++) {
		  mElements = (ArrayList)notifyMap.get((Double)timesList.get(i));
		  for (int j=0; j<mElements.size(); j++)
		     if(((ExecInterval)mElements.get(j)).getClock()!=null)((ExecInterval)mElements.get(j)).getClock().setTransparent(false);
	    }
	    // pendingTimesList is not reset.
	    timesList.clear();
	    notifyMap.clear();
	    index = 0;
	    nextTime = Double.MAX_VALUE;
  }//Fin clearNotifies()

  public final void resetPosition() {

  }//Fin resetPosition()

    /**
     * Outils de remise au point du player
     * @param pTick
     */
public void onTick(double pTick) {
	  // The end check comes first, so once past stopTime no notification is fired on that tick.
	  if (host.getMediaTime()>stopTime) {
		host.endOfPlayer();
	    return;
	  }
	  // At most one time slot fires per tick. Slots already passed are handled on later ticks.
	  if (host.getMediaTime()>=nextTime) {
		ArrayList mElements = (ArrayList)notifyMap.get((Double)timesList.get(index++));
		for (int i=0; i<mElements.size(); i++)
		  ((ExecInterval)mElements.get(i)).onPlayerEvent();
		if (timesList.size()>index) nextTime = ((Double)timesList.get(index)).doubleValue();
		else nextTime = Double.MAX_VALUE;
	  }
  }

    /**
     * Recale la position dans la table sur le temps courant du player
     */

   public final void stopSegment() {

  // This realigns index and nextTime with the player's current position after a jump, either
  // forwards or backwards.
  double timeNow = host.getMediaTime();
	if (timeNow>=nextTime) {
	  while(timeNow>=nextTime) {
		index++;
		if (timesList.size()>index) nextTime = ((Double)timesList.get(index)).doubleValue();
		else nextTime = Double.MAX_VALUE;
	  }
  } else {
	// Sometimes, timeNow can be actually smaller than the of index-1-th elem
		while(timeNow<nextTime) {
			// The loop steps back to the last time at or before now. If it goes before the first
			// entry it breaks with index -1, and the ++index below lands on entry 0.
			index--;
			if (index<0) {
				nextTime = 0;
				break;
			}
			nextTime = ((Double)timesList.get(index)).doubleValue();
		}

	   // We have to move ahead to index+1 anyway
	   index++;
	   nextTime = timesList.size()>index ? ((Double)timesList.get(index)).doubleValue() : Double.MAX_VALUE;
	}
   }



}//Fin de la classe TimesNotifyTable
