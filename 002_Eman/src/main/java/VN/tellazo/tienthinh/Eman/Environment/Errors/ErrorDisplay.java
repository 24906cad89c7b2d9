package VN.tellazo.tienthinh.Eman.Environment.Errors;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Application.ServerModeSettings;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.border.SoftBevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * This class use to display error message, warning and trace on and interface dialog box,
 * This class only reports error on a GUI environment, in Server mode, error and warning will
 * be sent to standard errors, and trace message will be sent o console
 * The messages format, trace filter are not localized, because it only use for developer support
 */
public final class ErrorDisplay implements ServerModeSettings, ChangeListener
{
    /**
     * The main frame
     */
    //---------------------------------------------------------------------------
    protected static JFrame messagesFrame;

    /**
     * The frame which use to set filters settings
     */
    //---------------------------------------------------------------------------
    protected static TraceFilterFrame filterFrame;

    /**
     * The text area which use to display trace message, error, warnings...
     * array of text areas, 1 for trace 1 for error,...
     */
    //---------------------------------------------------------------------------
    protected static JTextArea[] textAreas;

    /**
     * The scrolling pane which have viewport is textArea, contains textArea
     */
    //---------------------------------------------------------------------------
    protected static JScrollPane[] scrollPanes;

    /**
     * Properties of the caller class which retrieved automatically from stack trace
     */
    //---------------------------------------------------------------------------
    protected static String callerClass;

    /**
     * Properties of the caller method which retrieved automatically from stack trace
     */
    //---------------------------------------------------------------------------
    protected static String callerMethod;

    /**
    *@see #getStackTrace()
    */
    //---------------------------------------------------------------------------
     protected static  StringBuffer stackTrace;

     /**
     * Maps each tab index of the tabbed pane to the index of the pane it shows
     */
     //---------------------------------------------------------------------------
    protected static int paneIndexes[];

    /**
     * The tabbed pane which use contain the scroll pane which contain the text area
     */
    //---------------------------------------------------------------------------
    protected static JTabbedPane tabbedPane;

    /**
     * The vector which use to store trace logged entry, do not store other type of message
     */
    //---------------------------------------------------------------------------
    protected static List traceEntries = new ArrayList(1000);

    /**
     * The last time that we logged trace message (in millisecond), 0 in default
     */
    //---------------------------------------------------------------------------
    private static long lastTimeMillis = 0;

    /**
     * Built once when the class loads, so every reporting method can assume the frame, tabs and
     * filter frame exist. Every array has 50 slots, so group and trace type indices must stay
     * below 50.
     */
    static
    {
        //create the dialog box
        messagesFrame = new JFrame("Messages View");
        //create the frame container
        Box dialogContainer = Box.createVerticalBox();
        //create tab pane
        tabbedPane = new JTabbedPane();
        //create scroll panes for the tabs
        scrollPanes = new JScrollPane[50];
        //create text area for the tabs
        textAreas = new JTextArea[50];
        //create indices for panels
        paneIndexes = new int[50];
        for(int i=0; i<50; i++)
        {
            //create scroll pane
            scrollPanes[i] = new JScrollPane();
            //set scroll pane border
            scrollPanes[i].setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
            //get scroll pane viewport
            JViewport viewport = scrollPanes[i].getViewport();
            //create text area
            textAreas[i] = new JTextArea();
            //set text area editable property
            textAreas[i].setEditable(false);
            //add text area to the viewport
            viewport.add(textAreas[i]);
        }
        //add tabbed pane to dialog box
        dialogContainer.add(tabbedPane);
        // A throwaway instance serves as the tab listener, since every field used here is static.
        tabbedPane.addChangeListener(new ErrorDisplay());

        //create panel for buttons
        JPanel buttonPanel = new JPanel();
        //set button panel layout
        buttonPanel.setLayout(new FlowLayout());

        //create trace filter dialog box
        filterFrame = new TraceFilterFrame();
        //create buttons
        //filter button
        JButton button = new JButton("Filter");
        //button action listener
        button.addActionListener(new ActionListener()
        {
            public final void actionPerformed(ActionEvent e)
            {
                filterFrame.setVisible(true);
                filterFrame.toFront();
            }
        });
        button.setToolTipText("Filter trace messages");
        buttonPanel.add(button);

        //create (or truncate) the trace log file
        try
        {
            // Opening the file with FileOutputStream creates it or truncates it to empty.
            new FileOutputStream("Traces.log");
        }
        catch(IOException e) {System.out.println("[ErrorDisplay] " + e);}

        //create clear button
        button = new JButton("Clear");
        //add action listener
        button.addActionListener(new ActionListener()
        {
           public final void actionPerformed(ActionEvent e)
           {
               // Clears only the pane behind the selected tab, found through paneIndexes.
               textAreas[paneIndexes[tabbedPane.getSelectedIndex()]].setText("");
           }
        });
        button.setToolTipText("Clear this messages");
        buttonPanel.add(button);

        //create exit button
        button = new JButton("Hide");
        //add action to close button
        button.addActionListener(new ActionListener()
        {
            public final void actionPerformed(ActionEvent e)
            {
                messagesFrame.setVisible(false);
            }
        });
        buttonPanel.add(button);
        button.setToolTipText("Hide this dialog box");

        //get close button maximum size, and change its value
        Dimension b = button.getMaximumSize();
        b.width = Integer.MAX_VALUE;
        buttonPanel.setMaximumSize(b);
        //add button panel to the main dialog box
        dialogContainer.add(buttonPanel);
        //add dialog container to the main frame
        messagesFrame.getContentPane().add(dialogContainer);
        //set dialog box size
        messagesFrame.setSize(500, 200);
        //add window listener to dialog box
        messagesFrame.addWindowListener(new WindowAdapter()
        {
            public final void windowClosing(WindowEvent e)
            {
                // Closing only hides the window, so the frame and its messages can be shown again.
                e.getWindow().setVisible(false);
            }
        });
        //load bundle
        SystemResources.loadBundle("ErrorsCode", "VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorsCode");
    }

    /**
     * Report that a serious error occur in default locale, the stack trace also logged
     *
     * @param errorGroup the group of error
     * @param errorType the type of error
     * @param additionalSource array of string which use for format additional message
     *
     * @see java.text.MessageFormat#format(String, Object[])
     */
    //---------------------------------------------------------------------------
    public static void reportError(int errorGroup, int errorType, Object[] additionalSource)
    {
        // A null cause makes the recorded trace the current stack instead of an exception's.
        reportErrorWithCause(errorGroup, errorType, additionalSource, null);
    }

    /**
     * Get error code, the error data will be extracted frm message format
     * Get stack trace of the cause, and put to stack trace property
     *
     * @see #reportError(int, int, Object[])
     */
    //---------------------------------------------------------------------------
    public static void reportErrorWithCause(int errorGroup, int errorType, Object[] arguments, Throwable cause)
    {
        //get stack trace
        computeStackTraceProperties(cause);
        //get user friendly error message
        String message = SystemResources.getValue("ErrorsCode", "ERROR_" + errorGroup + "_" + errorType);
        // The message from the bundle is a MessageFormat pattern: {0}, {1} take the arguments and
        // single quotes quote text. The key has the form "ERROR_group_type", for example
        // "ERROR_3_7".
        String formattedMessage = MessageFormat.format(message, arguments);
        //created token mainError
        StringTokenizer mainError = new StringTokenizer(formattedMessage, "\n");
        //create associate array of string
        String tokens[] = new String[mainError.countTokens()];
        // Splitting on newlines lets the dialog show each line of the message as a separate line.
        // Empty lines are dropped by StringTokenizer.
        int position = 0;
        //extract
        while (mainError.hasMoreTokens())
        {
            tokens[position] = mainError.nextToken();
            position++;
        }
        //display dialog box
        if(!serverMode)
        {
            // The dialog is modal, so the pane is written only
            // after the user closes it.
            JOptionPane.showMessageDialog(null, tokens,
                    SystemResources.getValue("ErrorsCode","ErrorDialogTitle"), JOptionPane.ERROR_MESSAGE);
            //add message to pane
            appendToPane(errorGroup, MessageFormat.format(message, arguments) + "\n" + getStackTrace());
        }
        else
            System.err.println(formattedMessage);
    }

    /**
     * Format and display technical bug or not user friendly message
     * Use to display error message which not internationalized, do append localized text
     *
     * @param caller the instance of the class which reporting the error
     * @param errorGroup the group of error
     * @param errorType the type of error
     * @param additionalSource the text appended to the message
     * @param showDialog flag use to decide to display in dialog box or the main error pane
     */
    //---------------------------------------------------------------------------
    public static void reportErrorFor(Object caller, String methodName, int errorGroup, int errorType, String additionalSource, boolean showDialog)
    {
        String callerInfo = "";
        if(caller != null)
        {
            //get caller class name
            Class callerClass = caller.getClass();
            // Strips the package, so "pkg.Foo" becomes "Foo". A null caller gives no prefix at
            // all.
            String callerClassName = callerClass.getName().substring(callerClass.getName().lastIndexOf(".") + 1,
                                                                     callerClass.getName().length());
            //create caller info text
            callerInfo = "[" + callerClassName + "." + methodName + "@"
                         + Integer.toHexString(caller.hashCode()) + "] ";
        }
        //input message text
        String errorMessage = callerInfo
                              + SystemResources.getValue("ErrorsCode", "ERROR_" + errorGroup + "_" + errorType)
                              + "\n" + additionalSource;
        //if display in dialog
        if(showDialog)
        {
            // With showDialog set, the message goes only to the dialog and not to a pane.
            JOptionPane.showMessageDialog(null, errorMessage,
                   SystemResources.getValue("ErrorsCode","ErrorDialogTitle"), JOptionPane.ERROR_MESSAGE);
        }
        else
            //if do not display in dialog
            appendToPane(errorGroup, errorMessage);
    }

    /**
     * Parse and display technical bug or user friendly message
     *
     * @param caller the instance of the class which reporting the error
     * @param errorGroup the group of error
     * @param errorType the type of error
     * @param additionalSource use in user friendly message format
     * @param showDialog flag use to decide to display in dialog box or the main error pane
     */
    //---------------------------------------------------------------------------
    public static void reportErrorFormatted(Object caller, String methodName, int errorGroup, int errorType, Object[] additionalSource, boolean showDialog)
    {
        //if display in dialog
        if(showDialog)
        {
            // With showDialog false, caller must be non-null, because its class and hash make up
            // the prefix.
            JOptionPane.showMessageDialog(null,
                                      MessageFormat.format(SystemResources.getValue("ErrorsCode", "ERROR_" + errorGroup + "_" + errorType), additionalSource),
                                      SystemResources.getValue("ErrorsCode","ErrorDialogTitle"), JOptionPane.ERROR_MESSAGE);
        }
        else
        {
            //get caller class name
            Class callerClass = caller.getClass();
            String callerClassName = callerClass.getName().substring(callerClass.getName().lastIndexOf(".") + 1,
                                                                     callerClass.getName().length());
            // The pane is chosen by errorGroup, so the group doubles as a pane index.
            appendToPane(errorGroup, "[" + callerClassName + "." + methodName + "@"
                         + Integer.toHexString(caller.hashCode()) + "] "
                         + MessageFormat.format(SystemResources.getValue("ErrorsCode", "ERROR_" + errorGroup + "_" + errorType), additionalSource));
        }
    }

    /**
     * Outstream message to trace pane
     * The trace messages will be stored, and they can be filtered by the filter panel
     *
     * @param caller the instance of the class which reporting message
     * @param methodName the name of method which call this, use for trace and logging information
     * @param traceType the type index of the trace
     * @param message the trace message
     */
    //---------------------------------------------------------------------------
    public static void traceMessage(Object caller, String methodName, int traceType, String message)
    {
        //get caller class name
        String callerClassName;
        String callerInstanceHashCode;
        if(caller != null)
        {
            Class callerClass = caller.getClass();
            // The package is stripped, for example "pkg.sub.Foo" becomes "Foo". A name without a
            // dot is kept whole, because lastIndexOf gives -1.
            callerClassName = callerClass.getName().substring(callerClass.getName().lastIndexOf(".") + 1,
                                     callerClass.getName().length());
            callerInstanceHashCode = Integer.toHexString(caller.hashCode());
        }
        else
        {
            // Static callers get a fixed class name and an empty hash, so their entries still
            // register and filter under "Static".
            callerClassName = "Static";
            callerInstanceHashCode = "";
        }
        //get current time
        long currentTimeMillis = System.currentTimeMillis();
        Date currentTime = new Date(currentTimeMillis);
        // The first trace measures from time 0, so its bracketed delay is the full epoch
        // milliseconds. Later traces show the gap since the previous trace, for example "10:15:02
        // AM<35> [Foo.run@1a2b] text".
        long diffTime = currentTimeMillis - lastTimeMillis;
        //now is the last time
        lastTimeMillis = currentTimeMillis;
        //create the point in time
        String timeInPoint = DateFormat.getTimeInstance(DateFormat.MEDIUM).format(currentTime);
        //create message
        String loggedMessage = timeInPoint + "<" + diffTime + ">" + " ["
                               + callerClassName + "." + methodName + "@"
                               + callerInstanceHashCode + "] " + message;

        // Every trace goes to standard output whatever the filter says. Only the pane is filtered.
        System.out.println(loggedMessage);
        //create trace entry
        TraceEntry entry = new TraceEntry(loggedMessage, callerClassName, traceType);
        //register entry
        traceEntries.add(entry);
        //register caller class with filter frame, this action also sort classes with packages
        filterFrame.registerClass(callerClassName);
        //only display trace message if it is not filtered out
        if(!filterFrame.accepts(entry))
        {
            // Traces always go to pane 0, while errors and warnings go to the pane of their group.
            appendToPane(0, loggedMessage);
        }
    }

    /**
     * Display warning message to GUI,
     * get user friendly message using warning code, then parse data then display
     *
     * @param errorGroup the error group
     * @param errorType the type of error
     * @param additionalSource use to format message
     * @see java.text.MessageFormat#format(String, Object[])
     */
    //---------------------------------------------------------------------------
    public static void reportWarning(int errorGroup, int errorType, Object[] additionalSource)
    {
        reportWarningWithCause(errorGroup, errorType, additionalSource, null);
    }

    /**
     * Display warning messages plus the stack trace to GUI
     */
    //---------------------------------------------------------------------------
    public    static void reportWarningWithCause(int errorGroup, int errorType, Object[] additionalSource, Throwable cause)
    {
        // Records the trace before formatting, so getStackTrace below returns this call's trace.
        computeStackTraceProperties(cause);
        //get user friendly error message
        String warningMessage = SystemResources.getValue("ErrorsCode", "WARNING_" + errorGroup + "_" + errorType);
        // The key has the form "WARNING_group_type". The stack trace is always appended.
        warningMessage = MessageFormat.format(warningMessage, additionalSource) + "\n" + getStackTrace();
        // In server mode the text goes to standard error only, and no pane is touched.
        if(!ServerModeSettings.serverMode)
            appendToPane(errorGroup, warningMessage);
        else
            System.err.print(warningMessage);
    }

    /**
     * Display warning message in a dialog box or in the message pane
     *
     * @see #reportErrorFor(Object, String, int, int, String, boolean)
     */
    //---------------------------------------------------------------------------
    public     static void reportWarningFor(Object caller, String methodName, int warningGroup, int warningType, String additionalSource, boolean showDialog)
    {
        //if display in dialog
        if(showDialog)
        {
            // Unlike the pane path, a space separates the
            // message from additionalSource.
            JOptionPane.showMessageDialog(null, SystemResources.getValue("ErrorsCode", "WARNING_" + warningGroup + "_" + warningType) + " "
                                               + additionalSource,
                                          SystemResources.getValue("ErrorsCode","WarningDialogTitle"), JOptionPane.WARNING_MESSAGE);
        }
        else
        {
            //get caller class name
            Class callerClass = caller.getClass();
            String callerClassName = callerClass.getName().substring(callerClass.getName().lastIndexOf(".") + 1,
                                                                     callerClass.getName().length());
            // caller must be non-null on this path. The pane index is the warning group.
            appendToPane(warningGroup, "[" + callerClassName + "." + methodName + "@"
                         + Integer.toHexString(caller.hashCode()) + "] "
                         + SystemResources.getValue("ErrorsCode", "WARNING_" + warningGroup + "_" + warningType) + additionalSource);
        }
    }

    /**
     * Display a serious message to text area, this method use as a logger
     */
    //---------------------------------------------------------------------------
    public    static void logError(Object message)
    {
        //get stack trace
        computeStackTraceProperties(null);
        //get current time
        Date currentTime = new Date(System.currentTimeMillis());
        // Only the time of day is shown, in the default locale's medium style.
        String timeInPoint = DateFormat.getTimeInstance(DateFormat.MEDIUM).format(currentTime);
        //create message
        String loggedMessage = "[" + timeInPoint + " " + callerClass + "." + callerMethod + "]" + message;
 	      // callerClass and callerMethod come from the fourth line of the trace just taken, or
 	      // keep earlier values if parsing failed.
 	      System.out.println(loggedMessage);
        //output message to text area
        appendToPane(0, loggedMessage + "\n" + getStackTrace());
    }

     /**
      * Get the stack trace recorded by the last call of computeStackTraceProperties
      *
      * @see #computeStackTraceProperties(Throwable)
      */
     //---------------------------------------------------------------------------
     private static StringBuffer getStackTrace()
     {
         // This is shared static state, overwritten by each report, so it must be read right after
         // computeStackTraceProperties.
         return stackTrace;
     }

     /**
      * Used by writing methods to initialize stack trace and caller info
      * If the cause is available, we use it, if not create new one for logging
      * purpose
      */
     private static void computeStackTraceProperties(Throwable cause)
     {
         // The writer's buffer becomes the stored stackTrace, so the text stays readable after
         // both writers are closed below.
         StringWriter sw = new StringWriter();
         PrintWriter pw = new PrintWriter(sw);
         //without a cause, a new throwable captures the current stack
         if(cause == null)
            cause = new Throwable();

         cause.printStackTrace(pw);
         stackTrace = sw.getBuffer();
         try
         {
            //close stream
            pw.close();
            sw.close();
            //find the caller info in the stack trace
            String traceSource = stackTrace.toString();
            // The trace is read as lines: the first is the throwable's description and each later
            // one is a frame. After three newlines the search reaches the fourth line, which is
            // taken as the caller's frame.
            int lineBreakIndex = traceSource.indexOf("\n");
            lineBreakIndex = traceSource.indexOf("\n", lineBreakIndex+1);
            lineBreakIndex = traceSource.indexOf("\n", lineBreakIndex+1);
            // The substring starts at the newline and drops the last character before the next
            // newline. Only the text before '(' is used later, so the dropped character never
            // matters.
            String callerStatement = traceSource.substring(lineBreakIndex, traceSource.indexOf("\n", lineBreakIndex+1)-1);
            //the method signature of the caller
            int parenthesisIndex = callerStatement.indexOf('(');
            // Skips "at " to reach the qualified method. For a line "\tat
            // pkg.Foo.bar(Foo.java:10)" the signature is "pkg.Foo.bar", so callerMethod is "bar"
            // and callerClass is "Foo".
            String callerSignature = callerStatement.substring(callerStatement.indexOf("at")+3,
                                                               parenthesisIndex);
            int methodDotIndex = callerSignature.lastIndexOf('.');
            callerMethod = callerSignature.substring(methodDotIndex+1);
            // The class is the segment between the last two dots. A signature with a single dot
            // gives the text from its start, because lastIndexOf returns -1 and +1 makes 0.
            callerClass  = callerSignature.substring(callerSignature.lastIndexOf('.', methodDotIndex-1)+1,
                                                     methodDotIndex);
         }
         catch(IOException e){System.out.println("Error in computeStackTraceProperties : " + e);}
         catch(Exception e)
         {
            // Any parsing failure, for example a trace with fewer than four lines, is only
            // printed. callerClass and callerMethod then keep the values from the previous call.
            System.out.println("Error in computeStackTraceProperties : " + e);
         }
     }

     /**
      * Logged messages to text area
      *
      * @param paneIndex the index of the text pane which the message will be logged
      */
     //---------------------------------------------------------------------------
     private static void appendToPane(int paneIndex, String message)
     {
         // Tabs are created lazily, the first time a pane receives a message. Pane 0 is added
         // as a tab the same way. paneIndex must lie between 0 and 49, or the array lookups
         // throw.
         if(tabbedPane.indexOfComponent(scrollPanes[paneIndex]) == -1)
         {
             //create tabs for the trace pane also, but do not create tabs for info pane
             tabbedPane.add(SystemResources.getValue("ErrorsCode", "PaneName" + paneIndex),
                            scrollPanes[paneIndex]);
             //set pane index
             paneIndexes[tabbedPane.getTabCount()-1] = paneIndex;
         }
         // Every message ends with a newline, so successive reports stay on separate lines.
         textAreas[paneIndex].append(message + "\n");
     }

    /**
    * Called whenever the selected tab of tabbedPane changes
    */
    //---------------------------------------------------------------------------
    public final  void stateChanged(ChangeEvent e)
    {
          // This runs on every tab switch, and only once at least one tab exists.
          if(tabbedPane.getTabCount() > 0)
             tabbedPane.getSelectedComponent();
    }

    /**
     * The frame which is contain infomations about filter for times
     * It contain a database which is a hashtable inw which stores classesNames
     *
     * The Frame also display itplus a buton hide to hide it from the user's view
     */
    protected final static class TraceFilterFrame extends JFrame implements TreeSelectionListener
    {
        /**
         * Database which contain name of classes, and display in filter tree
         * The classNames also be sorted by adding to the tree nodes
         */
        //---------------------------------------------------------------------------
        protected HashMap     classNames;

        /**
         * The array of the trace message types, types of traces depent on the application
         * and the developer
         */
        //---------------------------------------------------------------------------
        protected boolean     enabledTypes[];

        /**
         * Trace message prefixes which added to the filter
         */
        //---------------------------------------------------------------------------
        protected Vector      activePrefixes;

        /**
         * The tree which displays the package and trace type filters
         */
        //---------------------------------------------------------------------------
        protected JTree       filterTree;

        /**
         * The nodes of the package and class name tree which display in list
         */
        //---------------------------------------------------------------------------
        protected DefaultMutableTreeNode rootNode;

        /**
         * Maps the index of a trace type node to its trace type
         */
        //---------------------------------------------------------------------------
        protected int typeIndexes[];

        /**
         * Create "Package", and "Trace Type" node labels
         */
        //---------------------------------------------------------------------------
        public TraceFilterFrame()
        {
            //set frame title
            super("Trace Filter");
            //create dialog box container
            Box dialogContainer = Box.createVerticalBox();
            //create class name root node
            rootNode = new DefaultMutableTreeNode(new DefaultMutableTreeNode("Filters"));
            //add packages label
            rootNode.add(new DefaultMutableTreeNode("Package"));
            //add types label
            rootNode.add(new DefaultMutableTreeNode("Trace Type"));
            //create a scrolling pane, for using with the tree
            JScrollPane treeScrollingPane = new JScrollPane();
            //set scrolling pane border
            treeScrollingPane.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
            //get scrolling pane viewport
            JViewport viewport = treeScrollingPane.getViewport();
            //create class name tree
            JTree classNameTree = new JTree(rootNode);
            //set JTree so that it is possible to select any possible combination of visible nodes
            classNameTree.getSelectionModel().setSelectionMode (TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
            //add classNameTree to the viewport
            viewport.add(classNameTree);
            filterTree = classNameTree;
            //add treeScrollingPane to the dialog container
            dialogContainer.add(treeScrollingPane);
            //create panel for buttons
            JPanel buttonPanel = new JPanel();
            //set button panel layout
            buttonPanel.setLayout(new FlowLayout());
            //create exit button
            JButton button = new JButton("Hide");
            //add action to close button
            button.addActionListener(new ActionListener()
            {
                // The outer frame is captured so the listener can hide the frame it belongs to.
                final TraceFilterFrame frame = TraceFilterFrame.this;
                public final void actionPerformed(ActionEvent e)
                {
                    frame.setVisible(false);
                }
            });
            buttonPanel.add(button);
            button.setToolTipText("Hide this dialog box");

            //get close button maximum size, and change its value
            Dimension b = button.getMaximumSize();
            // A maximum width of Integer.MAX_VALUE lets the vertical box stretch the button panel
            // across the frame while keeping the button's height.
            b.width = Integer.MAX_VALUE;
            buttonPanel.setMaximumSize(b);
            //add button panel to the main dialog box
            dialogContainer.add(buttonPanel);
            //add dialog container to the main frame
            getContentPane().add(dialogContainer);
            //add window listener to dialog box
            addWindowListener(new WindowAdapter()
            {
                public final void windowClosing(WindowEvent e)
                {
                    e.getWindow().setVisible(false);
                }
            });
            //add tree listener
            filterTree.addTreeSelectionListener(this);
            //set frame size
            setSize(100, 300);

            //create map of registered class names, 20 is the initial capacity
            classNames = new HashMap(20);
            //create vector of active prefixes
            activePrefixes = new Vector(20);
            //create enabledTypes
            enabledTypes = new boolean[50];
            // Flag 0 controls all types. The other flags are indexed by trace type, so trace types
            // must be below 50.
            enabledTypes[0] = false;
            //create typeIndexes
            typeIndexes = new int[50];
        }

        /**
         * Check if the filter frame hides the given trace
         *
         * @param entry with a class name and type which will be filtered
         * @return true when the entry will be filtered out, false when the entry will be displayed
         */
        //---------------------------------------------------------------------------
        public final  boolean accepts (TraceEntry entry)
        {
            // The result is inverted: true means hidden. While nothing is selected in the filter
            // tree, every trace is hidden from the pane and appears only on standard output.
            if(filterTree.getSelectionPaths() != null)
                return isFiltered(entry);
            // No selection means every trace is treated as filtered out.
            return true;
        }

        /**
         * Register class which appear in the text pane to the filter database
         */
        //---------------------------------------------------------------------------
        public final void registerClass(String input)
        {
            // Each name is registered once, so the tree never gets duplicate branches for repeated
            // traces.
            if(classNames.get(input) == null)
            {
                classNames.put(input, input);
                //add a tree node
                addPackageNode(rootNode.getFirstChild(), input);
            }
        }

        /**
         * Called whenever the Tree selection changed
         *
         * this update variables which keep record of selected packages, and trace types
         */
        //---------------------------------------------------------------------------
        public final void valueChanged(TreeSelectionEvent e)
        {
            //get tree selection paths
            TreePath paths[] = e.getPaths();
            //extract data and only add if this is right depth then add to viewer
            for(int i=0; i<paths.length; i++)
            {
                // Paths of three or more components lie below the "Package" or "Trace Type" label.
                // Paths of two components are those labels themselves.
                if(paths[i].getPathCount() >= 3)
                {
                    //create input
                    if(rootNode.getFirstChild() == paths[i].getPathComponent(1))
                    {
                        String input = "";
                        // Rebuilds the dotted prefix from the node names below "Package".
                        // Selecting the node b under a gives "a.b". Deselecting removes the same
                        // string, so adding and removing stay symmetric.
                        for(int j=2; j<paths[i].getPathCount(); j++)
                        {
                            //extract node value and convert to a string
                            DefaultMutableTreeNode node =  (DefaultMutableTreeNode)paths[i].getPathComponent(j);
                            input+= (String)node.getUserObject();
                            if(j != (paths[i].getPathCount()-1))
                                input+=".";
                        }
                        //if this add to the viewer
                        if(e.isAddedPath(paths[i]))
                          //add element to the vector
                          activePrefixes.addElement(input);
                        //if this remove path from the store
                        else
                          activePrefixes.removeElement(input);
                    }
                    //this is a traces nodes
                    else
                    {
                        //get node type which is represent by the index
                        int type = rootNode.getChildAt(1).getIndex((TreeNode)paths[i].getLastPathComponent());
                        //set the type flag, false when the node is selected
                        enabledTypes[typeIndexes[type]] = e.isAddedPath(paths[i]) ? false : true;
                    }
                }
                //this select all traces
                else if(paths[i].getPathCount() == 2)
                {
                    //the all traces node is selected
                    if(!((DefaultMutableTreeNode)paths[i].getPathComponent(1)).getUserObject().equals("Package"))
                    {
                        //set if we display all traces or not
                        enabledTypes[0] = e.isAddedPath(paths[i]) ? false : true;
                    }
                }
            }
            //refresh log to show only message match to the filter
            refreshLog();
        }


        /**
         * Check if the given trace is hidden or not
         *
         * @param entry the TraceEntry entry we want to check
         * @return true if this entry is hidden, false if it is displayed
         */
        //---------------------------------------------------------------------------
        private boolean isFiltered(TraceEntry entry)
        {
            //flag indicate that that this entry is matched classes name in the filter
            boolean nameFound = false;
            //create temporary variable
            int i = 0;
            //check entry class name match to the filter or not
            while(!nameFound &&
                  i < activePrefixes.size())
            {
                // Prefixes are matched with startsWith, so a selected node "Foo" also matches
                // "FooBar". The loop stops at the first match.
                nameFound = entry.className.startsWith((String)activePrefixes.elementAt(i));
                i++;
            }
            //return
            if(nameFound &&
              (!enabledTypes[0] ||
               !enabledTypes[entry.type]))
              return false;
            return true;
        }

        /**
         * Register package name and package subnodes to the filter
         *
         * @param parent the parent node of the new node
         * @param name the name of the class
         */
        //---------------------------------------------------------------------------
        private void addPackageNode(TreeNode parent, String name)
        {
            //get first class name
            String className = name.indexOf(".") == -1 ? name :
                               name.substring(0, name.indexOf("."));

            //check to see if node exist in parent node or not
            int i=0;
            // Linear search among the children for an existing node with the same segment, so
            // shared prefixes reuse one branch.
            while(i<parent.getChildCount() &&
                  !((DefaultMutableTreeNode)parent.getChildAt(i)).getUserObject().equals(className))
                i++;
            TreeNode child = null;
            //if exists just ignore
            if(i<parent.getChildCount())
              child = parent.getChildAt(i);
            //if not create new node
            else
            {
                //create new node
                DefaultMutableTreeNode node = new DefaultMutableTreeNode(className);
                ((DefaultMutableTreeNode)parent).add(node);
                //reload parent
                ((DefaultTreeModel)filterTree.getModel()).reload(parent);
                //update child
                child = node;
                //if this is the leaf exit method
                if(className.equals(name))
                  return;
            }
            //recursive call to extract node data
            addPackageNode(child, name.substring(className.length()+1));
        }

        /**
         * Clear the main trace frame, then refresh messages
         */
        //---------------------------------------------------------------------------
        private void refreshLog()
        {
            //clear text
            textAreas[0].setText("");
            //disable main pane
            textAreas[0].setEnabled(false);
            //create temporary variable
            TraceEntry entry;
            // Every stored entry is replayed from the start. The shown code never removes entries
            // from traceEntries.
            for(int i=0; i<traceEntries.size(); i++)
            {
                entry = (TraceEntry)traceEntries.get(i);
                if(!accepts(entry))
                    textAreas[0].append(entry.message + "\n");
            }
            // Re-enabled only after all matching entries have been appended.
            textAreas[0].setEnabled(true);
        }
    }

    /**
     * The type entry which use to store trace information
     */
    protected final static class TraceEntry
    {
        /**
         * The class name which emit the trace even
         */
        public String className;

        /**
         * The message which displayed to user's
         */
        public String message;

        /**
         * The type index of the trace
         */
        public int    type;

        /**
         * The trace entry which represent a trace message
         *
         * @param message the message which store
         * @param caller the name of the emitting class
         * @param type the type index of the trace message
         */
        TraceEntry(String message, String caller, int type)
        {
            this.message = message;
            this.className = caller;
            this.type = type;
        }
    }
}
