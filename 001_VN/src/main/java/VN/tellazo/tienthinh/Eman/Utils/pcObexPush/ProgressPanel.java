/*
 * A Swing panel with a checkbox and label on its west side and a progress bar that joins the
 * center area only when setProgressVisible(true) runs. It implements ProgressView: changes to the
 * value and text update the bar, then invalidate the parent component and repaint that parent's
 * own parent so the layout follows. Focus is shown by switching the background colour, and
 * statusText is only a stored string. The component passed to the constructor must itself have a
 * parent, because setProgressVisible, setProgressText and setValue call getParent().repaint() on
 * it.
 */
package VN.tellazo.tienthinh.Eman.Utils.pcObexPush;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Progress manager GUI panel
 */
public final class ProgressPanel extends JPanel implements ProgressView {
    private JLabel textLabel;
    private String statusText;
    private JCheckBox checkBox;
    JProgressBar progressBar;
    String progressText;
    private Component parent;

    //--------------------------------------------------------------------------
    public ProgressPanel(Component comp) {
        super();
        //add checkbox with label
        checkBox = new JCheckBox();
        checkBox.setEnabled(true);
        textLabel = new JLabel();
        JPanel panel1;
        (panel1 = new JPanel(new FlowLayout())).setOpaque(false);
        checkBox.setOpaque(false);
        panel1.add(checkBox);
        panel1.add(textLabel);
        this.setLayout(new BorderLayout(5, 5));
        this.add(panel1, BorderLayout.WEST);
        //progress bar, added to CENTER on demand
        progressBar = new JProgressBar(0, 100);
        progressBar.setValue(0);
        progressBar.setStringPainted(true);
        this.parent = comp;
    }

    //--------------------------------------------------------------------------
    public final Icon getIcon() {
        return textLabel.getIcon();
    }

    //--------------------------------------------------------------------------
    public final void setProgressVisible(boolean visible) {
        // Passing false does not remove the bar; it only triggers the relayout and repaint.
        if (visible) {
            this.add(progressBar, BorderLayout.CENTER);
        }
        parent.invalidate();
        parent.getParent().repaint();
    }

    //--------------------------------------------------------------------------
    public final void setFocusable(boolean focusable) {
        super.setFocusable(focusable);
        if (focusable) {
            // A light blue-grey background marks the focused panel and white marks the unfocused
            // one.
            setBackground(new Color(0xb8cfe5));
        } else {
            setBackground(new Color(0xffffff));
        }
    }

    //--------------------------------------------------------------------------
    public final void setLabelText(String text) {
        textLabel.setText(text);
    }

    //--------------------------------------------------------------------------
    public final void setIcon(Icon icon) {
        textLabel.setIcon(icon);
    }

    //--------------------------------------------------------------------------
    protected final void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    //--------------------------------------------------------------------------
    protected final String getStatusText() {
        return statusText;
    }

    //--------------------------------------------------------------------------
    public final void setProgressText(String text) {
        progressText = text;
        // The text is kept in progressText as well, so getProgressText returns it without asking
        // the bar.
        progressBar.setString(progressText);
        parent.invalidate();
        parent.getParent().repaint();
    }

    //--------------------------------------------------------------------------
    public final String getProgressText() {
        return progressText;
    }

    //--------------------------------------------------------------------------
    public final void setMaximum(int max) {
        progressBar.setMaximum(max);
    }

    //--------------------------------------------------------------------------
    public final void setValue(int value) {
        progressBar.setValue(value);
        // After the bar value is set, a ProgressRepaintTask for this panel is also queued on the
        // event thread, besides the direct repaint below.
        SwingUtilities.invokeLater(new ProgressRepaintTask(this));
        parent.invalidate();
        parent.getParent().repaint();
    }

    //--------------------------------------------------------------------------
    public final void finish() {
    }

    //--------------------------------------------------------------------------
    protected final void setCheckBoxSelected(boolean isSelected) {
        checkBox.setSelected(isSelected);
    }

    //--------------------------------------------------------------------------
    protected final void toggleCheckBox() {
        // Flips the current selection, for example when a row is clicked rather than the box
        // itself.
        checkBox.setSelected(!checkBox.isSelected());
    }

    //--------------------------------------------------------------------------
    protected final boolean isCheckBoxSelected() {
        return checkBox.isSelected();
    }
}
