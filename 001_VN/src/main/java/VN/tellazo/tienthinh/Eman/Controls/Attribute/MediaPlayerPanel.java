/*
 * Wraps a JMF Player in a Swing panel and lets callers block until the player reaches a given
 * state. The public player field is not set here, but controllerUpdate and waitForState both use
 * it. When realizing completes, controllerUpdate starts prefetching. When prefetching completes,
 * it adds the visual and control components and sizes the panel. Realize completion, prefetch
 * completion and close each wake every thread waiting on the shared lock, and waitForState then
 * checks the player's state again.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import com.sun.media.ui.MessageBox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.media.ControllerClosedEvent;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.Manager;
import javax.media.MediaTimeSetEvent;
import javax.media.Player;
import javax.media.PrefetchCompleteEvent;
import javax.media.RealizeCompleteEvent;
import javax.swing.JPanel;

public final class	MediaPlayerPanel implements ControllerListener{
	  JPanel panel = null;
	  public Player	player;
	  private	Component visualComponent =	null;
	  private	Component	controlComponent = null;
	  /**
	   * Monitor shared by controllerUpdate, which notifies it, and waitForState, which waits on
	   * it.
	   */
	  private	Object lock	=	new	Object();

	  static void showError(String message){
		new MessageBox("JMF Error", message);
	  }
	  
	   public	MediaPlayerPanel()
	  {
		
		panel = new	JPanel();
		panel.setLayout( new BorderLayout() );
		panel.setVisible(true);
		// Manager hints affect players created after this call, so a player built after
		// construction uses the lightweight renderer.
		Manager.setHint(Manager.LIGHTWEIGHT_RENDERER, new Boolean(true));
	   }

	  public final void controllerUpdate( ControllerEvent ce )
	  {
		if(ce instanceof RealizeCompleteEvent )
	   {
		  player.prefetch();
		  synchronized(lock) { lock.notifyAll(); }
	   }
		else if	(ce	instanceof PrefetchCompleteEvent )
	   {
		  // Make sure this is only done once...
		  if(visualComponent !=	null	)	return ;

		  int w	= 0;
		  int h	= 0;

		  //Extract the Visual Component
		  if ((visualComponent = player.getVisualComponent())	!= null)
		  {
			 Dimension prefSize	= visualComponent.getPreferredSize();
			 w = prefSize.width;
			 h = prefSize.height;
			 panel.add( "Center" , visualComponent);
		  }
		  else
		  {
			 // With no visual component the panel gets a width of 320 and no video height.
			 w = 320;
		  }

		  // Extract the Control Component
		  int controlHeight	= 30;
		  if ((controlComponent =	player.getControlPanelComponent()) !=	null)
		  {
			 controlHeight = controlComponent.getPreferredSize().height;
			 panel.add( "South" , controlComponent );
		  }

		  //Resize and layout the components
		  panel.setSize( w+10, h+controlHeight+30	);
		  panel.validate();

		  synchronized(lock) { lock.notifyAll(); }
	   }
		else	if	(ce	instanceof MediaTimeSetEvent	)	{ /* no	action */ }
		else	if	(ce	instanceof ControllerClosedEvent	)
	   {
		  synchronized(lock)
		  {
			 lock.notifyAll();
		  }
	   }
	  }

	  // blocks until the player reaches the given state
	  public final boolean waitForState(final	int state) //Realize,Prefetch,Reset...
	  {
		synchronized(lock)
		{
	   try
	   {
		  // The state is checked again after every wake, because a notify is sent for several
		  // events and not only for the requested state.
		  while	(	player.getState() < state)
		  {
			 lock.wait();
		  }
	   }
	   catch	(Exception ex) {    }
		}
		// Returns true in every case, including after an exception ends the wait.
		return true;
	  }
	}
