/*
 * Keeps one Shape per image-map area element in the map itself, built by parsing each element's
 * "coords" attribute, and lets the user draw and edit one selected area at a time. loadAreas fills
 * the map, and addViewListener picks the area under edit; that area's element and working shape
 * sit in node and shape. The mouse handlers write new "coords" text back to node, setTitle turns
 * "coords" text into the working shape, and activate or clearState finishes a drawn shape by
 * storing it under node. draw paints every stored shape plus handles for the working one, and
 * nodeAt maps a point back to an element.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers;

import VN.tellazo.tienthinh.Eman.Models.Document.DefaultArea;
import VN.tellazo.tienthinh.Eman.Models.Document.ModelListener;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.util.HashMap;
import java.util.StringTokenizer;

import org.w3c.dom.NodeList;

/** Used to maintain the regions of a visible image map. */
final class ImageMapShapes
	extends HashMap implements ModelListener, Drawable
{
	/**
	 * Editing state: -1 when no area is selected, 0 while a new shape is being drawn (crosshair
	 * cursor), 1 while an existing shape is moved or reshaped.
	 */
	int mode;
	/**
	 * Shape kind of the current area: 0 rect, 1 circle, 2 poly, -1 none; every mouse handler
	 * ignores events while it is -1.
	 */
	int shapeType;

	/**
	 * Working shape of node; setTitle reuses this object rather than making a new one, so it must
	 * be nulled before parsing a different area.
	 */
	Shape    shape;
	Point    lastPoint;
	/**
	 * Handle index found on the last press, -1 if the press missed every handle; for a polygon it
	 * is the vertex index.
	 */
	int      hitIndex = -1;
	/**
	 * Set on press when the point lies inside the shape, so a drag that hits no handle moves the
	 * whole shape.
	 */
	boolean  hovering = false;
	DefaultArea node;

	VisibleMediaPlayer view;
	/**
	 * Cursor in use before switching to the crosshair, put back when a drawn shape is finished.
	 */
	Cursor savedCursor;

    /**
	 * Constructor.
	 */
	public ImageMapShapes( VisibleMediaPlayer vm, int size )
	{
		// size is only the map's initial capacity.
		super( size );

		view = vm;
	}

	/**
	 * Load the HashMap with the valid coordinates and coordinate types.
	 */
	public final void loadAreas( NodeList list )
	{
		int len = list.getLength( );

		// Each element is registered as listener target, but only those with non-empty coords and
		// a known type get a map entry.
		for ( int i = 0; i < len; ++i )
		{
			DefaultArea areaElem = (DefaultArea) list.item( i );
			String attr = areaElem.getAttribute( "coords" );

			shapeType = areaElem.getShapeType( );

			areaElem.setListener( this );

			if ( !attr.equals( "" ) && shapeType != -1 )
			{
				mode = 1;
				setTitle( attr );

				// A parse that fails leaves shape null, so no entry is stored; shape and shapeType
				// are then reset so the next element gets its own new Shape instead of overwriting
				// this one.
				if ( shape != null )
					put( list.item( i ), shape );
            	shape = null;
				shapeType = -1;
			}
		}
	}

	/**
	 * Initialize working fields.
	 * @param area The <AREA> XML element that's under consideration.
	 */
	public final void addViewListener( DefaultArea area )
	{
		if ( area != null )
		{
			// If we switched between elements
			if ( node != null )
			{
				// Saves the working shape under the previous element before switching, so edits
				// made there are kept in the map.
				put( node, shape );

				if ( shape != null )
				{
					Rectangle bounds = shape.getBounds( );
					shape = null;

					if ( view.getSelectionBorder( ) != null )
					{
						view.getSelectionBorder( ).cachedImage = null;
						view.getSelectionBorder( ).repaint( bounds.x - 2, bounds.y - 2, bounds.width + 6, bounds.height + 6 );
					}
				}
			}

			// An area with no stored shape is either still to be drawn (empty coords, mode 0) or
			// parsed from its coords now.
			if ( get( area ) == null )
			{
				String attr = area.getAttribute( "coords" );

				if ( attr.equals( "" ) )
				{
					mode = 0;

					savedCursor = view.getSelectionBorder( ).getCursor( );
					view.getSelectionBorder( ).setCursor( Cursor.getPredefinedCursor( Cursor.CROSSHAIR_CURSOR ) );
				}
				else
				{
					mode = 1;
					shapeType = area.getShapeType( );

					setTitle( attr );
				}
			}
			else
			{
				mode = 1;
				// A stored shape becomes the working shape itself, so later edits change the map
				// entry's object directly.
				shape = ( Shape) get( area );

				Rectangle bounds = shape.getBounds( );

				if ( view.getSelectionBorder( ) != null )
				{
					view.getSelectionBorder( ).cachedImage = null;
					view.getSelectionBorder( ).repaint( bounds.x - 2, bounds.y - 2, bounds.width + 6, bounds.height + 6 );
				}
			}

			area.setListener( this );
			shapeType = area.getShapeType( );
			node = area;
		}
		else if ( node != null )
		{
			put( node, shape );

			node = null;
			mode = -1;
			shape = null;
		}
	}

	/** Handle mouse press events. */
	public final boolean mousePressed( MouseEvent evt )
	{
		if ( shapeType == -1 )
			return false;

		if ( mode == 0 )
		{
			// In mode 0 the press point is the anchor that mouseDragged grows a rect or circle
			// from.
			lastPoint = evt.getPoint( );

			switch ( shapeType )
			{
				case 0:
				case 1: return true;

				// Each press adds one vertex: the first press (no shape yet) starts fresh coords,
				// later ones append ",x,y" to the existing text.
				case 2: String s = "";

						if ( shape != null )
							s = node.getAttribute( "coords" ) + ",";

						node.setAttribute( "coords", s + evt.getPoint( ).x + "," + evt.getPoint().y, ( short) 1 );
						return true;
			}

			return false;
		}
		else if ( mode == 1 )
		{
			lastPoint = evt.getPoint( );

			// findHandle also sets the handle's resize cursor as a side effect.
			hitIndex = findHandle( lastPoint );
			hovering = shape.contains( lastPoint );

			if ( hitIndex != -1 )
				return true;
			else if ( hovering )
				return true;
		}
		return false;
	}

	/** Handle mouse drag events. */
	public final boolean mouseDragged( MouseEvent evt )
	{
		if ( shapeType == -1 )
			return false;

		boolean didItMove = false;
		Rectangle bounds = null;

		if ( mode == 0 )
		{
			if ( shapeType == 0 || shapeType == 1 )
			{
				int anchorX, anchorY;

				// Before any shape exists the anchor is the press point; afterwards it is the
				// shape's top-left corner, so the drawn shape keeps that corner fixed.
				if ( shape == null )
				{
					anchorX = lastPoint.x;
					anchorY = lastPoint.y;
				}
				else
				{
					shape.getBounds( );

					anchorX = shape.getBounds( ).x;
					anchorY = shape.getBounds( ).y;
				}

				lastPoint = evt.getPoint( );
				addSwitch: switch ( shapeType )
				{
					case 0: node.setAttribute( "coords", anchorX + "," + anchorY + "," + evt.getPoint( ).x + "," + evt.getPoint( ).y, ( short) 1 );
						    break;

					// The larger of the two drag extents is the diameter; e.g. anchor (10,10)
					// dragged to (30,20) gives diameter 20 and coords "20,20,10" (center and
					// radius).
					case 1: int diameter = Math.max( evt.getPoint( ).x - anchorX, evt.getPoint( ).y - anchorY );
							node.setAttribute( "coords", ( anchorX + ( diameter / 2)) + "," + ( anchorY + ( diameter / 2)) + "," + ( diameter / 2), ( short) 1);
						    break;

					default: break addSwitch;
				}

				didItMove = true;
			}
		}
		else if ( mode == 1 )
		{
			if ( hitIndex != -1 )
			{
				bounds = shape.getBounds( );

				handleSwitch: switch ( shapeType )
				{
					case 0: // rect
							switch ( hitIndex )
							{
								// The dragged corner replaces the top-left while the opposite
								// corner (x+width, y+height) stays put; cases 1 to 3 do the same
								// for the NE, SE and SW handles.
								case 0: node.setAttribute( "coords", "" + evt.getPoint( ).x + "," + evt.getPoint( ).y + "," + ( bounds.width + bounds.x) + "," + ( bounds.height + bounds.y) );
									    break;

								case 1: node.setAttribute( "coords", "" + bounds.x + "," + evt.getPoint( ).y + "," + evt.getPoint( ).x + "," + ( bounds.height + bounds.y) );
								        break;

								case 2: node.setAttribute( "coords", "" + bounds.x + "," + bounds.y + "," + evt.getPoint( ).x + "," + evt.getPoint( ).y );
										break;

								case 3: node.setAttribute( "coords", "" + evt.getPoint( ).x + "," + bounds.y + "," + ( bounds.width + bounds.x) + "," + evt.getPoint( ).y );
										break;

								default: break handleSwitch;
							}
							break;

					case 1: // circle
							// Circle handles keep the center fixed; the new radius is the distance
							// from the center along the handle's axis, e.g. center (20,20) and top
							// handle dragged to y=5 gives radius 15.
							int originX = bounds.x + bounds.width / 2;
							int originY = bounds.y + bounds.height / 2;

							switch ( hitIndex )
							{
								case 0:
								case 2: node.setAttribute( "coords", "" + originX + "," + originY + "," + Math.abs( evt.getPoint( ).y - originY ) );
									    break;

								case 1:
								case 3: node.setAttribute( "coords", "" + originX + "," + originY + "," + Math.abs( evt.getPoint( ).x - originX ) );
								        break;

								default: break handleSwitch;
							}
							break;

					case 2: // poly
							// These are the polygon's own arrays, so the vertex moves in the
							// working shape at once, before coords are rebuilt from all points.
							int num = ( ( Polygon) shape).npoints;
							int[] xs = ( ( Polygon) shape).xpoints;
							int[] ys = ( ( Polygon) shape).ypoints;
      						xs[hitIndex] = evt.getPoint( ).x;
							ys[hitIndex] = evt.getPoint( ).y;

							String coordsValue = xs[0]+","+ys[0];
							for ( int i = 1; i < num; i++)
								coordsValue +=","+xs[i]+","+ys[i];
							node.setAttribute( "coords", coordsValue );
							break;

					default: break handleSwitch;
				}

				bounds = shape.getBounds( );
				lastPoint = evt.getPoint( );

				didItMove = true;
			}
			else if ( hovering )
			{
				// calculate delta
				int dx = evt.getPoint( ).x - lastPoint.x;
				// The delta is measured from the previous drag event, not the press, since
				// lastPoint is updated after each move; each event therefore shifts the shape by
				// only the new increment.
				int dy = evt.getPoint( ).y - lastPoint.y;

				bounds = shape.getBounds( );

				switch ( shapeType )
				{
					case 0: node.setAttribute( "coords", "" + ( bounds.x + dx) + "," + ( bounds.y + dy) + "," + ( bounds.width + bounds.x + dx) + "," + ( bounds.height + bounds.y + dy) );
							break;

					// Moves the center by the delta and keeps the radius at half the bounds width.
					case 1: node.setAttribute( "coords", "" + ( bounds.x + bounds.width / 2 + dx) + "," + ( bounds.y + bounds.width / 2 + dy) + "," + (bounds.width / 2));
							break;

					case 2: int num = ( ( Polygon) shape).npoints;
						    int xs[] = ( ( Polygon) shape).xpoints;
						    int ys[] = ( ( Polygon) shape).ypoints;
						    String output = "" + ( xs[0] + dx) + "," + ( ys[0] + dy);

							for ( int i = 1; i < num; i++)
								output += "," + ( xs[i] + dx) + "," + ( ys[i] + dy);

							node.setAttribute( "coords", output );
							break;
				}

				lastPoint = evt.getPoint( );
				didItMove = true;

				bounds = shape.getBounds( );
			}
		}

		// Clears the selection border's cachedImage after any change to coords.
		if ( didItMove )
			view.getSelectionBorder( ).cachedImage = null;

		return didItMove;
	}

	/**
	 * Finishes adding a new rectangle or circle and stores it in the map.
	 * @return True if a shape was stored.
	 */
	public final boolean activate( )
	{
		boolean didSet = false;

		// Only rects and circles are finished here; polygons, which gain points press by press,
		// are finished through clearState.
		if ( shapeType == -1 )
		;
		else if ( mode == 0 && shape != null && ( shapeType == 0 || shapeType == 1) )
		{
			view.getSelectionBorder( ).setCursor( savedCursor );

			mode = 1;

			Rectangle bounds = shape.getBounds( );

			put( node, shape );

			view.getSelectionBorder( ).cachedImage = null;
			// The repaint rectangle is widened past the shape bounds so the 4-pixel handle boxes,
			// which reach 2 pixels outside, are covered too.
			view.getSelectionBorder( ).repaint( bounds.x - 2 - 1, bounds.y - 2 - 1, bounds.width + 6, bounds.height + 6 );

			didSet = true;
		}

		return didSet;
	}

	/** Listens for mouse movements. */
    public final boolean mouseMoved( MouseEvent evt )
	{
		boolean gotOne = false;

		if ( shapeType == -1 )
			;
		else if ( mode == 0 )
		{
			// While drawing, every move is claimed so the crosshair stays in charge.
			gotOne = true;
		}
		else if ( mode == 1 )
		{
			// Over a handle the cursor is already set by findHandle; inside the shape it goes back
			// to the default cursor.
			int tgt = findHandle( evt.getPoint( ) );
			if ( tgt != -1 )
			{
				gotOne = true;
			}
			else if ( shape.contains( evt.getPoint( ) ) )
			{
				view.getSelectionBorder( ).setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
				gotOne = true;
			}
		}

		return gotOne;
	}

	/** Remove an <AREA> node from the hash table. */
	public final void removeViewListener( DefaultArea area )
	{
		remove( area );

		// Removing the element under edit also drops all working state, so no later event writes
		// to a removed node.
		if ( area == node )
		{
			node = null;
			shape = null;
			mode = -1;
			shapeType = -1;
		}
	}

	/**
	 * Finds a handle that contains a particular point.
	 * @param point The point to check.
	 */
	private int findHandle( Point point )
	{
		// Each handle is a square reaching 2 pixels either side of its point, checked in order;
		// the first hit wins.
		if ( shape != null )
		{
			Rectangle bounds = shape.getBounds( );

			handleSearch: switch ( shapeType )
			{
			// Rect handles: 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left.
			case 0:
				if ( bounds.x - 2 <= point.x && bounds.y - 2 <= point.y && bounds.x + 2 >= point.x && bounds.y + 2 >= point.y )
				{
					view.getSelectionBorder( ).setCursor( Cursor.getPredefinedCursor( Cursor.NW_RESIZE_CURSOR ) );
					return 0;
				}
				else if ( bounds.x + bounds.width - 2 <= point.x && bounds.y - 2 <= point.y && bounds.x + bounds.width + 2 >= point.x && bounds.y + 2 >= point.y )
				{
					view.getSelectionBorder( ).setCursor( Cursor.getPredefinedCursor( Cursor.NE_RESIZE_CURSOR ) );
					return 1;
				}
				else if ( bounds.x + bounds.width - 2 <= point.x && bounds.y + bounds.height - 2 <= point.y && bounds.x + bounds.width + 2 >= point.x && bounds.y + bounds.height + 2 >= point.y )
				{
					view.getSelectionBorder( ).setCursor( Cursor.getPredefinedCursor( Cursor.SE_RESIZE_CURSOR ) );
					return 2;
				}
				else if ( bounds.x - 2 <= point.x && bounds.y + bounds.height - 2 <= point.y && bounds.x + 2 >= point.x && bounds.y + bounds.height + 2 >= point.y )
				{
					view.getSelectionBorder( ).setCursor( Cursor.getPredefinedCursor( Cursor.SW_RESIZE_CURSOR ) );
					return 3;
				}
				else
					break handleSearch;

			case 1:
				// Circle handles sit at the middle of each side of the bounds: 0 top, 1 right, 2
				// bottom, 3 left.
				if ( bounds.x + bounds.width / 2 - 2 <= point.x && bounds.y - 2 <= point.y && bounds.x + bounds.width / 2 + 2 >= point.x && bounds.y + 2 >= point.y )
				{
					view.getSelectionBorder( ).setCursor( Cursor.getPredefinedCursor( Cursor.N_RESIZE_CURSOR ) );
					return 0;
				}
				else if ( bounds.x + bounds.width - 2 <= point.x && bounds.y + bounds.height / 2 - 2 <= point.y && bounds.x + bounds.width + 2 >= point.x && bounds.y + bounds.height / 2 + 2 >= point.y )
				{
					view.getSelectionBorder( ).setCursor( Cursor.getPredefinedCursor( Cursor.E_RESIZE_CURSOR ) );
					return 1;
				}
				else if ( bounds.x + bounds.width / 2 - 2 <= point.x && bounds.y + bounds.height - 2 <= point.y && bounds.x + bounds.width / 2 + 2 >= point.x && bounds.y + bounds.height + 2 >= point.y )
				{
					view.getSelectionBorder( ).setCursor( Cursor.getPredefinedCursor( Cursor.S_RESIZE_CURSOR ) );
					return 2;
				}
				else if ( bounds.x - 2 <= point.x && bounds.y + bounds.height / 2 - 2 <= point.y && bounds.x + 2 >= point.x && bounds.y + bounds.height / 2 + 2 >= point.y )
				{
					view.getSelectionBorder( ).setCursor( Cursor.getPredefinedCursor( Cursor.E_RESIZE_CURSOR ) );
					return 3;
				}
				else
					break handleSearch;

			case 2:
				int[] xs = ( (Polygon) shape).xpoints;
				int[] ys = ( (Polygon) shape).ypoints;
				int num  = ( (Polygon) shape).npoints;

				for ( int i = 0; i < num; i++ )
				{
					if ( xs[i] - 2 <= point.x && ys[i] - 2 <= point.y && xs[i] + 2 >= point.x && ys[i] + 2 >= point.y )
					{
						view.getSelectionBorder( ).setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );
						return i;
					}
				}
				// fall through
			default:
				break handleSearch;
			}
		}

		return -1;
	}

	/**
	 * Clear fields for a new coordinate tag to be added.
	 * @param type The new shape type: 0 for rect, 1 for circle, 2 for poly.
	 */
	public final void setMode( int type )
	{
		// Choosing the type already in use does nothing; otherwise the current shape is dropped
		// and node's entry becomes null, so the area is drawn again from scratch.
		if ( shapeType != type )
		{
			mode = 0;

			Rectangle bounds = null;
			if ( shape != null )
				bounds = shape.getBounds( );

			shape = null;
			// The key stays in the map with a null value, which draw and nodeAt skip.
			put( node, null );

			if ( bounds != null )
			{
				view.getSelectionBorder( ).cachedImage = null;
				view.getSelectionBorder( ).repaint( bounds.x - 2, bounds.y - 2, bounds.width + 6, bounds.height + 6 );
			}

			shapeType = type;
			savedCursor = view.getSelectionBorder( ).getCursor( );
			view.getSelectionBorder( ).setCursor( Cursor.getPredefinedCursor( Cursor.CROSSHAIR_CURSOR ) );
		}
	}

	/**
	 * Sets the global Shape handle's coordinates to the Shape.
	 * @param attr The <AREA> XML element's coords attribute value.
	 */
	public final void setTitle( String attr )
	{
		int numElements, xval, yval, wval, hval;
		StringTokenizer st = new StringTokenizer( attr, "," );

		if ( st.hasMoreTokens( ) )
		{
			try
			{
				Rectangle b = null;
				// The old bounds are repainted before the shape changes so the previous outline is
				// erased; the new bounds are repainted after parsing.
				if ( shape != null && view.getSelectionBorder( ) != null )
				{
					b = shape.getBounds( );

					view.getSelectionBorder( ).cachedImage = null;
					view.getSelectionBorder( ).repaint( b.x - 2, b.y - 2, b.width + 6, b.height + 6 );
				}

				parseSwitch: switch ( shapeType )
				{
				case 0: // rect
					// Rect coords are two corners; e.g. "10,20,50,80" gives a Rectangle at (10,20)
					// of size 40 by 60.
					xval = Integer.parseInt( st.nextToken( ) );
					yval = Integer.parseInt( st.nextToken( ) );
					wval = Integer.parseInt( st.nextToken( ) );
					hval = Integer.parseInt( st.nextToken( ) );

					if ( shape == null )
						shape = new Rectangle( xval, yval, wval - xval, hval - yval );
					else
						(( Rectangle) shape).setRect( xval, yval, wval - xval, hval - yval );
					break;

				case 1: // circle
					// Circle coords are center and radius; e.g. "20,20,10" gives a 20 by 20
					// ellipse framed at (10,10).
					xval = Integer.parseInt( st.nextToken( ) );
					yval = Integer.parseInt( st.nextToken( ) );
					wval = Integer.parseInt( st.nextToken( ) );

					if ( shape == null )
						shape = new Ellipse2D.Double( xval - wval, yval - wval, ( wval * 2), ( wval * 2));
					else
						(( Ellipse2D) shape).setFrame( xval - wval, yval - wval, ( wval * 2), ( wval * 2));
					break;

				case 2: // poly
					// Tokens are read as x,y pairs; e.g. "1,2,3,4,5,6" gives 3 points, and an odd
					// last token is dropped by the integer division.
					numElements = st.countTokens( ) / 2;
					int[] xValues = new int[numElements];
					int[] yValues = new int[numElements];

					for ( int i = 0; i < numElements; i++ )
					{
						xValues[i] = Integer.parseInt( st.nextToken( ) );
						yValues[i] = Integer.parseInt( st.nextToken( ) );
					}

					// The existing polygon takes the new arrays, and invalidate makes it recompute
					// its cached bounds after that direct change.
					if ( shape == null )
						shape = new Polygon( xValues, yValues, numElements );
					else
					{
						(( Polygon) shape).npoints  = numElements;
						(( Polygon) shape).xpoints  = xValues;
						(( Polygon) shape).ypoints  = yValues;
						(( Polygon) shape).invalidate( );
					}

					break;

				default: break parseSwitch;
				}

				// Shape type -1 builds no shape, so there is nothing to bound or repaint.
				if ( shape == null )
					return;
				b = shape.getBounds( );
				if ( view.getSelectionBorder( ) != null )
				{
					view.getSelectionBorder( ).cachedImage = null;
					view.getSelectionBorder( ).repaint( b.x - 2, b.y - 2, b.width + 6, b.height + 6 );
				}

			}
			catch ( NumberFormatException nfe )
			{
				nfe.printStackTrace( );
				// Unreadable coords with no shape leave the area to be drawn again, as with
				// empty coords.
				if ( shape == null )
					mode = 0;
			}
		}
	}

	/** Finishes adding the current shape and stores it in the map. */
	public final void clearState( )
	{
		// Unlike activate, this finishes any shape type, including a polygon built press by press.
		if ( mode == 0 && shape != null )
		{
			view.getSelectionBorder( ).setCursor( savedCursor );

			mode = 1;

			put( node, shape );

			Rectangle bounds = shape.getBounds( );

			view.getSelectionBorder( ).cachedImage = null;
			// Repaints with the same widened margin used in activate so the handles are redrawn
			// too.
			view.getSelectionBorder( ).repaint( bounds.x - 2 - 1, bounds.y - 2 - 1, bounds.width + 6, bounds.height + 6 );
		}
	}

	/** Paint the shapes on the screen. */
	public final void draw( Graphics2D g2 )
	{
		// Every stored shape is filled with 40% translucent green and outlined in black; entries
		// with null values are skipped.
		Object[] keys = keySet( ).toArray( );
		int len = keys.length;
		Shape atrn = null;

		for ( int i = 0; i < len; i++ )
	    {
	    	if ( ( atrn = ( Shape) get( keys[i] ) ) == null )
		      continue;

	         Color bgColor = Color.green;
	    	 g2.setColor( bgColor );
	    	 Composite save = g2.getComposite( );
	    	 g2.setComposite( AlphaComposite.getInstance( AlphaComposite.SRC_OVER, 0.4f ) );
	    	 g2.fill( atrn );
	    	 g2.setComposite( save );

			 g2.setColor( Color.BLACK );
			 g2.draw( atrn );
		}

        if ( shape != null )
        {
        	// While drawing, the working shape is outlined in blue with no handles; only polygons
        	// are also filled.
        	if ( mode == 0 )
    		{
        		if ( shapeType == 2 )
    			{
		    		 Color bgColor = Color.green;
			    	 g2.setColor( bgColor );
			    	 Composite save = g2.getComposite( );
			    	 g2.setComposite( AlphaComposite.getInstance( AlphaComposite.SRC_OVER, 0.4f ) );
			    	 g2.fill( shape );
			    	 g2.setComposite( save );
    		 	}

        		g2.setColor( Color.blue );
        		g2.draw( shape );

				return;
    		}

        	Rectangle bounds = shape.getBounds( );

    	    // Draw corners
        	g2.setColor( Color.red );
        	// In edit mode red squares mark the same handle spots that findHandle tests.
        	switch ( shapeType )
			{
			case 0: // rect
				g2.drawRect( bounds.x - 2, bounds.y - 2, 4, 4 );
				g2.drawRect( bounds.x + bounds.width - 2, bounds.y - 2, 4, 4 );
				g2.drawRect( bounds.x + bounds.width - 2, bounds.y + bounds.height - 2, 4, 4 );
				g2.drawRect( bounds.x - 2, bounds.y + bounds.height - 2, 4, 4 );
				break;

			case 1: // circle
				g2.drawRect( bounds.x + bounds.width / 2 - 2, bounds.y - 2, 4, 4 );
				g2.drawRect( bounds.x + bounds.width - 2, bounds.y + bounds.height / 2 - 2, 4, 4 );
				g2.drawRect( bounds.x + bounds.width / 2 - 2, bounds.y + bounds.height - 2, 4, 4 );
				g2.drawRect( bounds.x - 2, bounds.y + bounds.height / 2 - 2, 4, 4 );
				break;

			case 2: // poly
				int[] xs = ( (Polygon) shape).xpoints;
				int[] ys = ( (Polygon) shape).ypoints;
				int num  = ( (Polygon) shape).npoints;

				for( int i = 0; i < num; i++)
					g2.drawRect( xs[i] - 2, ys[i] - 2, 4, 4 );
				break;
			}
        }
	}

	/**
	 * nodeAt - return map key node containing point p in Shape.
	 * @param p The point to check.
	 */
	public final DefaultArea nodeAt( Point p )
	{
		Object[] keys = keySet( ).toArray( );
		Shape atrn = null;

		int len = keys.length;

		// Keys are checked in reverse array order and the first shape containing p wins; with
		// overlapping shapes the pick follows the map's iteration order.
		for ( int i = len - 1; i >= 0; i-- )
	    {
	    	atrn = ( Shape) get( keys[i] );

			if ( atrn == null )
			{
                continue;
			}

			if ( atrn.contains( p ) )
			{
				return ( ( DefaultArea) keys[i] );
			}
		}

	    return null;
	}
}
