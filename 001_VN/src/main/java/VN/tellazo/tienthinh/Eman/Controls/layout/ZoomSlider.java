/*
 * Slider from 0 to 100 that sets the graph viewport's area to one tenth of its value at
 * construction and on every press and release, so the default of 10 gives an area of 1.0.
 */
package VN.tellazo.tienthinh.Eman.Controls.layout;

/**
 * <b>Zoom Slider.</b>
 */
final class ZoomSlider extends SliderCanvas
{
   private Graph context;
   /**
    * Constructor.
    */
   public ZoomSlider(final Graph graph)
   {
      super();
      context = graph;
      setMinimum(0);
      setMaximum(100);
      setValue(10);
      setWidth(100);
      graph.viewport.setArea(value / 10.0);
   }
   @Override
   public final void onPressed()
   {
      context.viewport.setArea(value / 10.0);
   }
   @Override
   public final void onReleased()
   {
      context.viewport.setArea(value / 10.0);
   }
}
