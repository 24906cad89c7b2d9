package VN.tellazo.tienthinh.Eman.Controls.layout;

import java.util.Vector;

/**
 * This class represents the circle layout.
 * 
 */
public final class CircleLayoutStep implements LayoutAlgorithm
{
   /**
    * Current graph context.
    * 
    */
   private Graph context;
   /**
    * Has a single step been completed.
    * 
    */
   private boolean done;
   /**
    * Constructor.
    * 
    * 
    * @param graph Current graph context.
    */
   public CircleLayoutStep(final Graph graph)
   {
   	done = false;
   	context = graph;
   }
   @Override
   public final void step()
   {
   	if(!done)
   	{
   		context.refreshEdges();
   		done = true;
   	}
   }
   @Override
   public final void initialize()
   {
   	context.removeSubdivisions(); // for remove subdivisions from previous run.
   	// Gives the same centred square bounds as the shift layout.
   	final double insets = (context.viewport.totalRepulsion());
   	// set the layout bounds
   	context.setBounds(-insets/2, -insets/2, insets/2, insets/2);
   	CircleLayoutStep root = this;
   	// Half the width and height of the layout's bounding area
   	double boundWidth = (root.context.getMaxX() - root.context.getMinX())/2;
   	double boundHeight = (root.context.getMaxY() - root.context.getMinY())/2;
       double theta = 0;
       // With n nodes the angle step is 2π/n, e.g. 4 nodes are 90° apart; with no nodes the step
       // is infinite but the loop does not run.
       final double stepSize = 2*Math.PI/root.context.getNodes().size(); // Define step size of layout       
   	final Vector vtxSet;
       final int numNodes = (vtxSet = root.context.getNodes()).size();
   	for(int i = 0; i < numNodes; i++)
   	{
          final Vertex v;
   		(v = (Vertex)vtxSet.elementAt(i)).shift(0, 0, context.viewport.getDepth());
   		// Places nodes on an ellipse with half the bound width and height as its radii, starting
   		// at angle 0 on the positive x axis.
   		v.moveTo(boundWidth*Math.cos(theta), boundHeight*Math.sin(theta));
   		theta += stepSize;
   	}
   }
}
