package VN.tellazo.tienthinh.Eman.Controls.Execution;

import java.util.Observable;

/**
 * position status
 *
 */
final class PositionState extends Observable {

	/// current position
	int x;
	int y;

	int width, height;
	public PositionState() 
	{
		// init the size to 4 x 4
		width = 4;
		height = 4;

		// Integer.MIN_VALUE marks that no position has been set yet; reset sets 0:0 instead.
		x = Integer.MIN_VALUE;
		y = Integer.MIN_VALUE;
	}

	public final void setPosition(int x, int y) {
		updatePosition(x, y);
	}

	private void updatePosition(int x, int y) {
		this.x = x;
		this.y = y;
				
		// Observers are only told about a change after setChanged.
		setChanged();							// let the checker know
		notifyObservers();						// notify the observers
	}

	public final void reset() {	
		// 0:0 event
		y = 0;
		x = 0;
		setChanged();							// let the checker know
		notifyObservers();						// notify the observers
	}

	public final int getX()            { return x; }
	public final int getY()            { return y; }
	public final void setSize(int w, int h){
		this.width = w;
		this.height = h;
		setChanged();							// let the checker know
		notifyObservers();                      // notify the observers
	}
}
