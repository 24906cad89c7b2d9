/*
 * Loads queued classes by name on a low-priority daemon thread, so that their loading and static
 * setup happen ahead of use. addClass appends a name to a shared static queue and notifies it. run
 * takes names from the front of that queue with Class.forName until it is empty, then waits on the
 * same queue for the next notification. A missing class is printed to the console, and a missing
 * class definition is shown in a warning dialog.
 */
package VN.tellazo.tienthinh.Eman.Application;

import java.util.LinkedList;

import javax.swing.JOptionPane;

public final class BackgroundClassLoader extends Thread {

    /**
     * The single instance is created when the class initialises; its thread runs only once
     * something calls start on it.
     */
    private static BackgroundClassLoader instance = new BackgroundClassLoader();
    private static LinkedList pendingClasses = new LinkedList();

    /**
     * Creates the background loading thread.
     */
    protected BackgroundClassLoader() {
        super("BackgoundClassLoader");
        setPriority(Thread.MIN_PRIORITY);
        // As a daemon, this thread does not keep the JVM running after the other non-daemon
        // threads end.
        setDaemon(true);
    }

    /**
     * Returns the instance of BackgroundClassLoader singleton.
     */
    public static BackgroundClassLoader getInstance() {
        return BackgroundClassLoader.instance;
    }

    /**
     * Enqueues a class name for later loading.
     */
    public static void addClass(String className) {
        // In server mode names are dropped, so nothing is queued or loaded.
        if (!ServerModeSettings.serverMode) {
            synchronized (BackgroundClassLoader.pendingClasses) {
                BackgroundClassLoader.pendingClasses.add(className);
                // notify must be called while holding the queue's monitor, and it wakes run if run
                // is blocked in wait on that same object.
                BackgroundClassLoader.pendingClasses.notify();
            }
        }
    }

    
    @Override
    public final void run() {
        while (true) {
            while (BackgroundClassLoader.pendingClasses.size() > 0) {
                String className = (String) BackgroundClassLoader.pendingClasses.removeFirst();
                try {
                    Class.forName(className);
                } catch (ClassNotFoundException e) {
                    System.out.println("Execption occured in ClassLoad : " + e);
                } catch (NoClassDefFoundError error) {
                    String errorMessage = error.getMessage();
                    // A missing JMF ControllerListener gets an install hint; any other missing
                    // class gets its name and the error text.
                    String message =
                            errorMessage.equals("javax/media/ControllerListener")
                            ? "You must install Java Media Framework API (JMF 2.1.1e) to play audio and video.\nThe last version of JMF can be found at:\n <http://java.sun.com/products/java-media/jmf>"
                            : "Can't load the class:\n" + className + "\n" + " Execption occured in ClassLoad : " + error;
                    JOptionPane.showMessageDialog(null, message, "Class Load Error", JOptionPane.WARNING_MESSAGE);
                }
            }

            try {
                synchronized (BackgroundClassLoader.pendingClasses) {
                    // After waking, the outer loop drains every name queued since the last pass
                    // before waiting again.
                    BackgroundClassLoader.pendingClasses.wait();
                }
            } catch (InterruptedException e) {
            }
        }
    }
}
