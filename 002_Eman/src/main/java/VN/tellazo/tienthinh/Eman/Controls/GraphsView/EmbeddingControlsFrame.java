/*
 * Builds an AWT window of controls that tune a graph's layout. One choice picks which registered
 * layout the graph runs, and another sets the engine's display scale to 0 or to the total length.
 * Buttons step back and toggle a rotation window, and sliders write force and size settings into
 * graph.engine. The constructor registers seven layouts under the names the first choice lists, so
 * their names must match. A thread started by startThread copies the engine temperature into a
 * label every 100 ms until stopThread interrupts it.
 */
package VN.tellazo.tienthinh.Eman.Controls.GraphsView;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;

public final class EmbeddingControlsFrame extends Frame implements Runnable {

  public EmbeddingControlsFrame(Graph graph) {
    super("Embedding Controls");
    this.graph = graph;
    // Zero rows and two columns let the grid grow by rows: the four top controls fill two rows,
    // then each label sits left of its control.
    setLayout(new GridLayout(0, 2, 4, 4));
    layoutChoice = new Choice();
    layoutChoice.addItem("Stable");
    layoutChoice.addItem("Relax");
    layoutChoice.addItem("Random");
    layoutChoice.addItem("Circular");
    layoutChoice.addItem("BaryCentric");
    layoutChoice.addItem("ForceDir");
    layoutChoice.addItem("Level");
    // The listener is attached after this select, so this initial pick never reaches the graph
    // through it.
    layoutChoice.select("Random");
    add(layoutChoice);
    layoutChoice.addItemListener(
        new ItemListener() {

          public final void itemStateChanged(ItemEvent someEvent) {
            // The item text is the key registered with putEntry at the end of the constructor, so
            // both sets of names must match exactly.
            graph.selectEntry(layoutChoice.getSelectedItem());
            graph.redraw();
          }
        });
    dimensionChoice = new Choice();
    dimensionChoice.addItem("2D");
    dimensionChoice.addItem("3D");
    dimensionChoice.select("2D");
    add(dimensionChoice);
    dimensionChoice.addItemListener(
        new ItemListener() {

          public final void itemStateChanged(ItemEvent someEvent2) {
            String chosenItem;
            chosenItem = dimensionChoice.getSelectedItem();
            // Every switch clears the rotation state and sets the scale to 0 for 2D or to the
            // engine's total length for 3D, then reruns the Random layout.
            rotationDialog.resetRotations();
            if ("2D".equals(chosenItem)) graph.engine.setDisplayScale(0.0);
            else graph.engine.setDisplayScale(graph.engine.computeTotalLength());
            graph.selectEntry("Random");
            graph.redraw();
          }
        });
    Button previousLayoutButton;
    previousLayoutButton = new Button("Back");
    previousLayoutButton.addActionListener(
        new ActionListener() {

          public final void actionPerformed(ActionEvent someEvent3) {
            graph.undo();
          }
        });
    add(previousLayoutButton);
    Button rotateButton;
    rotateButton = new Button("Rotate");
    rotateButton.addActionListener(
        new ActionListener() {

          public final void actionPerformed(ActionEvent someEvent6) {
            // Toggles: the first press starts and shows the rotation window, and the next press
            // stops it and sends it a synthetic closing event.
            if (!rotationDialog.isAnimating()) {
              rotationDialog.start();
              rotationDialog.show();
              rotationDialog.setAnimating(true);
            } else {
              rotationDialog.setAnimating(false);
              rotationDialog.stop();
              rotationDialog.onWindowEvent(
                  new ComponentEvent(rotationDialog, WindowEvent.WINDOW_CLOSING));
            }
          }
        });
    add(rotateButton);
    // AreaConstantSlider, AttrConstSlider, AttrExpSlider and RepConstSlider write their defaults
    // into graph.engine in their constructors, so those settings hold before any user input.
    areaConstantSlider = new AreaConstantSlider(graph);
    add(new Label("Area Constant:", Label.RIGHT));
    add(areaConstantSlider);
    localizationDepthSlider = new StiffnessStep(graph);
    add(new Label("Localiz. Depth:", Label.RIGHT));
    add(localizationDepthSlider);
    cycleLengthSlider = new SpacingStep(graph);
    add(new Label("Cycle Length:", Label.RIGHT));
    add(cycleLengthSlider);
    minTempSlider = new ZoomTicker(graph);
    add(new Label("100 * Min.Temp:", Label.RIGHT));
    add(minTempSlider);
    attrConstSlider = new AttrConstSlider(graph);
    add(new Label("100 * Attr. Const:", Label.RIGHT));
    add(attrConstSlider);
    attrExpSlider = new AttrExpSlider(graph);
    add(new Label("100 * Attr. Exp.:", Label.RIGHT));
    add(attrExpSlider);
    repConstSlider = new RepConstSlider(graph);
    add(new Label("100 * Rep. Const:", Label.RIGHT));
    add(repConstSlider);
    repExpSlider = new RateStep(graph);
    add(new Label("100 * Rep. Exp.:", Label.RIGHT));
    add(repExpSlider);
    add(new Label("Current Temp:", Label.RIGHT));
    temperatureLabel = new Label("0");
    add(temperatureLabel);
    // pack sizes the rotation window now, so the Rotate button can show it later.
    rotationDialog = new RotationFrame(graph);
    rotationDialog.pack();
    // The layouts are registered under the same strings the layout choice lists, since its
    // listener passes the item text to selectEntry.
    graph.putEntry("Stable", new ResetNodesLayout(graph));
    graph.putEntry("Random", new FitToViewLayout(graph));
    graph.putEntry("BaryCentric", new TutteLayout(graph));
    graph.putEntry("Circular", new CircleLayout(graph));
    graph.putEntry("Relax", new SpringForceLayout(graph));
    graph.putEntry("Level", new LevelLayout(graph));
    graph.putEntry("ForceDir", new ForceDirectedLayout(graph));
    graph.selectEntry("Random");
    graph.selectEntry("Level");
  }

  /**
   * Iconifying hides the frame instead of minimising it, and closing disposes it.
   */
  public final void handleWindowEvent(AWTEvent someEvent) {
    int id = someEvent.getID();
    if (id == WindowEvent.WINDOW_ICONIFIED) {
      setVisible(false);
    }
    if (id == WindowEvent.WINDOW_CLOSING) {
      dispose();
    }
  }

  public final void run() {
    // Lowest priority, since this loop only refreshes a label.
    Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
    while (true) {
      updateTemperatureLabel();
      try {
        Thread.sleep(100);
      } catch (InterruptedException e) {
        break;
      }
    }
  }

  public final boolean getRunning() {
    return running;
  }

  public final void setRunning(boolean newValue) {
    running = newValue;
  }

  public final void startThread() {
    // Each call starts a new thread and replaces the reference, so call stopThread before calling
    // this again.
    thread = new Thread(this);
    thread.start();
  }

  public final void stopThread() {
    if (thread != null) thread.interrupt();
    // Clearing the field makes a second stopThread do nothing.
    thread = null;
  }

  private synchronized void updateTemperatureLabel() {
    temperatureLabel.setText(Double.toString(graph.engine.getTemperature()));
  }

  protected Graph graph;
  protected Label temperatureLabel;
  protected Choice layoutChoice;
  protected Choice dimensionChoice;
  protected boolean running = false;
  protected Slider localizationDepthSlider;
  protected Slider cycleLengthSlider;
  protected Slider areaConstantSlider;
  protected Slider minTempSlider;
  protected Slider attrConstSlider;
  protected Slider attrExpSlider;
  protected Slider repConstSlider;
  protected Slider repExpSlider;
  protected Thread thread;
  RotationFrame rotationDialog;
}
