/*
 * Angle slider that rotates the graph's selection about the Y axis by the slider's change since
 * the last press or release.
 */
package VN.tellazo.tienthinh.Eman.Controls.layout;

/**
 * <b>Rotate Around Y Action.</b>
 *
 */
final class RotateAroundYAction extends AngleSlider
{
   /**
    * Constructor.
    */
   public RotateAroundYAction(final Graph graph) 
   {
      super(graph);
   }
   @Override
   public final void onPressed()
   {
      graph.selection.rotateY(value - lastValue);
      // Storing the value keeps rotation incremental: going from 30 to 45 rotates by only 15.
      lastValue = value;
   }
   @Override
   public final void onReleased()
   {
      graph.selection.rotateY(value - lastValue);
      lastValue = value;
   }
}
