/*
 * Wraps an AWT MouseEvent for a player, adding a target PlayerControls, an origin and a layer.
 * Almost every query, and consume, is forwarded to the wrapped event, so source and consumed state
 * are shared with it. Instances come from a static stack of up to ten through obtain,
 * obtainWithOrigin and obtainWithLayer: each pops a free instance and resets its fields, or builds
 * a new one and reports that when the stack is empty. recycle pushes an instance back. The stack
 * starts empty, so instances enter it only through recycle.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers;

import VN.tellazo.tienthinh.Eman.util.logging.ErrorReporter;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

/**
 * Mouse event for a player that includes pooled objects that are obtained
 * via static method obtain() and returned to the pool when finished
 * via recycle().
 * 
 */
public final class PooledMouseEvent extends MouseEvent
{
    /**
     * Stack of free instances shared by every caller; slots above poolTop are null.
     */
    private static PooledMouseEvent[] pool;
    private static int poolSize;
    /**
     * Index of the top free instance, or -1 when the stack is empty.
     */
    private static int poolTop;
    
    static
    {
        poolSize = 10;
        pool = new PooledMouseEvent[poolSize];
        poolTop = -1;
    }
    
    private PlayerControls target;
    private int originX;
    private int originY;
    private int layer;
    
    /**
     * The wrapped event that the overridden getters read.
     */
    private MouseEvent event;
    
    public PooledMouseEvent(PlayerControls target, MouseEvent e)
    {
        super((Component)e.getSource(), e.getID(), e.getWhen(), e.getModifiers(), 
              e.getX(), e.getY(), e.getClickCount(), e.isPopupTrigger());
              
        this.target = target;
        this.event = e;
        
        this.id = e.getID();
    }
    
    private PooledMouseEvent(Component source, PlayerControls drawPlayer, MouseEvent e, 
                             int originX, int originY)
    {
        this(drawPlayer, e);
        
        // Sets the source on the wrapped event, so the caller's original MouseEvent reports the
        // new source too.
        e.setSource(source);
        
        target = drawPlayer;
        
        this.originX = originX;
        this.originY = originY;
        
        // event id of an event carrying an origin
        id = 3000;
    }
    
    private PooledMouseEvent(Component source, PlayerControls drawPlayer, MouseEvent e, 
                             int originX, int originY, int toon)
    {
        this(drawPlayer, e);
        
        e.setSource(source);
        
        target = drawPlayer;
        this.layer = toon;
        this.originX = originX;
        this.originY = originY;
        
        // event id of an event carrying an origin and a layer
        id = 3001;
    }
    
    public final void setSource(Object o)
    {
        this.event.setSource(o);
    }
    
    public final Object getSource()
    {
        return event.getSource();
    }

    public final int getOriginX()
    {
        return originX;
    }
    
    public final int getOriginY()
    {
        return originY;
    }
    
    public final PlayerControls getTarget()
    {
        return target;
    }
    
    public final int getLayer()
    {
        return layer;
    }
    
    /**
     * Returns this so the call can be chained, for example obtain(target, e).setOrigin(x, y).
     */
    public final PooledMouseEvent setTarget(PlayerControls pc)
    {
        target = pc;
        
        return this;
    }
    
    public final PooledMouseEvent setOrigin(int originX, int originY)
    {
        this.originX = originX;
        this.originY = originY;
        
        return this;
    }
    
    public final void setLayer(int i)
    {
        this.layer = i;
    }
    
    public final int getX()
    {
        return event.getX();
    }
    
    public final int getY()
    {
        return event.getY();
    }
    
    public final int getClickCount()
    {
        return event.getClickCount();
    }
    
    public final int getButton()
    {
        return event.getButton();
    }
    
    public final Point getPoint()
    {
        return event.getPoint();
    }
    
    public final int getModifiers()
    {
        // Falls back to the superclass copy of the modifiers while event is null.
        if(event == null)
            return super.getModifiers();
        return event.getModifiers();
    }
    
    public final int getModifiersEx()
    {
        if(event == null)
            return super.getModifiersEx();
        return event.getModifiersEx();
    }
    
    public final long getWhen()
    {
        return event.getWhen();
    }
    
    public final boolean isShiftDown()
    {
        return event.isShiftDown();
    }
    
    public final boolean isControlDown()
    {
        return event.isControlDown();
    }
    
    public final boolean isMetaDown()
    {
        return event.isMetaDown();
    }
    
    public final boolean isAltDown()
    {
        return event.isAltDown();
    }
    
    public final boolean isAltGraphDown()
    {
        return event.isAltGraphDown();
    }
    
    public final boolean isPopupTrigger()
    {
        return event.isPopupTrigger();
    }
    
    public final void consume()
    {
        event.consume();
    }
    
    public final Component getComponent()
    {
        return event.getComponent();
    }
    
    public final boolean isConsumed() {
        return event.isConsumed();
    }
    
    /*
     * Pooling methods
     */
    
    /**
     * Get a new or pooled MousePlayerEvent.  Must be finished with
     * recycle().
     */
    public static PooledMouseEvent obtain(PlayerControls target, MouseEvent e)
    {
        PooledMouseEvent mpe;
        
        if(poolTop >= 0)
        {
            // Pops the top instance. obtain does not reset origin or layer, so they keep whatever
            // the instance held before it was recycled.
            mpe = pool[poolTop];
            pool[poolTop] = null;
            poolTop--;
            mpe.target = target;
            mpe.event = e;
            // The superclass fields still hold the data of the event this instance was first built
            // with. The overridden getters read event instead, and id is set explicitly.
            mpe.id = e.getID();
        }
        else
        {
            // Reached whenever no recycled instance is free, which includes every call before the
            // first recycle.
            ErrorReporter.report("", "getMousePlayerEvent(2)", 0, 
                            "Have to creat a new MousePlayerEvent (" + poolTop + ")"); //$NON-NLS-1$ //$NON-NLS-2$
            mpe = new PooledMouseEvent(target, e);
        }
        
        return mpe;
    }
    
    public static PooledMouseEvent obtainWithLayer(Component source, PlayerControls target,
                                                   MouseEvent e, int originX, int originY, 
                                                   int layer)
    {
        PooledMouseEvent mpe;
        
        if(poolTop >= 0)
        {
            mpe = pool[poolTop];
            pool[poolTop] = null;
            poolTop--;
            mpe.target = target;
            mpe.event = e;
            // As in the constructors, the source is set on the wrapped event, which the caller
            // also holds.
            e.setSource(source);
            mpe.layer = layer;
            mpe.originX = originX;
            // originY is stored as given, here and in the constructor call below.
            mpe.originY = originY;
            // The same id that the layered constructor sets.
            mpe.id = 3001;
        }
        else
        {
            ErrorReporter.report("", "getMousePlayerEvent(4)", 0, 
                            "Have to creat a new MousePlayerEvent (" + poolTop + ")"); //$NON-NLS-1$ //$NON-NLS-2$
            mpe = new PooledMouseEvent(source, target, e, originX, originY, layer);
        }
        
        return mpe;
    }
    
    public static PooledMouseEvent obtainWithOrigin(Component source, PlayerControls target, 
                                                    MouseEvent e, int originX, int originY)
    {
        PooledMouseEvent mpe;
        
        if(poolTop >= 0) {
            mpe = pool[poolTop];
            pool[poolTop] = null;
            poolTop--;
            mpe.target = target;
            mpe.event = e;
            e.setSource(source);
            mpe.originX = originX;
            mpe.originY = originY;
            // The same id that the origin constructor sets; the layer is left as it was.
            mpe.id = 3000;
        } else {
            ErrorReporter.report("", "getMousePlayerEvent(5)", 0, 
                            "Have to creat a new MousePlayerEvent (" + poolTop + ")"); //$NON-NLS-1$ //$NON-NLS-2$
            mpe = new PooledMouseEvent(source, target, e, originX, originY);
        }
        
        return mpe;
    }
    
    /**
     * Recycle a used mouse event.
     */
    public static void recycle(PooledMouseEvent mpe)
    {
        // With poolSize 10, an instance is accepted while poolTop is at most 8, so slots 0 to 9
        // fill in order.
        if(poolTop < poolSize - 1)
        {
            pool[++poolTop] = mpe;
        }
        // else the pool is at capacity and we throw this object to
        // garbage collection
    }
}
