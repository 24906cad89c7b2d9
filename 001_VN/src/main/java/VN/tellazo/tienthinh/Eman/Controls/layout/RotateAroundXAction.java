/*
 * Angle slider that rotates the graph's selection about the X axis by the slider's change since
 * the last press or release.
 */
package VN.tellazo.tienthinh.Eman.Controls.layout;

/**
 * <b>Rotate Around X Action.</b>
 *
 */
final class RotateAroundXAction extends AngleSlider
{
   /**
    * Constructor.
    */
   public RotateAroundXAction(final Graph canvas) 
   {
      super(canvas);
   }
   @Override
   public final void onPressed()
   {
      graph.selection.rotateX(value - lastValue);
      // Storing the value keeps rotation incremental: going from 30 to 45 rotates by only 15.
      lastValue = value;
   }
   @Override
   public final void onReleased()
   {
      graph.selection.rotateX(value - lastValue);
      lastValue = value;
   }
}
