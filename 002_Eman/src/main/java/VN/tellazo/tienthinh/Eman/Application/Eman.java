/*
 * Starts the desktop application: it builds a splash window from a bundled image, queues it for
 * display on the Swing event thread, reads the command-line arguments into a document URL, and
 * hands that URL and the splash status label to ApplicationManager before starting
 * BackgroundClassLoader. Whether or not startup throws, a final event-thread task shows the first
 * window held by WindowManager and disposes of the splash. Because invokeLater runs tasks in the
 * order they are queued, the splash is shown before it is hidden.
 */
package VN.tellazo.tienthinh.Eman.Application;

import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Views.Window.WindowManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

/**
 * This class is the main class of application. *
 */
public final class Eman {

    /**
     * Document location taken from the -f argument; stays null when none is given or it cannot be
     * turned into a URL.
     */
    private URL url = null;
    private JWindow splashWindow = null;
    /**
     * Created by buildSplash and then passed to ApplicationManager, so buildSplash must run before
     * that call.
     */
    private JLabel statusLabel;

    /**
     * Contructor with args
     */
    private Eman(String[] args) {
        try {
            // The splash is built on the calling thread but made visible on the event thread;
            // passing null leaves the status label empty.
            buildSplash(null);
            SwingUtilities.invokeLater(new Runnable() {

                public final void run() {
                    splashWindow.setVisible(true);
                }
            });
            parseArgs(args);
            new ApplicationManager(url, statusLabel);
            BackgroundClassLoader.getInstance().start();
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            // Runs after both success and failure, so the splash is removed either way; this task
            // is queued behind the one that shows the splash.
            SwingUtilities.invokeLater(new Runnable() {

                public final void run() {
                    JFrame mainWindow;
                    if ((mainWindow = (JFrame) WindowManager.getInstance().getWindows().get(0)) != null) {
                        mainWindow.setVisible(true);
                    }
                    hideSplash();
                }
            });
        }
    }

    /**
     * Builds a splash screen for application *
     */
    private void buildSplash(String s) {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        ImageIcon icon = new ImageIcon(this.getClass().getResource("jmmobileflash.png"));
        JLabel splashLabel = new JLabel(icon);
        int width = icon.getIconWidth();
        int height = icon.getIconHeight();
        splashWindow = new JWindow();
        splashWindow.getContentPane().setLayout(null);
        splashWindow.getContentPane().setPreferredSize(new Dimension(width, height));
        statusLabel = new JLabel();
        statusLabel.setForeground(Color.WHITE);
        splashWindow.getContentPane().add(statusLabel);
        // With the null layout set above, these bounds alone place the label over the top strip of
        // the image; it is added before the image label, so Swing paints it on top.
        statusLabel.setBounds(6, 2, width - 4, 20);
        if ((s != null) && (!s.equals(""))) {
            statusLabel.setText(s);
        }
        splashWindow.getContentPane().add(splashLabel);
        splashLabel.setBounds(0, 0, width, height);
        // Centres the window, e.g. a 400x300 image on a 1920x1080 screen is placed at (760, 390).
        splashWindow.setBounds((screenSize.width - width) / 2, (screenSize.height - height) / 2, width, height);
    }

    /**
     * Delete the splash screen *
     */
    private void hideSplash() {
        splashWindow.setVisible(false);
        splashWindow.dispose();
        splashWindow = null;
    }

    /**
     * The starting point of application main thread. *
     */
    public static void main(String args[]) {
        // After these two calls both System.err and System.out write to the original standard
        // output.
        System.setErr(System.out);
        System.setOut(System.err);
        new Eman(args);
    }

    /**
     * Parses arguments *
     */
    private void parseArgs(String[] args) {
        int i = 0;
        if (args.length != 0) {
            while (i < args.length) {
                if (args[i].equals("-f")) {
                    if (i + 1 < args.length) {
                        try {
                            // args[++i] consumes the value and the i++ at the loop end skips past
                            // it; e.g. {"-f", "doc.eman"} has no URL protocol, so it becomes a
                            // file URL and the loop ends with i = 2.
                            url = new URL(args[++i]);
                        } catch (MalformedURLException e) {
                            try {
                                url = (new File(args[i])).toURL();
                            } catch (MalformedURLException e2) {
                                ErrorDisplay.reportWarning(1, 5, new Object[]{args[i]});
                            }
                        }
                    } else {
                        // A -f in last position has no value to read.
                        ErrorDisplay.reportWarning(1, 3, null);
                    }
                } else {
                    // Any other argument triggers a warning that carries the whole argument array.
                    ErrorDisplay.reportWarning(1, 4, args);
                }
                i++;
            }
        }
    }
}
