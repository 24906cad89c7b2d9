/*
 * Wraps an AWT MouseEvent together with the player it concerns, local coordinates and a depth.
 * Source, position, modifiers, consumption and the other input accessors are forwarded to the
 * wrapped event. Instances come from a static stack of up to ten: obtain pops one and resets it,
 * or builds a new one when the stack is empty, and recycle returns it. The wrapper is mutable, and
 * reset, withPlayer, withLocation and setDepth all change one shared instance.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers;

import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

final public class MousePlayerEvent extends MouseEvent
{



    /**
     * Coordinates given by the caller; getX and getY still report the wrapped event's own
     * coordinates.
     */
    protected int localX;
    protected int localY;
    protected PlayerControl player;
    protected int depth;

	/**
	 * Most accessors read from this event, so later changes to it show through the wrapper.
	 */
	private MouseEvent original;

    /**
     * The superclass fields are filled from the original, but later reads go to original.
     */
    public MousePlayerEvent(PlayerControl player, MouseEvent original) {
      super((Component) original.getSource(),
            original.getID(),
          original.getWhen(),
          original.getModifiers(),
          original.getX(),
          original.getY(),
          original.getClickCount(),
          original.isPopupTrigger());

 	  this.player = player;
	  this.original = original;

	  id = original.getID();
    }

    
    /**
     * Resets a pooled instance for the two-argument form; localX, localY and depth keep whatever
     * the previous use left.
     */
    private void reset(PlayerControl player, MouseEvent original) {
    	this.player = player;
        this.original = original;
    	id = original.getID();
    }
    

    /**
     * Writes source into the wrapped event, which getSource then reports. Sets id 3000, so getID()
     * separates this form from the two-argument one, which keeps the original's id.
     */
    private MousePlayerEvent(Component source, PlayerControl player, MouseEvent original, int localX, int localY )
    {
    	this( player, original );

    	original.setSource(source);

    	this.player = player;
		this.localX = localX;
		this.localY = localY;
		id = 3000;
    }
    
/**
 * Does the same as the constructor for a pooled instance; depth keeps the value from the previous
 * use.
 */
private void reset(Component source, PlayerControl player, MouseEvent original, int localX, int localY )
    {

   	  this.player = player;
      this.original = original;
	  original.setSource(source);

	  this.localX = localX;
	  this.localY = localY;
	  id = 3000;
    }
    

    /**
     * Like the five-argument form but also sets depth, and uses id 3001.
     */
    private MousePlayerEvent(Component source, PlayerControl player, MouseEvent original, int localX, int localY, int depth)
    {
      this(player, original);

      original.setSource(source);

      this.player = player;
      this.depth = depth;
      this.localX = localX;
      this.localY = localY;
      id = 3001;
    }
    
    private void reset(Component source, PlayerControl player, MouseEvent original, int localX, int localY, int depth)
    {

	  this.player = player;
      this.original = original;
      original.setSource(source);

      this.depth = depth;
      this.localX = localX;
      this.localY = localY;
      id = 3001;
    }    

    /**
     * The source lives on the wrapped event, so setting it here also changes the original.
     */
    public final void setSource(Object newSource)
    {
	  original.setSource(newSource);
    }

    public final Object getSource()
    {
    	return original.getSource();
    }

    public final int getLocalX()
    {
    	return localX;
    }

    public final int getLocalY()
    {
    	return localY;
    }

    public final PlayerControl getPlayer()
    {
    	return player;
    }

    public final int getDepth()
    {
    	return depth;
    }


    /**
     * Changes this instance and returns it for chaining; no copy is made.
     */
    public final MousePlayerEvent withPlayer(PlayerControl player) {
      this.player = player;
      return this;
    }

    public final MousePlayerEvent withLocation(int x, int y) {
      this.localX = x;
      this.localY = y;
      return this;
    }

    public final void setDepth(int depth)
    {
    	this.depth = depth;
    }

    public final int getX(){
     return original.getX();
    }

    public final int getY(){
     return original.getY();
    }

    public final int getClickCount(){
     return original.getClickCount();
    }

    public final int getButton(){
      return original.getButton();
    }


    public final Point getPoint(){
      return original.getPoint();
    }

    /**
     * The null check covers calls made before the constructor assigns original; in that case the
     * superclass fields answer.
     */
    public final int getModifiers()
    {
    	if(original == null){
    		return super.getModifiers();
    	}
		return original.getModifiers();
    }
    
    public final int getModifiersEx(){
      if(original == null)
        return super.getModifiersEx();

      return original.getModifiersEx();
    }


    public final long getWhen(){
      return original.getWhen();
    }

    public final boolean isShiftDown(){
      return original.isShiftDown();
    }

    public final boolean isControlDown(){
      return original.isControlDown();
    }

    public final boolean isMetaDown(){
      return original.isMetaDown();
    }

    public final boolean isAltDown(){
      return original.isAltDown();
    }

    public final boolean isAltGraphDown(){
      return original.isAltGraphDown();
    }

    public final boolean isPopupTrigger(){
      return original.isPopupTrigger();
    }

    /**
     * Marks the wrapped event, so the original is consumed too.
     */
    public final void consume(){
      original.consume();
    }

    public final Component getComponent(){
      return original.getComponent();
    }

    public final boolean isConsumed(){
      return original.isConsumed();
    }


    // small stack of reusable event instances
    private static int POOL_SIZE 		= 10;
    private static MousePlayerEvent[] pool = new MousePlayerEvent[POOL_SIZE];
    /**
     * Index of the top filled slot, with -1 meaning empty; slots above it are null.
     */
    private static int poolTop 			= -1;


    /**
     * Pops the top instance and clears its slot, so the stack holds no reference to an event in
     * use. With an empty stack it traces a message showing poolTop as -1 and constructs a new
     * event.
     */
    public static MousePlayerEvent obtain(PlayerControl player, MouseEvent original)
    {
    	if (poolTop >= 0) {
    		MousePlayerEvent event = pool[poolTop];
    		pool[poolTop] = null;
    		poolTop--;

    		event.reset(player, original);
    		return event;
    	}

    	ErrorDisplay.traceMessage("","getMousePlayerEvent(2)",0,"Have to creat a new MousePlayerEvent ("+poolTop+")");
    	return new MousePlayerEvent(player, original);
    }
    
    public static MousePlayerEvent obtain(Component source, PlayerControl player, MouseEvent original, int localX, int localY, int depth)
    {
    	if (poolTop >= 0) {
    		MousePlayerEvent event = pool[poolTop];
    		pool[poolTop] = null;
    		poolTop--;
    		
    		event.reset(source, player, original, localX, localY, depth);
    		return event;
    	}

    	ErrorDisplay.traceMessage("","getMousePlayerEvent(4)",0,"Have to creat a new MousePlayerEvent ("+poolTop+")");
    	return new MousePlayerEvent(source, player, original, localX, localY, depth);
    }
    
    public static MousePlayerEvent obtain(Component source, PlayerControl player, MouseEvent original, int localX, int localY )
    {
    	if (poolTop >= 0)
        {
    		MousePlayerEvent event = pool[poolTop];
    		pool[poolTop] = null;
    		poolTop--;

    		event.reset(source, player, original, localX, localY);
    		return event;
    	}

    	ErrorDisplay.traceMessage("","getMousePlayerEvent(5)",0,"Have to creat a new MousePlayerEvent ("+poolTop+")");
    	return new MousePlayerEvent(source, player, original, localX, localY);
    }

    /**
     * Pushes only while there is room: at poolTop 9 the stack is full and the event is dropped.
     * There is no duplicate check, so recycling one instance twice lets two later obtain calls
     * return the same object.
     */
    public static void recycle(MousePlayerEvent event) {

    	if (poolTop < POOL_SIZE-1) {
    		pool[++poolTop] = event;
    	}

    }
}
