package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video;

import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecInterval;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalInterval;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;

import java.util.ArrayList;
import java.util.HashMap;

import javax.media.Time;

public
class BaseSequencer implements TemporalSequencer
{
/**
 * These values select the list that insertTime writes to: 0 for secondaryTimes, 1 for times.
 */
private   int			SECONDARY_KEY 	= 0
					    ,	PRIMARY_KEY		= 1
					    ;
protected double		startTime		;
protected double		stopTime		;
private   int			index			;
/**
 * MAX_VALUE means nothing is pending, so onTimeUpdate never fires until a time is set.
 */
private   double		nextTime  		= Double.MAX_VALUE ;

/**
 * The keys are the Double instances returned by insertTime, so equal end times share one list of
 * ExecIntervals.
 */
private   HashMap		notifyMap		;
/**
 * Both lists stay sorted ascending with no duplicates, because insertTime is the only method that
 * adds to them.
 */
private   ArrayList		times			,
						secondaryTimes	;

VideoPlayerHost			host			;

public
BaseSequencer(VideoPlayerHost	pH)
{
	host			= pH ;

	times	  		= new ArrayList(10);
	secondaryTimes	= new ArrayList(10);
	notifyMap       = new HashMap ( ) ;
}

public final
double getCurrentTime()
{
	// returns the time the index currently is on
	return ((Double) times.get(this.index)).doubleValue();
}
/*
 * Returns the duration of this video
 */
public final
double getDuration()
{
	// return the media durtion ..
	return host.getRealDuration ( ) ;
}
/*
 * Not supported here: reports an error and returns 0
 */
public final
double getFrameDuration(int pFirstFrmNum, int pLastFrmNum)
{
	ErrorDisplay.reportErrorFor(this,
	                            "getDuration(int pFirstFrame , int pLastFrame)",
	                            8, 1,
	                            "it's called never by this class",
	                            false );
	return 0 ;
}
/*
 * Returns true if there are any ExecInterval objects registered
 */
public final
boolean hasNotifications()
{
	return this.times.size() > 0
	       || this.secondaryTimes.size() > 0;
}
/*
 * Fires all notifications from the current index to the end
 */  
public final
void fireNotifications()
{
	// This fires every remaining time in order and leaves index at times.size().
	while ( index < times.size ( ) )
	{
	// fire off the notifications of this time, then go to the next one
	ArrayList	list = ( ArrayList ) notifyMap.get ( times.get ( index ) ) ;
	for ( int i = 0 ; i < list.size ( ) ; i ++ )
		if ( list.get ( i ) instanceof ExecInterval )
			((ExecInterval) list.get ( i )).refresh ( ) ;
	index++;
	}
	nextTime = Double.MAX_VALUE ;
}
/*
 * Seeks to the given time
 */  
public final
void seekToMillis ( long pMillis)
{
	// find the index of the first time at or after the target time
	this.index = this.times.size ( ) ;
	for (int i = 0; i < this.times.size ( ) ; i++)
	{
		double currTime = ((Double) this.times.get(i)).doubleValue();
		// if the current time is greater than or equal to our time..
		// set the frame accodingly
		if (currTime >= (startTime + (pMillis / 1000.0)))
		{
			index = i;
			break;
		}
	}
	if ( this.times.size ( ) > this.index )
		this.nextTime  = this.getCurrentTime();
	else
		this.nextTime  = Double.MAX_VALUE ;
	this.host.getJMFPlayer ( ).setMediaTime ( new Time( startTime + (pMillis / 1000.0 ) ) ) ;
	this.host.getComponent ( ).setVisible ( true ) ;
	this.host.getJMFPlayer ( ).start ( ) ;
}
/*
 * Adds an ExecInterval object to the end time of the interval
 */
public final
void addNotification(ExecInterval pClock)
{
	// get the video reference PROPERTY object
	TemporalInterval mp = (TemporalInterval) pClock.getTemporalReference();
	// The notification is keyed on the interval's end notify time, in seconds.
	Double notifyTime = insertTime(mp.getEndPointNotify (),
	                               PRIMARY_KEY);
	ArrayList	list ;
	if ( ( list = ( ArrayList ) notifyMap.get ( notifyTime ) ) == null )
	{
		list = new ArrayList ( 3 ) ;
		notifyMap.put ( notifyTime , list ) ;
	}
	list.add ( pClock ) ;
}
/*
 * Loads the video segment
 */
public final
void loadSegment() 
{
	// Both attributes must be non-empty; they are parsed as seconds with Double.parseDouble.
	if((! ((EmanNode)this.host.getMedia()).getAttribute("Start_Time").equals("")) 
	 && (! ((EmanNode)this.host.getMedia()).getAttribute("Stop_Time").equals("")) 
	  )
	{
		startTime = Double.parseDouble(((EmanNode)this.host.getMedia()).getAttribute("Start_Time"));
		stopTime  = Double.parseDouble(((EmanNode)this.host.getMedia()).getAttribute("Stop_Time"));
		playSegment(startTime, stopTime) ;
	}
	else
		ErrorDisplay
		.reportErrorFor(this,
		                "release()",
		                8,
		                1,
		                "VideoMedia " + ((EmanNode)this.host.getMedia()).getID()
		                + " not have the START_TIME & STOP_TIME informations for loading",
		                true);
}
/*
 * Clears all notifications and resets the solver flag of their clocks
 */
public final
void clearNotifications()
{
	System.out.println ( " Table TIME NOtify resetEndVideoSegmentNotify() " );
	ArrayList	list = null ;
	for ( int i = 0 ; i < times.size ( ) ; i ++ )
	{
		list = ( ArrayList ) notifyMap.get ( ( Double ) times.get ( i ) ) ;
		for ( int k = 0 ; k < list.size ( ) ; k ++ )
		if ( ( ( ExecInterval ) list.get ( k ) ).getClock ( ) != null )
		( ( ExecInterval ) list.get ( k ) ).getClock ( )
				  .disableEndTimer ( false ) ;
	}
	// secondaryTimes is not cleared here, so hasNotifications can stay true afterwards.
	times.clear ( ) ;
	notifyMap.clear ( ) ;
	index = 0 ;
	nextTime = Double.MAX_VALUE ;
}
/*
 * Does nothing in this implementation
 */
public final void rewind ( )
{
	/*Do nothing*/
}
/*
 * Ends the player past the stop time, else fires the notifications that are due
 */
public
void onTimeUpdate(double pTime)
{
	// Past the stop time the player ends and no further notifications fire.
	if(host.getMediaTime() > stopTime )
	{
		host.endOfPlayer();
		return;
	}
	else if(host.getMediaTime() >= nextTime)
	{
		// One time slot fires per call, so several overdue slots need several updates.
		ArrayList	list = ( ArrayList ) notifyMap.get ( times.get ( index++ ) ) ;
		for ( int i = 0 ; i < list.size ( ) ; i ++ )
			( ( ExecInterval ) list.get ( i ) ).refresh ( ) ;

		nextTime = times.size ( ) > index ?
		           ( (Double) times.get(index)) :  Double.MAX_VALUE ;
	}
}
/*
 * Inserts a new time (in seconds) on to the array. Can be inserted into
 * either the secondaryTimes or times array.
 */
private
Double insertTime( double 	pNewTime,
                   int		pListType )
{
	int i ;
	boolean isNew ;
	ArrayList
	list = pListType == SECONDARY_KEY ?
	       secondaryTimes : times;

	// The loop scans from the end, so appending in ascending order costs one step each time.
	for ( i = list.size ( ) - 1, isNew = true ;
	      i >= 0 ;
	      i -- )
	{
		double currTime = ( Double ) list.get ( i ) ;
		// For an exact match the existing Double is returned and the list does not grow.
		if ( pNewTime == currTime ) 
		{ isNew = false ; break ; }
		else if ( pNewTime >= currTime )
			break ;
	}
	// if i == -1 it means the time is lower than the first in the list.
	// thus, we just insert it at that position.
	if ( isNew )
	{
		// The new time goes after the last smaller element, e.g. [1,3] with 2 becomes [1,2,3].
		i++ ;
		list.add ( i , new Double(pNewTime) ) ;
	}
	return (Double) list.get ( i ) ;
}
/*
 * Internal method that plays the video in the given time range.
 */
private void playSegment(double pStarTime, double pStopTime)
{
	// An equal start and stop time is rejected as well.
	if(pStarTime < pStopTime)
		host.PlayerToPosition(pStarTime, pStopTime);
	else
		ErrorDisplay.reportErrorFor(this,
		        "PlayerToPosition(double pStarTime, double pStopTime)",
		        8, 1,
		        "" + " pStarTime" + "" + " > pStopTime",
		        false);
}
/*
 * Moves the index to match the current media time
 */
public final
void syncIndex ( )
{
	double 	itime = host.getMediaTime ( ),
			mtime = nextTime ;
	// if the current time is less than or greater than the time we're looking
	// for
	if ( !( itime >= mtime ) ) 
	{
		// This steps index back until the prior time is at or below the media time, then points it
		// at the following entry.
		while ( itime < nextTime )
		{
			this.index--;
			if(this.index < 0)
			{ nextTime = 0.0 ; break; }
			nextTime = ((Double) times.get(this.index));
		}
		nextTime = times.size ( ) > ++this.index ?
		           ((Double) times.get(this.index)).doubleValue() : Double.MAX_VALUE ;
	}
	else
		while ( itime >= nextTime )
		{
			index++;
			// update the time counter
			if ( times.size ( ) > index )
				nextTime = ( (Double) times.get(index) ).doubleValue() ;
			else
			{ nextTime = Double.MAX_VALUE ; }
		}
}
}
