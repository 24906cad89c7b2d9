/*
 * Swing container that holds one widget in its center and stores it as the main panel's
 * timeLinePanel.
 */
package VN.tellazo.tienthinh.Eman.Controls.MainApplication;

import VN.tellazo.tienthinh.Eman.Controls.TimeLine.TimeLinePanel;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JComponent;

final class TimeLineContainer extends JComponent {

    private MainApplicationPanel panel;

    protected TimeLineContainer(MainApplicationPanel mainPanel)    {
        this.panel = mainPanel;
        setLayout(new BorderLayout());
        setOpaque(true);
    }

    public final Component add(Component widget)  {
        add(widget, BorderLayout.CENTER);
        // A widget that is not a TimeLinePanel makes this cast throw after it has been added.
        panel.timeLinePanel = (TimeLinePanel)widget;
        return widget;
    }


}
