/*
 * Key listener attached to a main window at construction that passes each key press to its
 * FocusNavigator handlers, newest first, stopping once one consumes the event. addHandler requests
 * window focus and ignores duplicates. dispose detaches the listener and nulls the handler list
 * and window, so no method may be called after it.
 */
package VN.tellazo.tienthinh.Eman.Controls.Execution;

import VN.tellazo.tienthinh.Eman.Views.Window.MainWindow;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;

final class KeyDispatcher implements KeyListener {
    private MainWindow window;
    private ArrayList handlers;

    public KeyDispatcher(MainWindow mainwindow)
    {
        window = mainwindow;
        window.addKeyListener(this);
        handlers = new ArrayList();
    }

    public final void keyTyped(KeyEvent keyevent)
    {
    }

    public final void keyPressed(KeyEvent keyevent)
    {
        int handlerNum = handlers.size();
        // The most recently added handler gets the key first
        for(int index = handlerNum-1; index>=0;index--){
            ((FocusNavigator)handlers.get(index)).handleKey(keyevent);
            if(keyevent.isConsumed()){
                return;
            }
        }
    }
    
	public final void keyReleased(KeyEvent keyevent) 
	{ 
		
	}
	
	protected final void addHandler(FocusNavigator focusnavigator)
    {
        // Focus is requested even when the handler is already registered.
        window.requestFocus();
        if(!handlers.contains(focusnavigator))
            handlers.add(focusnavigator);
    }

	protected final void removeHandler(FocusNavigator focusnavigator)
	{
	    handlers.remove(focusnavigator);
	}

	protected final void dispose()
    {
        window.removeKeyListener(this);
        handlers.clear();
        handlers = null;
        window = null;
    }
}
