/*
 * Routes context-menu commands back to the element that last built the popup menu. One shared
 * listener serves every menu item. Each item carries an action command string, which
 * actionPerformed matches either exactly or by prefix. It strips the prefix and forwards the
 * remainder to ExecutionSpatialElement.currentInstance, which buildAndShowContextMenu sets, so the
 * menu must be built before any command arrives. The playback commands also repaint the area the
 * menu covered and queue time-selection events on the view's event manager; any exception is
 * printed and dropped.
 */
package VN.tellazo.tienthinh.Eman.Controls.Execution;

import VN.tellazo.tienthinh.Eman.Controls.View.BasicView;
import VN.tellazo.tienthinh.Eman.Environment.Events.SelectEvent;
import VN.tellazo.tienthinh.Eman.Environment.Events.TimeSelectEvent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.w3c.dom.Node;

final class ExecutionMenuListener implements ActionListener
{
    /**
     * Single listener attached to every menu item; it keeps no state of its own and reads the
     * target element from currentInstance on each call.
     */
    protected static ExecutionMenuListener instance = new ExecutionMenuListener();

    public static ExecutionMenuListener getInstance()
    {
        return instance;
    }

    /**
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public final void actionPerformed(ActionEvent pE)
    {
        try
        {
            // Matching is by prefix for command families and by equality for single commands; the
            // part after the prefix becomes the argument of the element method.
            String command;
            // arrange layer
            if ((command = pE.getActionCommand()).startsWith("or.op."))
            {
                // For example "or.op.first_layer" passes "first_layer" to arrangeLayer, which
                // raises the element above the highest layer in its container.
                ExecutionSpatialElement.currentInstance.arrangeLayer(command.substring("or.op.".length()));
            }
            else if (command.equals("delete"))
            {
                // Removal goes through the reference document handler; the Delete item only
                // carries this command when removal is allowed by the schema.
                ExecutionSpatialElement.currentInstance.deleteNode();
            }
            // adjust size
            else if (command.startsWith("ad.op."))
            {
                ExecutionSpatialElement element = ExecutionSpatialElement.currentInstance;
                command.substring("ad.op.".length());
                element.adjustSize();
            }
            // flow insert
            else if (command.startsWith("in.ac."))
            {
                // For example "in.ac.X" hands "X" to applyAction, which inserts an actor of that
                // name next to this element.
                ExecutionSpatialElement.currentInstance.applyAction(command.substring("in.ac.".length()));
            }
            // flow insert
            else if (command.startsWith("in.op"))
            {
                // For example "in.op.VFlow" passes "VFlow", which setFlowDirection turns into a
                // Flow operator with a vertical Direction.
                ExecutionSpatialElement.currentInstance.setFlowDirection(command.substring("in.op.".length()));
            }
            // view support
            else if (command.startsWith("in.view"))
            {
                // "in.view.attribute_view" passes "attribute_view", the only value onViewCommand
                // acts on.
                ExecutionSpatialElement.currentInstance.onViewCommand(command.substring("in.view.".length()));
            }
            // exit fullscreen
            else if (command.equals("endfs"))
            {
                ExecutionSpatialElement.currentInstance.getExecutionWindow().getWindow().exitFullScreen();
            }
            // unselect media
            else if (command.equals("media.act.unselectall"))
            {
                ExecutionSpatialElement.currentInstance.repaintPopupBounds();
                BasicView bv = ExecutionSpatialElement.currentInstance.getExecDocument().getView();
                // The deselection is posted through the view's event queue, so it is handled by
                // the event manager rather than inline here.
                SelectEvent selectEvent = SelectEvent.poolObtain((Object) bv.getEventManager(), 20099, (Node) null);
                bv.getEventManager().enqueue(selectEvent, (short) 0);
            }
            else if (command.equals("exec.resume"))
            {
                ExecutionSpatialElement.currentInstance.setDragging(false);
                ExecutionSpatialElement.currentInstance.repaintPopupBounds();
                BasicView bv = ExecutionSpatialElement.currentInstance.getExecDocument().getView();
                // Resume clears dragging, repaints under the closed menu, then queues a single
                // MODE_RANGE time selection.
                TimeSelectEvent timeSelectEvent = new TimeSelectEvent(bv.getEventManager(), TimeSelectEvent.MODE_RANGE, 0);
                bv.getEventManager().enqueue(timeSelectEvent, (short) 0);
            }
            else if (command.equals("exec.replay"))
            {
                ExecutionSpatialElement.currentInstance.setDragging(false);
                ExecutionSpatialElement.currentInstance.repaintPopupBounds();
                BasicView bv = ExecutionSpatialElement.currentInstance.getExecDocument().getView();
                // Replay queues MODE_EXTEND and then MODE_NONE on the same queue; they are handled
                // in that order.
                TimeSelectEvent timeSelectEvent = new TimeSelectEvent(bv.getEventManager(), TimeSelectEvent.MODE_EXTEND, 0);
                bv.getEventManager().enqueue(timeSelectEvent, (short) 0);
                timeSelectEvent = new TimeSelectEvent(bv.getEventManager(), TimeSelectEvent.MODE_NONE, 0);
                bv.getEventManager().enqueue(timeSelectEvent, (short) 0);
            }
            else if (command.equals("exec.pause"))
            {
                ExecutionSpatialElement.currentInstance.repaintPopupBounds();
                BasicView bv = ExecutionSpatialElement.currentInstance.getExecDocument().getView();
                // Pause does not touch the dragging flag, unlike resume and replay, and queues a
                // MODE_POINT selection.
                TimeSelectEvent timeSelectEvent = new TimeSelectEvent(bv.getEventManager(), TimeSelectEvent.MODE_POINT, 0);
                bv.getEventManager().enqueue(timeSelectEvent, (short) 0);
            }
        }
        catch (Exception e)
        {
            // Failures are only printed, so a command that throws, or one that arrives after
            // unSynchronize has cleared currentInstance, simply has no effect.
            e.printStackTrace();
        }
    }
}
